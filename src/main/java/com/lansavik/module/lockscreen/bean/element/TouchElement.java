/*
 * Stores a touch region and an action code for a lock screen element, and implements ITouchElement
 * with plain getters and setters. The two-argument constructor sets only the left and top edges,
 * so right, bottom and action stay 0 until their setters run.
 */
package com.lansavik.module.lockscreen.bean.element;

public abstract class TouchElement extends LockElement implements ITouchElement {

    /**
     * The field names do not match the accessors: targetX and targetY back left and top, limitX
     * and limitY back right and bottom, and offset backs the touch action.
     */
    private int targetX, targetY, limitX, limitY, offset;

    protected TouchElement() {
    }

    public TouchElement(int left, int top) {
        this.targetX = left;
        this.targetY = top;
    }

    @Override
    public int getTouchLeft() {
        return targetX;
    }

    @Override
    public void setTouchLeft(int touchLeft) {
        this.targetX = touchLeft;
    }

    @Override
    public int getTouchTop() {
        return targetY;
    }

    @Override
    public void setTouchTop(int touchTop) {
        this.targetY = touchTop;
    }

    @Override
    public int getTouchRight() {
        return limitX;
    }

    @Override
    public void setTouchRight(int touchRight) {
        this.limitX = touchRight;
    }

    @Override
    public int getTouchBottom() {
        return limitY;
    }

    @Override
    public void setTouchBottom(int touchBottom) {
        this.limitY = touchBottom;
    }

    @Override
    public void setTouchAction(int touchAction) {
        this.offset = touchAction;
    }

    @Override
    public int getTouchAction() {
        return offset;
    }

    @Override
    public String toString() {
        // Prints the four edges but not the action value.
        final StringBuilder sb = new StringBuilder("．TouchElement{");
        sb.append("mTargetX=").append(targetX);
        sb.append(", mTargetY=").append(targetY);
        sb.append(", mLimitX=").append(limitX);
        sb.append(", mLimitY=").append(limitY);
        sb.append('}');
        return sb.toString();
    }
}
