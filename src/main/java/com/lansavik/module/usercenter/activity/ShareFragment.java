/*
 * Shows a grid of share categories, each with a count that the server fills in for the signed-in
 * user. The items come from a string array resource and all start at zero. onReady looks up the
 * stored user id, loads that user's profile from the local users.db and asks the API for share
 * info. When request 17 succeeds, the counts of the first three items are replaced and the adapter
 * is told to redraw.
 */
package com.lansavik.module.usercenter.activity;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.GridView;

import com.lansavik.baseui.adapter.ShareItemAdapter;
import com.lansavik.baseui.ui.wp8.BaseWpFragment;
import com.lansavik.general.base.http.line.HttpResponse;
import com.lansavik.inject.core.Inject;
import com.lansavik.inject.core.Injector;
import com.lansavik.module.usercenter.ArrayRes;
import com.lansavik.module.usercenter.IdRes;
import com.lansavik.module.usercenter.LayoutRes;
import com.lansavik.module.usercenter.util.PreferenceHelper;
import com.lansavik.modules.api.ApiService;
import com.lansavik.modules.api.ResponseChecker;
import com.lansavik.modules.usercenter.model.UserProfile;
import com.lansavik.modules.usercenter.model.UserShareInfo;

import java.util.ArrayList;

import org.apache.http.Header;

public class ShareFragment extends BaseWpFragment {

    @Inject(name = "api")
    private ApiService userApi;
    private GridView gridView;
    private UserProfile userProfile;

    /**
     * The grid adapter is built over this same list, so counts changed here show once
     * notifyDataSetChanged is called.
     */
    private ArrayList<ShareItem> shareItems = new ArrayList<ShareItem>();
    private ShareItemAdapter<ShareItem> shareAdapter;

    @Override
    protected int getLayoutId() {
        return LayoutRes.layout_share;
    }

    @Override
    protected void loadData() {
        // Fills userApi from the "api" binding; onReady sends no request while it is null.
        Injector.inject(this);
        gridView = (GridView) findView(IdRes.grid_share_data);
        gridView.setOnItemClickListener(new ShareItemClickListener(this));

        shareAdapter = new ShareGridAdapter(this, getWpActivity(), shareItems, LayoutRes.item_share_theme);

        gridView.setAdapter(shareAdapter);

        loadShareItems();
    }

    @Override
    public void onReady(@Nullable Bundle savedInst) {
        // The empty default means no user is stored; the profile then stays null and no request is
        // made.
        String userId = (String) PreferenceHelper.getValue(getWpActivity(), "USER_ID", "");

        if (userId != null && userId.length() > 0) {
            com.database.orm.dao.DatabaseHelper dbManager = com.database.orm.DatabaseManager
                    .open(getWpActivity(), "users.db");

            if (dbManager != null) {
                userProfile = dbManager.query(userId, UserProfile.class);
            }
        }

        if (userApi != null && userProfile != null) {
            userApi.getUserApi().requestShareInfo(userProfile.getUserId(), getResultHandler());
        }
    }

    private void loadShareItems() {
        // Adds one item per string in the array, with titles in array order and a count of 0 until
        // the server answers.
        TypedArray array = getResources().obtainTypedArray(ArrayRes.share_item_type);
        int size = array.length();
        ShareItem item;
        for (int i = 0; i < size; i++) {
            item = new ShareItem(this);
            item.title = array.getString(i);
            item.count = 0;
            shareItems.add(item);
        }
        // The TypedArray is released here and is not read after this point.
        array.recycle();
    }

    @Override
    public void onRequestSuccess(int requestCode, int statusCode, Header[] headers,
            HttpResponse response) {
        switch (requestCode) {
            case 17:
                // A failed or empty reply leaves the counts as they are.
                if (ResponseChecker.isSuccess(response)) {
                    UserShareInfo data = (UserShareInfo) response.getData();
                    if (data != null) {
                        // Indexes 0 to 2 take the first, second and third counts, so the resource
                        // array needs at least three entries or get throws
                        // IndexOutOfBoundsException.
                        shareItems.get(0).count = data.getFirstCount();
                        shareItems.get(1).count = data.getSecondCount();
                        shareItems.get(2).count = data.getThirdCount();
                        shareAdapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }
    }
}
