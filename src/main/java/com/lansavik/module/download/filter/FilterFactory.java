package com.lansavik.module.download.filter;

/** Makes the filter of a filter class. */
public class FilterFactory {

    /** @throws RuntimeException when the class is missing or can't be made */
    public static DownloadFilter create(Class<? extends DownloadFilter> type) {
        if (type == null) {
            throw new IllegalArgumentException("no download filter");
        }
        try {
            return type.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("bad download filter " + type.getName(), e);
        }
    }
}
