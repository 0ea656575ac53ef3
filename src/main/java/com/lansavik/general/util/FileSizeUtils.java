package com.lansavik.general.util;

import java.text.DecimalFormat;

/** Sizes of files as people read them. */
public class FileSizeUtils {

    /**
     * The size in B, KB, MB or GB, e.g. 1536 gives "1.5KB"; si counts in 1000s instead of 1024s;
     * format (null: "0.#") writes the number.
     */
    public static String formatSize(long size, boolean si, DecimalFormat format) {
        String[] units = {"B", "KB", "MB", "GB"};
        int base = si ? 1000 : 1024;
        double value = Math.max(size, 0);
        int unit = 0;
        while (value >= base && unit < units.length - 1) {
            value /= base;
            unit++;
        }
        return (format != null ? format : new DecimalFormat("0.#")).format(value) + units[unit];
    }
}
