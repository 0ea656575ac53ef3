/*
 * Element that adds a touch rectangle, as left, top, right and bottom edges, and an integer touch
 * action to IElement's position and size.
 */
package com.lansavik.module.lockscreen.bean.element;

public interface ITouchElement extends IElement {

    int getTouchLeft();

    void setTouchLeft(int left);

    int getTouchTop();

    void setTouchTop(int top);

    int getTouchRight();

    void setTouchRight(int right);

    int getTouchBottom();

    void setTouchBottom(int bottom);

    int getTouchAction();

    void setTouchAction(int action);

}
