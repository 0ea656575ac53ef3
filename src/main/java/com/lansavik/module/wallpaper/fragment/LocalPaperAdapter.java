/*
 * Shows local picture files as image tiles loaded through the fragment's storage loader; setPaths
 * only swaps the array, so the adapter must be notified after it.
 */
package com.lansavik.module.wallpaper.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.File;

/** The pictures of the local folder, by path. */
class LocalPaperAdapter extends BaseAdapter {

    private final LocalPaperFragment fragment;
    private String[] paths;

    LocalPaperAdapter(LocalPaperFragment fragment, String[] paths) {
        this.fragment = fragment;
        this.paths = paths;
    }

    void setPaths(String[] paths) {
        this.paths = paths;
    }

    String getPath(int position) {
        // getPath checks neither null nor range; getItem and getView receive list positions, which
        // stay below getCount.
        return paths[position];
    }

    @Override
    public int getCount() {
        // A null array counts as empty, so no tiles show before paths are set.
        return paths == null ? 0 : paths.length;
    }

    @Override
    public Object getItem(int position) {
        return getPath(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = (ImageView) convertView;
        if (view == null) {
            view = new ImageView(parent.getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Tile height is density times 120 dp in two-column mode and 160 dp otherwise; density
            // 3.0 gives 360 or 480 pixels, and a recycled view keeps its first height.
            int height = (int) (parent.getResources().getDisplayMetrics().density * (fragment.isTwoColumns() ? 120 : 160));
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        view.setContentDescription(paths[position]);
        fragment.storage.load(new File(paths[position])).into(view);
        return view;
    }
}
