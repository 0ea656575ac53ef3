/*
 * Holds a city's name and weather code as a mutable serializable pair. The no-argument constructor
 * leaves both fields null until the setters fill them.
 */
package com.lansavik.modules.config.model;

import java.io.Serializable;

/** A city of the weather: its name and its weather code. */
public class CityInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String code;

    public CityInfo() {
    }

    public CityInfo(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
