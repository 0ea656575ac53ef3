package com.lansavik.module.launcher.resolver;

import android.content.ComponentName;

import com.lansavik.module.launcher.AppFilter;
import com.lansavik.modules.launcher.model.CellItem;
import com.lansavik.modules.launcher.model.CellModelProvider;

/**
 * Finds the desktop cell bound to an activity class.
 */
public class IdResolver {

    private final CellModelProvider provider;
    private final AppFilter filter;

    public IdResolver(CellModelProvider provider, AppFilter filter) {
        this.provider = provider;
        this.filter = filter;
    }

    /** the id of the first cell whose class is fullClassName, or -1 */
    public int resolve(String fullClassName) {
        if (fullClassName == null) {
            return -1;
        }
        for (CellItem item : provider.getCells()) {
            if (fullClassName.equals(item.getClassName()) && (item.getPackageName() == null
                    || filter.accept(new ComponentName(item.getPackageName(), fullClassName)))) {
                return item.getId();
            }
        }
        return -1;
    }
}
