/*
 * Lays out CellView children on a vertically scrolling grid of square cells, `cellColumns` wide,
 * and lets one folder at a time open inline below its own rows with a divider view above and below
 * its children. onMeasure derives the cell size from the exact width, and onLayout turns each
 * child's cell coordinates into pixels and derives the row count, total height and scroll range.
 * Touch handling scrolls, flings and over-scrolls the content, and turns taps into click,
 * long-click and blank-area callbacks. During drags, computeDropPosition moves the dragged cell
 * and pushes the others aside, then computeFolderShift closes up empty rows. Every cell moved this
 * way is collected in `changedViews` and reported to the change listener when editing ends or an
 * edit is committed outside edit mode.
 */
package com.lansavik.module.launcher.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ScrollerCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

import com.solrano.home.R;
import com.lansavik.module.launcher.anim.CellTranslateAnimation;
import com.lansavik.module.launcher.view.cell.CellConfig;
import com.lansavik.module.launcher.view.cell.CellView;
import com.lansavik.module.launcher.view.cell.ColumnResizser;
import com.lansavik.module.launcher.view.cell.FolderCellView;
import com.lansavik.module.launcher.view.cell.FolderDividerView;
import com.lansavik.module.launcher.view.cell.VirtualCellView;
import com.lansavik.modules.launcher.model.CellItem;
import com.lansavik.modules.launcher.model.FolderItem;
import com.lansavik.modules.launcher.model.IconGravityResolver;
import com.lansavik.modules.launcher.model.IconStyle;
import com.lansavik.base.log.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * CellLayout负责Launcher桌面格子布局.
 */
public class CellLayout extends ViewGroup implements CellConfig, EditModeAware {

    private static final String TAG = "CellLayout";

    /**
     * 顶部，左侧，右侧，底部留空边距.
     */
    private int boundTop = 0, boundLeft = 0, boundRight = 0, boundBottom = 0;
    /**
     * 顶部，底部额外边距.
     */
    private int extraTop = 0;
    /**
     * Both extra offsets are added on top of `boundTop` and `boundBottom` when the total height is
     * computed, and `extraTop` also shifts every child and every hit test downwards.
     */
    private int extraBottom = 0;
    /**
     * 格子之间间的间隙.
     */
    private int cellPadding = 0;
    /**
     * 桌面列数.
     */
    private int cellColumns;
    /**
     * 格子的默认宽度.
     */
    private int cellBlockWidth = 0;
    /**
     * 桌面共有多少行, 这个值是根据桌面子条目计算出来的.
     */
    private int cellRowCount;
    /**
     * 最大滚动范围.
     */
    private int maxScrollY;
    /**
     * 整个桌面布局的总高度.
     */
    private int totalHeight;

    /**
     * 第1个可见的格子行,该数值包含extraTop部分.
     */
    int firstVisibleRow = 0;

    /**
     * 最后1个可见的格子行.
     */
    int lastVisibleRow = 0;

    /**
     * Values of `editState`, which enterEditMode and exitEditMode switch and which is kept apart
     * from the cell-edit bit in `stateFlags`.
     */
    private static final int STATE_BASE = 0;
    private static final int STATE_EDITING = 1;
    /**
     * 格子编辑模式.
     */
    private int editState = STATE_BASE;

    /**
     * Bit values for `stateFlags`; together with the launch-animation flag (2) and the single-cell
     * upturn flag (4) each uses its own bit, so they can be set and cleared independently.
     */
    private static final int STATE_FLAG_CELL_EDIT = 1;

    /**
     * Bit set read and written only through setStateFlag and hasStateFlag.
     */
    private int stateFlags = 0;

    /**
     * Scratch rectangle reused by findChildAt and handleDragOver, so hit tests do not allocate a
     * new Rect on every touch.
     */
    private Rect tempRect = new Rect();

    /**
     * Scratch rectangle for findNearestCell, which needs only the centre of a one-cell square.
     */
    private Rect hitRect = new Rect();

    /**
     * One record per child index, resized by ensureViewRecords; the records point at shared
     * MoveOffset objects that layoutCellsInOrder and relayoutFolderChildren later apply as row
     * shifts.
     */
    private ArrayList<ViewRecord> viewRecords;
    CellMoveAnimator cellMoveAnimator;
    /**
     * 正在执行格子动画的View.
     */
    private SparseArrayCompat<CellView> animatingViews;
    /**
     * 是否正在执行格子动画.
     */
    boolean animating = false;

    /**
     * 手指按下时的位置.
     */
    private float downX, downY;
    /**
     * 手指最后所在的X轴，Y轴位置.
     */
    private float lastX, lastY;

    /**
     * Reset in drawChild while cells are drawn in edit mode.
     */
    private Matrix transformMatrix;
    /**
     * Reused for every child in drawChild; applyWobble writes the wobble matrix into it before the
     * canvas concatenates it.
     */
    private Transformation transformation;

    /**
     * Obtained on the first touch event and then fed every event, so the fling velocity at
     * ACTION_UP covers the whole gesture.
     */
    private VelocityTracker velocityTracker;
    private ScrollerCompat scroller;
    private OverScrollHelper overScrollHelper;
    /**
     * Platform fling bounds in pixels per second; the maximum caps the computed velocity and the
     * minimum decides whether a release flings at all.
     */
    private int maxFlingVelocity, minFlingVelocity;

    /**
     * Vertical distance from the down point after which a gesture counts as a scroll instead of a
     * tap.
     */
    private int touchSlop;

    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private OnBlankAreaClickListener onBlankAreaClickListener;
    private OnCellViewChangedListener onCellViewChangedListener;

    /**
     * Child found under the finger at ACTION_DOWN; dispatchSetPressed forwards the pressed state
     * to it and sets it to null once pressing ends.
     */
    private View pressedView = null;
    private LongPressChecker longPressChecker;

    /**
     * The open folder's view and its item are always set together by setOpenedFolder; a null
     * `openedFolder` means no folder is open.
     */
    private CellView openedFolder;
    private CellItem openedFolderItem;
    /**
     * 记录所有已改变的条目.
     */
    private HashSet<CellView> changedViews = new HashSet<CellView>(64);

    /**
     * Posted by startUpturnTimer and removed by stopUpturnTimer.
     */
    private Runnable upturnTask = new UpturnTask(this);

    /**
     * 文件夹中最大可以行数.
     */
    private final int maxFolderRows = 3;
    /**
     * 文件夹滚动偏移数量.
     */
    private int folderOffset = 0;
    /**
     * 文件夹分割线高度.
     */
    private int folderDividerHeight = 0;
    /**
     * 文件夹分割号前后与文件夹内部格子间的距离.
     */
    private int folderSpacing = 0;
    /**
     * 文件夹内的桌面格子列表.
     */
    ArrayList<CellView> folderChildViews = new ArrayList<CellView>();

    /**
     * Holds the folder and the views dropped into it by mergeIntoFolder, until confirmFolderDrop
     * or cancelFolderDrop settles the drop.
     */
    private FolderMergeTracker folderTracker = new FolderMergeTracker(this);

    /**
     * 文件夹分割线View视图.
     */
    private FolderDividerView[] folderDividers = new FolderDividerView[] {
            null, null
    };

    /**
     * Index-based accessors so computeFolderShift can walk either all children or the open
     * folder's children with the same loop.
     */
    private ChildViewSource childSource = new LinearChildSource(this);
    private ChildViewSource folderChildSource = new FolderChildSource(this);

    /**
     * Set once the finger has moved at least `touchSlop` vertically from the down point, and
     * cleared on up, cancel and new down; while set, layout and computeScroll skip
     * updateOverScroll.
     */
    private boolean dragging = false;

    /**
     * All three constructors run initLayout after the superclass constructor, so every helper
     * exists before the first measure.
     */
    public CellLayout(Context context) {
        super(context);

        initLayout(context, null);
    }

    public CellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initLayout(context, attrs);
    }

    public CellLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initLayout(context, attrs);
    }

    /**
     * Builds the animation, scrolling and over-scroll helpers and reads the default column count,
     * bounds, divider height and cell padding from resources.
     */
    private void initLayout(Context context, AttributeSet attrs) {
        cellMoveAnimator = new CellMoveAnimator(this);
        random = new Random();
        transformMatrix = new Matrix();

        transformation = new Transformation();
        scroller = ScrollerCompat.create(context, new DecelerateInterpolator(0.75f));
        overScrollHelper = new OverScrollHelper(this);

        cellColumns = getDefaultCellColumns();

        Resources res = getResources();
        boundTop = boundLeft = boundRight = boundBottom = res
                .getDimensionPixelSize(R.dimen.celllayout_bound_divider);

        folderDividerHeight = res.getDimensionPixelSize(R.dimen.celllayout_folder_divider);
        cellPadding = res.getDimensionPixelSize(R.dimen.cell_divider);
        // Must follow the reads of divider height and padding, since the folder spacing is derived
        // from both.
        updateFolderSpacing();

        viewRecords = new ArrayList<ViewRecord>();
        animatingViews = new SparseArrayCompat<CellView>();

        // Fling and slop thresholds come from the platform so they scale with screen density.
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

        touchSlop = configuration.getScaledTouchSlop();
    }

    private void updateFolderSpacing() {
        // Spacing around folder content: one divider height plus three paddings, for example 4 + 3
        // × 10 = 34 pixels. Folder children are pushed down by it once, and cells below an open
        // folder twice.
        folderSpacing = folderDividerHeight + (cellPadding + cellPadding + cellPadding);
    }

    /**
     * 获取桌面默认的格子列数.
     * 
     * @return
     */
    public int getDefaultCellColumns() {
        // Column count from resources, used until setCellColumnsCount changes it.
        return getResources().getInteger(R.integer.cell_columns);
    }

    /**
     * Sets or clears the given bits in `stateFlags` without touching the others.
     */
    final void setStateFlag(int flag, boolean on) {
        if (on) {
            stateFlags |= flag;
        } else {
            stateFlags &= ~flag;
        }
    }

    final boolean hasStateFlag(int flag) {
        return (stateFlags & flag) != 0;
    }

    /**
     * 将桌面格子列数设置为{@code count}.
     * 
     * @param count 格子列数.
     */
    public void setCellColumnsCount(int count) {
        // Only 4 or 6 columns are accepted; any other count returns without a change, as does the
        // current count.
        if (count != 4 && count != 6) {
            return;
        }

        if (cellColumns == count) {
            return;
        }

        // Every child's item is collected so ColumnResizser can rewrite positions for the new
        // width.
        int oldCols = cellColumns;
        cellColumns = count;
        int childCount = getChildCount();
        ArrayList<CellItem> cells = new ArrayList<CellItem>(childCount);
        for (int i = 0; i < childCount; i++) {
            CellView cellView = (CellView) getChildAt(i);
            cells.add(cellView.getCellItem());
        }

        // When resize reports a change, the new item positions are copied into layout params and
        // the row count is refreshed before computeFolderShift, because its occupancy map is sized
        // by `cellRowCount`; the rows it collapses are then applied with slide animations, and the
        // listener receives every item.
        if (ColumnResizser.resize(cells, oldCols, cellColumns)) {
            refreshLayoutParams();
            updateRowCount();
            computeFolderShift(false);
            layoutCellsInOrder(true);

            notifyFolderItemsChanged(cells);
        } else {
            // Without repositioning, the new column count still changes `cellBlockWidth`, so a
            // fresh layout pass is requested.
            requestLayout();
        }

    }

    /**
     * 获取Layout高度,这是获得格子布局实际高度的唯一方式.
     * 
     * @return
     */
    public int getTotalHeight() {
        return totalHeight;
    }

    /**
     * 设置CellLayout边框.
     * 
     * @param left 左侧边距.
     * @param top 顶部边距.
     * @param right 右侧边距.
     * @param bottom 底部边距.
     */
    public void setBounds(int left, int top, int right, int bottom) {

        // A negative argument leaves that side as it is; a layout is requested only when a value
        // differs and at least one argument is non-negative, so all four negative changes nothing.
        boolean updated = false;
        if (boundLeft != left || boundTop != top || boundRight != right || boundBottom != bottom) {
            updated = true;
            if (left >= 0) {
                boundLeft = left;
                updated = false;
            }
            if (top >= 0) {
                boundTop = top;
                updated = false;
            }
            if (right >= 0) {
                boundRight = right;
                updated = false;
            }
            if (bottom >= 0) {
                boundBottom = bottom;
                updated = false;
            }

            if (!updated) {
                requestLayout();
            }
        }
    }

    /**
     * 设置桌面额外边距.
     * 
     * @param top 顶部边距
     * @param bottom 底部边距
     */
    public void setExtraOffsets(int top, int bottom) {
        // Relayout is requested only when a value really changes.
        boolean requestRelayout = false;
        if (extraTop != top) {
            extraTop = top;
            requestRelayout = true;
        }
        if (extraBottom != bottom) {
            extraBottom = bottom;
            requestRelayout = true;
        }
        if (requestRelayout) {
            requestLayout();
        }
    }

    /**
     * 获取左侧边距.
     * 
     * @return
     */
    public int getBoundLeft() {
        return boundLeft;
    }

    /**
     * 获取顶部边距.
     * 
     * @return
     */
    public int getBoundTop() {
        return boundTop;
    }

    /**
     * 获取右侧边距.
     * 
     * @return
     */
    public int getBoundRight() {
        return boundRight;
    }

    /**
     * 获得底部边距.
     * 
     * @return
     */
    public int getBoundBottom() {
        return boundBottom;
    }

    /**
     * 设置格子之间的间距.
     * 
     * @param padding 间距.
     */
    public void setCellPadding(int padding) {
        // The folder spacing depends on the padding, so it is recomputed before the layout pass.
        if (cellPadding != padding) {
            cellPadding = padding;
            updateFolderSpacing();
            requestLayout();
        }
    }

    public int getCellColumns() {
        return cellColumns;
    }

    public int getCellRowCount() {
        return cellRowCount;
    }

    /**
     * 获取格子布局中格子的宽度（像素值）.
     * 
     * @return
     */
    public int getCellBlockWidth() {
        return cellBlockWidth;
    }

    /**
     * 为桌面条目注册点击事件处理.
     * 
     * @param listener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    public void setOnBlankAreaClickListener(OnBlankAreaClickListener listener) {
        onBlankAreaClickListener = listener;
    }

    public void setOnCellViewChangedListener(OnCellViewChangedListener listener) {
        onCellViewChangedListener = listener;
    }

    /**
     * Each notify helper does nothing while no change listener is registered.
     */
    protected void notifyCellRemoved(CellView cellView, CellItem item) {
        if (onCellViewChangedListener != null) {
            onCellViewChangedListener.onCellViewRemoved(cellView, item);
        }
    }

    protected void notifyCellAdded(CellView cellView, CellItem item) {
        if (onCellViewChangedListener != null) {
            onCellViewChangedListener.onCellViewAdded(cellView, item);
        }
    }

    protected void notifyFolderItemsChanged(List<CellItem> items) {
        if (onCellViewChangedListener != null) {
            onCellViewChangedListener.onFolderItemsChanged(items);
        }
    }

    protected void notifyFolderChanged(FolderCellView folderView, FolderItem item) {
        if (onCellViewChangedListener != null) {
            onCellViewChangedListener.onFolderChanged(folderView, item);
        }
    }

    /**
     * Views added later, such as folder children while the folder opens, are switched into or out
     * of edit mode to match the layout's current `editState`.
     */
    @Override
    public void addView(View child, int index, LayoutParams params) {
        super.addView(child, index, params);

        // 对桌面的条目加强进入编辑模式的管理.
        if (child instanceof EditModeAware) {
            if (isInEditState()) {
                ((EditModeAware) child).enterEditMode();
            } else {
                ((EditModeAware) child).exitEditMode();
            }
        }
    }

    /**
     * Both measure specs must be EXACTLY, otherwise resolveExactSize throws; the layout does not
     * size itself to its content.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveExactSize(widthMeasureSpec);
        int height = resolveExactSize(heightMeasureSpec);
        setMeasuredDimension(width, height);

        // 截取必要的桌面布局宽度, 不管设置什么宽度都必须保证桌面条目宽度一致.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // Cell width shares the inner width among the columns after the gaps, rounded down.
        // Example: width 1080, bounds 20 each side, 4 columns, padding 10 gives (1080 − 40 − 30) /
        // 4 = 252, leaving the remainder unused at the right.
        cellBlockWidth = (width - boundLeft - boundRight - (cellColumns - 1) * cellPadding)
                / cellColumns;

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            measureChild(child);
        }
    }

    /**
     * Every child is cast to CellView. A cell is measured as span × cell width plus the gaps
     * between spanned cells; with width 252 and padding 10, a span of 2 is 2 × 252 + 10 = 514
     * pixels. Heights use the same cell width, so cells are square.
     */
    private void measureChild(View child) {
        CellView cellView = (CellView) child;
        if (cellView.isVirtual()) {
            // not normal cell, all virtual cell view send to measureVirtualCell
            // function to measure
            measureVirtualCell((VirtualCellView) cellView);
        } else {
            CellLayout$LayoutParams clp = (CellLayout$LayoutParams) child.getLayoutParams();
            int w = (clp.spanX * cellBlockWidth), h = (clp.spanY * cellBlockWidth);
            final int hpad = (clp.spanX - 1) * cellPadding;
            final int vpad = (clp.spanY - 1) * cellPadding;
            clp.width = (w + hpad);
            clp.height = (h + vpad);
            child.measure(MeasureSpec.makeMeasureSpec(clp.width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(clp.height, MeasureSpec.EXACTLY));
        }

    }

    /**
     * Dispatch calls object to virtual cell view measure method.
     * 
     * @param cellView virtual table entry, it's dispatch to sub class by reference of
     *            the actual type.
     */
    private void measureVirtualCell(VirtualCellView cellView) {
        // Only folder dividers are measured here.
        if (cellView instanceof FolderDividerView) {
            measureFolderDivider((FolderDividerView) cellView);
        }
    }

    /**
     * A divider spans the full width inside the left and right bounds and is `folderDividerHeight`
     * tall.
     */
    private void measureFolderDivider(FolderDividerView cellView) {
        CellLayout$LayoutParams params = (CellLayout$LayoutParams) cellView.getLayoutParams();
        int width = getMeasuredWidth() - boundLeft - boundRight;
        int height = folderDividerHeight;

        params.width = width;
        params.height = height;

        cellView.measure(MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY));
    }

    /**
     * 将整数的{@code layoutParams}设置对应CellLayout中格子的布局像素尺寸.
     * 
     * @param layoutParams
     * @return
     */
    public CellLayout$LayoutParams applyCellSize(CellLayout$LayoutParams layoutParams) {
        // Same size formula as measureChild, written into the passed params, which are also
        // returned so calls can be chained.
        int w = (layoutParams.spanX * cellBlockWidth);
        int h = (layoutParams.spanY * cellBlockWidth);
        final int hpad = (layoutParams.spanX - 1) * cellPadding;
        final int vpad = (layoutParams.spanY - 1) * cellPadding;

        layoutParams.width = (w + hpad);
        layoutParams.height = (h + vpad);
        return layoutParams;
    }

    /**
     * Returns the spec size only for EXACTLY mode and throws for any other mode.
     */
    private int resolveExactSize(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            return size;
        } else {
            throw new IllegalStateException("CellLayout can only be used in EXACTLY mode.");
        }
    }

    /**
     * Lays out each child and finds the lowest occupied row among non-virtual children. While a
     * folder is open its children are left out of that count, because their rows are added as the
     * folder's row count plus `folderOffset`.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int count = getChildCount();
        final boolean folderOpen = isFolderOpen();
        int totalCells = 0;
        for (int i = 0; i < count; i++) {
            CellView child = (CellView) getChildAt(i);
            CellLayout$LayoutParams lp = (CellLayout$LayoutParams) child.getLayoutParams();
            CellItem item = child.getCellItem();
            if (!child.isVirtual()) {
                // skip virtual view
                if (!folderOpen || !item.isInFolder()) {
                    int total = lp.cellY + lp.getRowSpan();
                    if (total > totalCells) {
                        totalCells = total;
                    }
                }
            }
            layoutChild(child, lp);
        }

        int adjustHeight = 0;

        if (folderOpen) {
            FolderItem folder = (FolderItem) openedFolderItem;
            int maxRows = folder.getRowCount();
            totalCells += folderOffset + maxRows;
            adjustHeight = (folderSpacing << 1);
        }

        cellRowCount = totalCells;
        // Height is rows × cell width plus the gaps between rows, two folder spacings when a
        // folder is open, and all bounds and extra offsets. Example: 5 rows, width 252, padding
        // 10, bounds 20 each: 1260 + 40 + 40 = 1340, so a 1200-pixel view can scroll by 140;
        // shorter content gives 0.
        int rows = Math.max(cellRowCount - 1, 0);
        // 计算该桌面完成布局后,所占用的高度.
        int maxHeight = (cellRowCount * cellBlockWidth) + (cellPadding * rows) + adjustHeight
                + (boundTop + boundBottom + extraTop + extraBottom + 0);

        int layoutHeight = getMeasuredHeight();
        maxScrollY = Math.max(maxHeight, layoutHeight) - layoutHeight;

        this.totalHeight = maxHeight;
        overScrollHelper.setScrollRange(0, maxScrollY);

        // While the user is scrolling, the over-scroll state is left alone so the gesture keeps
        // control of it.
        if (!dragging) {
            updateOverScroll();
        }
    }

    /**
     * Row count from layout params over every child, virtual views included, without the extra
     * rows an open folder adds; callers use it when no layout pass has run yet.
     */
    public void updateRowCount() {
        int count = getChildCount();
        int row = 0;
        for (int i = 0; i < count; i++) {
            CellLayout$LayoutParams lp = (CellLayout$LayoutParams) getChildAt(i).getLayoutParams();
            int total = lp.cellY + lp.getRowSpan();
            if (total > row) {
                row = total;
            }
        }

        cellRowCount = row;
    }

    /**
     * Copies position and span from each child's item into its layout params, skipping children
     * without params, then asks for a layout pass.
     */
    public void refreshLayoutParams() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            CellView cellView = (CellView) getChildAt(i);
            CellItem item = cellView.getCellItem();
            CellLayout$LayoutParams param = cellView.getCellLayoutParams();

            if (param != null) {
                param.setPosition(item.getCellX(), item.getCellY());
                param.setSpan(item.getSpanX(), item.getSpanY());
            }
        }

        requestLayout();
    }

    /**
     * Pixel position is cell index × (cell width + padding) plus bounds, plus `extraTop`
     * vertically. Example: cell (2, 3), width 252, padding 10, bounds 20: left 2 × 262 + 20 = 544,
     * top 3 × 262 + 20 = 806.
     */
    private void layoutChild(View child, CellLayout$LayoutParams lp) {
        boolean openFolder = openedFolder != null;
        CellView cellView = (CellView) child;
        if (cellView.isVirtual()) {
            layoutVirtualCell((VirtualCellView) cellView);
        } else {
            CellItem item = cellView.getCellItem();
            // A cell whose column starts left of 0 or ends past the last column is moved to column
            // 0, and the item is changed as well as the params.
            if (lp.cellX < 0 || lp.getRightColumn() > cellColumns) {
                item.setCellX(0);
                lp.cellX = item.getCellX();
            }
            if (item != null) {
                int cellX = lp.cellX;
                int cellY = lp.cellY;
                int adjustHeight = 0;
                // With a folder open, folder children use rows counted from the folder's bottom
                // row plus one folder spacing. Cells that start at or extend past that row move
                // down by the folder's row count plus `folderOffset`, plus two spacings. Example:
                // a folder at row 1 spanning 2 rows, with 2 content rows and no offset, moves a
                // cell at row 3 to row 5.
                if (openFolder && item != openedFolderItem) {
                    FolderItem folder = (FolderItem) openedFolderItem;
                    int folderRowCount = folder.getRowCount();
                    int top = folder.getCellY();
                    int bottom = top + folder.getSpanY();

                    if (item.isInFolder()) {
                        adjustHeight = folderSpacing;
                        cellY = bottom + cellY;
                    } else if (cellY >= bottom || lp.getBottomRow() > bottom) {
                        adjustHeight = folderSpacing + folderSpacing;
                        cellY += folderRowCount + folderOffset;
                    }
                }

                int l = cellPadding * cellX;
                int t = cellPadding * cellY;
                l = l + cellBlockWidth * cellX + boundLeft;
                t = t + (cellY * cellBlockWidth) + boundTop + extraTop + adjustHeight;
                child.layout(l, t, l + lp.width, t + lp.height);
            }
        }
    }

    /**
     * Only folder dividers have a layout rule; other virtual views are skipped.
     */
    private void layoutVirtualCell(VirtualCellView cellView) {
        if (cellView instanceof FolderDividerView) {
            layoutFolderDivider((FolderDividerView) cellView);
        }
    }

    /**
     * Dividers take their params from the open folder's item. The first one sits one padding below
     * the folder's bottom row; the second one drops by the folder's row count and one folder
     * spacing more. Example: bottom row 3, width 252, padding 10, top bound 20: 3 × 262 + 20 + 10
     * = 816.
     */
    private void layoutFolderDivider(FolderDividerView cellView) {
        FolderItem folderItem = (FolderItem) cellView.getCellItem();
        if (folderItem == null) {
            return;
        }

        FolderItem fi = ((FolderItem) openedFolderItem);
        CellLayout$LayoutParams lp = cellView.getCellLayoutParams();
        lp.setFromItem(fi);
        int row = lp.getBottomRow();
        int adjustHeight = 0;
        if (cellView == folderDividers[1]) {
            adjustHeight = folderSpacing;
            row += fi.getRowCount();
        }
        int t = cellPadding * row;
        t = t + (row * cellBlockWidth) + boundTop + extraTop;
        t += cellPadding;

        t += adjustHeight;
        int l = boundLeft;
        int r = l + lp.width;
        int b = t + lp.height;
        cellView.layout(l, t, r, b);
    }

    /**
     * 根据 CellItem 创建 CellView 对应界面条目.
     * 
     * @param item 不能为{@code null}.
     */
    private CellView createCellView(CellItem item) {
        // The item must not be null; the factory picks the view type for the item.
        return CellViewFactory.create(getContext(), item);
    }

    /**
     * Adds the view only when it has no parent. If adding throws, the view is removed, a fresh
     * view is built from the same item and added, and false is returned, so callers such as
     * createFolderFrom skip their follow-up work.
     */
    boolean addCellViewSafely(CellView view) {
        boolean added = false;
        if (view != null && view.getParent() == null) {

            try {
                addView(view);
                added = true;
            } catch (Exception e) {
                e.printStackTrace();
                removeView(view);
                view = CellViewFactory.recreate(getContext(), view.getCellItem());
                addView(view);
            }
        }
        return added;
    }

    /**
     * 打开文件夹.
     * 
     * @param folderView
     */
    public void openFolder(CellView folderView) {
        // Opening the folder that is already open, or null, does nothing; any other open folder is
        // closed first.
        if (openedFolder == folderView || folderView == null) {
            return;
        }

        if (openedFolder != null) {
            closeOpenedFolder();
        }

        setOpenedFolder(folderView);

        FolderItem folderItem = (FolderItem) openedFolderItem;
        List<CellItem> items = folderItem.getChildItems();
        if (items != null && !items.isEmpty()) {
            // 计算桌面行, 添加文件夹替身以及分割线.
            int count = getChildCount();
            int bottom = folderItem.getCellY() + folderItem.getSpanY();
            int offset = 0;
            for (int i = 0; i < count; i++) {
                CellView cellView = (CellView) getChildAt(i);
                if (cellView == folderView) {
                    continue;
                }
                CellItem item = cellView.getCellItem();
                int y1 = item.getCellY();
                int y2 = y1 + item.getSpanY();
                if (y2 > bottom && y1 < bottom) {
                    int value = bottom - y1;
                    offset = value > offset ? value : offset;
                }
            }

            folderOffset = offset;
            CellView cellView;
            // One view per folder child is built, remembered in `folderChildViews` for closeFolder
            // and the folder relayout, and added to this layout.
            for (CellItem item : items) {
                cellView = createCellView(item);
                if (cellView != null) {
                    folderChildViews.add(cellView);
                    addCellViewSafely(cellView);
                }
            }

            int[] ids = new int[] {
                    0, 1
            };

            // Both dividers share one placeholder folder item built from the open folder's item,
            // and take their params from it.
            CellItem item = new FolderItem(openedFolderItem);
            item.setPlaceholder(true);
            for (int i = 0; i < ids.length; i++) {
                FolderDividerView divider = getFolderDivider(ids[i], item);
                CellLayout$LayoutParams lp = new CellLayout$LayoutParams();
                lp.setFromItem(item);
                divider.setLayoutParams(lp);
                addCellViewSafely((CellView) divider);
                divider.refresh();
            }
        }

        // Even when the folder has no children, the open state is stored and a layout pass runs.
        requestLayout();
    }

    /**
     * 获取指定类型的文件夹分割线View视图, 如果还没有则创建.
     * 
     * @param position 文件夹分割线位置.
     * @return
     */
    private FolderDividerView getFolderDivider(int position, CellItem item) {
        // Only positions 0 and 1 exist. Divider views are created once and then reused with a new
        // item on each opening.
        if (position < 0 || position >= folderDividers.length) {
            throw new ArrayIndexOutOfBoundsException("Folder divider view count is "
                    + folderDividers.length + ", but you want index of " + position);
        }
        FolderDividerView divider = folderDividers[position];
        if (divider == null) {
            divider = new FolderDividerView(getContext(), item);
            folderDividers[position] = divider;
        } else {
            divider.setCellItem(item);
        }
        return divider;
    }

    /**
     * 关闭文件夹.
     * 
     * @param folderView
     */
    public boolean closeFolder(CellView folderView) {
        // Removes the folder's child views whose items are still in the folder, then both
        // dividers, and clears the open state. It returns true whether or not the given view was
        // the open folder.
        if (folderView != null && folderView == openedFolder) {
            int count = folderChildViews.size();
            for (int i = 0; i < count; i++) {
                CellView childView = folderChildViews.get(i);
                CellItem item = childView.getCellItem();
                if (item.isInFolder()) {
                    removeView(childView);
                }
            }

            removeView(folderDividers[0]);
            removeView(folderDividers[1]);

            folderChildViews.clear();
            setOpenedFolder(null);

            requestLayout();
        }

        return true;
    }

    /**
     * 关闭当前文件夹.
     */
    public boolean closeOpenedFolder() {
        return closeFolder(openedFolder);
    }

    /**
     * 切换文件夹打开状态.
     * 
     * @param folder
     */
    public void toggleFolder(CellView folder) {
        // Opens the given folder unless it is already open, in which case it is closed.
        if (openedFolder != folder) {
            openFolder(folder);
        } else {
            closeFolder(folder);
        }
    }

    /**
     * 将条目放入文件夹中.
     * 
     * @param cellDropView
     * @param folderView
     * @param keepCellViewPosition
     * @return
     */
    public boolean mergeIntoFolder(CellView cellDropView, FolderCellView folderView,
            boolean keepCellViewPosition) {
        // An empty folder puts the new child at (0, 0). Otherwise an occupancy map of the folder's
        // rows is built and findFreeSpace picks the place. The item is added to the folder, both
        // views are tracked for confirmFolderDrop, and the dropped view leaves the layout. The
        // method always returns false.
        CellItem folderItem = folderView.getCellItem();
        CellItem childItem = cellDropView.getCellItem();

        if (folderItem instanceof FolderItem) {
            FolderItem folder = (FolderItem) folderItem;
            if (folder.getChildCount() == 0) {
                childItem.setCellX(0);
                childItem.setCellY(0);
            } else {
                int rowCount = folder.getRowCount();
                int[] lines = buildLineUsageMap(folder.getChildItems(), rowCount);

                int[] position = new int[2];
                findFreeSpace(lines, childItem.getSpanX(), childItem.getSpanY(), position);
                childItem.setCellX(position[0]);
                childItem.setCellY(position[1]);
            }

            folder.addItem(childItem);
            // 将目标条目的暂时保存.
            folderTracker.track(folderView);
            folderTracker.track(cellDropView);

            if (cellDropView.getParent() != null) {
                removeView(cellDropView);
            }

            // Only when positions should stay settled are empty rows collapsed and the remaining
            // cells animated into place.
            if (keepCellViewPosition) {
                requestLayout();
                computeFolderShift(false);
                layoutCellsInOrder(true);
                requestLayout();
            }

            // Outside edit mode the change is reported to the listener at once instead of waiting
            // for edit mode to end.
            if (!isCellEditing()) {
                flushChangedCells();
            }
        }

        return false;
    }

    /**
     * Returns false for a null view and true otherwise. A folder left empty is removed with
     * removeCellView; when the folder is the open one, its remaining children are re-laid out, or
     * the folder is closed once it is empty.
     */
    public boolean removeFromFolder(CellView cellView, CellView childView) {
        boolean done = true;

        if (cellView == null || childView == null) {
            return false;
        }
        FolderItem folder = (FolderItem) cellView.getCellItem();
        CellItem item = childView.getCellItem();

        folder.removeItem(item, true); // 取出文件夹子条目.

        boolean removed = false;
        if (folder.getChildCount() == 0) { // remove folder after drop
            removed = true;
        }

        if (removed) {
            removeCellView(cellView);
        }

        if (cellView == openedFolder) { // rearrange virtual cell view
            folderChildViews.remove(childView);
            if (!removed) {
                relayoutFolderCells(null);
                requestLayout();
            } else {
                closeFolder(cellView);
            }
        }
        cellView.refresh();
        return done;
    }

    /**
     * Keeps the folder view and its item in step; clearing the folder also empties the list of
     * folder child views.
     */
    protected void setOpenedFolder(CellView folder) {
        if (folder != null) {
            this.openedFolder = folder;
            openedFolderItem = openedFolder.getCellItem();
        } else {
            openedFolder = null;
            openedFolderItem = null;
            folderChildViews.clear();
        }
    }

    /**
     * 获取当前打开文件夹.
     * 
     * @return
     */
    public FolderCellView getOpenedFolder() {
        return (FolderCellView) openedFolder;
    }

    /**
     * 当前是否有文件夹打开状态.
     * 
     * @return
     */
    public boolean isFolderOpen() {
        return openedFolder != null;
    }

    /**
     * Besides the platform behaviour, the layout's own delayed long-press check is removed and
     * every child is told to cancel too.
     */
    @Override
    public void cancelLongPress() {
        super.cancelLongPress();

        cancelLongPressCheck();

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).cancelLongPress();
        }
    }

    /**
     * The scroll starts from the current scroll position; `finalY` is the absolute target, reached
     * in 500 ms.
     */
    public void smoothScrollToY(int currentY, int finalY) {
        int startY = getScrollY();
        scroller.startScroll(0, startY, 0, finalY - startY, 500);
        invalidate();
    }

    /**
     * The velocity is negated because a downward swipe (positive velocity) must lower the scroll
     * offset. The fling may end up to 12 pixels past either end, which the over-scroll update
     * later settles.
     */
    private void flingY(float velocityY) {
        int startY = getScrollY();
        scroller.fling(0, startY, 0, -((int) velocityY), 0, 0, -12, maxScrollY + 12);
        invalidate();
    }

    public boolean isCellEditing() {
        return hasStateFlag(STATE_FLAG_CELL_EDIT);
    }

    /**
     * 设置是否进入桌面编辑模式.
     * 
     * @param value
     */
    public void setCellEditMode(boolean value) {
        // Leaving edit mode reports changed cells and switches every child out of cell edit mode;
        // entering only sets the flag. The invalidate restarts drawing, which applies the wobble
        // while editing.
        setStateFlag(STATE_FLAG_CELL_EDIT, value);

        setEditModeInternal(isCellEditing());

        invalidate();
    }

    private static final int STATE_FLAG_LAUNCH_ANIM = 2;

    /**
     * 是否启用打开程序动画.
     * 
     * @param enabled
     */
    public void setEnableLaunchAnimation(boolean enabled) {
        setStateFlag(STATE_FLAG_LAUNCH_ANIM, enabled);
    }

    public boolean isLaunchAnimationEnabled() {
        return hasStateFlag(STATE_FLAG_LAUNCH_ANIM);
    }

    /**
     * 查找左上角在{@code x, y}、大小为一个格子的区域的中心点所在的格子.
     * 
     * @param x 目标条目左上角最开始的位置.
     * @param y 目标条目左上角最开始的位置.
     * @param sx 目标条目的宽度.
     * @param sy 目标条目的高度.
     * @param spanX 待寻找目标的跨度.
     * @param adjustForFolder 是否需要为文件夹调整位移.
     * @param results 寻找到的格子位置或者最近格子位置.
     * @return 行位置是否超出范围而被校正.
     */
    public boolean findNearestCell(int x, int y, int sx, int sy, int spanX,
            boolean adjustForFolder, int[] results) {
        // A one-cell square is placed with its top-left at (x, y) and its centre is handed to
        // computeTargetCell; the `sx` and `sy` sizes do not affect the result.
        hitRect.left = x;
        hitRect.top = y;
        hitRect.right = hitRect.left + cellBlockWidth;
        hitRect.bottom = hitRect.top + cellBlockWidth;

        return computeTargetCell(spanX, adjustForFolder, hitRect.centerX(), hitRect.centerY(),
                results);
    }

    /**
     * 计算指定的{@code touchX, touchY}在桌面布局里的格子.
     * 
     * @param spanX 目标跨度.
     * @param adjustForFolder 是否需要调度文件夹位置.
     * @param touchX X坐标.
     * @param touchY Y坐标.
     * @param result result[0] 为列，result[1]为行.
     * @return 行位置是否超出范围而被校正.
     */
    public boolean computeTargetCell(int spanX, boolean adjustForFolder, int touchX, int touchY,
            int[] result) {

        // Touch Y is moved into content coordinates by adding the scroll offset, then both
        // coordinates are measured from the top-left bound.
        final int targetScrollY = getScrollY();
        final int mapY = touchY + targetScrollY;

        final int realX = touchX - boundLeft;
        final int realY = mapY - boundTop - extraTop;

        // The first guess divides by the cell width alone, ignoring gaps, so it can be too high;
        // the loop below steps back. Example: realX 580, width 252 gives column 2, and the column
        // is clamped to at most `cellColumns` − `spanX` so the span fits.
        int column = realX / cellBlockWidth;
        int row = realY / cellBlockWidth;

        int max = cellColumns - spanX;
        // 定位到最近的列.
        if (column < 0) {
            column = 0;
        } else {
            if (column > max) {
                column = max;
            }
        }

        // 向左上方回退，直到格子的左上角不超过触摸位置.
        boolean columnFound;
        boolean rowFound;
        int lft, top;
        // With a folder open, candidate row tops are moved down by one folder spacing.
        int offset = !isFolderOpen() ? 0 : (folderSpacing);
        // Column and row are each decreased until the candidate cell's top-left no longer lies
        // past the touch point; column 0 always stops the column search. Example: column 2, width
        // 252, padding 10, left bound 20 gives left 544, which is not past 580, so column 2 stays.
        do {
            lft = column * cellPadding + column * cellBlockWidth + boundLeft;
            top = cellPadding * row + row * cellBlockWidth + boundTop + extraTop + offset;
            columnFound = false;
            rowFound = false;
            if (column == 0) {
                columnFound = true;
            } else if (lft > realX) {
                column--;
            } else {
                columnFound = true;
            }
            if (top > realY) {
                row--;
            } else {
                rowFound = true;
            }
        } while (!rowFound || !columnFound);

        // The row is clamped to 0 … `cellRowCount`; the return value reports whether clamping
        // happened.
        boolean outOfRange = false;
        if (row < 0) {
            row = 0;
            outOfRange = true;
        } else if (row > cellRowCount) {
            row = cellRowCount;
            outOfRange = true;
        }
        result[0] = column;
        result[1] = row;

        // compute position in folder.
        if (adjustForFolder && openedFolderItem != null) {
            FolderItem folder = (FolderItem) openedFolderItem;
            result[1] -= (folder.getSpanY() + folder.getCellY());
        }

        return outOfRange;
    }

    /**
     * While the scroller runs, each frame scrolls to its current Y and schedules another frame.
     * Afterwards the over-scroll helper gets its own frames, and once it is idle the over-scroll
     * state is settled unless a drag is in progress.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scroller.getCurrX();
            int nowY = scroller.getCurrY();
            scrollTo(0, nowY);

            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            if (overScrollHelper.isRunning()) {
                ViewCompat.postInvalidateOnAnimation(this);
            } else {
                if (!dragging) {
                    updateOverScroll();
                }

                // In cell edit mode the view keeps redrawing, which is what advances the per-frame
                // wobble in applyWobble.
                if (hasStateFlag(STATE_FLAG_CELL_EDIT)) {
                    invalidate();
                }
            }
        }
    }

    public void updateOverScroll() {
        if (overScrollHelper.update()) {
            invalidate();
        }
    }

    /**
     * Intercepts once the finger has moved at least `touchSlop` vertically, and during cell
     * editing at all times, so children receive no touches in those cases. A move during a drag
     * returns at once.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean handled = false;

        final int action = ev.getAction();
        final float x = ev.getX();
        final float y = ev.getY();

        final int actionMasked = action & MotionEvent.ACTION_MASK;
        if (actionMasked == MotionEvent.ACTION_MOVE && dragging) {
            return true;
        }

        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;

                lastX = x;
                lastY = y;
                dragging = false;
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(y - downY) >= touchSlop) {
                    dragging = true;
                }
                break;
        }

        if (dragging || isCellEditing()) {
            handled = true;
        } else {
            handled = super.onInterceptTouchEvent(ev);
        }

        return handled;
    }

    /**
     * Every event stops a running fling and any over-scroll animation. While cell animations run,
     * events are not handled and false is returned.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        final boolean finished = scroller.isFinished();
        if (!finished) {
            scroller.abortAnimation();
        }
        overScrollHelper.cancel();
        velocityTracker.addMovement(event);

        final int action = event.getAction();
        final float x = event.getX();
        final float y = event.getY();

        MotionEventCompat.getActionIndex(event);
        if (!animating) {

            final int actionMasked = action & MotionEvent.ACTION_MASK;

            switch (actionMasked) {
                case MotionEvent.ACTION_DOWN: {
                    downX = x;
                    downY = y;

                    lastX = x;
                    lastY = y;

                    // 编辑模式下不检查长按.
                    if (!isCellEditing()) {
                        postLongPressCheck();
                    }

                    pressedView = findChildAt((int) x, (int) y, true);
                    setPressed(true);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    final int dy = (int) (y - lastY);
                    lastX = x;
                    lastY = y;
                    final int oldY = getScrollY();
                    final int uy = Math.abs(oldY);

                    // Once the motion passes the slop, the gesture becomes a scroll: the long
                    // press and the pressed look are dropped and the parent is told not to steal
                    // later events.
                    if (Math.abs(y - downY) >= touchSlop) {
                        dragging = true;
                        cancelLongPressCheck();
                        setPressed(false);
                        final ViewParent parent = getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    }

                    boolean scrolled = false;
                    boolean isTriggerOverScroll = false;
                    // A finger moving down scrolls toward the top but never past 0. Example:
                    // offset 30, dy 50 scrolls by −30. At the top the rest goes to the over-scroll
                    // helper, and the downward direction works the same way against `maxScrollY`.
                    if (dy > 0) { // scroll up
                        if (oldY > 0) {
                            final int destY = Math.max(-oldY, -dy);
                            scrollBy(0, destY);
                            scrolled = true;
                        } else {
                            isTriggerOverScroll = overScrollHelper.scrollOverBy(-dy);
                        }
                    } else if (dy < 0) { // scroll down
                        if (uy < maxScrollY) {
                            final int destY = Math.min((maxScrollY - uy), -dy);
                            scrollBy(0, destY);
                            scrolled = true;
                        } else {
                            isTriggerOverScroll = overScrollHelper.scrollOverBy(-dy);
                        }
                    }

                    if (scrolled && dy != 0 || isTriggerOverScroll) {
                        invalidate();
                    }

                    break;
                }
                case MotionEvent.ACTION_UP: {
                    cancelLongPressCheck();
                    final VelocityTracker vt = velocityTracker;
                    // Velocity is measured in pixels per second and capped at the platform
                    // maximum.
                    vt.computeCurrentVelocity(1000, maxFlingVelocity);

                    final float vx = vt.getXVelocity();
                    final float vy = vt.getYVelocity();
                    final float uvy = Math.abs(vy);
                    final boolean consumed = uvy > Math.abs(vx) ? true : false;

                    // The view is still pressed only when no scroll took place, so this is a tap:
                    // a tap on no child also reports a blank-area click, and handleItemClick runs
                    // in both cases.
                    if (isPressed()) {
                        if (pressedView == null) {
                            handleBlankAreaClick();
                        }
                        setPressed(false);
                        handleItemClick();
                    }

                    // A fling starts only when vertical speed beats horizontal, exceeds the
                    // minimum and no over-scroll is running; both signs take the same call because
                    // flingY handles direction. Otherwise the over-scroll state is settled.
                    if (consumed && uvy > minFlingVelocity && overScrollHelper.isIdle()) {
                        if (vy < 0) {
                            flingY(vy);
                        } else {
                            flingY(vy);
                        }
                    } else {
                        updateOverScroll();
                    }

                    dragging = false;
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                    if (isPressed()) {
                        setPressed(false);
                    }
                    dragging = false;
                    break;
            }
            handled = true;
        }

        return handled;
    }

    /**
     * 处理点击到桌面空白处的点击事件.
     */
    protected void handleBlankAreaClick() {
        if (onBlankAreaClickListener != null) {
            onBlankAreaClickListener.onBlankAreaClick(this, (int) downX, (int) downY);
        }

        if (isCellEditing()) {
            setCellEditMode(false);
        }
    }

    /**
     * Only leaving edit mode has work: report pending changes, then switch children out of cell
     * edit mode.
     */
    protected void setEditModeInternal(boolean editMode) {
        if (!editMode) {
            flushChangedCells();
            setCellViewInEditMode(false);
        }
    }

    protected void setCellViewInEditMode(boolean editMode) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            CellView child = (CellView) getChildAt(i);
            child.setInCellEditMode(editMode);
        }
    }

    /**
     * Each changed cell is reported through onCellViewAdded with its current item. The set is
     * cleared even without a listener, so those changes are then dropped.
     */
    protected void flushChangedCells() {
        if (onCellViewChangedListener != null) {
            for (CellView cellView : changedViews) {
                onCellViewChangedListener.onCellViewAdded(cellView, cellView.getCellItem());
            }
        }

        changedViews.clear();
    }

    /**
     * 添加到自动保存的格子移动列表中.
     * 
     * @param cellView
     */
    protected void addChangedCell(CellView cellView) {
        // Being a set, the collection records each view once however many times it moves before a
        // flush.
        changedViews.add(cellView);
    }

    /**
     * 从自动保存的格子移动列表中删除一项.
     * 
     * @param cellView
     */
    protected void removeChangedCell(CellView cellView) {
        changedViews.remove(cellView);
    }

    /**
     * The child is hit-tested again at the down point, because the un-press at ACTION_UP has
     * already cleared `pressedView`. The listener gets the press position relative to the child in
     * content coordinates; virtual children still get performClick but no listener call.
     */
    protected void handleItemClick() {
        if (onItemClickListener != null) {
            View view = findChildAt((int) downX, (int) downY, true);
            if (view != null) {
                view.performClick();

                // Press position relative to the item view.
                final int x = (int) (downX - view.getLeft());
                final int y = (int) ((downY - view.getTop()) + getScrollY());

                if (view instanceof CellView && ((CellView) view).isVirtual()) {
                    Logger.log(TAG, "click item virtaul view");
                    return;
                }
                onItemClickListener.onItemClick(view, x, y);
            } else {
                Logger.log(TAG, "click item view, but it is null!!");
            }
        }
    }

    /**
     * Same hit test as a click. A listener that reports the long click as handled also drops the
     * pressed look; virtual children get performLongClick but no listener call.
     */
    protected void handleItemLongClick() {
        if (onItemLongClickListener != null) {
            View view = findChildAt((int) downX, (int) downY, true);
            if (view != null) {
                view.performLongClick();

                if (view instanceof CellView && ((CellView) view).isVirtual()) {
                    // 关闭对虚拟单元格的长按.
                    Logger.logAll(new String[] {
                            TAG, "long click virtual view"
                    });
                    return;
                }

                boolean handled = onItemLongClickListener.onItemLongClick(view);
                if (handled) {
                    setPressed(false);
                }
            } else {
                Logger.logAll(new String[] {
                        TAG, "click item view, but it is null!!"
                });
            }
        }
    }

    /**
     * Press state goes only to the child under the finger, with a 50 ms animation anchored at the
     * touch point, reversed on release. Un-pressing forgets the child so the next ACTION_DOWN
     * hit-tests afresh.
     */
    @Override
    protected void dispatchSetPressed(boolean pressed) {
        if (pressedView != null) {
            pressedView.setPressed(pressed);

            if (isAnimationSupported()) {
                final int x = (int) (downX - pressedView.getLeft());
                final int y = (int) ((downY - pressedView.getTop()) + getScrollY());
                CellTranslateAnimation anim = new CellTranslateAnimation(x, y, !pressed);
                anim.setDuration(50);
                anim.setFillAfter(true);
                anim.setInterpolator(new AccelerateInterpolator());
                pressedView.startAnimation(anim);
            }
        }

        if (!pressed) {
            pressedView = null;
        }
    }

    /**
     * Y comes in view coordinates and is moved into content coordinates; X needs no change because
     * the layout only scrolls vertically. The first matching child in index order wins. With
     * `ignoreInvisible` true every child is tested, otherwise GONE children are skipped.
     */
    public View findChildAt(int ex, int ey, boolean ignoreInvisible) {
        final int mapY = ey + getScrollY();

        View child;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            child = getChildAt(i);
            if (child != null) {
                if (ignoreInvisible || child.getVisibility() != View.GONE) {
                    child.getHitRect(tempRect);
                    if (tempRect.contains(ex, mapY)) {
                        return child;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The checker is created once and reused, and the delay is twice the platform long-press
     * timeout.
     */
    private void postLongPressCheck() {
        if (longPressChecker == null) {
            longPressChecker = new LongPressChecker(this);
        }
        longPressChecker.reset();
        postDelayed(longPressChecker, ViewConfiguration.getLongPressTimeout() * 2);
    }

    private void cancelLongPressCheck() {
        if (longPressChecker != null) {
            removeCallbacks(longPressChecker);
        }
    }

    public boolean isAnimationSupported() {
        return true;
    }

    public boolean isInEditState() {
        return editState == STATE_EDITING;
    }

    /**
     * Uses `editState`, kept apart from the cell-edit flag; the state reaches every edit-aware
     * child and the upturn timer stops.
     */
    @Override
    public void exitEditMode() {
        if (isInEditState()) {
            editState = STATE_BASE;

            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child instanceof EditModeAware) {
                    ((EditModeAware) child).exitEditMode();
                }
            }

            stopUpturnTimer();

        }
    }

    /**
     * Besides telling each edit-aware child, the visible row range is refreshed and the upturn
     * timer starts.
     */
    @Override
    public void enterEditMode() {
        if (!isInEditState()) {
            editState = STATE_EDITING;

            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child instanceof EditModeAware) {
                    ((EditModeAware) child).enterEditMode();
                }
            }
            updateVisibleRange();

            startUpturnTimer();
        }
    }

    /**
     * 拖动时显示拖动动画.
     * 
     * @param target
     * @param touchX
     * @param touchY
     * @param spanX
     * @param spanY
     * @param animated
     */
    public void animateMove(CellView target, int touchX, int touchY, int spanX, int spanY,
            boolean animated) {
        // Moves the dragged cell and pushes the others right away; the row delta
        // computeDropPosition returns is not used here.
        computeDropPosition(target, touchX, touchY, spanX, spanY, animated);

        requestLayout();
    }

    /**
     * 是否处理桌面元素拖动时悬停（合并文件夹）.
     * 
     * @param dragView 拖动视图.
     * @param target 拖入到的目标视图.
     * @param touchX X坐标.
     * @param touchY Y坐标.
     * @return 是否已处理.
     */
    public boolean handleDragOver(CellView dragView, CellView target, int touchX, int touchY) {

        // A dragged folder is never merged and reports false; a dragged folder child reports true
        // without merging anything.
        if (dragView instanceof FolderCellView) { // ignore nested folder
            return false;
        }
        if (dragView.getCellItem().isInFolder()) { // ignore dragging a folder item.
            return true;
        }

        final int mapY = touchY + getScrollY();
        target.getHitRect(tempRect);
        // Only the middle half of the target counts as a merge zone: for a 252-pixel cell, 63
        // pixels come off the top and off the bottom, so hovering near an edge moves cells instead
        // of merging.
        final float adjust = Math.round(tempRect.height() / 4.0f);
        tempRect.top = tempRect.top + (int) adjust;
        tempRect.bottom = tempRect.bottom - (int) adjust;
        if (tempRect.contains(touchX, mapY) && !target.getCellItem().isInFolder()) {
            if (target instanceof FolderCellView) {
                mergeIntoFolder(dragView, (FolderCellView) target, true);
                target.refresh();
            } else {
                createFolderFrom(dragView, target);
            }
            return true;
        }
        return false;
    }

    /**
     * 创建文件夹.
     * 
     * @param childView
     * @param targetView
     */
    private void createFolderFrom(CellView childView, CellView targetView) {
        // create a 2x2 folder item.
        CellLayout$LayoutParams lp = targetView.getCellLayoutParams();
        // The new folder is a 2 × 2 item built from the target's item and placed at the target's
        // cell.
        CellItem ti = targetView.getCellItem();
        FolderItem folder = new FolderItem(ti);
        folder.setIcon(IconStyle.create(3));
        folder.setSpanX(2);
        folder.setSpanY(2);
        folder.setGravity(IconGravityResolver.resolve());
        folder.setTitle("Folder");
        folder.setDescription("Folder");
        folder.setColor(0x00ffffff);
        folder.setFlags(1);
        folder.setContainerId(getFolderItemType());
        folder.setCellX(lp.cellX);
        folder.setCellY(lp.cellY);
        folder.setIcon(null); // clear old value that has been initialized
                              // from.
        CellView folderView = createCellView(folder);
        if (folderView != null) {
            // A folder target gets no new folder, since folders do not nest.
            if ((targetView instanceof FolderCellView)) {
                return; // don't add folder to folder.
            }
            FolderCellView folderCellView = (FolderCellView) folderView;
            if (addCellViewSafely(folderCellView)) {
                // The target's item is copied before merging because mergeIntoFolder rewrites the
                // merged items' cell positions.
                CellItem merged = new CellItem(ti); // backup for target.
                mergeIntoFolder(targetView, folderCellView, false);
                mergeIntoFolder(childView, folderCellView, false);

                // Which branch runs depends on the item type saved in the copy and whether its
                // column leaves room for the two-column folder; with 4 columns that means column 2
                // or less. The first branch collapses rows; the second places the folder and
                // pushes cells around it.
                if (merged.getItemType() == 7480 && merged.getCellX() <= cellColumns - 2) {
                    computeFolderShift(false);
                    layoutCellsInOrder(true);
                    requestLayout();
                } else {
                    updateCellLayout(folderCellView, folderCellView.getCellLayoutParams());
                    relayoutCells(folderCellView);
                }
            }
        }
    }

    /**
     * 获取文件夹的条目类型.
     * 
     * @return
     */
    public int getFolderItemType() {
        // This constant is also the container id that createFolderFrom gives new folders and that
        // cancelFolderDrop checks.
        return -10531;
    }

    /**
     * 通知文件夹父布局拖动操作已完成.
     */
    public boolean confirmFolderDrop() {
        // Settles a tracked merge: the tracker is emptied first, the folder view is removed when
        // more than one view was tracked, and each view whose folder position is 0 takes the
        // folder's cell. Every tracked view that has no parent is added back. Returns true only
        // when tracked views were processed.
        boolean affected = false;
        if (folderTracker.hasPending()) {
            Set<CellView> pendingSet = folderTracker.pending;
            if (pendingSet.isEmpty()) {
                folderTracker.clear();
            } else {
                Set<CellView> tmpSet = new HashSet<CellView>(pendingSet);
                FolderCellView folder = folderTracker.folder;
                folderTracker.clear();

                if (tmpSet.size() > 1) {
                    removeView(folder);
                }

                for (CellView cellView : tmpSet) {
                    CellItem oi = cellView.getCellItem();
                    if (oi.getFolderPosition() == 0) {
                        CellItem fi = folder.getCellItem();
                        oi.setCellX(fi.getCellX());
                        oi.setCellY(fi.getCellY());
                        updateCellLayout(cellView, (CellLayout$LayoutParams) null);
                    }
                    addCellViewSafely(cellView);
                }

                folder.refresh();
                affected = true;
            }
        }
        return affected;
    }

    /**
     * 通知文件夹父布局取消文件夹更新操作.
     */
    public void cancelFolderDrop() {
        // A folder carrying the folder container id is reported as changed; otherwise each tracked
        // view is reported as added. The tracker is reset before either path.
        if (folderTracker.hasPending()) {
            FolderCellView folder = folderTracker.folder;
            Set<CellView> tmpSet = new HashSet<CellView>(folderTracker.pending);
            folderTracker.reset();

            FolderItem fi = (FolderItem) folder.getCellItem();
            if (fi.getContainerId() == -10531) {
                notifyFolderChanged(folder, fi);
            } else {
                for (CellView cellView : tmpSet) {
                    notifyCellAdded(cellView, cellView.getCellItem());
                }
            }
        }
    }

    /**
     * Duration in milliseconds for scrollDownBy and scrollUpBy.
     */
    private static final int SCROLL_DURATION = 600;

    /**
     * 向上滚动当前桌面界面,显示底部格子布局区域内容.
     */
    public void scrollDownBy(int top) {
        // The target is clamped to `maxScrollY`. Example: offset 100, request 300, maximum 250
        // gives a 150-pixel animated scroll; at the maximum nothing happens.
        int startY = getScrollY();
        if (startY != maxScrollY) {
            int endY = Math.min(startY + top, maxScrollY);
            int currY = endY - startY;
            scroller.startScroll(0, startY, 0, currY, SCROLL_DURATION);
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * 向下滚动当前桌面界面,显示顶部格子布局区域内容.
     */
    public void scrollUpBy(int bottom) {
        // Scrolls toward the top by at most the current offset, so it ends at 0 or above.
        int startY = getScrollY();
        if (startY != 0) {
            int dy = Math.min(bottom, startY);
            scroller.startScroll(0, startY, 0, -dy, SCROLL_DURATION);
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * 通知桌面格子布局，用户已开始拖动格子条目动作.主要用于调整格子布局的格式.
     * 
     * @param cellView 拖动的条目.
     * @param touchX X轴坐标.
     * @param touchY Y轴坐标.
     */
    public void startCellDrag(CellView cellView, int touchX, int touchY) {
        // The dragged cell is marked as changed up front, and cells in the same area (main grid or
        // open folder) are pushed to make room.
        addChangedCell(cellView);
        if (!cellView.getCellItem().isInFolder()) {
            relayoutCells(cellView);
        } else {
            relayoutFolderCells(cellView);
        }
        requestLayout();
    }

    /**
     * Removing a top-level cell while a folder is open first closes the folder and removes the
     * cell 2000 ms later, and true is returned at once. Otherwise the view is removed, forgotten
     * as changed and reported as removed; a folder child also leaves its folder, and top-level
     * removals close up empty rows. A null view returns false.
     */
    public boolean removeCellView(CellView cellView) {
        if (cellView != null) {
            boolean inFolder = cellView.getCellItem().isInFolder();
            if (!inFolder && isFolderOpen()) {
                closeOpenedFolder();
                postDelayed(new DelayedRemoveTask(this, cellView), 2000);
                return true;
            }
            removeView(cellView);
            requestLayout();
            removeChangedCell(cellView);
            notifyCellRemoved(cellView, cellView.getCellItem());

            if (inFolder) {
                removeFromFolder(openedFolder, cellView);
            }

            if (!inFolder || openedFolder == null) {
                computeFolderShift(false);
                layoutCellsInOrder(true);
            }

            requestLayout();

            if (!isCellEditing()) {
                flushChangedCells();
            }

            return true;
        }
        return false;
    }

    /**
     * 计算并设置目标视图在桌面中的新的位置. 用于拖动结束后更新整个布局.
     * 
     * @param target 目标视图.
     * @param touchX 目标视图位置.
     * @param touchY 目标视图位置.
     * @param dw
     * @param dh
     * @param callFromAdjust
     * @return 新位置与旧位置的偏移量.
     */
    private int computeDropPosition(CellView target, int touchX, int touchY, int dw, int dh,
            boolean callFromAdjust) {
        // Returns the number of rows the cell moved, new row minus old row, or 0 for a missing
        // view or item.
        if (target == null) {
            return 0;
        }
        CellItem currentItem = target.getCellItem();
        if (currentItem == null) {
            return 0;
        }

        final boolean inOpenedFolder = currentItem.isInFolder();

        CellLayout$LayoutParams lp = (CellLayout$LayoutParams) target.getLayoutParams();
        int w = lp.width;
        int h = lp.height;

        int[] targetCell = new int[2];
        int spanX = currentItem.getSpanX();
        // Folder children get rows relative to the folder's first content row.
        findNearestCell(touchX, touchY, w, h, spanX, inOpenedFolder, targetCell);

        // 保证文件夹内条目的行不小于0, 防止条目被放入文件夹上方.
        if (inOpenedFolder && openedFolderItem != null && targetCell[1] < 0) {
            targetCell[1] = 0;
        }

        // calculate distance value.
        int ip = currentItem.getCellY();
        int rv = targetCell[1] - ip;

        // The new cell is written into the item first, so layout params, layout and the
        // pushed-cell calculation all read the new position.
        currentItem.setCellX(targetCell[0]);
        currentItem.setCellY(targetCell[1]);

        lp.setFromItem(currentItem);
        updateCellLayout(target, lp);
        addChangedCell(target);

        // move cell to target occupation and rearrange views;
        if (inOpenedFolder && openedFolderItem != null) {
            // Folder rows are refreshed before pushing so the folder row count matches the moved
            // child, and again after because pushing changes child positions.
            FolderItem folder = (FolderItem) openedFolderItem;
            folder.refreshRows();

            relayoutFolderCells(target);

            folder.refreshRows();
        } else {
            relayoutCells(target);
        }

        return rv;
    }

    /**
     * Params default to the view's own and throw when it has none. Size and position are applied
     * at once, before the next layout pass.
     */
    public void updateCellLayout(CellView target, CellLayout$LayoutParams params) {
        if (params == null) {
            CellLayout$LayoutParams lp = target.getCellLayoutParams();
            if (lp != null) {
                params = lp;
            } else {
                throw new IllegalArgumentException("can not find LayoutParam in CellView.");
            }
        }
        applyCellSize(params);
        layoutChild(target, params);
    }

    /**
     * 通知CellLayout拖动视图位置改变，需要重新布局所有的格子.
     * 
     * @param view 拖动视图
     */
    public void relayoutCells(CellView view) {
        // Pushes overlapping cells away from the dragged view without animation, then collapses
        // the empty rows this leaves and slides the moved cells into place. The steps must run in
        // this order because the row collapse reads positions and row count updated by the first
        // pass.
        relayoutAllCells(view);
        layoutCellsInOrder(false);
        computeFolderShift(false);
        layoutCellsInOrder(true);
    }

    /**
     * 通知文件夹重新布局内部子条目.
     * 
     * @param view 拖动视图.
     */
    private void relayoutFolderCells(CellView view) {
        // A null view skips the push stage and only collapses empty folder rows.
        if (view != null) {
            final int count = openedFolderItem.getChildCount();
            ensureViewRecords(count);

            resetMoveOffsets();
            for (int i = 0; i < count; i++) {
                CellView child = (CellView) folderChildSource.getChildView(i);
                if (child != null && child != view) {
                    computeMoveOffset(view, child, i);
                } else {
                    viewRecords.get(i).offset = moveOffsetUp;
                }
            }

            if (moveOffsetUp.distance > 0) {
                moveOffsetDown.distance += moveOffsetUp.distance;
            }

            relayoutFolderChildren(false);
        }

        computeFolderShift(true);
        relayoutFolderChildren(true);
    }

    /**
     * Shared offsets: each record points at one of these objects rather than holding its own
     * value, so raising a distance later also moves every cell already assigned to it.
     */
    private MoveOffset moveOffsetDown = ViewRecord.createOffset(0);
    private MoveOffset moveOffsetUp = ViewRecord.createOffset(0);

    private void resetMoveOffsets() {
        moveOffsetDown.distance = 0;
        moveOffsetUp.distance = 0;
    }

    /**
     * The dragged view, and any null child, is tied to the up offset; every other child gets an
     * offset from computeMoveOffset.
     */
    private void relayoutAllCells(CellView view) {
        final int count = getChildCount();
        ensureViewRecords(count);

        resetMoveOffsets();
        for (int i = 0; i < count; i++) {
            CellView child = (CellView) getChildAt(i);
            if (child != null && child != view) {
                computeMoveOffset(view, child, i);
            } else {
                viewRecords.get(i).offset = moveOffsetUp;
            }
        }

        // When any cell must rise above the dragged view, the downward push grows by the same
        // amount to keep the layout consistent.
        if (moveOffsetUp.distance > 0) {
            moveOffsetDown.distance += moveOffsetUp.distance;
        }
    }

    /**
     * Grows or trims the list to `size` records, leaving it as is for 0, then resets every record;
     * callers rely on the reset before filling in new offsets.
     */
    private int ensureViewRecords(int size) {
        if (size > 0 && viewRecords.size() != size) {
            final int oldSize = viewRecords.size();
            final int deltaSize = (size - oldSize);
            final int count = Math.abs(deltaSize);

            if (deltaSize > 0) {
                for (int i = 0; i < count; i++) {
                    viewRecords.add(new ViewRecord());
                }
            } else if (deltaSize < 0) {
                int i = oldSize;
                while (i > size) {
                    viewRecords.remove(i - 1);
                    i--;
                }
            }
        }

        final Iterator<ViewRecord> ite = viewRecords.iterator();
        try {
            ViewRecord item;
            while (ite.hasNext()) {
                item = ite.next();
                if (item != null) {
                    item.reset();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }

    /**
     * The vertical gap is the child's top row minus the dragged view's bottom row. A child at or
     * below that row is always tied to the shared down offset; a child further above than both
     * spans together is untouched. Only horizontally overlapping children in between affect the
     * push distances. Example: dragged bottom row 4 and child top row 4 give a gap of 0, so the
     * child moves down.
     */
    private void computeMoveOffset(CellView origin, CellView child, int index) {
        CellLayout$LayoutParams olp = origin.getCellLayoutParams();
        CellLayout$LayoutParams lp = child.getCellLayoutParams();
        ViewRecord r = viewRecords.get(index);
        r.offset = ViewRecord.NONE;

        int oh = olp.spanY;
        int y1 = lp.cellY - olp.getBottomRow();

        final int oe = olp.getRightColumn();
        final int x2 = (lp.cellX - oe);
        final int ux = Math.abs(x2);
        boolean inX = false;
        if (x2 < 0 && ux < (lp.spanX + olp.spanX)) {
            inX = true;
        }

        final int uy = Math.abs(y1);
        if (y1 >= 0) {
            r.offset = moveOffsetDown;
        } else if (uy >= lp.spanY + olp.spanY) {
            r.offset = ViewRecord.NONE;
        } else if (inX) {
            // A child overlapping the dragged view's top raises the upward distance; otherwise its
            // row distance raises the downward push, and the child is tied to it.
            final int py = uy >= oh ? (olp.cellY - lp.getBottomRow()) : uy;
            if (py < 0) {
                final int vy = -py;
                if (vy > moveOffsetUp.distance) {
                    moveOffsetUp.distance = vy;
                }
            } else {
                if (py > moveOffsetDown.distance) {
                    moveOffsetDown.distance = py;
                }
                r.offset = moveOffsetDown;
            }
        }
    }

    /**
     * 调节行布局逻辑, 找到空闲行,调整该行后面的所有条目行.
     * 
     * @return
     */
    private boolean computeFolderShift(boolean isFolder) {
        // Collapses empty rows: each fully empty row is mapped to minus the number of empty rows
        // up to and including it. Example: empty rows 1 and 4 give {1: −1, 4: −2}, so a cell at
        // row 2 moves up 1 and a cell at row 5 moves up 2. Cells at or above the first empty row
        // stay. Returns false with nothing to collapse or with no open folder for the folder
        // variant, after records were reset, so a following apply step does nothing.
        if (isFolder && openedFolderItem == null) {
            return false;
        }

        int count = 0;
        ChildViewSource vs = null;
        FolderItem folder = null;
        int[] lines = null;
        if (!isFolder) {
            count = getChildCount();
        } else {
            folder = (FolderItem) openedFolderItem;
            count = folder.getChildCount();
        }

        ensureViewRecords(count);

        resetMoveOffsets();

        if (!isFolder) {
            lines = getLineUsageMap();
        } else {
            int rowCount = folder.getRowCount();
            lines = buildLineUsageMap(folder.getChildItems(), rowCount);
        }

        int rowCount = lines.length;
        int offset = 0;

        SparseArrayCompat<MoveOffset> maps = new SparseArrayCompat<MoveOffset>(4);
        for (int i = 0; i < rowCount; i++) {
            if (isLineFree(lines, i)) {
                offset++;
                maps.put(i, ViewRecord.createOffset(-offset));
            }
        }

        final int size = maps.size();
        if (size == 0) {
            return false;
        }

        int start = maps.keyAt(0); // get first
        int end = maps.keyAt(size - 1); // get last
        MoveOffset endOffset = maps.valueAt(size - 1);

        vs = !isFolder ? childSource : folderChildSource;
        for (int i = 0; i < count; i++) {
            CellView view = (CellView) vs.getChildView(i);
            ViewRecord r = viewRecords.get(i);
            r.reset();
            CellLayout$LayoutParams lp = view.getCellLayoutParams();
            int py = lp.cellY;
            if (py > end) {
                r.offset = endOffset;
            } else if (py > start) {
                MoveOffset tmp = null;
                for (int j = 0; j < size; j++) {
                    int key = maps.keyAt(j);
                    // For a cell between the first and last empty row, the nearest empty row above
                    // it supplies the offset: the loop finds the first empty row below the cell
                    // and takes the entry before it.
                    if (key > py) {
                        tmp = maps.valueAt(j - 1);
                        break;
                    }
                }
                if (tmp != null) {
                    r.offset = tmp;
                }
            }
        }

        return true;
    }

    /**
     * Each row is a bit mask with one bit per column, so the map holds at most 32 columns; rows
     * outside the map are ignored.
     */
    private void markLineUsage(int[] lines, int line, int position) {
        if (line >= 0 && line < lines.length) {
            lines[line] |= (1 << position);
        }
    }

    private boolean isLineFree(int[] lines, int line) {
        return lines[line] == 0;
    }

    private boolean isLineOccupied(int[] lines, int line, int position) {
        return (lines[line] & (1 << position)) != 0;
    }

    /**
     * 布局排列视图条目.
     */
    private void layoutCellsInOrder(boolean responseToPosition) {
        // Applies each child's recorded offset to its item, copies the result into layout params
        // and lays the child out at once, with an optional slide from the old position. Moved
        // children are marked as changed. Records must cover every child, which the preceding
        // compute step ensures, and the row count is recomputed from all children.
        final int count = getChildCount();

        int maxCellRows = 0;
        for (int i = 0; i < count; i++) {
            CellView child = (CellView) getChildAt(i);
            CellItem childItem = child.getCellItem();
            CellLayout$LayoutParams lp = child.getCellLayoutParams();
            ViewRecord r = viewRecords.get(i);

            if ((r.offset != ViewRecord.NONE && r.offset.distance != 0)) { // only changed cells.
                childItem.shiftBy(r.offset.distance);
                lp.setPosition(childItem.getCellX(), childItem.getCellY());
                lp.setSpan(childItem.getSpanX(), childItem.getSpanY());
                applyCellSize(lp);

                layoutChild(child, lp);
                if (responseToPosition) {
                    animateSlideIn(child, 0, r.offset.distance);
                }

                addChangedCell(child);
            }

            int totalCells = lp.cellY + lp.getRowSpan();
            if (totalCells > maxCellRows) {
                maxCellRows = totalCells;
            }
        }

        cellRowCount = maxCellRows;
    }

    /**
     * 按偏移量重新排列文件夹中的子条目.
     * 
     * @param responsedToPosition 是否播放位移动画.
     */
    private void relayoutFolderChildren(boolean responsedToPosition) {
        // Folder child view i is matched with record i and the folder's child i, so
        // `folderChildViews` must keep the folder's item order. The folder's rows are refreshed
        // after the shifts.
        if (openedFolderItem == null) {
            return;
        }

        final int count = openedFolderItem.getChildCount();
        for (int i = 0; i < count; i++) {

            CellView child = folderChildViews.get(i);
            CellItem childItem = child.getCellItem();
            CellLayout$LayoutParams lp = child.getCellLayoutParams();
            ViewRecord r = viewRecords.get(i);

            if ((r.offset != ViewRecord.NONE && r.offset.distance != 0)) { // only changed cells.
                childItem.shiftBy(r.offset.distance);
                lp.setPosition(childItem.getCellX(), childItem.getCellY());
                lp.setSpan(childItem.getSpanX(), childItem.getSpanY());
                applyCellSize(lp);

                layoutChild(child, lp);
                if (responsedToPosition) {
                    animateSlideIn(child, 0, r.offset.distance);
                }
                addChangedCell(child);
            }
        }

        ((FolderItem) openedFolderItem).refreshRows();
    }

    /**
     * 将{@code pixelX, pixelY}转换成对应的格子单位大小数据.
     * 
     * @param pixelX
     * @param pixelY
     * @return
     */
    public int[] pixelsToCellSpan(int pixelX, int pixelY) {
        // Finds the smallest span whose pixel size, gaps included, covers the given size. Example:
        // width 252, padding 10, 300 pixels: one cell is 252, too small, and two cells are 514, so
        // the span is 2. The X span is capped at the column count, and each span is at least 1.
        int[] span = new int[] {
                1, 1
        };

        int x = pixelX / cellBlockWidth;
        int y = pixelY / cellBlockWidth;

        while (x * cellBlockWidth + (x - 1) * cellPadding < pixelX) {
            x++;
        }

        x = Math.min(x, getCellColumns());

        while (y * cellBlockWidth + (y - 1) * cellPadding < pixelY) {
            y++;
        }

        span[0] = x;
        span[1] = y;
        return span;
    }

    /**
     * 获取最近的自由位置.
     * 
     * @param lines
     * @param spanX
     * @param spanY
     * @param result
     * @return
     */
    public boolean findFreeSpace(int[] lines, int spanX, int spanY, int[] result) {
        // Scans rows from the bottom up, finding in each row the leftmost run of `spanX` free
        // columns. Rows above are taken while they offer a run at the same column; the result is
        // the top row of that stack. When the bottom row has no run, the result is column 0 in a
        // new row just below the map. `spanY` does not affect the result.
        if (result == null || result.length < 2 || lines == null) {
            return false;
        }

        int lastPosition = -1;
        int lastLine = -1;

        // 从最底部的行开始向上查找空闲位置.
        final int startLine = lines.length - 1;
        final int cells = cellColumns;
        final int endLine = lines.length;
        int line = startLine;
        while (line >= 0) {
            final int map = lines[line];

            int candidateCount = 0;
            int position = 0;
            int candidatePosition;
            while (true) {
                if (position >= cells) {
                    candidatePosition = lastPosition;
                    break;
                }
                if (isLineOccupied(lines, line, position)) {
                    candidateCount = 0;
                } else {
                    candidateCount++;
                }
                if (candidateCount == spanX) {
                    candidatePosition = position - candidateCount + 1;
                    break;
                }
                position++;
            }

            if (candidateCount != spanX) {
                candidateCount = 0;
            }

            // A run at a different column ends the climb, leaving the result at the row below.
            if (line != startLine && lastPosition != candidatePosition) {
                break;
            }

            if (candidateCount <= 0) {
                lastPosition = candidatePosition;
                break;
            }

            lastPosition = candidatePosition;
            lastLine = line;
            line--;
        }

        final int resultLine = lastLine != -1 ? lastLine : endLine;

        result[0] = lastPosition == -1 ? 0 : lastPosition;
        result[1] = resultLine;
        return true;
    }

    /**
     * 获取最匹配给定跨度的空闲空间.
     * 
     * @param spanX 跨度X
     * @param spanY 跨度Y
     * @param position 目标位置.
     * @return
     */
    public boolean findFreeSpaceForSpan(int spanX, int spanY, int[] position) {
        // Uses the main grid's occupancy map and rejects a missing or too-short position array.
        if (position != null && position.length >= 2) {
            return findFreeSpace(getLineUsageMap(), spanX, spanY, position);
        }
        return false;
    }

    /**
     * The map has `cellRowCount` rows, so the count must be current; parts of cells below it are
     * not marked, and virtual views are skipped.
     */
    private int[] getLineUsageMap() {
        final int rows = this.cellRowCount;
        final int[] map = new int[rows];

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            CellView child = (CellView) getChildAt(i);
            if (!child.isVirtual()) {
                CellLayout$LayoutParams lp = child.getCellLayoutParams();

                // 标识该条目在地图中被占用状态.
                int py = lp.cellY;
                for (int h = 0; h < lp.spanY; h++) {
                    for (int w = 0; w < lp.spanX; w++) {
                        markLineUsage(map, py + h, lp.cellX + w);
                    }
                }
            }
        }

        return map;
    }

    /**
     * Same occupancy map built from items instead of views; a null list yields all rows free.
     */
    private int[] buildLineUsageMap(List<CellItem> items, int rows) {
        final int[] map = new int[rows];

        final int count = items != null ? items.size() : 0;
        int cellX;
        int cellY;
        for (int i = 0; i < count; i++) {
            CellItem item = items.get(i);
            cellY = item.getCellY();
            for (int h = 0; h < item.getSpanY(); h++) {
                for (int w = 0; w < item.getSpanX(); w++) {
                    cellX = item.getCellX() + w;
                    markLineUsage(map, cellY + h, cellX);
                }
            }
        }

        return map;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Children that are not visible are not drawn.
        if (child.getVisibility() != View.VISIBLE) {
            return true;
        }

        if (!isCellEditing()) {
            return super.drawChild(canvas, child, drawingTime);
        }

        // In cell edit mode each non-virtual child is drawn inside a saved canvas state with the
        // wobble matrix applied, and the state is restored afterwards so the next child starts
        // untransformed.
        CellView cellView = (CellView) child;
        if (cellView.isVirtual()) {
            return super.drawChild(canvas, child, drawingTime);
        }

        cellView.getCellItem();
        transformMatrix.reset();

        int count = canvas.save();

        drawPlaceholder(canvas, cellBlockWidth, 0.0f, true);

        transformation.clear();
        if (applyTiltTransform(cellView, transformation)) {
            canvas.concat(transformation.getMatrix());
        }

        boolean more = super.drawChild(canvas, child, drawingTime);

        canvas.restoreToCount(count);

        return more;
    }

    private void drawPlaceholder(Canvas canvas, int width, float alpha, boolean hasSelected) {

    }

    /**
     * Finds the first and last grid rows intersecting the visible content band; with a cell width
     * of 0 the previous values are kept. Example: width 252, padding 10, top bound 20, offset 0,
     * height 1200 gives rows 0 to 5: 5 × 262 − 1220 = 90, which is less than one cell.
     */
    private void updateVisibleRange() {
        int ux = cellBlockWidth;
        if (ux <= 0) {
            return;
        }

        int startY = boundTop + getScrollY() + extraTop;
        int endY = startY + getHeight();

        int startRow = startY / ux;
        while (startRow * ux + cellPadding * startRow > startY) {
            startRow--;
        }

        int endRow = (endY / ux) + 1;
        while (true) {
            int overflow = endRow * ux + cellPadding * endRow - endY;
            if (overflow < 0 || overflow < ux) {
                firstVisibleRow = startRow;
                lastVisibleRow = endRow;
                return;
            }
            endRow--;
        }
    }

    /**
     * Restarts the timer: any pending upturn is removed and, only when upturn is enabled, one is
     * posted after 4000 ms.
     */
    public void startUpturnTimer() {
        stopUpturnTimer();

        if (isSingleCellUpturnEnabled()) {
            postDelayed(upturnTask, 4000);
        }
    }

    public void stopUpturnTimer() {
        removeCallbacks(upturnTask);
    }

    private static final int STATE_FLAG_SINGLE_CELL_UPTURN = 4;

    /**
     * 启用抬起体验,当处于桌面编辑模式并且指定时间间隔内不操作，则自动将格子抬升.
     * 
     * @param enabled
     */
    public void setSingleCellUpturnEnable(boolean enabled) {
        // Turning the feature on starts the timer at once, and turning it off cancels any pending
        // upturn.
        setStateFlag(STATE_FLAG_SINGLE_CELL_UPTURN, enabled);

        if (isSingleCellUpturnEnabled()) {
            startUpturnTimer();
        } else {
            stopUpturnTimer();
        }
    }

    public boolean isSingleCellUpturnEnabled() {
        return hasStateFlag(STATE_FLAG_SINGLE_CELL_UPTURN);
    }

    /**
     * UPTURNING AND DOWNTURNING CELL ANIMATION !STATE ANIMATION
     */
    public boolean startCellAnimation(CellView runView, Runnable runnable) {
        // Returns false when launch animation is disabled. Otherwise the animator is prepared with
        // the visible row range and the launched view's row and column, and then every visible
        // child is animated; with a folder open every child is. Only the launched view's animation
        // carries the callback that runs `runnable`.
        if (!isLaunchAnimationEnabled()) {
            return false;
        }

        updateVisibleRange();

        int runViewRow = getCellRowForItem(runView.getCellItem());
        int runViewColumn = runView.getCellLayoutParams().cellX;

        cellMoveAnimator.prepare(firstVisibleRow, lastVisibleRow, runViewRow, runViewColumn,
                getCellColumns());

        final int count = getChildCount();

        final boolean displayOnFolder = isFolderOpen();

        for (int i = 0; i < count; i++) {
            CellView child = (CellView) getChildAt(i);
            CellItem item = child.getCellItem();

            int startRow = getCellRowForItem(item);
            int row = startRow;
            if (!displayOnFolder
                    && (row + item.getSpanY() < firstVisibleRow || row > lastVisibleRow)) {
                continue;
            }

            AnimationEndCallback callback = null;

            if (child == runView) {
                callback = new AnimationEndCallback(this, runnable);
            }

            cellMoveAnimator.animate(child, callback);

            if (!animating) {
                animating = true;
            }
            // Animated views are stored by child index so clearAnimations can restore them.
            animatingViews.put(i, child);
        }

        return true;
    }

    /**
     * 获取{@code cell}布局行，包含由于打开文件夹后额外增加的行.
     * 
     * @param item
     * @return
     */
    public int getCellRowForItem(CellItem item) {
        // A folder child's row counts from the open folder's bottom row. Example: folder at row 1
        // spanning 2 rows, child row 1, gives row 4; with no folder open the child's own row is
        // used.
        if (item.isInFolder()) {
            return openedFolderItem != null ? openedFolderItem.getCellY()
                    + openedFolderItem.getSpanY() + item.getCellY() : item.getCellY();
        }
        return item.getCellY();
    }

    /**
     * 清除所有正在动画执行的动作.为动画执行失败时做的恢复操作.
     */
    public void clearAnimations() {
        // Stops each recorded animation and makes its view visible again, then clears the
        // animating state even when nothing was recorded.
        int size = animatingViews.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                CellView view = animatingViews.valueAt(i);
                view.clearAnimation();
                view.setVisibility(View.VISIBLE);
            }
            animatingViews.clear();
        }

        animating = false;
    }

    /**
     * 应用倾斜转换.
     * 
     * @return
     */
    public boolean applyTiltTransform(View child, Transformation transformation) {
        // Applies the wobble only in cell edit mode and reports whether a transform was written.
        boolean handled = isCellEditing();
        if (handled) {
            applyWobble(child, transformation);
        }
        return handled;
    }

    /**
     * 布局抖动.
     * 
     * @param child
     * @param t
     */
    private void applyWobble(View child, Transformation t) {
        // Per-child wobble state lives in a view tag: the X offset moves from entry 0 toward entry
        // 1 and Y from entry 2 toward entry 3, by 0.02 per frame of entry 4, with entry 5 as the
        // direction. The frame counts up to 100 and back down; below 0 the tag is cleared so the
        // next frame picks new random values. Example: width 252 gives an amplitude of 13.6
        // pixels.
        float[] values = (float[]) child.getTag(R.id.tag_first);
        int w = child.getWidth();
        int h = child.getHeight();
        if (values == null) {
            values = randomWobbleValues((float) (w * 0.05 + 1.0), (float) (h * 0.05 + 1.0));
            child.setTag(R.id.tag_first, values);
        }
        float x = (float) (values[0] + (values[1] - values[0]) * 0.02 * values[4]);
        float y = (float) (values[2] + (values[3] - values[2]) * 0.02 * values[4]);
        if (values[5] == 0) {
            values[4] += 1.0f;
            if (0.01f * values[4] == 1.0f) {
                values[5] = 1.0f;
            }
            child.setTag(R.id.tag_first, values);
        } else {
            values[4] -= 1.0f;
            if (values[4] < 0) {
                child.setTag(R.id.tag_first, null);
            } else {
                child.setTag(R.id.tag_first, values);
            }
        }
        int l = child.getLeft();
        int t2 = child.getTop();
        // The matrix moves the child's centre to the origin, scales to 90 %, adds the wobble
        // offset and moves back, so the cell shrinks around its own centre.
        t.getMatrix().setScale(0.9f, 0.9f);
        t.getMatrix().postTranslate(x, y);

        // Scale around the view's center.
        t.getMatrix().preTranslate(-w / 2 - l, -h / 2 - t2);
        t.getMatrix().postTranslate(l + w / 2, h / 2 + t2);
    }

    Random random;

    /**
     * 随机抖动值.
     * 
     * @param w 宽度方向抖动幅度
     * @param h 高度方向抖动幅度
     * @return 长度为6的抖动参数数组.
     */
    private float[] randomWobbleValues(float w, float h) {
        // The index stays within 0 to 6, since the absolute remainder of division by 7 is at most
        // 6.
        int index = Math.abs((random.nextInt() % 7));

        // Entries 0 and 2 are always 0, so the wobble starts at rest; entries 1 and 3 pick one of
        // the signed amplitudes as the target offset.
        float[] values = new float[6];
        switch (index) {
            case 0:
                values[0] = 0;
                values[1] = -h;
                values[2] = 0;
                values[3] = w;
                break;
            case 1:
                values[0] = 0;
                values[1] = -h;
                values[2] = 0;
                values[3] = 0;
                break;
            case 2:
                values[0] = 0;
                values[1] = -h;
                values[2] = 0;
                values[3] = -w;
                break;
            case 3:
                values[0] = 0;
                values[1] = 0;
                values[2] = 0;
                values[3] = -w;
                break;
            case 4:
                values[0] = 0;
                values[1] = h;
                values[2] = 0;
                values[3] = -w;
                break;
            case 5:
                values[0] = 0;
                values[1] = h;
                values[2] = 0;
                values[3] = 0;
                break;
            case 6:
                values[0] = 0;
                values[1] = h;
                values[2] = 0;
                values[3] = w;
                break;
            case 7:
                values[0] = 0;
                values[1] = 0;
                values[2] = 0;
                values[3] = w;
                break;
            default:
                break;
        }
        // frame
        values[4] = 1.0f;
        values[5] = 0.0f;

        return values;
    }

    private void animateSlideIn(CellView helper, int orientation, int spanY) {
        // spanY is a row shift converted to pixels. The view starts dy above its new place and
        // slides back in 100 ms. Example: a shift of 2 with block 100 and padding 10 gives 220.
        float dy = (spanY * cellBlockWidth) + spanY * cellPadding;
        TranslateAnimation anim = new TranslateAnimation(0f, 0f, -dy, 0f);
        anim.setFillEnabled(false);
        anim.setDuration(100);
        helper.startAnimation(anim);
    }

    /**
     * Forwarded only to children that are CellView instances.
     */
    public void setBackgroundAlphaColor(int bgalpha) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof CellView) {
                ((CellView) child).setBackgroundAlphaColor(bgalpha);
            }
        }
    }

    /**
     * Forwarded to every child that also takes cell configuration.
     */
    @Override
    public void setTextAlpha(int textAlpha) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof CellConfig) {
                ((CellConfig) child).setTextAlpha(textAlpha);
            }
        }
    }

    /**
     * Forwarded like the text alpha, to every child that takes cell configuration.
     */
    @Override
    public void setForegroundAlpha(int foregroundAlpha) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof CellConfig) {
                ((CellConfig) child).setForegroundAlpha(foregroundAlpha);
            }
        }
    }

    /**
     * 重置桌面布局数据.
     */
    public void resetAll() {
        // Pending changes are dropped before edit mode ends, so the flush it triggers reports
        // nothing. Folder state is cleared without removing the folder views one by one, since
        // removeAllViews drops every child.
        changedViews.clear();
        animatingViews.clear();

        if (isCellEditing()) {
            setCellEditMode(false);
        }
        setOpenedFolder(null);
        folderChildViews.clear();

        removeAllViews();
    }

    /**
     * Only this layout's own params are accepted, and each generate method returns fresh default
     * params, ignoring any given attributes or params.
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof CellLayout$LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new CellLayout$LayoutParams();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new CellLayout$LayoutParams();
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new CellLayout$LayoutParams();
    }

}
