package com.lansavik.module.lockscreen.bean.element;

/** Weather element: the picture of the weather state. */
public final class LockWeather$WeatherStateImage extends ImageElement {
}
