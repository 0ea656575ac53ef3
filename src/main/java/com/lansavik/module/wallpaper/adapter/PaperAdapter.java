/*
 * Shows paper pictures as image tiles, each loaded by Picasso from the paper's image URL with a
 * default drawable until it arrives; setPapers and addPapers pass to the base adapter's setItems
 * and addItems.
 */
package com.lansavik.module.wallpaper.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.lansavik.baseui.adapter.CommonAdapter;
import com.lansavik.module.wallpaper.R;
import com.lansavik.modules.paper.model.PaperInfo;
import com.squareup.picasso.Picasso;

import java.util.List;

/** The pictures of a paper list: wallpapers (type 122) as wide tiles, lock screen pictures as tall ones. */
public class PaperAdapter extends CommonAdapter<PaperInfo> {

    private final int paperType;

    public PaperAdapter(Context context, List<PaperInfo> papers, int paperType) {
        super(context, papers);
        this.paperType = paperType;
    }

    public void setPapers(List<PaperInfo> papers) {
        setItems(papers);
    }

    public void addPapers(List<PaperInfo> papers) {
        addItems(papers);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = (ImageView) convertView;
        if (view == null) {
            view = new ImageView(context);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Height in pixels is density times 120 dp for type 122 and 160 dp otherwise; at
            // density 2.0 that is 240 or 320 pixels. It is set only on new views, so a recycled
            // view keeps its first height.
            int height = (int) (context.getResources().getDisplayMetrics().density * (paperType == 122 ? 120 : 160));
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        PaperInfo paper = getItem(position);
        view.setContentDescription(paper.getName());
        Picasso.with(context).load(paper.getImageUrl()).placeholder(R.drawable.ic_wallpaper_default).into(view);
        return view;
    }
}
