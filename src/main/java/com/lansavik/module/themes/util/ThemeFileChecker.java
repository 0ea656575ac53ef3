/*
 * Judges a theme file valid when ThemeFileParser parses it without throwing ThemeParseException;
 * the parsed theme is thrown away.
 */
package com.lansavik.module.themes.util;

import com.lansavik.module.themes.ThemeFileParser;
import com.lansavik.modules.parser.ThemeParseException;

/** Tells whether a file is a readable theme. */
public class ThemeFileChecker {

    /**
     * One shared checker with no fields of its own.
     */
    private static final ThemeFileChecker INSTANCE = new ThemeFileChecker();

    public static ThemeFileChecker getInstance() {
        return INSTANCE;
    }

    /**
     * Each check parses the whole file again; exceptions other than ThemeParseException reach the
     * caller.
     */
    public boolean isValid(String path) {
        try {
            new ThemeFileParser().parse(path);
            return true;
        } catch (ThemeParseException e) {
            return false;
        }
    }
}
