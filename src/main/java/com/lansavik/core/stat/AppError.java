package com.lansavik.core.stat;

/** An error the app records: where it came from ("api", "http") and its code. */
public class AppError {

    private final String source;
    private final String code;

    private AppError(String source, String code) {
        this.source = source;
        this.code = code;
    }

    /** An error the server answered with. */
    public static AppError create(String source, String code) {
        return new AppError(source, code);
    }

    /** A request that failed with that HTTP status (0: no answer). */
    public static AppError create(int httpStatus) {
        return new AppError("http", String.valueOf(httpStatus));
    }

    @Override
    public String toString() {
        return source + ":" + code;
    }
}
