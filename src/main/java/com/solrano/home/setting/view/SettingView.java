package com.solrano.home.setting.view;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 设置页面：ViewPageAct 中每一页的内容，由宿主转发生命周期与按键。
 */
public interface SettingView {

	/**
	 * 返回加入分页的视图
	 */
	View getView();

	/**
	 * 页面切换到最前面时调用
	 */
	void onViewMovingFront();

	void onResume();

	/**
	 * 返回 true 表示结果已处理
	 */
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	/**
	 * 返回 true 表示返回键已处理
	 */
	boolean onBack();

	/**
	 * 底部按钮，没有时返回 null
	 */
	LinearLayout[] getBottomBtns();
}
