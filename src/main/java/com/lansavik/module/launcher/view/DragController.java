package com.lansavik.module.launcher.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.lansavik.module.launcher.view.cell.CellView;
import com.lansavik.module.launcher.view.cell.FolderCellView;

/**
 * Drags cells while the desktop is in edit mode. A press on a cell held for the long-press time
 * (or on the cell given to {@link #startDrag}) and then moved lifts the cell: its image follows
 * the finger, and when the finger rests the cells make room at the nearest place, or, over the
 * middle of another cell, the two become a folder. The drop keeps the place; the layout reports
 * the moved cells to its listener, which stores them when edit mode ends.
 */
public class DragController {

    private static final int SETTLE_DELAY = 300;
    private static final int SCROLL_INTERVAL = 600;

    private final int touchSlop;
    private final int longPressTimeout;
    private CellLayout cellLayout;
    private DragLayer dragLayer;

    private boolean editing;
    private CellView selected;
    private CellView dragCell;
    private boolean dragging;
    /** Whether this gesture may still become a drag: decided at its first move past the slop. */
    private boolean undecided;
    private float downX, downY, lastX, lastY;
    private int offsetX, offsetY;
    private Bitmap dragBitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private View mergedFolder;
    private long lastScrollTime;
    private final int[] layerLocation = new int[2];
    private final int[] layoutLocation = new int[2];
    private final int[] cell = new int[2];
    private final Rect rect = new Rect();

    private final Runnable settleTask = new Runnable() {
        @Override
        public void run() {
            settle();
        }
    };

    public DragController(Context context) {
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        longPressTimeout = ViewConfiguration.getLongPressTimeout();
        paint.setAlpha(200);
    }

    public void setCellLayout(CellLayout layout) {
        cellLayout = layout;
    }

    public void setDragLayer(DragLayer layer) {
        dragLayer = layer;
    }

    public void startEditing() {
        editing = true;
    }

    /** Leaves edit mode; a cell being dragged is dropped where it is. */
    public void stopEditing() {
        if (dragging) {
            drop();
        }
        editing = false;
        selected = null;
    }

    /** Lets the next move of the finger drag this cell at once. */
    public void startDrag(CellView cellView) {
        selected = cellView;
    }

    public boolean isDragging() {
        return dragging;
    }

    /** Sees every touch of the drag layer first; true while it owns the gesture. */
    boolean onTouchEvent(MotionEvent ev) {
        if (cellLayout == null || dragLayer == null) {
            return false;
        }
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = lastY = ev.getY();
                undecided = true;
                return false;
            case MotionEvent.ACTION_MOVE:
                lastX = ev.getX();
                lastY = ev.getY();
                if (dragging) {
                    moveDrag(ev.getEventTime());
                    return true;
                }
                if (undecided && Math.hypot(lastX - downX, lastY - downY) > touchSlop) {
                    undecided = false;
                    CellView target = editing ? findCell(downX, downY) : null;
                    if (target != null && target.isMovable()
                            && (target == selected || ev.getEventTime() - ev.getDownTime() >= longPressTimeout)) {
                        dragLayer.cancelChildTouch(ev);
                        beginDrag(target);
                        moveDrag(ev.getEventTime());
                        return true;
                    }
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    lastX = ev.getX();
                    lastY = ev.getY();
                    drop();
                    return true;
                }
                return false;
        }
        return dragging;
    }

    /** The cell under a point of the drag layer, in the layout's view coordinates. */
    private CellView findCell(float x, float y) {
        View v = cellLayout.findChildAt(toLayoutX(x), toLayoutY(y), false);
        return v instanceof CellView && !((CellView) v).isVirtual() ? (CellView) v : null;
    }

    private int toLayoutX(float x) {
        dragLayer.getLocationOnScreen(layerLocation);
        cellLayout.getLocationOnScreen(layoutLocation);
        return (int) x + layerLocation[0] - layoutLocation[0];
    }

    private int toLayoutY(float y) {
        dragLayer.getLocationOnScreen(layerLocation);
        cellLayout.getLocationOnScreen(layoutLocation);
        return (int) y + layerLocation[1] - layoutLocation[1];
    }

    private void beginDrag(CellView target) {
        dragging = true;
        dragCell = target;
        selected = target;
        offsetX = toLayoutX(downX) - target.getLeft();
        offsetY = toLayoutY(downY) - (target.getTop() - cellLayout.getScrollY());
        if (target.getWidth() > 0 && target.getHeight() > 0) {
            dragBitmap = Bitmap.createBitmap(target.getWidth(), target.getHeight(),
                    Bitmap.Config.ARGB_8888);
            target.draw(new Canvas(dragBitmap));
        }
        target.clearAnimation();
        target.setVisibility(View.INVISIBLE);
        cellLayout.startCellDrag(target, toLayoutX(downX), toLayoutY(downY));
    }

    private void moveDrag(long time) {
        int fx = toLayoutX(lastX), fy = toLayoutY(lastY);
        int edge = Math.max(cellLayout.getCellBlockWidth() / 2, touchSlop);
        if (time - lastScrollTime > SCROLL_INTERVAL) {
            if (fy < edge) {
                cellLayout.scrollUpBy(cellLayout.getCellBlockWidth());
                lastScrollTime = time;
            } else if (fy > cellLayout.getHeight() - edge) {
                cellLayout.scrollDownBy(cellLayout.getCellBlockWidth());
                lastScrollTime = time;
            }
        }
        if (mergedFolder != null && !contains(mergedFolder, fx, fy)) {
            // The finger left the folder: the merge is undone and the drag goes on.
            mergedFolder = null;
            cellLayout.confirmFolderDrop();
            dragCell.setVisibility(View.INVISIBLE);
        }
        dragLayer.removeCallbacks(settleTask);
        dragLayer.postDelayed(settleTask, SETTLE_DELAY);
        dragLayer.invalidate();
    }

    private boolean contains(View v, int x, int y) {
        v.getHitRect(rect);
        return rect.contains(x, y + cellLayout.getScrollY());
    }

    /** Merges into the cell under the resting finger, or moves the dragged cell to the nearest place. */
    private void settle() {
        if (!dragging || mergedFolder != null) {
            return;
        }
        int fx = toLayoutX(lastX), fy = toLayoutY(lastY);
        boolean inFolder = dragCell.getCellItem().isInFolder();
        View over = cellLayout.findChildAt(fx, fy, false);
        if (!inFolder && !(dragCell instanceof FolderCellView) && over instanceof CellView
                && over != dragCell && !((CellView) over).isVirtual() && ((CellView) over).isDroppable()
                && cellLayout.handleDragOver(dragCell, (CellView) over, fx, fy)) {
            if (dragCell.getParent() == null) {
                View folder = cellLayout.findChildAt(fx, fy, false);
                mergedFolder = folder instanceof FolderCellView ? folder : over;
            }
            return;
        }
        int x = fx - offsetX, y = fy - offsetY;
        CellLayout$LayoutParams lp = dragCell.getCellLayoutParams();
        cellLayout.findNearestCell(x, y, lp.width, lp.height, lp.spanX, inFolder, cell);
        if (cell[0] != dragCell.getCellItem().getCellX() || cell[1] != dragCell.getCellItem().getCellY()) {
            cellLayout.animateMove(dragCell, x, y, lp.spanX, lp.spanY, true);
        }
    }

    private void drop() {
        dragLayer.removeCallbacks(settleTask);
        settle();
        if (mergedFolder != null) {
            cellLayout.cancelFolderDrop();
            ((CellView) mergedFolder).refresh();
        }
        dragCell.setVisibility(View.VISIBLE);
        cellLayout.requestLayout();
        dragging = false;
        dragCell = null;
        mergedFolder = null;
        if (dragBitmap != null) {
            dragBitmap.recycle();
            dragBitmap = null;
        }
        dragLayer.invalidate();
    }

    /** Draws the dragged cell's image under the finger, in drag layer coordinates. */
    void drawDragView(Canvas canvas) {
        if (dragging && dragBitmap != null) {
            canvas.drawBitmap(dragBitmap, lastX - offsetX, lastY - offsetY, paint);
        }
    }
}
