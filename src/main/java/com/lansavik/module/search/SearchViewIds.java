/*
 * Maps the view ids of the search screen's layouts to plain constants. Most keep the resource id's
 * own name; the last seven drop a search_ prefix, so engine_name is R.id.search_engine_name and
 * contact_call is R.id.search_contact_call.
 */
package com.lansavik.module.search;

import com.lansavik.R;

/** View ids of the search screen. */
public class SearchViewIds {
    /**
     * The typed-key field; EngineGridAdapter reads its text from the activity when a site is
     * clicked.
     */
    public static final int search_key = R.id.search_key;
    public static final int vs_search_content = R.id.vs_search_content;
    public static final int vs_web_content = R.id.vs_web_content;
    public static final int websit_linearlayout = R.id.websit_linearlayout;
    public static final int view_pager = R.id.view_pager;
    public static final int lv_contact = R.id.lv_contact;
    public static final int indicator = R.id.indicator;
    public static final int iv_search = R.id.iv_search;
    public static final int ib_search_type = R.id.ib_search_type;
    public static final int ll_search = R.id.ll_search;
    public static final int tv_baner_local_app = R.id.tv_baner_local_app;
    public static final int tv_baner_cantact = R.id.tv_baner_cantact;
    public static final int linear_main = R.id.linear_main;
    public static final int scrollView_web = R.id.scrollView_web;
    public static final int tv_web_name = R.id.tv_web_name;
    public static final int child_relativelayout = R.id.child_relativelayout;
    public static final int number = R.id.number;
    public static final int lv_numbers = R.id.lv_numbers;
    public static final int gv_apps = R.id.gv_apps;
    public static final int engine_name = R.id.search_engine_name;
    public static final int app_icon = R.id.search_app_icon;
    public static final int app_label = R.id.search_app_label;
    public static final int contact_name = R.id.search_contact_name;
    public static final int contact_number = R.id.search_contact_number;
    /**
     * contact_call and contact_sms are the row buttons that SearchResultAdapter wires to its
     * ContactActionListener.
     */
    public static final int contact_call = R.id.search_contact_call;
    public static final int contact_sms = R.id.search_contact_sms;
}
