package com.lansavik.module.lockscreen.bean.element;

/** Weather element: the Pm25Value text. */
public final class LockWeather$Pm25Value extends ChangeableTextElement {
}
