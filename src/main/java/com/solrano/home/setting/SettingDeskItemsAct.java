/*
 * Shows one desk setting chosen by the PAGE extra, building its controls in setupViews and
 * finishing at once for an unknown page. Some pages write straight to mDeskSet as the user moves a
 * control; others only hand a value back through setResult for the caller to store. The alpha and
 * single-switch pages set a result as soon as they are built and again on each change, so backing
 * out still returns the current values; the style and orientation pages set the result and finish
 * on the first pick. Switch rows are SeekButtons whose ids are the ID_ constants, and onSeekChange
 * maps each id back to its setting.
 */
package com.solrano.home.setting;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.common.utils.ViewHelper;
import com.solrano.home.R;
import com.solrano.home.setting.view.SeekButton;

/**
 * 桌面设置的单项页面，由 extra "PAGE" 选择：
 * 180 磁贴透明度（返回 extral_value/1/2），200 磁贴间距，300 背景主题，500 动画，
 * 900 开关（返回 extral_boolean），1000 设置风格（返回 extral_value），1600 屏幕方向（返回 extral_value），
 * 1700 磁贴列数。没有返回值的页面直接保存设置。
 */
public class SettingDeskItemsAct extends PageSetAct {

	public static final String PAGE = "PAGE";

	/**
	 * Ids given to the SeekButtons in addSwitch; onSeekChange switches on them, so each must be
	 * distinct.
	 */
	private static final int ID_ANIMATION = 1;
	private static final int ID_CLICK_ANIM = 2;
	private static final int ID_SCROLL = 3;
	private static final int ID_SCALE = 4;
	private static final int ID_OVERSCROLL = 5;
	private static final int ID_OPEN_MENU = 6;
	private static final int ID_SWITCH = 7;

	private int mPage;
	private int mPadding;
	/**
	 * Three percentages in 0..100 for the alpha page, in the order of the extras extral_value,
	 * extral_value1 and extral_value2.
	 */
	private int[] mAlphas = new int[3];
	private boolean mSwitch;

	@Override
	protected void setupViews() {
		mPadding = (int) ViewHelper.getDimension(this, 12);
		Intent intent = getIntent();
		mPage = intent.getIntExtra(PAGE, 0);
		mTitleView.setText(R.string.settings);
		mTitleView.setTextColor(mDeskSet.getThemePaper() == 0 ? 0xff000000 : 0xffffffff);
		switch (mPage) {
		case 180:
			// Missing extras default to 80, 0 and 0.
			mAlphas[0] = intent.getIntExtra("extral_value", 80);
			mAlphas[1] = intent.getIntExtra("extral_value1", 0);
			mAlphas[2] = intent.getIntExtra("extral_value2", 0);
			addPage(getString(R.string.tile_alpha), createAlphaPage());
			break;
		case 200:
			addPage(getString(R.string.tile_padding), createGapPage());
			break;
		case 300:
			addPage(getString(R.string.wallpaper_theme), createRadioPage(
					getResources().getStringArray(R.array.wallpaper), mDeskSet.getThemePaper(),
					new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group, int checkedId) {
							mDeskSet.setThemePaper(checkedId);
						}
					}));
			break;
		case 500: {
			LinearLayout root = newRoot();
			addSwitch(root, ID_ANIMATION, getString(R.string.set_launcher_animation), mDeskSet.getAnimationSwitch() == 1);
			addSwitch(root, ID_CLICK_ANIM, getString(R.string.cell_click_anim), mDeskSet.getClickAnim() == 1);
			addSwitch(root, ID_SCROLL, getString(R.string.desk_scroll), mDeskSet.getScrollAllowed() == 1);
			addSwitch(root, ID_SCALE, getString(R.string.drag_scale_animation), mDeskSet.getScaleAllowed() == 1);
			addSwitch(root, ID_OVERSCROLL, getString(R.string.workspace_overscroll), mDeskSet.getWorkspaceOverScroll() == 1);
			addSwitch(root, ID_OPEN_MENU, getString(R.string.drag_open_menu), mDeskSet.getWorkspaceOpenMenu() == 1);
			addPage(getString(R.string.launcher_animation), root);
			break;
		}
		case 900: {
			// The switch defaults to on, and a missing title or label is shown as empty text.
			mSwitch = intent.getBooleanExtra("extral_boolean", true);
			String title = intent.getStringExtra("extral_value");
			String state = intent.getStringExtra("extral_state");
			LinearLayout root = newRoot();
			addSwitch(root, ID_SWITCH, state == null ? "" : state, mSwitch);
			addPage(title == null ? "" : title, root);
			// Sets a result now so the caller receives the starting state even if the switch is
			// never touched.
			returnSwitch();
			break;
		}
		case 1000:
			addPage(getString(R.string.setting_theme), createRadioPage(
					getResources().getStringArray(R.array.setting_style), mDeskSet.getSettingStyle(),
					new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group, int checkedId) {
							returnValue(checkedId);
						}
					}));
			break;
		case 1600:
			addPage(getString(R.string.screen_settings), createRadioPage(
					getResources().getStringArray(R.array.screen_style), mDeskSet.getScreenOrientation(),
					new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group, int checkedId) {
							returnValue(checkedId);
						}
					}));
			break;
		case 1700: {
			final int[] counts = getCellCounts();
			String[] names = new String[counts.length];
			// Stays 0, the first option, when the stored count is not in the list; with options 3,
			// 4 and 5 and a stored 4, index 1 is checked.
			int checked = 0;
			for (int i = 0; i < counts.length; i++) {
				names[i] = String.valueOf(counts[i]);
				if (counts[i] == mDeskSet.getCellCount()) {
					checked = i;
				}
			}
			addPage(getString(R.string.cell_count), createRadioPage(names, checked,
					new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group, int checkedId) {
							// Radio ids equal item positions, so checkedId indexes straight into
							// counts.
							mDeskSet.setCellCount(counts[checkedId]);
						}
					}));
			break;
		}
		default:
			// An unknown page value closes the screen without setting a result.
			finish();
			break;
		}
	}

	/**
	 * 可选的磁贴列数（R.array.cell_count）
	 */
	private int[] getCellCounts() {
		// Each item must be an integer after trimming; otherwise parseInt throws
		// NumberFormatException and the page fails to build.
		String[] items = getResources().getStringArray(R.array.cell_count);
		int[] counts = new int[items.length];
		for (int i = 0; i < items.length; i++) {
			counts[i] = Integer.parseInt(items[i].trim());
		}
		return counts;
	}

	private LinearLayout newRoot() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(mPadding, 0, mPadding, 0);
		return root;
	}

	/**
	 * Black text for paper theme 0, white for any other value.
	 */
	private int textColor() {
		return mDeskSet.getThemePaper() == 0 ? 0xff000000 : 0xffffffff;
	}

	private void addSwitch(LinearLayout root, int id, String title, boolean on) {
		TextView tv = new TextView(this);
		tv.setText(title);
		tv.setTextSize(18);
		tv.setTextColor(textColor());
		tv.setPadding(0, mPadding, 0, mPadding / 2);
		root.addView(tv);
		SeekButton sb = new SeekButton(this);
		sb.setId(id);
		root.addView(sb, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		followSetting(root, id, on);
	}

	private View createRadioPage(String[] items, int checked, RadioGroup.OnCheckedChangeListener l) {
		LinearLayout root = newRoot();
		RadioGroup group = new RadioGroup(this);
		for (int i = 0; i < items.length; i++) {
			RadioButton rb = new RadioButton(this);
			// Each button's id is its index, and that index is what the listeners receive as
			// checkedId.
			rb.setId(i);
			rb.setText(items[i]);
			rb.setTextSize(18);
			rb.setTextColor(textColor());
			rb.setPadding(rb.getPaddingLeft(), mPadding / 2, 0, mPadding / 2);
			group.addView(rb);
		}
		// An out-of-range checked index leaves no button selected.
		if (checked >= 0 && checked < items.length) {
			group.check(checked);
		}
		// The listener is attached after the initial check, so selecting the starting item does
		// not fire it; otherwise the style and orientation pages would return and finish
		// immediately.
		group.setOnCheckedChangeListener(l);
		root.addView(group);
		return root;
	}

	private View createAlphaPage() {
		LinearLayout root = newRoot();
		int[] titles = { R.string.bg, R.string.fg, R.string.tx };
		for (int i = 0; i < 3; i++) {
			final int idx = i;
			final TextView tv = new TextView(this);
			tv.setTextSize(18);
			tv.setTextColor(textColor());
			tv.setPadding(0, mPadding, 0, 0);
			final String title = getString(titles[i]);
			// The label is the title followed directly by the percentage, so a value of 80 appends
			// "80%".
			tv.setText(title + mAlphas[i] + "%");
			root.addView(tv);
			SeekBar bar = new SeekBar(this);
			bar.setMax(100);
			bar.setProgress(mAlphas[i]);
			bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Each move updates the value and refreshes the result, so whatever is shown
					// when the user leaves is what gets returned.
					mAlphas[idx] = progress;
					tv.setText(title + progress + "%");
					returnAlphas();
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
			root.addView(bar);
		}
		// Sets a result with the starting values before any bar is moved.
		returnAlphas();
		return root;
	}

	private View createGapPage() {
		LinearLayout root = newRoot();
		final TextView tv = new TextView(this);
		tv.setTextSize(18);
		tv.setTextColor(textColor());
		tv.setPadding(0, mPadding, 0, 0);
		tv.setText(mDeskSet.getCellGap() + "px");
		root.addView(tv);
		SeekBar bar = new SeekBar(this);
		// The gap runs from 0 to 30 and is saved on every progress change, not only when dragging
		// stops.
		bar.setMax(30);
		bar.setProgress(mDeskSet.getCellGap());
		bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				tv.setText(progress + "px");
				mDeskSet.setCellGap(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		root.addView(bar);
		return root;
	}

	private void returnAlphas() {
		Intent data = new Intent();
		data.putExtra("extral_value", mAlphas[0]);
		data.putExtra("extral_value1", mAlphas[1]);
		data.putExtra("extral_value2", mAlphas[2]);
		setResult(RESULT_OK, data);
	}

	private void returnSwitch() {
		Intent data = new Intent();
		data.putExtra("extral_boolean", mSwitch);
		setResult(RESULT_OK, data);
	}

	/**
	 * Unlike the other result helpers, this one also finishes, so a single pick closes the page.
	 */
	private void returnValue(int value) {
		Intent data = new Intent();
		data.putExtra("extral_value", value);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onSeekChange(SeekButton v, boolean opened) {
		// The switch state is stored as 1 for on and 0 for off.
		int value = opened ? 1 : 0;
		switch (v.getId()) {
		case ID_ANIMATION:
			mDeskSet.setAnimationSwitch(value);
			break;
		case ID_CLICK_ANIM:
			mDeskSet.setClickAnim(value);
			break;
		case ID_SCROLL:
			mDeskSet.setScrollAllowed(value);
			break;
		case ID_SCALE:
			mDeskSet.setScaleAllowed(value);
			break;
		case ID_OVERSCROLL:
			mDeskSet.setWorkspaceOverScroll(value);
			break;
		case ID_OPEN_MENU:
			mDeskSet.setWorkspaceOpenMenu(value);
			break;
		// The single-switch page stores nothing itself; it only updates the result.
		case ID_SWITCH:
			mSwitch = opened;
			returnSwitch();
			break;
		}
	}
}
