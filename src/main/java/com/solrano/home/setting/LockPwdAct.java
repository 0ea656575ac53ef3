/*
 * Shows one page for turning the lock screen password on or off and for changing it, with the
 * password kept in LockSetting. Switching the toggle on opens PwdSetAct. Switching it off first
 * asks for the current password and clears it only on an exact match. No activity results are read
 * here. Instead, onResume re-reads the stored password and syncs the label, the modify button and
 * the toggle, which picks up whatever PwdSetAct saved.
 */
package com.solrano.home.setting;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talnotor.screenlock.provider.LockSetting;
import com.solrano.home.R;
import com.solrano.home.setting.view.SeekButton;
import com.solrano.home.view.PopupDialog;

/**
 * Lock screen password settings.
 */
public class LockPwdAct extends ViewPageAct {
    /**
     * Source of truth for the password and the theme values used to colour this page.
     */
    private LockSetting mLockSet;
    private SeekButton mSeekView;

    private View mMainView;

    @Override
    protected void initData() {
        mTitleBar.setText(getString(R.string.lock_screen_settings));

        mLockSet = new LockSetting(this);

        createView();
        addPage(getString(R.string.lock_set_pwd), mMainView);
    }

    private void createView() {
        mMainView = LayoutInflater.from(this).inflate(R.layout.layout_lock_pwd_setting_wp8, null);

        TextView title = (TextView) mMainView.findViewById(R.id.set_item_text);
        title.setText(R.string.state);

        // A non-zero theme paper selects white text and SeekButton theme value 20; zero selects
        // black text and theme value 10.
        int bgColor = mLockSet.getThemePaper();
        int textColor;
        if (bgColor != 0) {
            textColor = 0xffffffff;
        } else {
            textColor = 0xff000000;
        }

        TextView tv = (TextView) mMainView.findViewById(R.id.set_item_about);
        tv.setTextColor(textColor);

        mSeekView = (SeekButton) mMainView.findViewById(R.id.set_item_btn);
        mSeekView.setFitColor(mLockSet.getThemeColor());
        if (bgColor != 0) {
            mSeekView.setThemeColor(20);
        } else {
            mSeekView.setThemeColor(10);
        }
        mSeekView.setOnTouchOverListener(new SeekButton.OnTouchOverListener() {

            @Override
            public void onTouchOver(SeekButton seekButton, boolean state) {
                // The user switched the toggle on: PwdSetAct is opened with request code 1, and
                // the new state is picked up later by onResume.
                if (state) {
                    Intent intent = new Intent(LockPwdAct.this, PwdSetAct.class);
                    startActivityForResult(intent, 1);
                } else {
                    // The toggle is forced back on while the dialog is showing, so cancelling or
                    // entering a wrong password leaves it on.
                    mSeekView.setState(true);
                    final PopupDialog dialog = new PopupDialog(LockPwdAct.this);
                    dialog.setMsg(getString(R.string.lock_input_hit))
                            .setEditTextVisible(true)
                            .setOkButton(getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String t = dialog.getEditText();
                                    // An empty or non-matching entry only shows an error dialog;
                                    // the stored password is left unchanged.
                                    if (TextUtils.isEmpty(t)
                                            || !t.equals(mLockSet.getPwd())) {
                                        new PopupDialog(LockPwdAct.this)
                                                .setMsg(getString(R.string.pwd_current_error))
                                                .setCancelButton(getString(R.string.lock_pop_colse), null)
                                                .show();
                                    } else {
                                        // The password is cleared by storing an empty string,
                                        // which every TextUtils.isEmpty check here treats as no
                                        // password.
                                        mLockSet.setPwd("");
                                        mSeekView.setState(false);
                                        setPwdState(false);
                                    }
                                }
                            })
                            .setCancelButton(getString(R.string.cancel), null);

                    dialog.show();
                }
            }

        });

        Button btnModify = (Button) mMainView.findViewById(R.id.btn_pwd_modify);
        btnModify.setBackgroundResource(getSelectorButton());
        btnModify.setTextColor(textColor);
        btnModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LockPwdAct.this, PwdSetAct.class);
                // Opens PwdSetAct with "extral_modify" set to true and request code 2; as with
                // enabling, the outcome is reflected by onResume.
                intent.putExtra("extral_modify", true);
                LockPwdAct.this.startActivityForResult(intent, 2);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Stored password presence decides the whole page state each time the activity returns to
        // the foreground.
        boolean hasPwd = !TextUtils.isEmpty(mLockSet.getPwd());
        setPwdState(hasPwd);
    }

    private void setPwdState(boolean hasPwd) {
        int res = R.string.close;
        if (hasPwd) {
            res = R.string.open;
        }
        TextView about = (TextView) mMainView.findViewById(R.id.set_item_about);
        about.setText(res);
        // The modify button exists only while a password is set; otherwise it is removed from the
        // layout with GONE.
        mMainView.findViewById(R.id.btn_pwd_modify).setVisibility(hasPwd ? View.VISIBLE : View.GONE);
        mSeekView.setState(hasPwd);
    }
}
