/*
 * Activity base that wraps each content view in a WP-style frame: a title bar, a custom title
 * panel and a weighted content area. The frame also paints the window background and status bar
 * with the color from CellHelper. setContentView builds the frame and stores its views, and
 * setTitle, setTitleCustomLayout and refreshWpTheme then act on those stored views. When WP style
 * is switched off before setContentView, the content goes straight to the window and the title
 * views stay null. It also offers WP-style dialogs for network and SD card checks, plus short
 * toasts.
 */
package com.lansavik.baseui.ui.wp8;

import android.widget.Toast;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansavik.base.log.Logger;
import com.lansavik.baseui.R;
import com.lansavik.baseui.ui.BaseMenuActivity;
import com.lansavik.baseui.view.tint.CellHelper;
import com.lansavik.baseui.view.tint.TintTarget;
import com.lansavik.baseui.view.wp8.WpDialogBuilder;

/**
 * 基本的WP风格的Activity.
 * <p>
 * 主要组成部分:
 * <p>
 * 1.{@link #setWpStyleEnabled(boolean)}新建的Activity默认全部采用WP风格布局.
 * <p>
 * 2.{@link #setContentView} 指定的布局会填充到WP风格的布局中
 * <p>
 * 3.{@link #setTitle} 会将字符串显示在WP风格的标题上
 * <p>
 * 
 */
public abstract class BaseWpActivity extends BaseMenuActivity {
	
	/**
	 * Set only in WP mode; until then, setTitle reaches only the platform title.
	 */
	private TextView titleView; //标题视图
	/**
	 * Holds the outer frame in WP mode or the caller's own view otherwise, and it is the root that
	 * refreshWpTheme walks.
	 */
	private View contentView; //内容视图


	/*
	 * 标题自定义扩展区域的容器
	 */
	private RelativeLayout titleCustomPanel;

	/*
	 * 标题部分布局
	 */
	private View titlePanel;
	
	/*
	 * 默认启用WP风格
	 */
	private boolean wpStyleEnabled = true;

	/**
	 * Inflates the layout and sends it through the View overload so that it gets wrapped in the
	 * frame.
	 */
	@Override
	public void setContentView(int layoutResID) {
		if (wpStyleEnabled) {
			setContentView(getLayoutInflater().inflate(layoutResID, null));
		}else{
			super.setContentView(layoutResID);
		}
	}

	@Override
	public void setContentView(View view) {
		if (wpStyleEnabled) {
			// The same color goes to the window background and, from Lollipop on, the status bar,
			// so the two blend.
			int color = CellHelper.getInstance().getBackgroundColor();
			getWindow().setBackgroundDrawable(new ColorDrawable(color));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				getWindow().setStatusBarColor(color);
			}
			contentView = getLayoutInflater().inflate(R.layout.base_layout_wp_screen, null);
			
			titleView = (TextView) contentView.findViewById(R.id.wp_title);
			LinearLayout rootContent = (LinearLayout) contentView.findViewById(R.id.wp_root_content);
			titlePanel = contentView.findViewById(R.id.wp_title_panel);

			titleCustomPanel =  ((RelativeLayout) contentView.findViewById(R.id.wp_title_custom_panel));

			if(rootContent == null) {
				Logger.getInstance().warn("can not found root content. checking you layout for id 'wp_root_content'");
				finish();
			}
			// A height of 0 with weight 1 makes the content take all the space left below the
			// title panel.
			rootContent.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
			super.setContentView(contentView);
		}else{
			super.setContentView(view);
			contentView = view;
		}
	}
	/*
	 * 配置WP风格是否启用
	 */
	public void setWpStyleEnabled(boolean wpStyleEnable) {
		// The flag is read inside setContentView, so it must be set before the content is set to
		// have any effect.
		wpStyleEnabled = wpStyleEnable;
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	@Override
	public void setTitle(int titleId) {
		super.setTitle(titleId);
		if (titleView != null) {
			titleView.setText(titleId);
		}
	}
	/*
	 * 设置标题的自定义部分:
	 * 清空titleCustomPanel后把指定布局填充进去.
	 */
	public void setTitleCustomLayout(int layoutResId) {
		// In non-WP mode the panel is null and the call does nothing; otherwise the old children
		// are cleared first, so repeated calls replace rather than stack.
		if (titleCustomPanel != null) {
			titleCustomPanel.removeAllViews();
			getLayoutInflater().inflate(layoutResId, titleCustomPanel);
		}
	}
	
	@Override
	public boolean popNetworkDialogIfNeeded(int hintRes) {
		return popNetworkDialogIfNeeded(getString(hintRes));
	}
	
	@Override
	public boolean popNetworkDialogIfNeeded(CharSequence hint) {
		// The dialog shows only when offline, and its positive button opens the network check.
		if(!isNetworkAvailable()){
			WpDialogBuilder builder = new WpDialogBuilder(this);
			builder.setTitle(R.string.global_dialog_title).setMessage(hint).setCancelable(false);
			builder.setNegativeButton(R.string.global_cancel, null);
			builder.setPositiveButton(R.string.global_network_check, new NetworkCheckListener(this)).show();
		}
		// Availability is queried again rather than cached, so the return value reflects the state
		// after the dialog was shown.
		return isNetworkAvailable();
	}

	public boolean checkSdCardCapacity(long spaceNeed){
		String hint = "";
		// The status codes are handled as follows: 2 means ready and returns true, 1 shows the
		// low-capacity message and 0 the unmounted message. Any other value still shows the dialog
		// and returns false, but with an empty message.
		int sdCardStatus = isSDCardReady(spaceNeed);
		if (sdCardStatus == 1) {
			hint = getString(R.string.global_sd_lack_capacity);
		}else if (sdCardStatus == 0){
			hint = getString(R.string.global_sd_unmount);
		}
		if (sdCardStatus == 2) {
			return true;
		}else {
			WpDialogBuilder builder = new WpDialogBuilder(this);
			builder.setTitle(R.string.global_dialog_title).setMessage(hint).setCancelable(false);
			builder.setNegativeButton(R.string.global_close, null).show();
			return false;
		}
	}

	/**
	 * <p>Activity重新创建.
	 */
	public void restartActivity() {
		// Before Honeycomb, the activity is finished and a fresh Intent naming only its class is
		// started; later versions use recreate().
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			finish();
			startActivity(new Intent(activity, activity.getClass()));
		}else{
			super.recreate();
		}

	}
	
	/**
	 * Requires setContentView to have run, since contentView is dereferenced; the status bar color
	 * is not refreshed here.
	 */
	public void refreshWpTheme() {
		int color = CellHelper.getInstance().getBackgroundColor();
		getWindow().setBackgroundDrawable(new ColorDrawable(color));
		applyWpThemeToViews(contentView);
		contentView.requestLayout();
	}
	
	/**
	 * Recurses only into children attached to a window, and themes only leaf views that are
	 * TintTarget. Because of the else-if, a ViewGroup that is itself a TintTarget is not themed.
	 */
	private void applyWpThemeToViews(View root) {
		if (root instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup)root;
			for (int i = 0; i < viewGroup.getChildCount(); ++i) {
				View child = viewGroup.getChildAt(i);
				if (child.getWindowToken() != null) {
					applyWpThemeToViews(child);
				}
			}
		}else if (TintTarget.class.isInstance(root)) {
			CellHelper.applyTheme((TintTarget)root);
		}
	}

	/** Shows a short toast of the text. */
	public void tip(CharSequence text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/** Shows a short toast of the string resource. */
	public void tip(int resId) {
		tip(getString(resId));
	}
}
