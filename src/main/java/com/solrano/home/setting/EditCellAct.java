/*
 * Edits a launcher tile's title, target app, icon, colors, size and type-specific options on a
 * copy, so the original stays unchanged until OK is pressed. initData chooses the source: a tile
 * carried in the intent, or, when only the cellType extra is present, the desk tile of that type
 * or a new special tile (direct mode). createView wires each row to a picker activity or a choice
 * dialog, and onActivityResult writes the picked values into the copy. complete either writes the
 * copy into the desk tile and database or adds it to the launcher (direct mode), or returns it to
 * the caller with a delete flag.
 */
package com.solrano.home.setting;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrano.home.AnallApp;
import com.solrano.home.AnallLauncher;
import com.solrano.home.R;
import com.solrano.home.bean.AppCell;
import com.solrano.home.bean.CellFactory;
import com.solrano.home.bean.ItemCell;
import com.solrano.home.bean.LightCell;
import com.solrano.home.setting.view.TileSettingHelper;
import com.solrano.home.util.Utils;
import com.solrano.home.view.CellView;
import com.solrano.home.view.SettingLinear;

/**
 * 编辑或删除一个磁贴。
 * 从桌面打开时通过 ItemCell.getFromIntent 取得磁贴，编辑的是它的副本；确定后以 setIntentParam 返回副本，
 * 删除时 cell_delete_or_not 为 1。只带 extra "cellType" 打开时（专题磁贴设置），编辑桌面上该类型的磁贴并直接保存，
 * 桌面上没有时新建并加到桌面。
 */
public class EditCellAct extends ViewPageAct {

	/**
	 * When this extra is present and the intent carries no tile, the activity runs in direct mode.
	 */
	public static final String EXTRA_CELL_TYPE = "cellType";

	/**
	 * Request codes let onActivityResult tell apart the four child screens it starts.
	 */
	private static final int REQUEST_PICK_APP = 1;
	private static final int REQUEST_PICK_ICON = 2;
	private static final int REQUEST_BG_COLOR = 3;
	private static final int REQUEST_TEXT_COLOR = 4;

	/** 编辑中的副本 */
	private ItemCell mCell;
	/** 只带 cellType 打开：结果直接作用到桌面 */
	private boolean mDirect;
	/** 直接模式下桌面上的磁贴，null 表示新建 */
	private CellView mDirectView;

	private EditText mTitleEdit;
	private TextView mAppName;
	private ImageView mIconView;
	private View mBgColorView;
	private View mTextColorView;
	private SettingLinear mSizeRow;

	@Override
	protected void initData() {
		mTitleBar.setText(R.string.cell_settings);
		Intent intent = getIntent();
		ItemCell source = ItemCell.getFromIntent(intent);
		// Direct mode is used only when the intent holds no tile, so a tile in the intent always
		// takes priority over cellType.
		if (source == null && intent.hasExtra(EXTRA_CELL_TYPE)) {
			mDirect = true;
			// Masking strips the property bits so the value can be compared with the CELL_TYPE_*
			// constants; type() does the same for the copy.
			int type = intent.getIntExtra(EXTRA_CELL_TYPE, 0) & CellFactory.CELL_TYPE_MASK;
			AnallLauncher launcher = AnallApp.getInstance().mLauncher;
			if (launcher != null && launcher.mCellLayout != null) {
				// If the launcher or its layout is not available, mDirectView stays null and a new
				// special tile is created instead.
				mDirectView = launcher.mCellLayout.findViewByType(type);
			}
			source = mDirectView != null ? mDirectView.getCellInfo()
					: CellFactory.getInstance().createSpecialBean(this, type);
		}
		// Neither source produced a tile, so the screen closes before any view is built.
		if (source == null) {
			finish();
			return;
		}
		mCell = copyOf(source);
		addPage(getString(R.string.cell_option), createView());
		createBottom();
	}

	/**
	 * 复制一份磁贴，确定前不改动原对象（桌面要比较修改前后的大小）
	 */
	private static ItemCell copyOf(ItemCell item) {
		ItemCell copy = null;
		try {
			// Tries the no-argument constructor first, then one taking the cell type. If both
			// fail, the original itself is returned, and edits then change it directly.
			copy = item.getClass().newInstance();
		} catch (Exception e) {
			try {
				copy = item.getClass().getConstructor(int.class).newInstance(item.cellType);
			} catch (Exception e1) {
			}
		}
		if (copy == null) {
			return item;
		}
		copy.setValue(item);
		return copy;
	}

	private int type() {
		return mCell.cellType & CellFactory.CELL_TYPE_MASK;
	}

	private View createView() {
		View view = LayoutInflater.from(this).inflate(R.layout.act_edit_cell, null);
		LinearLayout extra = (LinearLayout) view.findViewById(R.id.layout_content);
		mTitleEdit = (EditText) view.findViewById(R.id.act_edit_cell_edit);
		mTitleEdit.setText(mCell.title);
		mTitleEdit.setTextColor(mTitleColorValue);
		mAppName = (TextView) view.findViewById(R.id.act_edit_cell_appname);
		mAppName.setTextColor(mTitleColorValue);
		View chooseApp = view.findViewById(R.id.act_edit_cell_chooseapp);
		mIconView = (ImageView) view.findViewById(R.id.act_edit_cell_chooseicon);
		mBgColorView = view.findViewById(R.id.act_edit_cell_bgcolor);
		mTextColorView = view.findViewById(R.id.act_edit_cell_textcolor);
		for (int id : new int[] { R.id.title, R.id.text, R.id.text1 }) {
			View t = view.findViewById(id);
			if (t instanceof TextView) {
				((TextView) t).setTextColor(mTitleColorValue);
			}
		}

		int type = type();
		// The app chooser is shown only for AppCell tiles that launch an ordinary app; folder,
		// light, search and online tiles hide it together with the app name.
		boolean launchable = mCell instanceof AppCell && type != CellFactory.CELL_TYPE_FOLDRE
				&& type != CellFactory.CELL_TYPE_LIGHT && type != CellFactory.CELL_TYPE_SEARCH
				&& type != CellFactory.CELL_TYPE_ONLINE;
		if (launchable) {
			refreshAppName();
			chooseApp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(EditCellAct.this, AppPickAct.class);
					i.putExtra(AppPickAct.EXTRAL_TEXT, getString(R.string.select_target_app));
					startActivityForResult(i, REQUEST_PICK_APP);
				}
			});
		} else {
			chooseApp.setVisibility(View.GONE);
			mAppName.setVisibility(View.GONE);
		}

		// Only AppCell carries an icon, so other tiles hide the icon picker.
		if (mCell instanceof AppCell) {
			mIconView.setImageBitmap(((AppCell) mCell).icon);
			mIconView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(EditCellAct.this, IconPickAct.class);
					Bundle b = new Bundle();
					Utils.putIntentExtra(b, ((AppCell) mCell).icon);
					i.putExtras(b);
					startActivityForResult(i, REQUEST_PICK_ICON);
				}
			});
		} else {
			mIconView.setVisibility(View.GONE);
		}

		refreshColors();
		view.findViewById(R.id.act_edit_cell_choose_bgcolor_layout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pickColor(R.string.background_color, REQUEST_BG_COLOR);
					}
				});
		view.findViewById(R.id.act_edit_cell_choose_textcolor_layout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pickColor(R.string.text_color, REQUEST_TEXT_COLOR);
					}
				});

		// The size row exists only when the sizeable property bit is set in cellType, so mSizeRow
		// is null otherwise and chooseSize is never reached.
		if ((mCell.cellType & CellFactory.CELL_PROPERTY_MASK_SIZEABLE) != 0) {
			mSizeRow = addRow(extra, R.string.set_cell_size, sizeText(), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					chooseSize();
				}
			});
		}
		if (mCell instanceof LightCell) {
			addLightRows(extra, (LightCell) mCell);
		}
		if (type == CellFactory.CELL_TYPE_SEARCH) {
			final String[] engines = { getString(R.string.baidu), getString(R.string.google) };
			// A one-element array lets the dialog listener, which is created before addRow
			// returns, update the row after it has been assigned; addLightRows uses the same
			// pattern.
			final SettingLinear[] row = new SettingLinear[1];
			row[0] = addRow(extra, R.string.search_set, engines[engineIndex(engines.length)],
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							choose(R.string.search_set, engines, engineIndex(engines.length),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// The engine choice goes straight to mDeskSet rather
											// than to the copy, so it does not wait for OK and is
											// not undone by leaving the screen.
											mDeskSet.setSearchDef(which);
											row[0].setBottomText(engines[which], 0, 0);
											dialog.dismiss();
										}
									});
						}
					});
		}
		return view;
	}

	/**
	 * Clamps the stored engine index into 0..count-1; for example, a stored 5 with two engines
	 * gives 0.
	 */
	private int engineIndex(int count) {
		int def = mDeskSet.getSearchDef();
		return def >= 0 && def < count ? def : 0;
	}

	private void addLightRows(LinearLayout parent, final LightCell light) {
		final String[] open = getResources().getStringArray(R.array.fl_open_mode);
		final String[] mode = getResources().getStringArray(R.array.fl_light_mode);
		final String[] longs = getResources().getStringArray(R.array.fl_light_long);
		final SettingLinear[] rows = new SettingLinear[3];
		rows[0] = addRow(parent, R.string.opening_mode, item(open, light.openMode), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choose(R.string.opening_mode, open, light.openMode, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Light options are written straight into the copy's fields, and the row
						// summary is refreshed from the same array.
						light.openMode = which;
						rows[0].setBottomText(open[which], 0, 0);
						dialog.dismiss();
					}
				});
			}
		});
		rows[1] = addRow(parent, R.string.light_mode, item(mode, light.lightMode), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choose(R.string.light_mode, mode, light.lightMode, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						light.lightMode = which;
						rows[1].setBottomText(mode[which], 0, 0);
						dialog.dismiss();
					}
				});
			}
		});
		rows[2] = addRow(parent, R.string.light_long, item(longs, light.lightLong), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choose(R.string.light_long, longs, light.lightLong, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						light.lightLong = which;
						rows[2].setBottomText(longs[which], 0, 0);
						dialog.dismiss();
					}
				});
			}
		});
	}

	/**
	 * An out-of-range index yields an empty summary instead of an exception.
	 */
	private static String item(String[] items, int index) {
		return index >= 0 && index < items.length ? items[index] : "";
	}

	private void choose(int title, String[] items, int checked, DialogInterface.OnClickListener l) {
		new AlertDialog.Builder(this).setTitle(title).setSingleChoiceItems(items, checked, l).show();
	}

	private SettingLinear addRow(LinearLayout parent, int title, String summary, View.OnClickListener l) {
		return TileSettingHelper.addRow(this, parent, title, summary, l);
	}

	private String sizeText() {
		return mCell.spanX + "x" + mCell.spanY;
	}

	private void chooseSize() {
		// Allowed spans as {spanX, spanY}. The helper gets the copy and a callback that refreshes
		// the row text from its spans, for example "2x1".
		final int[][] sizes = { { 1, 1 }, { 2, 1 }, { 2, 2 }, { 4, 2 } };
		TileSettingHelper.chooseSize(this, sizes, mCell, new Runnable() {
			@Override
			public void run() {
				mSizeRow.setBottomText(sizeText(), 0, 0);
			}
		});
	}

	private void refreshAppName() {
		String name = "";
		// The launch component's package name takes priority over the stored appName; if neither
		// is set, the label is empty.
		if (mCell.intent != null && mCell.intent.getComponent() != null) {
			name = mCell.intent.getComponent().getPackageName();
		} else if (!TextUtils.isEmpty(mCell.appName)) {
			name = mCell.appName;
		}
		mAppName.setText(name);
	}

	/**
	 * -1 的背景色表示跟随主题色
	 */
	private void refreshColors() {
		// The text color is shown as stored, with no theme fallback.
		mBgColorView.setBackgroundColor(mCell.backColor == -1 ? mThemeColor : mCell.backColor);
		mTextColorView.setBackgroundColor(mCell.textColor);
	}

	/**
	 * The helper starts the color picker with this request code, so its result is routed to the
	 * background or text branch of onActivityResult.
	 */
	private void pickColor(int text, int request) {
		TileSettingHelper.pickColor(this, text, request);
	}

	private void createBottom() {
		LinearLayout row = new LinearLayout(this);
		row.setOrientation(LinearLayout.HORIZONTAL);
		Button ok = new Button(this);
		ok.setId(R.id.act_edit_cell_ok);
		ok.setText(R.string.ok);
		ok.setBackgroundResource(getSelectorButton());
		ok.setTextColor(getSelectorTextColor());
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				complete(false);
			}
		});
		row.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		// Delete is offered only outside direct mode, because direct mode returns no result to
		// carry the delete flag, and only when the tile's deletable bit is set.
		if (!mDirect && (mCell.cellType & CellFactory.CELL_PROPERTY_MASK_DELETEABLE) != 0) {
			Button del = new Button(this);
			del.setText(R.string.delete_tile);
			del.setBackgroundResource(getSelectorButton());
			del.setTextColor(getSelectorTextColor());
			del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					complete(true);
				}
			});
			row.addView(del, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		// Clears whatever the base layout put here so that only this button row is shown.
		bottomContainer.removeAllViews();
		bottomContainer.addView(row, new android.widget.RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT));
		bottomContainer.setVisibility(View.VISIBLE);
	}

	private void complete(boolean delete) {
		// The title is read only at confirm time; every other edit is already in the copy.
		mCell.title = mTitleEdit.getText().toString();
		if (mDirect) {
			AnallLauncher launcher = AnallApp.getInstance().mLauncher;
			if (mDirectView != null) {
				ItemCell old = mDirectView.getCellInfo();
				// Copies the edits into the existing desk tile object instead of replacing it, so
				// the view keeps the same instance. The object is then saved to the database and
				// the view is refreshed from it.
				old.setValue(mCell);
				AnallApp.getInstance().getModel().updateCellToDatabase(old);
				mDirectView.onConfigChange(old);
			} else if (launcher != null) {
				launcher.addCell(mCell);
			}
			finish();
			return;
		}
		Intent data = new Intent();
		// 1 asks the caller to delete the tile, 0 to update it; the tile data is attached in both
		// cases.
		data.putExtra(AnallLauncher.CELL_DELETE_OR_NOT, delete ? 1 : 0);
		mCell.setIntentParam(data);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or empty results are passed to the base class untouched.
		if (resultCode != RESULT_OK || data == null) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		switch (requestCode) {
		case REQUEST_PICK_APP: {
			ComponentName cn = data.getParcelableExtra(AppPickAct.EXTRAL_INFO);
			if (cn != null) {
				Intent launch = new Intent(Intent.ACTION_MAIN);
				launch.addCategory(Intent.CATEGORY_LAUNCHER);
				launch.setComponent(cn);
				// Builds a standard launcher intent for the picked component and makes it the
				// tile's target; the app label is refreshed from it.
				launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				mCell.intent = launch;
				refreshAppName();
			}
			break;
		}
		case REQUEST_PICK_ICON: {
			Bitmap bm = null;
			// The icon can come back in three forms, checked in order: a bitmap under
			// "return-data", an asset name under "extral_info", or a bitmap stored with
			// Utils.putIntentExtra.
			Object rd = data.getParcelableExtra("return-data");
			if (rd instanceof Bitmap) {
				bm = (Bitmap) rd;
			} else if (data.getStringExtra("extral_info") != null) {
				bm = Utils.createFromAsset(this, data.getStringExtra("extral_info"));
			} else {
				bm = Utils.getIntentExtra(data);
			}
			if (bm != null && mCell instanceof AppCell) {
				AppCell ac = (AppCell) mCell;
				ac.icon = bm;
				// Marks the icon as a custom bitmap so the picked image is used.
				ac.iconType = CellFactory.ICON_TYPE_BITMAP;
				mIconView.setImageBitmap(bm);
			}
			break;
		}
		case REQUEST_BG_COLOR:
			// If the extra is missing, the current color is kept.
			mCell.backColor = data.getIntExtra(ColorPickerAct.EXTRAL_VALUE, mCell.backColor);
			refreshColors();
			break;
		case REQUEST_TEXT_COLOR:
			mCell.textColor = data.getIntExtra(ColorPickerAct.EXTRAL_VALUE, mCell.textColor);
			refreshColors();
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
