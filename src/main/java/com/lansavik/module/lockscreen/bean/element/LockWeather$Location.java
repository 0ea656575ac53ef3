package com.lansavik.module.lockscreen.bean.element;

/** Weather element: the Location text. */
public final class LockWeather$Location extends ChangeableTextElement {
}
