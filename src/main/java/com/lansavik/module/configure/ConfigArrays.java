/*
 * Copies the module's array resource ids from R into public int constants of the same names, set
 * when the class loads.
 */
package com.lansavik.module.configure;

/** The configure module's arrays. */
public class ConfigArrays {

    /**
     * common_city and common_city_code pair up by index; ConfigureModule.findCity reads them by
     * name through getIdentifier rather than through these constants.
     */
    public static final int common_city = R.array.common_city;
    public static final int common_city_code = R.array.common_city_code;
    public static final int language_list = R.array.language_list;
    public static final int statusbar_display_time = R.array.statusbar_display_time;
    public static final int wp_widget_images = R.array.wp_widget_images;
    public static final int wp_widget_name = R.array.wp_widget_name;
    public static final int wp_widget_span = R.array.wp_widget_span;
    public static final int wp_widget_type = R.array.wp_widget_type;
}
