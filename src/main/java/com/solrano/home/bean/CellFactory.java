/*
 * Builds home-screen cell beans and their views from an integer cell type: the low twelve bits
 * pick the kind of cell, and higher bits carry the editable, sizeable and deletable flags.
 * createCellBean makes an empty bean of the matching ItemCell subclass. createSpecialBean and
 * createSingleContactBean build finished beans with intent, title, icon, gravity and grid size,
 * and createOnlineBean turns a CellInfo into an OnlineCell. createCellView then picks a view class
 * for any bean by its masked type. Every builder runs on one lazily created instance and is
 * synchronized on it, and the clock, gallery and contact presets get their launch intent through
 * getAppIntent.
 */
package com.solrano.home.bean;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.app.common.utils.UPreference;
import com.solrano.home.R;
import com.solrano.home.cfg.DeskSetting;
import com.solrano.home.db.DBHelper;
import com.solrano.home.setting.bean.CellInfo;
import com.solrano.home.util.Utils;
import com.solrano.home.view.CellView;
import com.solrano.home.view.ClockCellView;
import com.solrano.home.view.ContactCellView;
import com.solrano.home.view.FolderCellView;
import com.solrano.home.view.GalleryCellView;
import com.solrano.home.view.SolranoCellView;
import com.solrano.home.view.SimpleCellView;
import com.solrano.home.view.SingleContactCellView;
import com.solrano.home.view.TimeCellView;
import com.solrano.home.view.TopAppCellView;

import java.net.URISyntaxException;

public class CellFactory {

	/**
	 * The type lives in the low 12 bits, and the property flags start at 0x8000, above the mask,
	 * so cellType & CELL_TYPE_MASK drops them. Example: CELL_TYPE_CLOCK with all three flags is
	 * 0x38011, and 0x38011 & 0xFFF is 0x11, which is 17.
	 */
	public static final int CELL_TYPE_MASK = 0xFFF;
	public static final int CELL_TYPE_APP = 0;
	public static final int CELL_TYPE_SHORTCUT = 1;
	public static final int CELL_TYPE_WIDGET = 2;
	public static final int CELL_TYPE_FOLDRE = 3;
	public static final int CELL_TYPE_TIME = 4;
	public static final int CELL_TYPE_GALLERY = 5;
	public static final int CELL_TYPE_CONTACT = 6;
	public static final int CELL_TYPE_LOCK = 7;
	public static final int CELL_TYPE_MENU = 8;
	public static final int CELL_TYPE_THEME = 9;

	public static final int CELL_TYPE_CLOCK = 17;
	public static final int CELL_TYPE_RIGHT = 18;
	public static final int CELL_TYPE_LIGHT = 32;
	public static final int CELL_TYPE_TOPAPP = 33;
	public static final int CELL_TYPE_ONLINE = 34;
	public static final int CELL_TYPE_SOLRANO = 35;
	public static final int CELL_TYPE_SINGLE_CONTACT = 37;
	public static final int CELL_TYPE_DIY_WIDGET = 39;// 自定义widget

	/**
	 * Only the lock preset uses ICON_TYPE_PATH together with iconPath; every other bean here that
	 * sets an icon type uses ICON_TYPE_BITMAP.
	 */
	public static final int ICON_TYPE_BITMAP = 0;
	public static final int ICON_TYPE_PATH = 1;

	/**
	 * Single bits ORed into cellType beside the type. Every preset in createSpecialBean that sets
	 * cellType turns on all three of them.
	 */
	public static final int CELL_PROPERTY_MASK_EDITABLE = 0x8000;
	public static final int CELL_PROPERTY_MASK_SIZEABLE = 0x10000;
	public static final int CELL_PROPERTY_MASK_DELETEABLE = 0x20000;

	/**
	 * 0x80 and 0x81 are still below 0x1000, so masking with CELL_TYPE_MASK keeps these two intact.
	 */
	public static final int CELL_TYPE_SEARCH = 0x80;
	public static final int CELL_TYPE_SHARE = 0x81;

	/**
	 * Package-private and filled on the first getInstance call; the synchronized getter stops two
	 * threads from each creating an instance.
	 */
	static CellFactory INSTANCE;

	public static synchronized CellFactory getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new CellFactory();
		}
		return INSTANCE;
	}

	private CellFactory() {

	}

	/**
	 * Returns an empty bean whose class matches the masked type. The full cellType, flags
	 * included, goes to each constructor that takes one. OnlineCell and TimeCell use no-arg
	 * constructors, so the passed value is not given to them here. A masked type with no case,
	 * such as 0x1FF, returns null.
	 */
	public synchronized ItemCell createCellBean(int cellType) {
		int cellDefault = cellType & CELL_TYPE_MASK;
		ItemCell item = null;
		switch (cellDefault) {
		case CELL_TYPE_SHORTCUT:
		case CELL_TYPE_APP:
		case CELL_TYPE_THEME:
		case CELL_TYPE_MENU:
		case CELL_TYPE_LOCK:
		case CELL_TYPE_CLOCK:
		case CELL_TYPE_RIGHT:
		case CELL_TYPE_SOLRANO:
		case CELL_TYPE_SEARCH:
		// Ten types share AppCell and differ only in the cellType value it stores.
		case CELL_TYPE_SHARE: {
			item = new AppCell(cellType);
		}
			break;
		case CELL_TYPE_LIGHT: {
			item = new LightCell(cellType);
		}
			break;
		case CELL_TYPE_ONLINE:
			item = new OnlineCell();
			break;
		case CELL_TYPE_FOLDRE: {
			item = new FolderCell(cellType);
		}
			break;
		case CELL_TYPE_WIDGET: {
			item = new AppWidgetCell(cellType);
		}
			break;
		case CELL_TYPE_DIY_WIDGET: {
			item = new DiyWidgetCell(cellType);
		}
			break;
		// Single contact, contact and gallery cells all use DynCell, which carries the extra
		// bitmap icon.
		case CELL_TYPE_SINGLE_CONTACT:
		case CELL_TYPE_CONTACT:
		case CELL_TYPE_GALLERY: {
			item = new DynCell(cellType);
		}
			break;
		case CELL_TYPE_TIME: {
			item = new TimeCell();
		}
			break;
		case CELL_TYPE_TOPAPP:
			item = new TopAppCell(cellType);
			break;
		}
		return item;
	}

	/**
	 * Builds a 2x2 contact bean with all three property flags and stores callNumber through
	 * setIntent. DynCell.write nulls title and intent for this type before writing, so the name
	 * and number are not written to the stream.
	 */
	public synchronized ItemCell createSingleContactBean(String name, Bitmap icon, String callNumber) {
		DynCell item = new DynCell(CELL_TYPE_SINGLE_CONTACT | CELL_PROPERTY_MASK_SIZEABLE | CELL_PROPERTY_MASK_DELETEABLE
				| CELL_PROPERTY_MASK_EDITABLE);
		item.setIntent(callNumber);
		item.icon = icon;
		item.title = name;
		item.gravity = 768;
		item.setSize(2, 2);
		return item;
	}

	/**
	 * Builds a preset bean for one exact type. The switch uses the raw value, not the masked one,
	 * so a type passed with property flags set, or a type with no case, returns null.
	 */
	public synchronized ItemCell createSpecialBean(Context context, int type) {
		ItemCell item = null;
		AppCell app = null;
		Intent intent = null;

		switch (type) {
		case CELL_TYPE_MENU:
			app = new AppCell();
			item = app;
			app.cellType = CELL_TYPE_MENU | CELL_PROPERTY_MASK_SIZEABLE | CELL_PROPERTY_MASK_DELETEABLE
					| CELL_PROPERTY_MASK_EDITABLE;
			intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			app.intent = intent;
			app.iconType = ICON_TYPE_BITMAP;
			app.title = context.getString(R.string.menu);
			app.icon = Utils.createFromAsset(context, "pic/menu.png");
			app.gravity = 768;
			app.setSize(1, 1);
			break;
		case CELL_TYPE_SEARCH:
			app = new AppCell();
			item = app;
			app.cellType = CELL_TYPE_SEARCH | CELL_PROPERTY_MASK_SIZEABLE | CELL_PROPERTY_MASK_DELETEABLE
					| CELL_PROPERTY_MASK_EDITABLE;
			intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			app.intent = intent;
			app.iconType = ICON_TYPE_BITMAP;
			app.title = context.getString(R.string.search_text);
			app.icon = Utils.createFromAsset(context, "pic/search.png");
			app.gravity = 768;
			app.appName = "1";
			app.setSize(1, 1);
			break;
		case CELL_TYPE_THEME:
			app = new AppCell();
			item = app;
			app.cellType = CELL_TYPE_THEME | CELL_PROPERTY_MASK_SIZEABLE | CELL_PROPERTY_MASK_DELETEABLE
					| CELL_PROPERTY_MASK_EDITABLE;
			intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			app.intent = intent;
			app.iconType = ICON_TYPE_BITMAP;
			app.title = context.getString(R.string.theme_title);
			app.icon = Utils.createFromAsset(context, "pic/theme.png");
			app.gravity = 768;
			app.setSize(1, 1);
			break;
		case CELL_TYPE_RIGHT:
			app = new AppCell();
			item = app;
			app.cellType = CELL_TYPE_RIGHT | CELL_PROPERTY_MASK_SIZEABLE | CELL_PROPERTY_MASK_DELETEABLE
					| CELL_PROPERTY_MASK_EDITABLE;
			Bitmap b;
			// A new DeskSetting is read on every call. A theme paper value of 1 picks right_w.png,
			// and any other value picks right_b.png.
			DeskSetting mDeskSetting = new DeskSetting(context);
			if (mDeskSetting.getThemePaper() == 1) {
				b = Utils.createFromAsset(context, "pic/right_w.png");
			} else {
				b = Utils.createFromAsset(context, "pic/right_b.png");
			}
			intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			app.intent = intent;
			app.iconType = ICON_TYPE_BITMAP;
			app.title = context.getString(R.string.right_title);
			app.icon = b;
			app.gravity = 768;
			app.cellAlpha = 0xFF00;
			app.appName = "1";
			app.setSize(1, 1);
			break;
		case CELL_TYPE_LOCK: // 7
			app = new AppCell();
			item = app;
			app.cellType = CELL_TYPE_LOCK | CELL_PROPERTY_MASK_SIZEABLE | CELL_PROPERTY_MASK_DELETEABLE
					| CELL_PROPERTY_MASK_EDITABLE;
			intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setClassName("com.lx.launcher.lock", "com.lx.launcher.lock.LockScreen");
			app.intent = intent;
			// This is the one preset that records iconPath and marks ICON_TYPE_PATH. It still
			// loads the bitmap from that same path at once.
			app.iconType = ICON_TYPE_PATH;
			app.iconPath = "pic/lock.png";
			app.icon = Utils.createFromAsset(context, app.iconPath);
			app.backColor = 0xFFE51400;
			app.gravity = 768;
			app.setSize(1, 1);
			break;
		case CELL_TYPE_CLOCK: // 17
			app = new AppCell();
			item = app;
			app.cellType = CELL_TYPE_CLOCK | CELL_PROPERTY_MASK_SIZEABLE | CELL_PROPERTY_MASK_DELETEABLE
					| CELL_PROPERTY_MASK_EDITABLE;
			// The intent comes from the cell_clock preference or from the first valid entry of
			// R.array.cell_app_alarm, and it is empty when neither supplies one. No icon bitmap is
			// loaded for this cell.
			app.setIntent(getAppIntent(context, "cell_clock", R.array.cell_app_alarm));
			app.iconType = ICON_TYPE_BITMAP;
			app.title = context.getString(R.string.analog_clock);
			app.gravity = 769;
			app.setSize(2, 2);
			app.appName = "clock/apparent2_White.png";
			break;
		case CELL_TYPE_TIME:// 4
			// TimeCell uses its no-arg constructor, and this branch sets no cellType.
			TimeCell time = new TimeCell();
			item = time;
			// The intent comes from a saved preference and is "" when none is stored. The gallery
			// and contact cells below find theirs as the clock does.
			time.setIntent(UPreference.getString(context, "cell_time", ""));
			time.backBitmap = Utils.createFromAsset(context, "background/e_christmas_a02.jpg");
			time.gravity = 768;
			time.setSize(4, 2);
			break;
		case CELL_TYPE_GALLERY: // 5
			// Gallery and contact are DynCells whose type and flags go through the constructor
			// instead of a later cellType assignment.
			DynCell gallery = new DynCell(CELL_TYPE_GALLERY | CELL_PROPERTY_MASK_SIZEABLE | CELL_PROPERTY_MASK_DELETEABLE
					| CELL_PROPERTY_MASK_EDITABLE);
			item = gallery;
			gallery.setIntent(getAppIntent(context, "cell_gallery", R.array.cell_app_gallery));
			gallery.icon = Utils.createFromAsset(context, "pic/picture.png");
			gallery.title = context.getString(R.string.gallery);
			gallery.gravity = 768;
			gallery.setSize(4, 2);
			break;
		case CELL_TYPE_CONTACT: // 6
			DynCell contact = new DynCell(CELL_TYPE_CONTACT | CELL_PROPERTY_MASK_SIZEABLE | CELL_PROPERTY_MASK_DELETEABLE
					| CELL_PROPERTY_MASK_EDITABLE);
			item = contact;
			contact.setIntent(getAppIntent(context, "cell_contact", R.array.cell_app_contact));
			contact.icon = Utils.createFromAsset(context, "pic/contacts.png");
			contact.title = context.getString(R.string.contacts);
			contact.gravity = 768;
			contact.setSize(2, 2);
			break;
		case CELL_TYPE_LIGHT:// 32
			// LightCell gets a second bitmap, icon2, from light_lit.png beside the plain icon. No
			// cellType is set in this branch.
			LightCell light = new LightCell();
			item = light;
			intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			light.intent = intent;
			light.iconType = ICON_TYPE_BITMAP;
			light.title = context.getString(R.string.flash_light);
			light.icon = Utils.createFromAsset(context, "pic/light.png");
			light.icon2 = Utils.createFromAsset(context, "pic/light_lit.png");
			light.gravity = 768;
			light.appName = "0,0,0";
			light.setSize(1, 1);
			break;
		case CELL_TYPE_TOPAPP:// 33
			// TopAppCell is assigned to the AppCell variable, so it is an AppCell subtype. This
			// branch sets no cellType.
			app = new TopAppCell();
			item = app;
			intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			app.intent = intent;
			app.iconType = ICON_TYPE_BITMAP;
			app.title = context.getString(R.string.store);
			app.icon = Utils.createFromAsset(context, "pic/market_2.png");
			app.gravity = 768;
			app.setSize(1, 1);
			break;
		case CELL_TYPE_SOLRANO:
			app = new AppCell();
			item = app;
			app.cellType = CELL_TYPE_SOLRANO | CELL_PROPERTY_MASK_SIZEABLE | CELL_PROPERTY_MASK_DELETEABLE
					| CELL_PROPERTY_MASK_EDITABLE;
			// Unlike the launcher presets, this one uses a VIEW intent on a fixed web address, and
			// appName repeats that address.
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("http://wap.homepage.example"));
			app.intent = intent;
			app.iconType = ICON_TYPE_BITMAP;
			app.title = context.getString(R.string.solrano_index);
			app.icon = Utils.createFromAsset(context, "pic/solrano.png");
			app.gravity = 768;
			app.setSize(4, 2);
			app.appName = "http://wap.homepage.example";
			break;
		}
		return item;
	}

	/**
	 * Maps a CellInfo to an OnlineCell. typeId 1 gives a VIEW intent on the cell's URL, left
	 * without data when the URL is empty. Any other typeId gives a launcher intent in a new task,
	 * aimed at package and start page only when both are non-null. cell must not be null.
	 */
	public synchronized ItemCell createOnlineBean(Context context, CellInfo cell) {
		Intent intent = null;
		if (cell.getTypeId() == 1) {
			intent = new Intent(Intent.ACTION_VIEW);
			if (!TextUtils.isEmpty(cell.getUrl()))
				intent.setData(Uri.parse(cell.getUrl()));
		} else {
			intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (cell.getPackage() != null && cell.getStartPage() != null) {
				ComponentName cn = new ComponentName(cell.getPackage(), cell.getStartPage());
				intent.setComponent(cn);
			}
		}
		OnlineCell item = new OnlineCell();
		item.mUrl = cell.getUrl();
		// getSize packs the two setSize arguments as decimal digits: 42 gives setSize(4, 2), and 5
		// gives setSize(0, 5).
		item.setSize(cell.getSize() / 10, cell.getSize() % 10);
		item.gravity = 768;
		item.title = cell.getTitle();
		item.icon = cell.getBitmapIcon();
		item.iconType = CellFactory.ICON_TYPE_BITMAP;
		item.intent = intent;
		// A missing bitmap falls back to the bundled pic/lx_icon.png asset.
		if (item.icon == null) {
			item.icon = Utils.createFromAsset(context, "pic/lx_icon.png");
		}
		return item;
	}

	/**
	 * Chooses a view for the bean by masked type. LIGHT and ONLINE share SimpleCellView with the
	 * plain app types, and WIDGET gets the base CellView. Types with no case, among them SHARE and
	 * DIY_WIDGET, return null, so callers must check the result. item must not be null.
	 */
	public synchronized CellView createCellView(Context context, ItemCell item) {
		CellView view = null;
		int type = item.cellType & CELL_TYPE_MASK;
		switch (type) {
		case CELL_TYPE_SHORTCUT:
		case CELL_TYPE_APP:
		case CELL_TYPE_THEME:
		case CELL_TYPE_MENU:
		case CELL_TYPE_LOCK:
		case CELL_TYPE_RIGHT:
		case CELL_TYPE_SEARCH: {
			view = new SimpleCellView(context, item);
		}
			break;
		case CELL_TYPE_SOLRANO:
			view = new SolranoCellView(context, item);
			break;
		case CELL_TYPE_TOPAPP: {
			view = new TopAppCellView(context, item);
		}
			break;
		case CELL_TYPE_FOLDRE: {
			view = new FolderCellView(context, item);
		}
			break;
		case CELL_TYPE_WIDGET: {
			view = new CellView(context, item);
		}
			break;
		case CELL_TYPE_CLOCK:
			view = new ClockCellView(context, item);
			break;
		case CELL_TYPE_LIGHT:
		case CELL_TYPE_ONLINE:
			view = new SimpleCellView(context, item);
			break;
		case CELL_TYPE_SINGLE_CONTACT:
			view = new SingleContactCellView(context, item);
			break;
		case CELL_TYPE_CONTACT:
			view = new ContactCellView(context, item);
			break;
		case CELL_TYPE_GALLERY:
			view = new GalleryCellView(context, item);
			break;
		case CELL_TYPE_TIME:
			view = new TimeCellView(context, item);
			break;
		}
		return view;
	}

	/**
	 * A stored preference (key) wins and is returned without checking that it resolves.
	 * Otherwise the entries of the candidates array are tried in order, and the first that passes
	 * DBHelper.isValidateIntent is returned as a URI. That result is not saved back. Returns ""
	 * when nothing matches.
	 */
	private String getAppIntent(Context context, String key, int candidates) {
		String clock = UPreference.getString(context, key, "");
		if (TextUtils.isEmpty(clock)) {
			PackageManager pm = context.getPackageManager();
			String[] clocks = context.getResources().getStringArray(candidates);

			// A missing or empty candidates array falls straight through to the empty return.
			if (clocks != null && clocks.length != 0) {
				for (String tmpClock : clocks) {
					if (!TextUtils.isEmpty(tmpClock)) {
						try {
							Intent intent = Intent.parseUri(tmpClock, 0);
							// Entries that name a component get MAIN and LAUNCHER added before the
							// check, so they are tested as launcher starts. Entries without a
							// component are checked exactly as parsed.
							if (intent.getComponent() != null) {
								intent.setAction("android.intent.action.MAIN");
								intent.addCategory("android.intent.category.LAUNCHER");
							}
							if (DBHelper.isValidateIntent(pm, intent)) {
								// Turned back into a string with toUri(0), the form that
								// parseUri(..., 0) reads, so the added action and category are
								// kept.
								clock = intent.toUri(0);
								return clock;
							}
						} catch (URISyntaxException e) {
							// skip malformed entries
						}
					}
				}
			}
			return "";
		}
		return clock;
	}
}
