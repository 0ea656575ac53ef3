/*
 * Static helpers with no state of their own that build parts of tile setting pages for a
 * ViewPageAct. pickColor only starts ColorPickerAct for a result, so the calling page must read
 * the color back in its own onActivityResult under the same request code. chooseSize writes the
 * chosen span straight into the ItemCell and leaves saving or redrawing to the onChosen callback.
 */
package com.solrano.home.setting.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.solrano.home.R;
import com.solrano.home.bean.ItemCell;
import com.solrano.home.setting.ColorPickerAct;
import com.solrano.home.setting.ViewPageAct;
import com.solrano.home.view.SettingLinear;

/**
 * 磁贴设置页（磁贴编辑、文件夹、小部件）共用的设置行、颜色和大小的选择。
 */
public final class TileSettingHelper {

	private TileSettingHelper() {
	}

	/**
	 * 在 parent 中加一行设置：标题、说明，点击时 l
	 */
	public static SettingLinear addRow(ViewPageAct act, LinearLayout parent, int title,
			String summary, View.OnClickListener l) {
		SettingLinear sl = new SettingLinear(act);
		sl.setTopText(act.getString(title), 0, act.mTitleColorValue);
		sl.setBottomText(summary, 0, 0);
		sl.setOnClickListener(l);
		parent.addView(sl);
		return sl;
	}

	/**
	 * 打开颜色选择（标题“磁贴颜色”，说明 text），结果以 requestCode 返回
	 */
	public static void pickColor(ViewPageAct act, int text, int requestCode) {
		Intent i = new Intent(act, ColorPickerAct.class);
		i.putExtra(ColorPickerAct.EXTRAL_TITLE, act.getString(R.string.cell_color));
		i.putExtra(ColorPickerAct.EXTRAL_TEXT, act.getString(text));
		act.startActivityForResult(i, requestCode);
	}

	/**
	 * 从 sizes（{宽, 高}）中选磁贴大小，当前大小预先选中；选后设到 cell，再运行 onChosen
	 */
	public static void chooseSize(ViewPageAct act, final int[][] sizes, final ItemCell cell,
			final Runnable onChosen) {
		String[] names = new String[sizes.length];
		// Stays -1 when the cell's current span matches no entry, so the dialog opens with nothing
		// checked; if two entries match, the later one is checked.
		int checked = -1;
		for (int i = 0; i < sizes.length; i++) {
			// Example: the pair {2, 1} is listed as 2x1.
			names[i] = sizes[i][0] + "x" + sizes[i][1];
			if (sizes[i][0] == cell.spanX && sizes[i][1] == cell.spanY) {
				checked = i;
			}
		}
		new AlertDialog.Builder(act).setTitle(R.string.set_cell_size)
				.setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which indexes the same sizes array the names were built from; onChosen
						// runs after the cell has its new size.
						cell.setSize(sizes[which][0], sizes[which][1]);
						onChosen.run();
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * 可滚动的设置页，左右留 12dp
	 */
	public static ScrollView scrollPage(ViewPageAct act, LinearLayout content) {
		ScrollView sv = new ScrollView(act);
		sv.addView(content);
		// 12dp in pixels from the screen density, cut to int; at density 2.0 this is 24 px.
		int pad = (int) (12 * act.getResources().getDisplayMetrics().density);
		sv.setPadding(pad, 0, pad, 0);
		return sv;
	}
}
