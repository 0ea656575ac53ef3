/*
 * Shows each ThemeComment as one plain TextView made in code and reused through convertView.
 * setData and appendData pass the list on to CommonAdapter's setItems and addItems.
 */
package com.lansavik.module.themes.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansavik.baseui.adapter.CommonAdapter;
import com.lansavik.modules.theme.model.ThemeComment;

import java.util.List;

/** The comments of a theme: who, when, the stars, then the text. */
public class CommentAdapter extends CommonAdapter<ThemeComment> {

    public CommentAdapter(Context context, List<ThemeComment> comments) {
        super(context, comments);
    }

    public void setData(List<ThemeComment> comments) {
        setItems(comments);
    }

    public void appendData(List<ThemeComment> comments) {
        addItems(comments);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row was made below as a TextView, so it can be cast back.
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(context);
            // This is 8dp in pixels, truncated: 12 at density 1.5 and 16 at density 2.0.
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad, pad, pad);
        }
        ThemeComment c = getItem(position);
        StringBuilder stars = new StringBuilder();
        // One star is added per rating point, so 3 gives three stars and 0 or less gives none.
        for (int i = 0; i < c.getRating(); i++) {
            stars.append('\u2605');
        }
        // User, date and stars are separated by two spaces, and the text follows on its own line.
        view.setText(c.getUser() + "  " + c.getDate() + "  " + stars + "\n" + c.getContent());
        return view;
    }
}
