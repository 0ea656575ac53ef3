/*
 * Builds a dialog from one inflated layout, colored from the desk settings and pinned full width
 * to the top of the screen. Each setter fills its part, makes it visible and returns the dialog,
 * so calls chain before show(). A button click runs the given listener first and then dismisses,
 * so the listener can still read getEditText and isChecked.
 */
package com.solrano.home.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.solrano.home.R;
import com.solrano.home.cfg.DeskSetting;

/**
 * WP8 样式的提示框：标题、消息、可选的输入框和复选框、确定和取消按钮。各 set 方法返回自身以便链式调用；
 * 没有设置的部分不显示。按下任一按钮时先调用其监听器，再关闭对话框。
 */
public class PopupDialog extends Dialog {

	private View mRoot;
	private TextView mTitle;
	private TextView mMsg;
	private EditText mEditText;
	private CheckBox mCheckBox;
	private TextView mOkButton;
	private TextView mCancelButton;

	public PopupDialog(Context context) {
		super(context, R.style.noTitleDialog);
		mRoot = LayoutInflater.from(context).inflate(R.layout.dialog_popup, null);
		mTitle = (TextView) mRoot.findViewById(R.id.title);
		mMsg = (TextView) mRoot.findViewById(R.id.text);
		mEditText = (EditText) mRoot.findViewById(R.id.edit_text);
		mCheckBox = (CheckBox) mRoot.findViewById(R.id.check_state);
		mOkButton = (TextView) mRoot.findViewById(R.id.confirm_btn_text);
		mCancelButton = (TextView) mRoot.findViewById(R.id.cancel_btn_text);

		// 浅色主题为白底黑字，否则为深底白字；按钮为主题色
		DeskSetting setting = new DeskSetting(context);
		// Paper value 0 is the light theme; any other value gives white text on 0xff1f1f1f.
		boolean light = setting.getThemePaper() == 0;
		int textColor = light ? Color.BLACK : Color.WHITE;
		mRoot.setBackgroundColor(light ? Color.WHITE : 0xff1f1f1f);
		mTitle.setTextColor(textColor);
		mMsg.setTextColor(textColor);
		mCheckBox.setTextColor(textColor);
		// Both buttons take the theme color as their background.
		mOkButton.setBackgroundColor(setting.getThemeColor());
		mCancelButton.setBackgroundColor(setting.getThemeColor());
		// Full width with wrapped height, so the dialog is a band across the screen.
		setContentView(mRoot, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// A touch outside closes the dialog without calling either button listener.
		setCanceledOnTouchOutside(true);
		getWindow().setGravity(Gravity.TOP);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		// Dims what lies behind the dialog to 60 percent.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setDimAmount(0.6f);
	}

	public PopupDialog setTitle(String title) {
		mTitle.setText(title);
		mTitle.setVisibility(View.VISIBLE);
		return this;
	}

	public PopupDialog setMsg(String msg) {
		mMsg.setText(msg);
		mMsg.setVisibility(View.VISIBLE);
		return this;
	}

	public PopupDialog setOkButton(String text, View.OnClickListener listener) {
		setButton(mOkButton, text, listener);
		return this;
	}

	/**
	 * @param listener
	 *            可以为 null，此时只关闭对话框
	 */
	public PopupDialog setCancelButton(String text, View.OnClickListener listener) {
		setButton(mCancelButton, text, listener);
		return this;
	}

	/**
	 * Wraps the listener so dismiss always follows it, even for null; calling again replaces the
	 * earlier handler on that button.
	 */
	private void setButton(TextView button, String text,
			final View.OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				dismiss();
			}
		});
	}

	public PopupDialog setEditTextVisible(boolean visible) {
		// GONE rather than INVISIBLE, so a hidden field takes no space.
		mEditText.setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	/** 输入框中的文字 */
	public String getEditText() {
		// Whatever is typed at the moment of the call, empty if nothing.
		return mEditText.getText().toString();
	}

	/**
	 * 显示复选框
	 * 
	 * @param checked
	 *            初始是否选中
	 * @param text
	 *            复选框的文字
	 */
	public PopupDialog setCheckBox(boolean checked, String text) {
		// Checked state is set before showing, and isChecked later reports any change the user
		// made.
		mCheckBox.setChecked(checked);
		mCheckBox.setText(text);
		mCheckBox.setVisibility(View.VISIBLE);
		return this;
	}

	public boolean isChecked() {
		return mCheckBox.isChecked();
	}
}
