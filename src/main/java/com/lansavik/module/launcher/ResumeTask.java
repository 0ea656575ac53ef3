package com.lansavik.module.launcher;

/**
 * Run when the launcher comes back: the time views show the current time at once.
 */
class ResumeTask implements Runnable {

    private final WpLauncher launcher;

    ResumeTask(WpLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void run() {
        launcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LauncherMonitor.getInstance(launcher).notifyRefresh();
            }
        });
    }
}
