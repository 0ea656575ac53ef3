package com.lansavik.module.usercenter.activity;

/** One count of the user's shared themes: its title and number. */
class ShareItem {

    String title;
    int count;

    ShareItem(ShareFragment fragment) {
    }
}
