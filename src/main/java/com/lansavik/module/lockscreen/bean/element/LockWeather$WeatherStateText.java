package com.lansavik.module.lockscreen.bean.element;

/** Weather element: the WeatherStateText text. */
public final class LockWeather$WeatherStateText extends ChangeableTextElement {
}
