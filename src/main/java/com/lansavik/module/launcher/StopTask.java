package com.lansavik.module.launcher;

/**
 * Run when the launcher is left: every cell's place is written to the database.
 */
class StopTask implements Runnable {

    private final WpLauncher launcher;

    StopTask(WpLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void run() {
        if (launcher.getLauncherModel() != null) {
            launcher.flushModel();
        }
    }
}
