package com.lansavik.modules.launcher.model;

/**
 * Air quality of a city: the PM2.5 index value and its level text.
 */
public class AirQuality {

    private Index index;

    public boolean hasData() {
        return index != null && index.value != null;
    }

    public Index getIndex() {
        return index;
    }

    /** An index value and its level, such as "35" and "优". */
    public static class Index {
        private String value;
        private String level;

        public String getValue() {
            return value;
        }

        public String getLevel() {
            return level;
        }
    }
}
