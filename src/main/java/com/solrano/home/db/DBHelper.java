/*
 * Creates, upgrades and seeds the launcher's SQLite database, and hands the writable database to
 * the other DB classes through a lazily built singleton. When the database file is new, onCreate
 * makes the cell and app tables and then runs loadDefaultCell. loadDefaultCell reads the
 * cell_default XML resource and turns each element's styled attributes into a cell row, adding
 * child rows for folder cells and saving some cell intents in preferences. Each cell's launch
 * intent comes from addCompone. addCompone may swap that intent, through checkIntent, for the
 * first candidate URI from getResFromPackage that resolves to an enabled, exported activity.
 */
package com.solrano.home.db;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;

import com.app.common.utils.UPreference;
import com.solrano.home.AnallApp;
import com.solrano.home.R;
import com.solrano.home.bean.CellFactory;
import com.solrano.home.bean.ItemCell;
import com.solrano.home.cfg.DeskSetting;
import com.solrano.home.setting.bean.FolderAppInfo;
import com.solrano.home.util.Utils;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Built on the first call to getSQLiteDatabase and kept for the process; only that
	 * synchronized static method reads or sets it.
	 */
	private static DBHelper INSTANCE;
	/**
	 * Supplies resources, the package manager and preferences while the default cells are seeded.
	 */
	private Context mContext;
	static final String DB_NAME = "anallLauncher.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade, passing the version stored in the file
	 * as oldVersion.
	 */
	static final int DB_VERSION = 2;

	protected DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.mContext = context;
	}

	/**
	 * Builds the helper from the application instance on first use. An SQLiteException from
	 * opening is swallowed, so this returns null when the database cannot be opened.
	 */
	static synchronized SQLiteDatabase getSQLiteDatabase() {
		if (INSTANCE == null) {
			INSTANCE = new DBHelper(AnallApp.getInstance());
		}

		SQLiteDatabase result = null;
		try {
			// The first successful open runs onCreate or onUpgrade before returning.
			result = INSTANCE.getWritableDatabase();
		} catch (SQLiteException e) {

		}

		return result;
	}

	private DBHelper(Context context) {
		this(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Runs only for a new database file; both tables must exist before loadDefaultCell inserts
	 * rows.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		DBCell.createTable(db);

		// 创建应用表
		DBApp.createTable(db);

		loadDefaultCell(db);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Switching on oldVersion lets each case apply the steps from that version onward; only
		// version 1 databases are passed to DBCell.updateTableIcon, and any other value changes
		// nothing.
		switch (oldVersion) {
		case 1:

			DBCell.updateTableIcon(db);
		default:
			break;
		}
	}

	/**
	 * TAG_CELLS must be the root element's name; child start tags are read as cells whatever their
	 * own name is.
	 */
	static final String TAG_CELL = "Cell";
	static final String TAG_CELLS = "Cells";

	/**
	 * 载入默认快捷方式信息
	 */
	private int loadDefaultCell(SQLiteDatabase db) {
		// Returns how many cell elements were read, counting each one even when its insert failed.
		// XML or IO errors are logged, and whatever rows were already inserted stay.
		final Context context = this.mContext;
		// One ContentValues is reused for every row, so it is cleared before each cell and each
		// folder child to drop keys left by the previous row.
		final ContentValues values = new ContentValues();

		final PackageManager packageManager = context.getPackageManager();
		int result = 0;
		XmlResourceParser parser = null;
		try {

			parser = context.getResources().getXml(
					R.xml.cell_default);
			// attrs is a live view of the parser, so obtainStyledAttributes reads whichever
			// element the parser currently sits on.
			final AttributeSet attrs = Xml.asAttributeSet(parser);

			// Skip ahead to the first start tag.
			int type;
			while ((type = parser.next()) != XmlPullParser.START_TAG
					&& type != XmlPullParser.END_DOCUMENT) {
				// Empty loop
			}
			if (type != XmlPullParser.START_TAG) {
				throw new XmlPullParserException("No start tag found!!");
			}
 
			final String name = parser.getName();
			if (!name.equals(TAG_CELLS)) {
				throw new XmlPullParserException("Unexpected start tag: found "
						+ parser.getName() + ", expected " + TAG_CELLS);
			}

			// Records the root's depth: a root at depth 1 stops the loop at the END_TAG seen at
			// depth 1, and nested end tags sit deeper and are passed over.
			int depth = parser.getDepth();

			while (true) {
				int next = parser.next();
				if ((next == XmlPullParser.END_TAG && parser.getDepth() <= depth)
						|| next == XmlPullParser.END_DOCUMENT) {
					break;
				}
				// Every start tag inside the root, at any depth, becomes one cell row.
				if (next == XmlPullParser.START_TAG) {
					values.clear();

					TypedArray a = context.obtainStyledAttributes(attrs,
							R.styleable.Cell);
					int cellType = a.getInt(
							R.styleable.Cell_cellType,
							229377);
					values.put("cellType", cellType);
					values.put("title", a.getString(R.styleable.Cell_title));
					values.put("cellX", a.getInt(R.styleable.Cell_cellX, 0));
					values.put("cellY", a.getInt(R.styleable.Cell_cellY, 0));
					values.put("spanX", a.getInt(R.styleable.Cell_spanX, 1));
					values.put("spanY", a.getInt(R.styleable.Cell_spanY, 1));
					values.put("textColor",
							a.getInt(R.styleable.Cell_textColor, Color.WHITE));
					values.put("backColor",
							a.getInt(R.styleable.Cell_backColor, Color.WHITE));
					values.put("gravity", a.getInt(R.styleable.Cell_gravity, 0));
					values.put("widgetId",
							a.getInt(R.styleable.Cell_widgetId, -1));
					values.put("alpha", a.getInt(R.styleable.Cell_alpha, 0xFFFF));

					// An icon name that decodes from assets is stored as bitmap bytes with
					// iconType 0. Otherwise the name itself is stored with iconType 1, even when
					// it is null. Each bitmap is recycled once it has been flattened.
					String iconRes = a.getString(R.styleable.Cell_icon);
					Bitmap bitmap = Utils.createFromAsset(context, iconRes);
					if (bitmap != null) {
						byte[] icon = ItemCell.flattenBitmap(bitmap);
						values.put("iconType", 0);
						values.put("icon", icon);
						bitmap.recycle();
					} else {
						values.put("iconType", 1);
						values.put("iconRes", iconRes);
					}

					// The second icon has no name fallback: it is stored only when it decodes.
					String icon2 = a.getString(R.styleable.Cell_icon2);
					if (!TextUtils.isEmpty(icon2)) {
						bitmap = Utils.createFromAsset(context, icon2);
						if (bitmap != null) {
							byte[] icon = ItemCell.flattenBitmap(bitmap);
							values.put("icon2", icon);
							bitmap.recycle();
						}
					}

					// Launcher-style default handed to addCompone; addCompone returns null when
					// the cell has neither a full component nor an action, leaving the intent
					// column null.
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					String intentString = addCompone(a, intent,
							packageManager);
					
					String appName = null;
					// The masked type picks the kind; web page cells keep their URL in appName.
					switch (cellType & CellFactory.CELL_TYPE_MASK) {
					// web page cells: the app name holds the url
					case CellFactory.CELL_TYPE_ONLINE:
					case CellFactory.CELL_TYPE_SOLRANO:
							appName = a.getString(R.styleable.Cell_url);
							String useBrowser = a.getString(R.styleable.Cell_action);
							// The action attribute is also read by addCompone. Here "1" replaces
							// addCompone's result with a VIEW intent for the URL, and any other
							// value keeps that result.
							if("1".equals(useBrowser)){ //use system browser
								Intent browIntent = new Intent(Intent.ACTION_VIEW);
								browIntent.setData(Uri.parse(appName));
								intentString = browIntent.toUri(0);
							}
							values.put("appName", appName);
						break;
					default:

						// For other kinds, appName is left unset when the attribute is empty or
						// absent.
						appName = a.getString(R.styleable.Cell_appName);
						if (!TextUtils.isEmpty(appName)) {
							values.put("appName", appName);
						}
						break;
					}
					values.put("intent", intentString);

					// insert returns -1 on failure, so folder children are added only when the
					// parent row exists, with its row id as their container.
					long modelId = db.insert("cell", null, values);
					if (modelId > 0) {
						// folder cell: insert its default apps
						if ((cellType & CellFactory.CELL_TYPE_MASK) == CellFactory.CELL_TYPE_FOLDRE) {
							// A folderId of 0 or no folderId means the folder gets no children.
							int folderId = a.getInt(R.styleable.Cell_folderId, 0);
							if (folderId > 0) {
								ArrayList<FolderAppInfo> listFolder = FolderApp
										.getList(folderId);
								if ((null != listFolder) && (listFolder.size() > 0)) {
									for (FolderAppInfo folderApp : listFolder) {
										values.clear();
										// Children get a fixed type and a 1x1 span at 0,0 inside
										// the folder.
										values.put("cellType",
												229376);
										values.put("title",
												folderApp.title);
										values.put("cellX", 0);
										values.put("cellY", 0);
										values.put("spanX", 1);
										values.put("spanY", 1);
										values.put("textColor", Color.WHITE);
										values.put("backColor", Color.WHITE);
										values.put("gravity", 0);
										values.put("widgetId", -1);
										values.put("alpha", 0xFFFF);
										values.put("container", modelId);
										values.put("appName", folderApp.url);
										values.put("intent", folderApp.intent.toUri(0));
										
										Bitmap bit = Utils.createFromAsset(context, folderApp.iconPath);
										// A child whose icon does not decode is skipped entirely;
										// no row is written for it.
										if (bit != null) {
											byte[] icon = ItemCell.flattenBitmap(bit);
											values.put("icon", icon);
											bit.recycle();
											db.insert("cell", null, values);
										}
									}
								}
							}
						}
					}

					// Recycled only after every attribute read, including folderId.
					a.recycle();

					result++;
					
					// Some kinds store their intent URI under a fixed preference key; the stored
					// value is null when addCompone returned null.
					switch (cellType & CellFactory.CELL_TYPE_MASK) {
					case CellFactory.CELL_TYPE_TIME:
						UPreference.putString(context, "cell_time", intentString);
						break;
					case CellFactory.CELL_TYPE_GALLERY:
						UPreference.putString(context, "cell_gallery", intentString);
						break;
					case CellFactory.CELL_TYPE_CONTACT:
						UPreference.putString(context, "cell_contact", intentString);
						break;
					case CellFactory.CELL_TYPE_LOCK:
						UPreference.putString(context, "cell_lock", intentString);
						break;
					case CellFactory.CELL_TYPE_CLOCK:
						UPreference.putString(context, "cell_clock", intentString);
						break;

					default:
						break;
					}

				}
			}

			// Runs only when the whole XML was parsed without exception; a theme paper value of 2
			// makes the app set its wallpaper.
			DeskSetting settting = new DeskSetting(AnallApp.getInstance());
			if (settting != null) {
				if (settting.getThemePaper() == 2) {
					AnallApp.getInstance().setWallpaper();
				}
			}

		} catch (XmlPullParserException e) {
			Log.w("DBHelper", "Got Exception parser default cells");
		} catch (IOException e) {
			Log.w("DBHelper", "Got Exception parser default cells");
		} finally {
			// The parser is closed on every path, including after a parse exception.
			if (parser != null) {
				parser.close();
			}
		}

		return result;
	}

	/**
	 * Returns the cell's intent as a URI string, or null. With package and class names but no
	 * action, the MAIN/LAUNCHER intent gets that component. An action of "2" also keeps the base
	 * intent. Any other action starts a fresh intent with that action and no launcher category.
	 * checkIntent may then replace the result.
	 */
	private String addCompone(TypedArray a, Intent intent,
			PackageManager packageManager) {
		String componentPackageString = a
				.getString(R.styleable.Cell_packageName);

		String componentClassString = a.getString(R.styleable.Cell_className);

		String action = a.getString(R.styleable.Cell_action);

		// Both component parts, or an action, are required; either alone is not enough.
		if ((componentPackageString == null || componentClassString == null)
				&& action == null) {
			return null;
		}

		if ((action != null) && (!action.equals("2"))) {
			intent = new Intent(action);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// The component is set only when both names are present. A lone package name still reaches
		// checkIntent, where it selects candidate URIs.
		if (componentPackageString != null && componentClassString != null) {
			ComponentName componentUrl = new ComponentName(
					componentPackageString, componentClassString);
			intent.setComponent(componentUrl);
		}

		intent = checkIntent(intent, packageManager, componentPackageString,
				componentClassString);
		return intent.toUri(0);
	}

	private Intent checkIntent(Intent intent, PackageManager packageManager,
			String componentPackageString, String componentClassString) {
		// Candidates are tried in array order. Empty or malformed URIs are skipped, and candidates
		// that name a component get MAIN plus LAUNCHER. The first one that resolves wins; if none
		// do, the original intent is returned unchanged.
		String[] intents = getResFromPackage(componentPackageString,
				componentClassString, mContext.getResources());
		if (intents == null || intents.length == 0) {
			return intent;
		}

		Intent resultIntent;
		for (String intentUrl : intents) {
			if (TextUtils.isEmpty(intentUrl)) {
				continue;
			}
			try {
				resultIntent = Intent.parseUri(intentUrl, 0);
				if (resultIntent.getComponent() != null) {
					resultIntent.setAction(Intent.ACTION_MAIN);
					resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				}
			} catch (URISyntaxException e) {
				continue;
			}

			if (DBHelper.isValidateIntent(packageManager, resultIntent)) {
				intent = resultIntent;
				break;
			}
		}

		return intent;
	}

	/**
	 * True only when the intent resolves, with a default-category match, to an exported and
	 * enabled activity. On success the intent is modified in place to name that exact class, and
	 * the caller keeps that change.
	 */
	public static boolean isValidateIntent(PackageManager pm, Intent intent) {
		boolean result = false;
		if (intent != null) {
			ResolveInfo info = pm.resolveActivity(intent,
					PackageManager.MATCH_DEFAULT_ONLY);
			if (info != null && info.activityInfo != null) {
				result = info.activityInfo.exported && info.activityInfo.enabled;

				if (result) {
					intent.setClassName(info.activityInfo.packageName,
							info.activityInfo.name);
				}
			}
		}

		return result;
	}

	/**
	 * Maps a known package, and for some packages the class too, to a string array of alternative
	 * intent URIs. Returns null when the package is empty or not listed. Music and video return at
	 * once. Other matches in the first chain are not overwritten, because the second chain matches
	 * different packages.
	 */
	public static String[] getResFromPackage(String componentPackageString,
			String componentClassString, Resources res) {
		String[] array = null;
		if (!TextUtils.isEmpty(componentPackageString)) {
			if ("com.android.mms".equals(componentPackageString)) {
				// message
				array = res.getStringArray(R.array.cell_app_message);
			} else if ("com.android.contacts"
					.equals(componentPackageString)
					&& ".activities.TwelveKeyDialer"
							.equals(componentClassString)) {
				// dial
				array = res.getStringArray(R.array.cell_app_dial);
			} else if ("com.android.browser".equals(componentPackageString)) {
				// brower
				array = res.getStringArray(R.array.cell_app_brower);
			} else if ("com.android.email".equals(componentPackageString)) {
				// mail
				array = res.getStringArray(R.array.cell_app_mail);
			} else if ("com.android.gallery"
					.equals(componentPackageString)) {
				// gallery
				array = res.getStringArray(R.array.cell_app_gallery);
			} else if ("com.android.camera"
					.equals(componentPackageString)) {
				// camera
				array = res.getStringArray(R.array.cell_app_camera);
			} else if ("com.android.contacts"
					.equals(componentPackageString)
					&& "com.android.contacts.DialtactsContactsEntryActivity"
							.equals(componentClassString)) {
				// contact
				array = res.getStringArray(R.array.cell_app_contact);
			} else if ("com.google.android.apps.maps"
					.equals(componentPackageString)) {
				// map
				array = res.getStringArray(R.array.cell_app_map);
			} else if ("com.android.music".equals(componentPackageString)) {
				// music
				if ("com.android.music.MusicBrowserActivity"
						.equals(componentClassString)) {
					return res.getStringArray(R.array.cell_app_music);
				}
				// video
				else if ("com.android.music.VideoBrowserActivity"
						.equals(componentClassString)) {
					return res.getStringArray(R.array.cell_app_video);
				}
			}
			if ("com.android.vending".equals(componentPackageString)) {
				// market
				array = res.getStringArray(R.array.cell_app_market);
			} else if ("com.android.deskclock".equals(componentPackageString)) {
				// alarm
				array = res.getStringArray(R.array.cell_app_alarm);
			} else if ("com.android.calculator2"
					.equals(componentPackageString)) {
				// calculator
				array = res.getStringArray(R.array.cell_app_calculator);
			} else if ("com.android.settings"
					.equals(componentPackageString)
					&& "com.android.settings.DateTimeSettings"
							.equals(componentClassString)) {
				// time
				String produce = Build.PRODUCT;
				// The date and time array is loaded only when Build.PRODUCT is null or lacks the
				// substring "tita"; otherwise null is returned and checkIntent keeps the original
				// intent.
				if (produce == null || produce.indexOf("tita") == -1) {
					array = res.getStringArray(R.array.cell_app_time);
				}
			} else if ("com.android.settings"
					.equals(componentPackageString)
					&& "com.android.settings.Settings"
							.equals(componentClassString)) {
				// settings
				array = res.getStringArray(R.array.cell_app_settings);
			} else if ("com.google.android.calendar"
					.equals(componentPackageString)) {
				// calendar
				array = res.getStringArray(R.array.cell_app_calendar);
			} else if ("com.mokee.notepad"
					.equals(componentPackageString)) {
				// notepad
				array = res.getStringArray(R.array.cell_app_notepad);
			} else if ("org.cocos2dx.FishingJoy2"
					.equals(componentPackageString)) {
				// fishing joy
				array = res.getStringArray(R.array.cell_app_fishing);
			} else if ("com.rovio.angrybirds"
					.equals(componentPackageString)) {
				// angry birds
				array = res.getStringArray(R.array.cell_app_angrybirds);
			} else if ("com.imangi.templerunzh"
					.equals(componentPackageString)) {
				// templerun
				array = res.getStringArray(R.array.cell_app_templerun);
			}
		}
		return array;
	}

}
