package com.lansavik.modules.parser;

import com.lansavik.modules.launcher.model.Theme;

/** Reads theme files (module key "themeParsers"). */
public interface ThemeParser {

    /** The theme of the file at that path. */
    Theme parse(String path) throws ThemeParseException;
}
