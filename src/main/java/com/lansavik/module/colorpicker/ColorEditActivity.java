/*
 * Edits one color and returns it as an activity result. An optional origin_color extra marks an
 * edit of an existing color and enables delete, and option_have_alpha decides whether the
 * transparency bar shows. The picker view and the saturation bar write into currentColor. The
 * alpha byte is tracked separately in alpha and is applied through setPickerAlpha.
 */
package com.lansavik.module.colorpicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansavik.R;
import com.lansavik.base.log.Logger;
import com.lansavik.baseui.ui.wp8.BaseWpPagerActivity;
import com.lansavik.baseui.view.SeekbarChangeListener;
import com.lansavik.baseui.view.SeekbarPreference;
import com.lansavik.baseui.view.menu.Menu;
import com.lansavik.baseui.view.menu.MenuInflater;
import com.lansavik.baseui.view.menu.MenuItem;
import com.lansavik.baseui.view.wp8.WpDialogBuilder;

public class ColorEditActivity extends BaseWpPagerActivity implements
		View.OnClickListener, SeekbarChangeListener ,ColorChangeListener{

	SeekbarPreference colorSeekBar;
	SeekbarPreference alphaSeekBar;
	ColorPickerView colorPicker;
	TextView colorValueText;
	/**
	 * Null when a new color is being created; otherwise it holds the color being edited.
	 */
	Integer originColor = null;
	private GradientDrawable barDrawable;
	private int alpha = 255;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.colorpicker_custom_color);
	}

	/**
	 * Starting color used when no origin_color is passed.
	 */
	int currentColor = 0xff1ba0e1;

	@SuppressWarnings("deprecation")
	@Override
	protected void initViews() {
		super.initViews();
		setContentView(R.layout.layout_edit_color);
		colorSeekBar = (SeekbarPreference) findView(R.id.progress_color);
		alphaSeekBar = (SeekbarPreference) findView(R.id.progress_alpha);
		colorValueText = (TextView) findView(R.id.txt_color_value);
		colorPicker = (ColorPickerView) findView(R.id.color_picker);

		if (getIntent().hasExtra("origin_color")) {
			originColor = getIntent().getIntExtra("origin_color", 0);
			currentColor = originColor;
			// The delete item's visibility depends on originColor, so the menu is rebuilt now that
			// it is set.
			invalidateWpMenu();
			Logger.getInstance()
					.debug(Integer.toHexString(currentColor));
		}
		boolean isHaveAlpha = getIntent().getBooleanExtra("option_have_alpha",
				true);
		colorSeekBar.setTitle(getString(R.string.colorpicker_color_gamut));
		colorSeekBar.setOnChangeListener(this);
		if(!isHaveAlpha){
			alphaSeekBar.setVisibility(View.GONE);
		}else {
			alpha = Color.alpha(currentColor);
			// Transparency percent is the inverse of alpha: 255 gives 0 and 128 gives 49.
			int percent = (int) (100 * (1 - (alpha * 1f / 255)));
			Logger.getInstance()
					.debug(alpha + " " + percent);
			alphaSeekBar.setTitle(getString(R.string.colorpicker_transparency));
			alphaSeekBar.setProgress(percent);
			alphaSeekBar.setOnChangeListener(this);
		}
		colorPicker.setColor(currentColor);
		colorPicker.setListener(this);
		ImageView imgEdit = (ImageView) findView(R.id.img_edit);
		imgEdit.setImageResource(R.drawable.ic_color_edit);
		imgEdit.setOnClickListener(this);
		updateColorText();
		int percent = ColorPickerView.colorToPercent(currentColor);
		colorSeekBar.setProgress(percent);
		// The saturation bar's middle stop is the current hue at full saturation and brightness,
		// fading to white and black at the ends.
		float[] hsv = new float[3];
		Color.colorToHSV(currentColor, hsv);
		int color = Color.HSVToColor(new float[] { hsv[0], 1f, 1f });
		updateBarColors(color);

	}

	@Override
	public boolean onCreateWpMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_edit_color, menu);
		return super.onCreateWpMenu(menu, inflater);
	}

	@Override
	public boolean onPrepareWpMenu(Menu menu) {
		if(originColor == null){
			menu.findItem(R.id.menu_delete).setVisible(false);
		}
		return super.onPrepareWpMenu(menu);
	}

	@Override
	public boolean onWpItemSelected(MenuItem item) {
		// Cancel and add fall through to finish, as does any other item; delete returns early and
		// leaves the screen open for its confirm dialog.
		if (item.getItemId() == R.id.menu_cancel) {
			setResult(Activity.RESULT_CANCELED);
		} else if (item.getItemId() == R.id.menu_add) {
			Intent data = new Intent();
			// The tracked alpha is applied to the picker color before it is returned.
			currentColor = colorPicker.setPickerAlpha(alpha);
			data.putExtra("new_color", currentColor);
			data.putExtra("origin_color", originColor);
			setResult(Activity.RESULT_OK, data);
		} else if(item.getItemId() == R.id.menu_delete){
			new WpDialogBuilder(this)
					.setTitle(R.string.global_dialog_title)
					.setMessage(R.string.colorpicker_confirm_delete)
					.setPositiveButton(R.string.global_ok,
							new DeleteConfirmListener(this))
					.setNegativeButton(R.string.global_cancel, null).show();
			return true;
		}
		finish();
		return super.onWpItemSelected(item);
	}

	void updateBarColors(int color) {
		// From Jelly Bean on, one GradientDrawable is kept and recolored with setColors, which
		// only exists from that level; older systems get a new drawable on each call.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			if (barDrawable == null) {
				barDrawable = new GradientDrawable();
				barDrawable.setOrientation(GradientDrawable.Orientation.BL_TR);
				colorSeekBar.getSeekBar().setBarBackground(barDrawable);
			}
			int[] colors = { Color.WHITE, color, Color.BLACK };
			barDrawable.setColors(colors);
			barDrawable.invalidateSelf();
		} else {
			colorSeekBar.getSeekBar().setBarBackground(createBarDrawable(color));
		}
	}

	private GradientDrawable createBarDrawable(int color) {
		int[] colors = { Color.WHITE, color, Color.BLACK };
		return new GradientDrawable(GradientDrawable.Orientation.BL_TR, colors);
	}

	@Override
	public void onColorChanged(int color) {
		Logger.getInstance()
				.debug(Integer.toHexString(currentColor));
		// Called by the picker view, and the bar's middle stop becomes the picked color.
		currentColor = color;
		Logger.getInstance()
				.debug(Integer.toHexString(currentColor));
		updateBarColors(color);
		updateColorText();
	}

	@Override
	public void onProgressChanged(SeekbarPreference seekbar, int value,
			boolean fromUser) {
		if(seekbar == colorSeekBar){
			// 饱和度色块进度拖动时调用回调
			float f = value * 1f / 100;
			currentColor = colorPicker.setSaturation(f);
			updateColorText();
		}else if (seekbar == alphaSeekBar){
			// 透明度进度拖动时调用回调
			int progress = 100 - value;
			float percent = progress * 255f / 100f;
			alpha = (int)percent;
			currentColor = colorPicker.setPickerAlpha(alpha);
			updateColorText();
		}



	}

	private void updateColorText() {
		// (currentColor << 8) >>> 8 clears the top byte, so 0xff1ba0e1 with alpha 128 shows as
		// #801BA0E1.
		StringBuffer sb = new StringBuffer("#");
		// alpha byte followed by the RGB part of the current color
		sb.append(String.format("%1$02x", alpha).toUpperCase()).append(
				String.format("%1$06x", (currentColor << 8) >>> 8).toUpperCase());
		colorValueText.setText(sb.toString());
	}

	@Override
	public void onClick(final View v) {
		View dialogView = getLayoutInflater().inflate(R.layout.dialog_input_color,
				null);
		final EditText text = (EditText) dialogView.findViewById(R.id.edit_color);
		new WpDialogBuilder(this)
				.setView(dialogView)
				.setCancelable(false)
				.setPositiveButton(R.string.global_ok,
						new InputConfirmListener(this, text))
				.setNegativeButton(R.string.global_cancel, new DialogCancelListener(this))
				.show();
		text.requestFocus();
	}

}
