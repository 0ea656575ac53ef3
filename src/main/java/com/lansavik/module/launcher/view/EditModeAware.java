package com.lansavik.module.launcher.view;

/**
 * A view that follows the launcher's active state: entered when the desktop resumes, left when it
 * pauses.
 */
public interface EditModeAware {

    void enterEditMode();

    void exitEditMode();
}
