package com.lansavik.module.lockscreen.bean.element;

/** Weather element: the Pm25Description text. */
public final class LockWeather$Pm25Description extends ChangeableTextElement {
}
