package com.lansavik.baseui.view.wp8;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.lansavik.baseui.view.tint.CellHelper;

/** A WP message box: a full-width panel at the top of the screen over a dimmed page. */
public class WpDialog extends Dialog {

    public WpDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        int bg = CellHelper.getInstance().getBackgroundColor();
        int fg = CellHelper.getInstance().getTextColor();
        // The panel is a little lighter (or darker) than the page.
        window.setBackgroundDrawable(new ColorDrawable(Color.rgb((Color.red(bg) * 5 + Color.red(fg)) / 6,
                (Color.green(bg) * 5 + Color.green(fg)) / 6, (Color.blue(bg) * 5 + Color.blue(fg)) / 6)));
        window.setGravity(Gravity.TOP);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
