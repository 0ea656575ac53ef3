/*
 * Maps a cell item to its CellView subclass: folders first, then time, gallery and widget types,
 * and an icon view for any other type. A RuntimeException thrown while building is logged and
 * replaced by an ErrorCellView for the same item; a null item yields null. create and recreate
 * take the same path as createCellView.
 */
package com.lansavik.module.launcher.view;

import android.content.Context;

import com.lansavik.base.log.Logger;
import com.lansavik.module.launcher.view.cell.CellView;
import com.lansavik.module.launcher.view.cell.ErrorCellView;
import com.lansavik.module.launcher.view.cell.FolderCellView;
import com.lansavik.module.launcher.view.cell.GalleryCellView;
import com.lansavik.module.launcher.view.cell.IconCellView;
import com.lansavik.module.launcher.view.cell.TimeCellView;
import com.lansavik.module.launcher.view.cell.WidgetCellView;
import com.lansavik.modules.launcher.model.CellItem;
import com.lansavik.modules.launcher.model.CellTypes;
import com.lansavik.modules.launcher.model.FolderItem;

/**
 * Builds the view of a cell item by its type; an item whose view fails to build gets an
 * {@link ErrorCellView}.
 */
public final class CellViewFactory {

    /**
     * Only static factory methods; never instantiated.
     */
    private CellViewFactory() {
    }

    public static CellView createCellView(Context context, CellItem item) {
        if (item == null) {
            return null;
        }
        try {
            // A FolderItem becomes a folder view whatever its type says, so this test runs before
            // the switch.
            if (item instanceof FolderItem || item.getType() == CellTypes.FOLDER) {
                return new FolderCellView(context, item);
            }
            switch (item.getType()) {
                case CellTypes.TIME:
                    return new TimeCellView(context, item);
                case CellTypes.GALLERY:
                    return new GalleryCellView(context, item);
                case CellTypes.WIDGET:
                    return new WidgetCellView(context, item);
                default:
                    return new IconCellView(context, item);
            }
        } catch (RuntimeException e) {
            Logger.getDefault().warn("cell view of " + item + " failed: " + e);
            return createErrorCellView(context, item);
        }
    }

    public static CellView create(Context context, CellItem item) {
        return createCellView(context, item);
    }

    /** A fresh view for an item whose view could not be attached. */
    public static CellView recreate(Context context, CellItem item) {
        return createCellView(context, item);
    }

    /**
     * Also used directly by callers that need a placeholder without trying the real view.
     */
    public static ErrorCellView createErrorCellView(Context context, CellItem item) {
        return new ErrorCellView(context, item);
    }
}
