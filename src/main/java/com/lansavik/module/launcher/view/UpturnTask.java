/*
 * Runs one step of a repeating job on the given CellLayout. When the layout is in its edit state,
 * no cell is being edited and no layout animation is running, it picks a random cell whose rows
 * overlap the visible rows and plays a short out-and-back animation on it. It then asks the layout
 * to schedule the next run.
 */
package com.lansavik.module.launcher.view;

import android.view.View;
import android.view.animation.Animation;

import com.lansavik.module.launcher.anim.CellTranslateAnimation;
import com.lansavik.module.launcher.view.cell.CellView;

import java.util.ArrayList;

/**
 * Tilts one random visible cell up and back while the desktop is left alone, then schedules the
 * next one.
 */
class UpturnTask implements Runnable {

    private final CellLayout layout;

    UpturnTask(CellLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        // Returning here skips startUpturnTimer, so this run does not schedule another one.
        if (!layout.isInEditState() || layout.isCellEditing() || layout.animating) {
            return;
        }
        ArrayList<CellView> visible = new ArrayList<CellView>();
        int count = layout.getChildCount();
        for (int i = 0; i < count; i++) {
            // The cast requires every child of the layout to be a CellView.
            CellView child = (CellView) layout.getChildAt(i);
            if (child.isVirtual() || child.getVisibility() != View.VISIBLE) {
                continue;
            }
            int row = layout.getCellRowForItem(child.getCellItem());
            // A cell covers rows row to row + spanY - 1; for example, row 3 with spanY 2 passes
            // when firstVisibleRow is 4, since 5 > 4.
            if (row + child.getCellItem().getSpanY() > layout.firstVisibleRow
                    && row <= layout.lastVisibleRow) {
                visible.add(child);
            }
        }
        if (!visible.isEmpty()) {
            CellView cell = visible.get(layout.random.nextInt(visible.size()));
            CellTranslateAnimation anim = new CellTranslateAnimation(cell.getWidth() / 2, 0, false);
            anim.setDuration(300);
            // One reverse repeat plays the animation 300 ms out and 300 ms back.
            anim.setRepeatCount(1);
            anim.setRepeatMode(Animation.REVERSE);
            cell.startAnimation(anim);
        }
        layout.startUpturnTimer();
    }
}
