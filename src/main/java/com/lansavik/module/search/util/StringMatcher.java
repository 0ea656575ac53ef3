package com.lansavik.module.search.util;

import com.lansavik.module.search.bean.AppEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Matches a typed key against the words of a name. */
public class StringMatcher {

    /** The lower-case words of a name, split at spaces and punctuation. */
    public static List<AppEntry> split(String name) {
        List<AppEntry> entries = new ArrayList<AppEntry>();
        for (String word : name.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (word.length() > 0)
                entries.add(new AppEntry(word));
        }
        return entries;
    }

    /**
     * True when the key, ignoring case, is the start of the name, starts one of its words, or is
     * the first letters of consecutive words ("gm" for "Google Maps"); the matched letters go into
     * matched.
     */
    public static boolean match(List<AppEntry> entries, String name, String key, StringBuffer matched) {
        String k = key.toLowerCase(Locale.ROOT);
        if (name.toLowerCase(Locale.ROOT).startsWith(k)) {
            matched.append(name, 0, k.length());
            return true;
        }
        if (entries == null)
            return false;
        StringBuilder initials = new StringBuilder();
        for (AppEntry entry : entries) {
            if (entry.word.startsWith(k)) {
                matched.append(entry.word, 0, k.length());
                return true;
            }
            initials.append(entry.word.charAt(0));
        }
        if (k.length() > 1 && initials.indexOf(k) >= 0) {
            matched.append(k);
            return true;
        }
        return false;
    }
}
