package com.lansavik.modules.launcher.model;

import java.io.Serializable;

/**
 * An app picked for a cell ("selectAppRESULT"): its package, optionally one activity, and label.
 */
public class AppItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String packageName;
    public String className;
    public String label;

    public AppItem() {
    }

    public AppItem(String packageName, String className, String label) {
        this.packageName = packageName;
        this.className = className;
        this.label = label;
    }

    public boolean hasClassName() {
        return className != null && className.length() > 0;
    }
}
