package com.lansavik.common.report;

/** The reason of a failure as the reports name it. */
public class ErrorMessages {

    /** "http_" and the status of the answer ("http_0": no answer). */
    public static String fromCode(int statusCode) {
        return "http_" + statusCode;
    }

    /** The parts joined by "_", e.g. ("api", "0", "100") gives "api_0_100". */
    public static String fromCode(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (sb.length() > 0) {
                sb.append('_');
            }
            sb.append(part);
        }
        return sb.toString();
    }
}
