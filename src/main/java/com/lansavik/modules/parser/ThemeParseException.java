package com.lansavik.modules.parser;

/** A theme file that can't be read. */
public class ThemeParseException extends Exception {

    private static final long serialVersionUID = 1L;

    public ThemeParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
