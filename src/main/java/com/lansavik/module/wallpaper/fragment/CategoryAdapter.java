package com.lansavik.module.wallpaper.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansavik.baseui.adapter.CommonAdapter;
import com.lansavik.modules.paper.model.PaperCategory;

import java.util.List;

/** The paper categories: name and number of pictures. */
class CategoryAdapter extends CommonAdapter<PaperCategory> {

    CategoryAdapter(Context context, List<PaperCategory> categories) {
        super(context, categories);
    }

    void setCategories(List<PaperCategory> categories) {
        setItems(categories);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(context);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad, pad, pad);
            view.setTextSize(18);
        }
        PaperCategory category = getItem(position);
        view.setText(category.getName() + " (" + category.getCount() + ")");
        return view;
    }
}
