/*
 * Copies the view ids used by the themes screens into one class, so their code names them as Ids
 * fields. Each constant holds the same int as the R field of the same name, read when this class
 * is first loaded.
 */
package com.lansavik.module.themes;

/** Id resource ids of the themes screens. */
public class Ids {
    /**
     * The names match the R.id field names exactly and are listed in alphabetical order.
     */
    public static final int agreement = R.id.agreement;
    public static final int author = R.id.author;
    public static final int comments = R.id.comments;
    public static final int description = R.id.description;
    public static final int download_info = R.id.download_info;
    public static final int feedback = R.id.feedback;
    public static final int ib_search = R.id.ib_search;
    public static final int imgv = R.id.imgv;
    public static final int indicator = R.id.indicator;
    public static final int info_switcher = R.id.info_switcher;
    public static final int layout_container = R.id.layout_container;
    public static final int list = R.id.list;
    /**
     * These three ids are compared against selected menu items, unlike the view ids around them.
     */
    public static final int menu_apply = R.id.menu_apply;
    public static final int menu_delete = R.id.menu_delete;
    public static final int menu_share = R.id.menu_share;
    public static final int notice = R.id.notice;
    public static final int pager = R.id.pager;
    public static final int price = R.id.price;
    public static final int progress_img = R.id.progress_img;
    public static final int rating = R.id.rating;
    public static final int screen = R.id.screen;
    public static final int search_key = R.id.search_key;
    public static final int size = R.id.size;
    public static final int title = R.id.title;
}
