/*
 * Offers preset colors and user-saved colors in two grids and returns the tapped one. Presets come
 * from resources named color_N with matching string names, and custom colors come from
 * CustomColorStore. A tap on either grid finishes with result_color_value and a name under
 * ColorPicker. The add menu opens ColorEditActivity for a new color under request 41. A long press
 * on a custom color opens it to edit or delete that entry under request 40, and onActivityResult
 * writes the outcome back to the store and the adapter.
 */
package com.lansavik.module.colorpicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lansavik.R;
import com.lansavik.base.log.Logger;
import com.lansavik.baseui.adapter.ShareItemAdapter;
import com.lansavik.baseui.ui.wp8.BaseWpPagerActivity;
import com.lansavik.baseui.util.ResourceUtils;
import com.lansavik.baseui.view.menu.Menu;
import com.lansavik.baseui.view.menu.MenuInflater;
import com.lansavik.baseui.view.menu.MenuItem;

import java.util.ArrayList;

public class ColorPickerActivity extends BaseWpPagerActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private GridView mainColorGrid;
	private GridView customColorGrid;
	private CustomColorStore customColors;
	private ShareItemAdapter<Integer> customColorAdapter;
	/**
	 * Index of the long-pressed custom color, kept until the editor's result arrives so the right
	 * entry is changed.
	 */
	private int longPressPosition;
	/**
	 * Passed on to the editor to show or hide its transparency bar.
	 */
	private boolean haveAlpha;

	@Override
	protected boolean isPagerEnabled() {
		return super.isPagerEnabled();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.colorpicker_color_select);
		haveAlpha = getIntent().getBooleanExtra("option_have_alpha", true);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.layout_maincolor);
		addMainColors(0);
		mainColorGrid = (GridView) findViewById(R.id.grid_main_color);
		int itemLayout = R.layout.item_color;
		mainColorGrid.setAdapter(new MainColorAdapter(this, this, mainColors,
				itemLayout));
		mainColorGrid.setOnItemClickListener(this);
		customColors = new CustomColorStore(this);
		customColorGrid = (GridView) findViewById(R.id.grid_custom_color);
		customColorAdapter = new CustomColorAdapter(this, this,
				customColors.colors, itemLayout);
		customColorGrid.setAdapter(customColorAdapter);
		// The custom section label stays hidden while there are no saved colors.
		if(customColors.colors.size() == 0){
			findViewById(R.id.txt_custom).setVisibility(View.GONE);
		}
		customColorGrid.setOnItemClickListener(this);
		customColorGrid.setOnItemLongClickListener(this);
	}

	@Override
	public boolean onCreateWpMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_add_color, menu);
		return super.onCreateWpMenu(menu, inflater);
	}

	@Override
	public boolean onWpItemSelected(MenuItem item) {
		Intent intent = new Intent(this, ColorEditActivity.class);
		intent.putExtra("option_have_alpha", haveAlpha);
		// Request 41 marks an add, while request 40 marks an edit of an existing entry.
		startActivityForResult(intent, 41);
		return super.onWpItemSelected(item);
	}

	private ArrayList<ColorItem> mainColors = new ArrayList<ColorItem>();

	private void addMainColors(int type) {
		// The ranges exclude their end: type 0 loads color_146 to color_165, which is 20 entries,
		// and type 1 loads color_0 to color_144. Each index needs both a color resource and a
		// string resource of that name.
		int start = 146, end = 166;
		if (type == 1) {
			start = 0;
			end = 145;
		}
		for (int i = start; i < end; i++) {
			int id = ResourceUtils.getIdentifier(this, "color_" + i, "color");
			ColorItem item = new ColorItem();
			item.setColor(getResources().getColor(id));
			id = ResourceUtils.getIdentifier(this, "color_" + i, "string");
			item.setName(getResources().getString(id));
			mainColors.add(item);
		}
	}

	public static String getColorName(Context context, int color) {
		String name = context.getString(R.string.colorpicker_custom_color);
		// Black and white are matched before the scan over color_0 to color_165. Any other color
		// falls back to the custom-color name.
		if (color == Color.BLACK) {
			name = context.getString(R.string.colorpicker_color_black);
		} else if (color == Color.WHITE) {
			name = context.getString(R.string.colorpicker_color_white);
		} else {
			// The comparison uses the full ARGB value, so a preset color with a different alpha
			// gets the custom name; the first matching index wins.
			for (int i = 0; i < 166; i++) {
				int id = ResourceUtils.getIdentifier(context, "color_" + i, "color");
				if (color == context.getResources().getColor(id)) {
					id = ResourceUtils.getIdentifier(context, "color_" + i, "string");
					name = context.getResources().getString(id);
					break;
				}
			}
		}
		return name;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Stays 0 if the click came from neither grid.
		int resultColor = 0;
		Intent data = new Intent();
		if (parent == mainColorGrid) {
			resultColor = mainColors.get(position).getColor();
			data.putExtra("ColorPicker", mainColors.get(position).getName());
		} else if (parent == customColorGrid) {
			resultColor = customColors.colors.get(position);
			// Custom colors carry no name of their own.
			data.putExtra("ColorPicker", getString(R.string.colorpicker_custom_color));
		}
		data.putExtra("result_color_value", resultColor);
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (parent == customColorGrid) {
			// The position is saved for onActivityResult, and returning true consumes the press so
			// no click follows.
			longPressPosition = position;
			Intent intent = new Intent(context, ColorEditActivity.class);
			intent.putExtra("option_have_alpha", haveAlpha);
			intent.putExtra("origin_color",
					customColors.colors.get(longPressPosition));
			startActivityForResult(intent, 40);
			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 40 && resultCode == Activity.RESULT_OK) {
			if (data.hasExtra("origin_color")) {
				int oldColor = data.getIntExtra("origin_color", 0);
				// A delete result removes the entry by position and value, and an edit result
				// replaces the entry at the saved position.
				if (data.hasExtra("is_delete")) {
					customColors.removeColor(longPressPosition, oldColor);
					if (customColors.colors.size() == 0) {
						findViewById(R.id.txt_custom).setVisibility(
								View.GONE);
					}
				} else if (data.hasExtra("new_color")) {
					int newColor = data.getIntExtra("new_color", 0);
					customColors.updateColor(longPressPosition, newColor);
				}
				// The adapter is handed the store's list again so the grid shows the change.
				customColorAdapter.setData(customColors.colors);
			} else {
				Logger.getInstance().error("need color args");
			}
		}else if(requestCode == 41 && resultCode == Activity.RESULT_OK){
			// A result without new_color adds nothing.
			if(data.hasExtra("new_color")){
				int newColor = data.getIntExtra("new_color", 0);
				customColors.addColor(newColor);
				customColorAdapter.setData(customColors.colors);
				findViewById(R.id.txt_custom).setVisibility(
							View.VISIBLE);
			}
		}
	}

}
