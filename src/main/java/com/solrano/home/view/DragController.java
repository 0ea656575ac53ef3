package com.solrano.home.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.solrano.home.AnallLauncher;

/**
 * 桌面编辑: edit mode of the tile desktop and the drag of one tile.
 * <p>
 * A long-press on a tile enters edit mode with that tile selected ({@link #beginDrag}); while the
 * finger stays down, moving it moves the tile. In edit mode a tap on another tile selects it, a
 * press on the selected tile drags it again, and a tap on the selected tile opens its editor.
 * Releasing a moved tile snaps it to the nearest cell ({@link CellLayout#onDrop}), which writes
 * the new cellX/cellY into its ItemCell (and those of the tiles it pushed aside), and the
 * launcher stores all positions ({@link AnallLauncher#storeCellInfo()}). The launcher ends edit
 * mode with {@link #cancelDrag()}, and stores again.
 * <p>
 * The {@link DragLayer} hands the touches to this controller.
 */
public class DragController {
	private static final float SCALE_OTHERS = 0.9f;
	private static final float ALPHA_OTHERS = 0.7f;

	private final AnallLauncher mLauncher;
	private CellLayout mCellLayout;
	private View mDragView;
	private final int mTouchSlop;

	private boolean mEditing;
	private CellView mDragCell;
	private boolean mFingerDown, mArmed, mOnCell, mDragging;
	private float mDownX, mDownY;

	public DragController(AnallLauncher launcher) {
		mLauncher = launcher;
		mTouchSlop = ViewConfiguration.get(launcher).getScaledTouchSlop();
	}

	public void setEditView(AnallLauncher launcher, CellLayout layout) {
		mCellLayout = layout;
	}

	/**
	 * A view shown only while the desktop is in edit mode.
	 */
	public void setDragView(View view) {
		mDragView = view;
		if (view != null)
			view.setVisibility(mEditing ? View.VISIBLE : View.GONE);
	}

	/**
	 * True in edit mode: taps then select tiles instead of starting them, and the workspace does
	 * not swipe.
	 */
	public boolean isNeedBlockTouch() {
		return mEditing;
	}

	/**
	 * Enters edit mode without a selected tile.
	 */
	public void startDrag() {
		mEditing = true;
		if (mDragView != null)
			mDragView.setVisibility(View.VISIBLE);
		applyEditLook();
	}

	/**
	 * Selects the tile in edit mode (entering it if needed). Called during a long-press the finger
	 * is still down, and the next move drags the tile.
	 */
	public void beginDrag(CellView cell) {
		if (cell == null)
			return;
		if (!mEditing)
			startDrag();
		if (mDragCell != null && mDragCell != cell) {
			mDragCell.setTranslationX(0);
			mDragCell.setTranslationY(0);
		}
		mDragCell = cell;
		cell.bringToFront();
		mArmed = mFingerDown;
		applyEditLook();
	}

	/**
	 * Leaves edit mode; a tile in the middle of a move goes back to its cell. The dynamic tiles
	 * the launcher stopped for editing run again (unless it is paused).
	 */
	public void cancelDrag() {
		boolean wasEditing = mEditing;
		if (mDragCell != null) {
			mDragCell.setTranslationX(0);
			mDragCell.setTranslationY(0);
		}
		mDragCell = null;
		mEditing = false;
		mArmed = mDragging = mOnCell = false;
		if (mDragView != null)
			mDragView.setVisibility(View.GONE);
		applyEditLook();
		if (wasEditing && !mLauncher.mPaused)
			mLauncher.onDynStart();
	}

	/** the selected tile full size, the others smaller and faded; all normal outside edit mode */
	private void applyEditLook() {
		if (mCellLayout == null)
			return;
		for (int i = 0; i < mCellLayout.getChildCount(); i++) {
			View v = mCellLayout.getChildAt(i);
			boolean normal = !mEditing || v == mDragCell;
			v.setPivotX(v.getWidth() / 2f);
			v.setPivotY(v.getHeight() / 2f);
			v.setScaleX(normal ? 1f : SCALE_OTHERS);
			v.setScaleY(normal ? 1f : SCALE_OTHERS);
			v.setAlpha(normal ? 1f : ALPHA_OTHERS);
		}
	}

	private boolean hit(View v, float rawX, float rawY) {
		int[] loc = new int[2];
		v.getLocationOnScreen(loc);
		return rawX >= loc[0] && rawX < loc[0] + v.getWidth() && rawY >= loc[1]
				&& rawY < loc[1] + v.getHeight();
	}

	/**
	 * Sees every touch of the DragLayer first; true takes the gesture (a press on the selected
	 * tile, or the move after a long-press).
	 */
	boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mFingerDown = true;
			mArmed = false;
			mDragging = false;
			mDownX = ev.getRawX();
			mDownY = ev.getRawY();
			mOnCell = mEditing && mDragCell != null && hit(mDragCell, mDownX, mDownY);
			return mOnCell;
		case MotionEvent.ACTION_MOVE:
			if (mArmed && mDragCell != null) {
				mDragging = true;
				moveTo(ev);
				return true;
			}
			return false;
		default:
			mFingerDown = false;
			mArmed = false;
			return false;
		}
	}

	boolean onTouchEvent(MotionEvent ev) {
		if (mDragCell == null)
			return false;
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_MOVE:
			if (!mDragging
					&& (Math.abs(ev.getRawX() - mDownX) > mTouchSlop || Math.abs(ev
							.getRawY() - mDownY) > mTouchSlop))
				mDragging = true;
			if (mDragging)
				moveTo(ev);
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging)
				drop();
			else if (mOnCell)
				mLauncher.startCellViewSet(mDragCell);
			endTouch();
			break;
		case MotionEvent.ACTION_CANCEL:
			mDragCell.setTranslationX(0);
			mDragCell.setTranslationY(0);
			endTouch();
			break;
		}
		return true;
	}

	private void endTouch() {
		mFingerDown = mArmed = mDragging = mOnCell = false;
	}

	private void moveTo(MotionEvent ev) {
		mDragCell.setTranslationX(ev.getRawX() - mDownX);
		mDragCell.setTranslationY(ev.getRawY() - mDownY);
	}

	/** snaps the moved tile to its nearest cell and has the launcher store the positions */
	private void drop() {
		CellView cell = mDragCell;
		float left = cell.getLeft() + cell.getTranslationX();
		float top = cell.getTop() + cell.getTranslationY();
		cell.setTranslationX(0);
		cell.setTranslationY(0);
		if (mCellLayout != null && mCellLayout.onDrop(cell, left, top))
			mLauncher.storeCellInfo();
	}
}
