package com.lansavik.module.lockscreen.bean.element;

/** Weather element: the Temperature text. */
public final class LockWeather$Temperature extends ChangeableTextElement {
}
