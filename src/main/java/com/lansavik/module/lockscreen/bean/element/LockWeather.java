package com.lansavik.module.lockscreen.bean.element;

import com.lansavik.module.lockscreen.registry.ElementRegistry;

/** The weather elements of a style. */
public final class LockWeather implements IElementGroup {

    public Class<? extends IElement> getElementClass(String name) {
        switch (name) {
            case "Location":
                return LockWeather$Location.class;
            case "Temperature":
                return LockWeather$Temperature.class;
            case "WeatherStateImage":
                return LockWeather$WeatherStateImage.class;
            case "WeatherStateText":
                return LockWeather$WeatherStateText.class;
            case "Pm25Value":
                return LockWeather$Pm25Value.class;
            case "Pm25Description":
                return LockWeather$Pm25Description.class;
            default:
                ElementRegistry.logger().warn("未知类型: " + name);
                break;
        }
        return null;
    }
}
