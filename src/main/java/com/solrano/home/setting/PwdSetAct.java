/*
 * Screen for setting or changing a numeric lock password stored in LockSetting. initData builds
 * one page whose fields depend on the modify extra: a current-password field only when modifying,
 * then new, confirm and optional email fields, with OK and cancel buttons. Text watchers give
 * early warnings while typing. On OK, modifyPwd runs the full checks and saves the password. It
 * then either finishes, or, when an email is given, passes a message containing the new password
 * to a send intent and finishes once that returns.
 */
package com.solrano.home.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talnotor.screenlock.provider.LockSetting;
import com.app.common.utils.ViewHelper;
import com.solrano.home.R;
import com.solrano.home.cfg.DeskSetting;
import com.solrano.home.util.Utils;
import com.solrano.home.view.PopupDialog;

public class PwdSetAct extends ViewPageAct {

	public static final String EXTRAL_MODIFY = "extral_modify";

	private LockSetting mSettings;
	private boolean isModify;
	/**
	 * The saved password is read once in initData; the current-password watcher compares against
	 * this copy, while modifyPwd reads it again.
	 */
	private String mLockKey;
	private EditText mCurrentET;
	private EditText mNewET;
	private EditText mDupET;
	private EditText mEmailET;

	@Override
	protected void initData() {
		mSettings = new LockSetting(this);
		isModify = getIntent().getBooleanExtra(EXTRAL_MODIFY, false);
		mLockKey = mSettings.getPwd();
		
		addPage(getString(isModify ? R.string.pwd_set_modify
				: R.string.pwd_set_pwd), createView(isModify));
	}

	private View createView(boolean isModify) {
		ScrollView sc = new ScrollView(this);
		LinearLayout root = new LinearLayout(this);
		sc.addView(root);
		root.setOrientation(LinearLayout.VERTICAL);

		// Rounds the dimension to the nearest whole pixel by adding 0.5 before truncating, e.g.
		// 15.0 stays 15 and 26.25 becomes 26.
		int padding = (int) (ViewHelper.getDimension(this, 10) + 0.5f);

		int fore = Color.WHITE;
		int back = Color.BLACK;
		// Theme paper 0 keeps white fore and black back, and any other value swaps them; the edit
		// fields and buttons use back for their text.
		if (mSettings.getThemePaper() != 0) {
			fore = Color.BLACK;
			back = Color.WHITE;
		}

		if (isModify) {
			mCurrentET = createItem(root, back, fore, R.string.pwd_create_current, padding);
			mCurrentET.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_VARIATION_PASSWORD);
			mCurrentET.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					if (!TextUtils.isEmpty(s)) {
						String value = s.toString();
						// Fires once the typed text is as long as the saved one: with "1234"
						// saved, typing "1235" clears the field. Clearing calls this method again
						// with empty text, which the isEmpty guard ignores.
						if (value.length() >= mLockKey.length()
								&& !value.equals(mLockKey)) {
							mCurrentET.setText("");
							showHitPop(R.string.pwd_current_error);
						}
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		}
		mNewET = createItem(root, back, fore, R.string.pwd_create_new, padding);
		mNewET.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		mDupET = createItem(root, back, fore, R.string.pwd_create_confirm,
				padding);
		mDupET.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		mDupET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!TextUtils.isEmpty(s)) {
					String oldVal = mNewET.getText().toString();
					String newVal = s.toString();
					// Warns once the confirmation is as long as the new password but differs;
					// unlike the current field it is not cleared, so modifyPwd makes the final
					// check.
					if (newVal.length() >= oldVal.length()
							&& !newVal.equals(oldVal)) {
						showHitPop(R.string.pwd_time_error);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mEmailET = createItem(root, back, fore, R.string.pwd_create_email,
				padding);
		mEmailET.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		// Prefilled with the last email saved by modifyPwd.
		mEmailET.setText(mSettings.getLastEmail());

		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setPadding(padding, 0, padding, 0);
		// Zero height with weight 1 lets the scroll area take the space left above the button row.
		content.addView(sc, ViewHelper.getLLParam(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout ll = new LinearLayout(this);
		Button btn = new Button(this);
		btn.setBackgroundResource(getSelectorButton());
		btn.setPadding(0, padding, 0, padding);
		btn.setTextColor(back);
		btn.setText(R.string.ok);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				modifyPwd();
			}
		});
		LinearLayout.LayoutParams lp = ViewHelper.getLLParam(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		lp.setMargins(0, 0, padding, 0);
		ll.addView(btn, lp);

		btn = new Button(this);
		btn.setBackgroundResource(getSelectorButton());
		btn.setPadding(0, padding, 0, padding);
		btn.setTextColor(back);
		btn.setText(R.string.cancel);
		lp = ViewHelper.getLLParam(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		lp.setMargins(padding, 0, 0, 0);
		ll.addView(btn, lp);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		lp = ViewHelper.getLLParam(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, padding, 0, padding);
		content.addView(ll, lp);
		return content;
	}

	/**
	 * Adds a grey title line and then a single-line edit field to root, with twice the padding
	 * below the field; the returned field's text color is back.
	 */
	EditText createItem(LinearLayout root, int back, int fore, int titleRiD,
			int padding) {
		TextView title = new TextView(this);
		title.setTextColor(0xFFa0a0a0);
		title.setSingleLine();
		title.setText(titleRiD);
		title.setTextSize(16);
		root.addView(title, ViewHelper.getLLParam(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		EditText editText = new EditText(this);
		editText.setBackgroundResource(getSelectorEditText());
		editText.setTextColor(back);
		editText.setSingleLine();
		LinearLayout.LayoutParams lp = ViewHelper
				.getLLParam(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.bottomMargin = padding * 2;
		root.addView(editText, lp);
		return editText;
	}

	/**
	 * Shows the tip with only a close button.
	 */
	void showHitPop(int tip) {
		new PopupDialog(this).setMsg(getString(tip))
				.setCancelButton(getString(R.string.lock_pop_colse), null)
				.show();
	}

	void modifyPwd() {
		// Checked again here because the watcher fires only on changes, and an empty current field
		// passes it.
		if (isModify) {
			String text = mCurrentET.getText().toString();
			if (TextUtils.isEmpty(text)
					|| !text.equals(mSettings.getPwd())) {
				showHitPop(R.string.pwd_current_error);
				return;
			}
		}
		String pwdNew = mNewET.getText().toString();
		String pwdDup = mDupET.getText().toString();
		// Both fields need at least 4 characters, and length is checked before equality, so "12"
		// typed in both gets the length message.
		if (TextUtils.isEmpty(pwdNew) || TextUtils.isEmpty(pwdDup)
				|| pwdNew.length() < 4 || pwdDup.length() < 4) {
			showHitPop(R.string.pwd_length_error);
			return;
		} else if (!pwdNew.equals(pwdDup)) {
			showHitPop(R.string.pwd_time_error);
			return;
		}
		// The password is saved from this point on, so an email rejected below only shows the
		// popup and keeps the screen open.
		mSettings.setPwd(pwdNew);
		// When the desk lock theme setting is 1, the lock screen is also flagged to restart.
		if (new DeskSetting(this).getThemeLock() == 1) {
			mSettings.setShowLockscreenRestart(true);
		}
		String email = mEmailET.getText().toString();

		if (!TextUtils.isEmpty(email)) {
			// Allows optional spaces, a local part starting with a word character, '@', a domain
			// of alphanumeric pieces joined by '-' or '.', and a final label of letters only.
			String pat = "^\\s*\\w[\\w-]*(?:\\.[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";

			if (!email.matches(pat)) {
				showHitPop(R.string.pwd_email_error);
				return;
			}

			mSettings.setLastEmail(email);
			int end = email.lastIndexOf("@");
			String pwdEmail = "";
			if (end > 2) {
				pwdEmail = email.substring(0, 2) + "***"
						+ email.substring(end);
			}
			mSettings.setPwdEmail(pwdEmail);

			try {
				Intent data = new Intent(Intent.ACTION_SEND);
				data.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
				data.putExtra(Intent.EXTRA_SUBJECT,
						getString(R.string.pwd_email_title));

				String content = String.format(
						getString(R.string.pwd_email_content),
						Utils.getFormatTime(), pwdNew);

				data.putExtra(Intent.EXTRA_TEXT, content);
				data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				data.setType("plain/text");
				// Returns at once and leaves finishing to onActivityResult; a missing mail app or
				// a refused launch shows the failure popup and keeps the screen open.
				startActivityForResult(data, 1);
				return;

			} catch (ActivityNotFoundException e) {
				showHitPop(R.string.submit_failure);
				return;
			} catch (SecurityException e) {
				showHitPop(R.string.submit_failure);
				return;
			}
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result from the send activity closes the screen, whatever the request or result
		// code.
		finish();
	}

}
