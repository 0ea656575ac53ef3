package com.lansavik.module.themes.model;

/** The states of a store theme on the device ({@link com.lansavik.modules.theme.model.ThemeItem#getState()}). */
public class ThemeState {

    /** Downloaded: its file is on the device. */
    public static final int DOWNLOAD = 3;
}
