/*
 * Shows an invite screen with a single share button. The URL passed in the "share_url" extra is
 * kept in a field, and the button is tinted with the shared accent color.
 */
package com.lansavik.module.usercenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import com.lansavik.baseui.view.tint.CellHelper;
import com.lansavik.module.usercenter.IdRes;
import com.lansavik.module.usercenter.LayoutRes;

public class InviteActivity extends Activity {

    String shareUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.layout_invite);

        // This is null if the extra was not supplied.
        shareUrl = getIntent().getStringExtra("share_url");


        Button shareBtn = (Button) findViewById(IdRes.btn_share);
        shareBtn.setBackgroundColor(CellHelper.getInstance().getAccentColor());
        // The listener receives the activity itself, which lets it reach shareUrl.
        shareBtn.setOnClickListener(new InviteShareListener(this));
    }


}
