/*
 * Collects the string resource ids the search screen uses, including shared ones such as the
 * network error and cancel texts, under plain names.
 */
package com.lansavik.module.search;

import com.lansavik.R;

/** String resource ids of the search screen. */
public class SearchStrings {
    public static final int global_net_error = R.string.global_net_error;
    public static final int search_module_name = R.string.search_module_name;
    public static final int search_select_one_number = R.string.search_select_one_number;
    public static final int global_cancel = R.string.global_cancel;
}
