/*
 * Re-exports the user centre's array resource ids from the app's R class as constants, each equal
 * to its R.array entry.
 */
package com.lansavik.module.usercenter;

import com.lansavik.R;

/** Arrays of the user centre. */
public class ArrayRes {
    public static final int login_type_colors = R.array.login_type_colors;
    public static final int login_type_images = R.array.login_type_images;
    public static final int share_item_type = R.array.share_item_type;
    public static final int verify_code_error_type = R.array.verify_code_error_type;
}
