/*
 * Gathers the layout resource ids of the search module under short names, so its adapters inflate
 * them by these constants; AppListAdapter inflates item_app and SearchResultAdapter inflates
 * item_contact.
 */
package com.lansavik.module.search;

import com.lansavik.R;

/** Layout resource ids of the search screen. */
public class SearchLayouts {
    public static final int layout_search_main = R.layout.search_layout_main;
    public static final int item_media = R.layout.search_item_media;
    public static final int item_grid = R.layout.search_item_grid;
    public static final int layout_select_number = R.layout.search_layout_select_number;
    public static final int item_select_one_number = R.layout.search_item_select_one_number;
    public static final int layout_gridview = R.layout.search_layout_gridview;
    public static final int layout_listview_footloading = R.layout.search_listview_footloading;
    public static final int item_app = R.layout.search_item_app;
    public static final int item_contact = R.layout.search_item_contact;
}
