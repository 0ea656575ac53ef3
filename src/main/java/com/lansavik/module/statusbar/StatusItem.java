package com.lansavik.module.statusbar;

/**
 * One indicator of the status bar. Status 1 stays shown, 2 plays in and out with the bar's
 * entrance, 3 is hidden.
 */
public interface StatusItem {

    int getViewId();

    int getStatus();

    void slideIn();

    void slideOut();

    void setStatus(int status);

    void setLevel(int level);

    void setLabel(CharSequence label);

    void setTheme(boolean darkTheme);
}
