package com.lansavik.module.lockscreen.bean.element;

/** A family of elements in a style's element file (Time, Battery...): maps names to classes. */
public interface IElementGroup {
    Class<? extends IElement> getElementClass(String name);
}
