/*
 * Draws a 3x3 gesture-password grid and turns a finger drag into a string of cell indexes. Cell
 * positions are computed lazily on the first draw, touch events add cells to selectedCells
 * (filling a skipped middle cell), and onDraw renders cell states plus connecting lines. On finger
 * lift, a length within minLength..maxLength is passed to the listener and further touch is
 * disabled. Any other length except one cell is marked as an error and cleared later by a Timer
 * task. reset() restores the cells and touch, and the timer is dropped on detach and rescheduled
 * on attach while a clear is still pending.
 */
package com.lansavik.module.configure.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.lansavik.base.log.Logger;
import com.lansavik.baseui.view.tint.CellHelper;
import com.lansavik.baseui.view.tint.TextTintTarget;
import com.lansavik.baseui.view.tint.TintTarget;
import com.lansavik.module.configure.ResourceIds;
import com.lansavik.module.configure.model.PasswordCell;
import com.lansavik.module.configure.util.GeometryUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 九宫格密码组件
 */
public class LocusPasswordView extends View implements TextTintTarget,TintTarget {

	/**
	 * Indexed [row][column] and holding indexes 1 to 9 in reading order; the entries stay null
	 * until computeCellPositions runs on the first draw.
	 */
	private PasswordCell cells[][] = new PasswordCell[3][3];

	/** 整个宫格的宽 **/
	private float width = 0;

	/** 整个宫格的高 **/
	private float height = 0;

	/** 是否初始化过宫格数据 **/
	private boolean initialized = false;

	/** 每个点的半径 **/
	private float cellRadius = 0;

	/** 选中的点的集合 **/
	private List<PasswordCell> selectedCells = new ArrayList<PasswordCell>();

	/** 手指当前位置的X坐标 **/
	float touchX;

	/** 手指当前位置的Y坐标 **/
	float touchY;

	/** 当前选中点的对象 **/
	private PasswordCell currentCell;

	/** 画线的画笔 **/
	private Paint linePaint;

	/** 画选中点圆圈的画笔 **/
	private Paint selectedPaint;

	/** 画错误的圆圈的画笔 **/
	private Paint errorPaint;

	Paint trailPaint = new Paint();

	/** 画未选中点圆圈的画笔 **/
	private Paint normalPaint;

	/** 是否正在触摸屏幕过程中? **/
	private boolean touching = false;

	/** 自动清除密码用的计时器 **/
	private Timer timer = null;

	/** 自动清除密码用的TimerTask **/
	private TimerTask clearTask = null;

	/** 自动清除密码的延迟(毫秒) **/
	private long clearDelay = 1000;

	/** 密码中允许的最大点数 **/
	private int maxLength = 9;

	/** 密码中允许的最小点数 **/
	private int minLength = 4;

	/**
	 * Receives the index string when a lift ends with an accepted pattern length; when it is null,
	 * such a pattern stays on screen and touch stays enabled.
	 */
	private OnCompleteListener completeListener;

	/** 是否接受手势输入，默认可用 **/
	private boolean enabled = true;

    /**
     * Kept so drawPattern can restore the line color after showing the fixed error color.
     */
    private int lineColor;

	/**
	 * Every constructor calls init so the paints exist before any tint callback or draw uses them.
	 */
	public LocusPasswordView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public LocusPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LocusPasswordView(Context context) {
		super(context);
		init();
	}

	protected void init() {
		initPaints();

        // Registers under both interfaces, so tint colors arrive through setTintColor and text
        // tint colors through setTextTint.
        CellHelper.registerTintTarget((TintTarget)this);
        CellHelper.registerTextTintTarget((TextTintTarget)this);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Positions need the real view size, which is known by draw time; they are computed once,
		// from the size at that first draw.
		if (!this.initialized) { // 初始化一些数据
			computeCellPositions();
		}
		drawPattern(canvas);
	}

    @Override
    public void setTintColor(int color) {

        linePaint.setColor(color);
        selectedPaint.setColor(color);
        this.lineColor = color;
    }
    @Override
    public void setTextTint(int color) {
        normalPaint.setColor(color);
    }

    private void drawPattern(Canvas canvas) {
		boolean error = false;
		for (int i = 0; i < this.cells.length; i++) {
			for (int j = 0; j < this.cells[i].length; j++) {
				PasswordCell cell = this.cells[i][j];
				// A selected cell gets its outline plus a dot one eighth of the radius; an error
				// cell gets only an outline in errorPaint.
				if (cell.state == PasswordCell.STATE_SELECTED) {// 画选中的点的样式
					canvas.drawCircle(cell.x, cell.y,
							this.cellRadius, this.selectedPaint);
					canvas.drawCircle(cell.x, cell.y,
							this.cellRadius / 8.0f, this.selectedPaint);
				} else if (cell.state == PasswordCell.STATE_ERROR) {// 画错误的点的样式
					canvas.drawCircle(cell.x, cell.y,
							this.cellRadius, this.errorPaint);
					error = true;
				} else { // 画未选中点的样式
					canvas.drawCircle(cell.x, cell.y,
							this.cellRadius, this.normalPaint);
				}
			}
		}
		// A single cell in the error state switches every connecting line to the fixed error color
		// for this frame.
		if (error) {
			linePaint.setColor(0xffea0945);
		} else {
            linePaint.setColor(lineColor);
		}

		// 画点与点之间连接的线
		if (selectedCells.size() > 0) {
			PasswordCell startCell = this.selectedCells.get(0);
			PasswordCell endCell = null;
			// Joins each selected cell to the next in selection order, so the lines follow the
			// path the finger took.
			for (int i = 1; i < selectedCells.size(); i++) {
				endCell = selectedCells.get(i);
				drawSegment(startCell, endCell, canvas, linePaint);
				startCell = endCell;
			}

			// Set per touch event, so the trailing line to the finger shows only while the latest
			// event was a move away from any new cell.
			if (moving)// 画最后一个点到手指所在点之间的线
			{
				drawSegment(startCell,
						new PasswordCell(touchX, touchY, -1), canvas,
						linePaint);
				Logger.primary().log("moveX"+"- tp.x ="
						+(touchX-startCell.x));
			}

		}

	}

	/** 划线，两端各留出四分之一半径的间隙 **/
	private void drawSegment(PasswordCell from, PasswordCell to, Canvas canvas,
			Paint paint) {

		// Offsets both ends by a vector of length cellRadius/4 along the line; for example, from
		// (0,0) to (100,0) with radius 40 gives x1=10, so the line runs from 10 to 90.
		double distance = GeometryUtils.distance(from.x, from.y,
				to.x, to.y);
		float x1 = (float) ((to.x - from.x) * cellRadius
				/ 4.0f / distance);
		float y1 = (float) ((to.y - from.y) * cellRadius
				/ 4.0f / distance);

		canvas.drawLine(from.x + x1, from.y + y1, to.x - x1, to.y
				- y1, paint);
	}

	/** 初始化每个点的中心坐标和圆圈的半径 **/
	private void computeCellPositions() {
		this.width = (float) getWidth();
		this.height = (float) getHeight();

		float actual_padding_x = 0;
		float actual_padding_y = 0;

		// Shrinks the longer side to match the shorter one and centers the square; a 600x800 view
		// gets actual_padding_y=100 and a 600x600 grid.
		if (width > height) {
			actual_padding_x = (width - height) / 2;
			width = height;
		} else {
			actual_padding_y = (height - width) / 2;
			height = width;
		}

        // 根据控件的尺寸安排单元格的中心位置, 点间距为宽度的三分之一减15
        float spacing = this.width / 3 - 15;
        float centerX = this.width/2;
        float centerY = this.height/2;
        // Continuing the 600x600 example: spacing is 600/3-15=185 and the center is 300, so
        // cells[0][0] is at (115, 215) after the 100 vertical padding.
        this.cells[0][0] = new PasswordCell(actual_padding_x+centerX-spacing, actual_padding_y+centerY-spacing, 1);
        this.cells[0][1] = new PasswordCell(actual_padding_x+centerX, actual_padding_y+centerY-spacing, 2);
        this.cells[0][2] = new PasswordCell(actual_padding_x+centerX+spacing, actual_padding_y+centerY-spacing, 3);
        this.cells[1][0] = new PasswordCell(actual_padding_x+centerX-spacing, actual_padding_y+centerY, 4);
        this.cells[1][1] = new PasswordCell(actual_padding_x+centerX, actual_padding_y+centerY, 5);
        this.cells[1][2] = new PasswordCell(actual_padding_x+centerX+spacing, actual_padding_y+centerY, 6);
        this.cells[2][0] = new PasswordCell(actual_padding_x+centerX-spacing, actual_padding_y+centerY+spacing, 7);
        this.cells[2][1] = new PasswordCell(actual_padding_x+centerX, actual_padding_y+centerY+spacing, 8);
        this.cells[2][2] = new PasswordCell(actual_padding_x+centerX+spacing, actual_padding_y+centerY+spacing, 9);
		// For a 600 grid the radius is about 54.5, which is also the hit radius used by
		// findCellAt.
		this.cellRadius = (this.width/ 11);

		this.initialized = true;
	}

	/** 初始化画笔 **/
	private void initPaints() {

		Resources res = getResources();
		// All four paints share one stroke width; only their colors differ, set later through the
		// tint methods.
		int strokeWidth = res.getDimensionPixelSize(ResourceIds.locus_stroke_width);
		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setAntiAlias(true);
		linePaint.setStrokeWidth(strokeWidth);

		selectedPaint = new Paint();
		selectedPaint.setStyle(Paint.Style.STROKE);
		selectedPaint.setAntiAlias(true);
		selectedPaint.setStrokeWidth(strokeWidth);

		errorPaint = new Paint();
		errorPaint.setStyle(Paint.Style.STROKE);
		errorPaint.setAntiAlias(true);
		errorPaint.setStrokeWidth(strokeWidth);

		normalPaint = new Paint();
		normalPaint.setStyle(Paint.Style.STROKE);
		normalPaint.setAntiAlias(true);
		normalPaint.setStrokeWidth(strokeWidth);
	}

    /** 根据Point(x,y)所在的位置,获取对应的尚未选中的Cell点(中心点模型) **/
    private PasswordCell findCellAt(float x, float y) {
        PasswordCell tp = null;
        for (int i = 0; i < this.cells.length; i++) {
            for (int j = 0; j < this.cells[i].length; j++) {
                tp = this.cells[j][i];
                // The null check covers touches before the first draw; skipping cells already
                // selected means dragging back over the path never adds a cell twice.
                if (tp != null && !selectedCells.contains(tp)
                        && GeometryUtils.isInCircle(tp.x, tp.y, this.cellRadius,(int)x, (int)y)) {
                    Logger.secondary().log(tp);
                    return tp;
                }
            }
        }
        return null;
    }

    /**
     * Restoring every selected cell, error ones included, to normal before clearing the list
     * leaves no cell styled as selected or as an error.
     */
    final void reset() {
        for (PasswordCell cell : this.selectedCells) {
            cell.state = PasswordCell.STATE_NORMAL;
        }
        this.selectedCells.clear();
        this.currentCell = null;
        this.enableTouch();
    }

    /** 判断某个点是否已经选中: 0 未选中, 1 已选中, 2 已选中且不是最后选中的点 **/
    private int getCellState(PasswordCell cell) {
        if (selectedCells.contains(cell)) {
            // Returns 2 only with more than two cells selected and a cell other than the last one,
            // compared by index; a selected cell in a shorter path returns 1.
            if (selectedCells.size() > 2) {

                PasswordCell lc= selectedCells.get(selectedCells.size() - 1);
                if (lc.index != cell.index) {
                    return 2;
                }
            }

            return 1;
        } else {
            return 0;
        }
    }


    /** 增加一个点到已选点的集合中 **/
    private void addCell(PasswordCell cell) {
        if (selectedCells.size() > 0) {

            // 假如cell已经选过了，就不再添加到已选点的集合里了
            if (selectedCells.contains(cell)) {
				return;
			}

			PasswordCell lc = selectedCells.get(selectedCells.size() - 1);// 前一个已经选中的点
			int lcidx = lc.index;
			int cidx = cell.index;
			int abx = Math.abs(lc.getGridX() - cell.getGridX());
			int aby = Math.abs(lc.getGridY() - cell.getGridY());

			// Adjacent cells (both differences at most 1) and uneven jumps such as a 2-by-1 step
			// need no middle cell; the other cases are straight or diagonal two-step jumps.
			if ((abx <= 1 && aby <= 1) || (abx != 0 && aby != 0 && abx != aby)) {
				Logger.primary().log("add point fail");
			} else {
				// 跨过中间点时，把中间点也加入已选集合
				int kemiddle = (lcidx + cidx) / 2 - 1;
				PasswordCell kp = this.cells[(kemiddle / 3)][(kemiddle % 3)];
				// A middle cell that is already selected is not added again; the cell that was
				// touched is still appended below.
				if (kp.state != PasswordCell.STATE_SELECTED)
				{
					kp.state = PasswordCell.STATE_SELECTED;
					this.selectedCells.add(kp);
				}
			}
		}
		this.selectedCells.add(cell);

    }

	/** 将已经选中的点连接成一个字符串，作为最终的密码结果返回 **/
	private String getPasswordString() {
		// Cells 1, 2, 3 and 5 give "1235"; a count outside the allowed range gives an empty
		// string.
		if (selectedCells.size() >= minLength
				&& selectedCells.size() <= maxLength) {
			StringBuffer sf = new StringBuffer();
			for (PasswordCell cell : this.selectedCells) {
				sf.append(cell.index);
			}
			return sf.toString();
		} else {
			return "";
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// When disabled the method returns false so the gesture is not consumed, which happens
		// while a completed pattern waits for the listener's caller.
		if (enabled) {
			moving = false;
			boolean finish = false;
			float x = event.getX();
			float y = event.getY();
			PasswordCell currentCell = null;

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A new touch cancels any pending clear and wipes the previous pattern, so an
				// error display never overlaps fresh input.
				if (this.clearTask != null) {
					this.clearTask.cancel();
					this.clearTask = null;
					Log.d("task", "touch cancel()");
				}
				reset();
				// The gesture is tracked only if it starts on a cell; that cell is then selected
				// by the block after the switch.
				if ((currentCell = findCellAt(x, y)) != null) {
					touching = true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (touching) {
					Logger.secondary().log("moving...");
					PasswordCell nextCell = findCellAt(x, y);
					// When the finger stays over the cell chosen last, the local cell remains null
					// and the finger position is stored for the trailing line.
					if (this.currentCell != nextCell) {
						currentCell = nextCell;
					}
					if (currentCell == null) {
						moving = true;
						touchX = x;
						touchY = y;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				currentCell = findCellAt(x, y);
				touching = false;
				finish = true;
				break;
			}

			if (!finish) {
				if (touching && currentCell != null) {
					int cellState = getCellState(currentCell);
					if (cellState == 2) {
						moving = true;
						touchX = x;
						touchY = y;
					} else if (cellState == 0) {
						currentCell.state = PasswordCell.STATE_SELECTED;
						addCell(currentCell);
						this.currentCell = currentCell;
					}
				}
			}

			if (finish) {
				// A single cell counts as a tap and is cleared at once; an empty selection falls
				// through to the error branch, which marks nothing but still schedules a clear.
				if (this.selectedCells.size() == 1) {
					reset();
				} else if (this.selectedCells.size() >= minLength
						&& selectedCells.size() <= maxLength) {
					if (completeListener != null) {
						disableTouch();
						completeListener.onComplete(this.getPasswordString());
					}
				} else {
					markCellsError();
					scheduleClear();
				}
			}
			postInvalidate();
			return true;
		}
		return false;
	}

	private void markCellsError() {
		for (PasswordCell cell : this.selectedCells) {
			cell.state = PasswordCell.STATE_ERROR;
		}
	}

	public void enableTouch() {
		this.enabled = true;
	}

	public void disableTouch() {
		this.enabled = false;
	}

	public void scheduleClear() {
		clearPasswordAfter(clearDelay);
	}

	public void clearPasswordAfter(long delay) {
		// A delay of 0 or 1 resets at once; any longer delay replaces a pending task with a new
		// ClearPasswordTask on the shared Timer.
		if (delay > 1) {
			if (this.clearTask != null) {
				clearTask.cancel();
				Log.d("task", "clearPassword cancel()");
			}
			postInvalidate();

			this.clearTask = new ClearPasswordTask(this);
			Log.d("task", "clearPassword schedule(" + delay + ")");
			if (this.timer == null) {
				// The Timer is created only when needed, because onDetachedFromWindow cancels it
				// and a cancelled Timer cannot take new tasks.
				this.timer = new Timer();
			}
			this.timer.schedule(clearTask, delay);
		} else {
			reset();
			postInvalidate();
		}
	}

	public void setOnCompleteListener(OnCompleteListener listener) {
		this.completeListener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A task kept by onDetachedFromWindow was still pending, so it is run again with the
		// default delay instead of its remaining time.
		if (this.clearTask != null) {
			scheduleClear();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Only a clear still pending is scheduled again on attach; one that already ran is dropped.
		if (this.clearTask != null && !this.clearTask.cancel()) {
			this.clearTask = null;
		}
		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}
	}

	/**
	 * Drives drawPattern's trailing segment to (touchX, touchY); every touch event clears it
	 * first.
	 */
	boolean moving = false;
}
