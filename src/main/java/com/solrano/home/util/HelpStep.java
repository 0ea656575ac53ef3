/*
 * Drives the first-run help on the launcher. showStep picks a step, builds a clickable message
 * TextView and adds it to one of the launcher's two help layouts, hiding the other. Clicking the
 * message calls finishStep, which records the step and hides everything, and then
 * showStep(launcher, 0) moves on to the next unfinished step. curStep is shared static state that
 * finishStep reads, so showStep must set it before a step can be recorded.
 */
package com.solrano.home.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.common.utils.ViewHelper;
import com.solrano.home.AnallApp;
import com.solrano.home.AnallLauncher;
import com.solrano.home.R;
import com.solrano.home.cfg.DeskSetting;

/**
 * 首次使用的帮助提示。步骤 1-4 显示在桌面的帮助层 (launcher_help), 步骤 5 显示在程序列表的帮助层
 * (launcher_help_app)。步骤 1 (长按磁贴编辑)、3 (菜单)、5 (长按程序) 由对应的操作完成, 点提示框也可
 * 完成当前步骤并进入下一步; "跳过" (tv_help_ignore) 完成全部步骤。进度记在设置 HelpStep 里
 * (见 BaseSetting.setHelpStep/getHelpValue, 同时经 FileLogUtil 记到文件)。
 */
public class HelpStep {

	/** 正在显示的步骤 (1-5); 0 为没有显示; -1 为程序启动后还没显示过 */
	public static int curStep = -1;

	private static final int[] MESSAGES = { R.string.help_message_1,
			R.string.help_message_2, R.string.help_message_3,
			R.string.help_message_4, R.string.help_message_5 };

	/** 帮助层里提示框的标记 */
	private static final String TAG_MESSAGE = "help_message";

	/**
	 * 显示帮助步骤 step (1-5); step 为 0 时显示第一个还没完成的步骤, 都完成了就收起帮助。
	 * 已完成的步骤不再显示。
	 */
	public static void showStep(final AnallLauncher launcher, int step) {
		DeskSetting setting = launcher.mSetting;
		// Nothing is shown until both help layouts exist.
		if (launcher.mLayoutHelp == null || launcher.mLayoutHelpApp == null) {
			return;
		}
		if (step == 0) {
			for (int i = 1; i <= MESSAGES.length; i++) {
				if (setting.getHelpStep(i) == 0) {
					step = i;
					break;
				}
			}
			if (step == 0) {
				hide(launcher);
				curStep = 0;
				return;
			}
		}
		// An explicit step that is out of range or already done is ignored, and curStep is left
		// unchanged.
		if (step < 1 || step > MESSAGES.length || setting.getHelpStep(step) != 0) {
			return;
		}
		curStep = step;
		LinearLayout show = step == 5 ? launcher.mLayoutHelpApp
				: launcher.mLayoutHelp;
		LinearLayout other = step == 5 ? launcher.mLayoutHelp
				: launcher.mLayoutHelpApp;
		// Messages are removed from both layouts first, so at most one message view is on screen.
		other.setVisibility(View.GONE);
		removeMessage(other);
		removeMessage(show);

		Context context = launcher;
		TextView message = new TextView(context);
		message.setTag(TAG_MESSAGE);
		message.setText(MESSAGES[step - 1]);
		message.setTextColor(Color.WHITE);
		message.setTextSize(20);
		message.setBackgroundColor(setting.getThemeColor());
		int pad = (int) ViewHelper.getDimension(context, 16);
		message.setPadding(pad, pad, pad, pad);
		message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishStep(launcher);
				showStep(launcher, 0);
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(pad, pad, pad, pad);
		show.setGravity(Gravity.CENTER);
		// Index 0 places the message above any other children of the help layout.
		show.addView(message, 0, lp);
		show.setVisibility(View.VISIBLE);

		if (launcher.mIvIgnore != null) {
			launcher.mIvIgnore.setText(R.string.help_ignore);
			launcher.mIvIgnore.setVisibility(View.VISIBLE);
			launcher.mIvIgnore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 五个步骤位全部置上
					launcher.mSetting.setHelpValue(31);
					hide(launcher);
					curStep = 0;
				}
			});
		}
	}

	/** 当前步骤已完成: 记下并收起帮助 */
	public static void finishStep(AnallLauncher launcher) {
		// Only steps 1-5 are recorded. With curStep at 0 or -1 this only hides the help.
		if (curStep >= 1 && curStep <= MESSAGES.length) {
			launcher.mSetting.setHelpStep(curStep);
		}
		hide(launcher);
		curStep = 0;
	}

	/**
	 * 新功能 feature (0-31) 在这个版本里是否还没被看过 (对应位没记在 BaseSetting.getFeature 里)。
	 */
	public static boolean getFeature(int feature) {
		Context context = AnallApp.getInstance();
		if (context == null) {
			return false;
		}
		// Example: feature 3 tests mask 8, and the result stays true while that bit is clear. A
		// fresh DeskSetting is built from the application context on each call, so no launcher is
		// needed.
		return (new DeskSetting(context).getFeature() & (1 << feature)) == 0;
	}

	private static void hide(AnallLauncher launcher) {
		if (launcher.mLayoutHelp != null) {
			removeMessage(launcher.mLayoutHelp);
			launcher.mLayoutHelp.setVisibility(View.GONE);
		}
		if (launcher.mLayoutHelpApp != null) {
			removeMessage(launcher.mLayoutHelpApp);
			launcher.mLayoutHelpApp.setVisibility(View.GONE);
		}
		if (launcher.mIvIgnore != null) {
			launcher.mIvIgnore.setVisibility(View.GONE);
		}
	}

	private static void removeMessage(ViewGroup group) {
		View message = group.findViewWithTag(TAG_MESSAGE);
		if (message != null) {
			group.removeView(message);
		}
	}
}
