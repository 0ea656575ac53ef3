/*
 * Fragment for the lock screen's main page: loadData, run with the inflated layout_fragment_main,
 * wires five shortcut icons to click listeners that each receive this fragment.
 */
package com.lansavik.module.lockscreen.activity;

import android.widget.ImageView;

import com.lansavik.baseui.ui.BaseFragment;
import com.lansavik.module.lockscreen.LockscreenIds;
import com.lansavik.module.lockscreen.LockscreenLayouts;

public class MainFragment extends BaseFragment {

    private ImageView phoneView;
    private ImageView smsView;

    @Override
    protected int getLayoutId() {
        return LockscreenLayouts.layout_fragment_main;
    }

    @Override
    protected void loadData() {
        // The casts assume these ids are ImageViews; only the phone and SMS views are kept in
        // fields, the other three just get listeners.
        phoneView = (ImageView) findViewTyped(LockscreenIds.image_phone);
        smsView = (ImageView) findViewTyped(LockscreenIds.image_sms);

        phoneView.setOnClickListener(new PhoneClickListener(this));
        smsView.setOnClickListener(new SmsClickListener(this));
        findViewTyped(LockscreenIds.image_contact).setOnClickListener(new ContactClickListener(this));
        findViewTyped(LockscreenIds.image_camera).setOnClickListener(new CameraClickListener(this));
        findViewTyped(LockscreenIds.image_browser).setOnClickListener(new BrowserClickListener(this));

    }

}
