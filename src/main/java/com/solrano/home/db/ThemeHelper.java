/*
 * Saves the launcher's whole desktop state into a single binary theme file and restores it again,
 * from a local file or from a stream that an external theme APK supplies. The file starts with a
 * long total length (patched in after writing), an int format version, a reserved int and a UTF
 * key. Next come length-prefixed images (thumbnail, screenshot, wallpaper, lock background), then
 * the desk, app and lock settings, then the count of cells and the cells. saveTheme writes that
 * layout; readThemeFromStream, getSaveBitmap, getBaseInfos and readKeyValue walk the same offsets
 * in the same order, so any change to the layout must be made in all of them.
 */
package com.solrano.home.db;

import android.app.WallpaperManager;
import android.appwidget.AppWidgetHost;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;

import com.talnotor.screenlock.provider.LockSetting;
import com.app.common.utils.UConvert;
import com.app.common.utils.UDateTime;
import com.app.common.utils.ULog;
import com.app.common.utils.UMessage;
import com.app.common.utils.UObjectIO;
import com.app.common.utils.ViewHelper;
import com.solrano.home.download.DownloadManager;
import com.solrano.home.download.RecodeInfo;
import com.solrano.home.AnallApp;
import com.solrano.home.R;
import com.solrano.home.bean.CellFactory;
import com.solrano.home.bean.DiyWidgetCell;
import com.solrano.home.bean.ItemCell;
import com.solrano.home.cfg.AppSetting;
import com.solrano.home.cfg.BaseSetting;
import com.solrano.home.cfg.DeskSetting;
import com.solrano.home.setting.bean.ThemeInfo;
import com.solrano.home.util.BasePath;
import com.solrano.home.util.CachePathUtil;
import com.solrano.home.util.ClassLoaderUtil;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * Int result codes are shared by the save, restore and read paths: 1 saved, 2 restored, 0 unknown
 * failure, and negative values for name, storage, missing-file, length, version, cell and widget
 * errors; showResultInfo turns them into messages.
 */
public class ThemeHelper {

	/**
	 * Intent action that theme APKs declare; getPackageTheme queries activities that handle it.
	 */
	public static final String ACTION_WP8_THEME = "com.talnotor.wp8.theme.VIEW";
	public static final String THEME_FILE_PERFIX = ".anall";
	static final String TAG = ThemeHelper.class.getSimpleName();
	/**
	 * Format version written by saveTheme; readers reject files whose version is higher and branch
	 * on lower values to read older layouts.
	 */
	static final int THEME_VERSION = 12;

	/**
	 * Maps each format version to a display string for getBaseInfos; versions without an entry
	 * show the "unknown" text.
	 */
	private static SparseArray<String> mVersionMaps = new SparseArray<String>(
			THEME_VERSION);
	static {
		mVersionMaps.put(1, "1.2.0");
		mVersionMaps.put(2, "1.2.2");
		mVersionMaps.put(3, "1.2.4");
		mVersionMaps.put(4, "1.2.5");
		mVersionMaps.put(5, "1.2.7");
		mVersionMaps.put(6, "1.2.9");
		mVersionMaps.put(7, "1.3.1");
		mVersionMaps.put(8, "1.3.2");
		mVersionMaps.put(9, "1.5.0");
		mVersionMaps.put(10, "1.6.0");
		mVersionMaps.put(11, "1.7.0");
		mVersionMaps.put(12, "1.8.0");
	}

	/** 获取主题路径 */
	public static String getHisThemePath() {
		return BasePath.getDataPath("");
	}

	/** 获取绝对路径 */
	public static String getAbsThemePath(String path) {
		return new StringBuilder(getHisThemePath()).append(path)
				.append(THEME_FILE_PERFIX).toString();
	}

	/**
	 * 保存桌面主题, path 相对主题路径的文件名
	 * */
	public int saveTheme(Context context, String path, Bitmap screenshoot) {
		if (AnallApp.getInstance().mLauncher!=null) {
			AnallApp.getInstance().mLauncher.mOnResumeNeedsLoad=true;
		}
		int checkState = checkState(path);
		if (checkState < 0) {
			return checkState;
		}
		if (!path.endsWith(THEME_FILE_PERFIX)) {
			path += THEME_FILE_PERFIX;
		}
		RandomAccessFile raFile = null;
		try {
			// "rwd" mode makes every content write go to storage synchronously before the call
			// returns.
			raFile = new RandomAccessFile(path, "rwd");
			// Placeholder for the total length; it is overwritten at the end once the final size
			// is known.
			raFile.writeLong(0);
			raFile.writeInt(THEME_VERSION);
			// 此处预留theme类型
			raFile.writeInt(0);
			String keyValue = UUID.randomUUID().toString();
			// The key is a random UUID with its dashes removed (32 hex characters); readers use it
			// to identify a theme file.
			raFile.writeUTF(keyValue.replace("-", ""));

			if (screenshoot == null) {
				// With no screenshot, both the thumbnail and the screenshot blocks are written as
				// zero length, so readers still find the wallpaper block where they expect it.
				raFile.writeInt(0);
				raFile.writeInt(0);
			} else {
				DisplayMetrics metrics = AnallApp.getInstance().getResources()
						.getDisplayMetrics();
				int w = metrics.widthPixels;
				int h = metrics.heightPixels;
				boolean hasThumb = false;
				try {
					Bitmap thumb = Bitmap.createBitmap(w, h,
							Bitmap.Config.ARGB_4444);
					Canvas canvas = new Canvas(thumb);
					// The destination rectangle is at least the screen size and grows to the
					// screenshot size if that is larger.
					canvas.drawBitmap(screenshoot, null, new RectF(0, 0, Math
							.max(w, screenshoot.getWidth()), Math.max(h,
							screenshoot.getHeight())), null);
					writeBitmap(raFile, thumb);
					thumb.recycle();
					hasThumb = true;
				} catch (OutOfMemoryError e) {}
				if (!hasThumb) {
					// If creating the thumbnail ran out of memory, a zero length keeps the
					// screenshot block at the next offset.
					raFile.writeInt(0);
				}
				writeBitmap(raFile, screenshoot);
				screenshoot.recycle();
			}

			// 保存当前壁纸
			Drawable bgDrawable = null;
			WallpaperManager wpManager = WallpaperManager
					.getInstance(context);
			if (wpManager != null) {
				try {
					bgDrawable = wpManager.peekDrawable();
				} catch (Exception e) {
				}
			}

			Bitmap wallpaper = bgDrawable == null ? null
					: ((BitmapDrawable) bgDrawable).getBitmap();

			// writeBitmap writes a zero length when there is no wallpaper bitmap.
			writeBitmap(raFile, wallpaper);

			// 保存锁屏壁纸
			int size = 0;
			FileInputStream fis = null;
			try {
				File file = new File(context.getFilesDir(), "lockbg");
				fis = new FileInputStream(file);
				// The whole lock background file is read into one buffer sized by available(); the
				// loop repeats until that many bytes have arrived or the stream ends.
				int available = fis.available();
				byte[] buffer = new byte[available];
				while (size < available) {
					int read = fis.read(buffer, size, available - size);
					if (read == -1) {
						break;
					}
					size += read;
				}
				if (size > available) {
					size = available;
				}

				if (size > 0) {
					raFile.writeInt(size);
					raFile.write(buffer);
				}
				fis.close();
			} catch (Exception e) {
				size = 0;
			} catch (OutOfMemoryError e) {
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
					}
				}
			}
			// A missing or unreadable lock background file, or an empty one, is stored as a
			// zero-length block.
			if(size==0) {
				raFile.writeInt(0);
			}
			
			// 桌面相关
			BaseSetting deskSetting = new DeskSetting(context);
			// The three settings blocks must be written in the order desk, app, lock, because
			// readThemeFromStream reads them back in that order.
			deskSetting.write(raFile);
			// 应用管理相关
			BaseSetting appSetting = new AppSetting(context);
			appSetting.write(raFile);

			BaseSetting lockSetting = new LockSetting(context);
			lockSetting.write(raFile);

			// cell部分
			ArrayList<ItemCell> list = AnallApp.getInstance().getModel()
					.getDeskTopCells();
			// The cell count is always written, so a desktop with no cells still yields a readable
			// file.
			raFile.writeInt(list.size());
			if (!list.isEmpty()) {
				for (ItemCell info : list) {
					info.write(raFile);
				}
			}

			raFile.seek(0);
			// Writes the final file length into the header; restoring from a file compares it with
			// the real size and returns -4 on a mismatch.
			raFile.writeLong(raFile.length());
			return 1;
		} catch (FileNotFoundException e) {
			// A failed write deletes the partial file so it will not show up in the theme list.
			new File(path).delete();
			Log.e(TAG, "save theme can't found file ", e);
			return 0;
		} catch (OutOfMemoryError e) {
			return 0;
		} catch (Exception e) {
			new File(path).delete();
			Log.e(TAG, "save theme save data exception ", e);
			return 0;
		} finally {
			if (raFile != null) {
				try {
					raFile.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** 按块读取指定长度的数据，内存随实际读到的数据增长 */
	private static byte[] readBuffer(DataInput input, int size)
			throws IOException {
		// Reads in pieces of at most 8192 bytes, so memory grows only as data really arrives; for
		// size 20000 it reads 8192, 8192, then 3616 bytes. readFully throws EOFException if the
		// input ends early, so a corrupt length fails instead of allocating the whole claimed
		// size. A size of 0 returns an empty array.
		int chunkSize = Math.min(size, 8192);
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int remaining = size;
		while (remaining > 0) {
			int len = Math.min(remaining, chunk.length);
			input.readFully(chunk, 0, len);
			out.write(chunk, 0, len);
			remaining -= len;
		}
		return out.toByteArray();
	}

	/** 写bitmap */
	private void writeBitmap(DataOutput output, Bitmap bitmap)
			throws IOException {
		// Each image block is an int length followed by that many bytes; zero marks an absent
		// image, whether the bitmap is null or flattenBitmap returns null.
		if (bitmap == null) {
			output.writeInt(0);
		} else {
			byte[] flatten = ItemCell.flattenBitmap(bitmap);
			if(flatten==null) {
				output.writeInt(0);
			} else {
				output.writeInt(flatten.length);
				output.write(flatten);
			}
		}
	}

	/**
	 * 恢复主题，外部主题先从Theme中获取输入流
	 * */
	public void recoveryTheme(final Context context, final Theme theme,
			final ThemeRecoverListener listener) {
		DataInputStream dataInput = null;
		// For an APK theme, the stream is fetched through the remote loader on the calling thread,
		// before the worker thread starts; a null result becomes -3 in the worker.
		if (!theme.isLocal()) {
			dataInput = (DataInputStream) ClassLoaderUtil.executeRemote(context,
					"getDataStream", theme.mResoveInfo, true,
					theme.mIndex);
		}

		final DataInputStream stream = dataInput;
		Thread t = new Thread() {

			@Override
			public void run() {
				int returnCode = 0;
				if (theme.isLocal()) {
					returnCode = recoveryTheme(context, theme.mLocalPath);
				} else {
					if (stream == null) {
						returnCode = -3;
					} else {
						try {
							// Passing -1 as the length turns off the header length check, because
							// a remote stream has no file size to compare against.
							returnCode = readThemeFromStream(context, stream,
									-1);
						} catch (IOException e) {} finally {
							try {
								stream.close();
							} catch (IOException e) {
							}
						}
					}
				}

				showResultInfo(context, returnCode);
				if (listener != null) {
					listener.onRecoveryFinish(returnCode);
				}

				// Only a full restore (code 2) sets the desk restore-theme flag.
				if (returnCode == 2) {
					DeskSetting deskSetting = new DeskSetting(context);
					deskSetting.setRestoreTheme(1);
				}
			}

		};
		t.start();
	}

	/**
	 * 根据主题相对路径名还原主题内容
	 * */
	public int recoveryTheme(Context context, String path) {

		int checkState = checkState(path);
		if (checkState < 0) {
			return checkState;
		}

		File file = new File(new StringBuilder(getHisThemePath()).append(path)
				.append(THEME_FILE_PERFIX).toString());
		if (!file.exists()) {
			return -3;
		}

		RandomAccessFile raFile = null;
		long length = file.length();
		try {
			raFile = new RandomAccessFile(file, "r");
			return readThemeFromStream(context, raFile, length);
		} catch (FileNotFoundException e) {
			Log.e(TAG, "recovery theme can't found file "+e.getMessage());
			return 0;
		} catch (OutOfMemoryError e) {
			Log.e(TAG, "recovery theme can't found file "+e.getMessage());
			return 0;
		} catch (IOException e) {
			Log.e(TAG, "recovery theme save data exception ", e);
			return 0;
		} finally {
			if (raFile != null) {
				try {
					raFile.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 从流中获取Theme信息，并回复Theme
	 * 
	 * @param context
	 *            : 上下文
	 * @param input
	 *            : 数据输入流
	 * @param totalLength
	 *            : 文件总长度
	 * */
	int readThemeFromStream(Context context, DataInput input, long totalLength)
			throws IOException {
		long dataSize = input.readLong();
		if (totalLength > 0 && totalLength != dataSize) {
			return -4;
		}

		int version = input.readInt();
		// A version above THEME_VERSION means the file came from a newer format, and nothing is
		// applied (-5).
		if (THEME_VERSION < version) {
			return -5;
		} else {
			String keyValue = "";
			// Skips the reserved theme-type int.
			input.readInt();
			if (version >= 10) {
				keyValue = input.readUTF();
			}

			String savePath = CachePathUtil.getThemeApply();
			@SuppressWarnings("unchecked")
			List<ThemeInfo> infos = (List<ThemeInfo>) UObjectIO
					.readObject(savePath);
			if (infos == null) {
				infos = new ArrayList<ThemeInfo>();
			}
			ThemeInfo info = new ThemeInfo();
			info.fileSize = (int) dataSize;
			info.keyValue = keyValue;
			if(!infos.contains(info)) {
				infos.add(info);
			}
			UObjectIO.saveObject(infos, savePath);
			
			int size = input.readInt();
			// From version 2 on, a thumbnail comes before the screenshot; version 1 files hold
			// only one image. Both are skipped here, because only the wallpapers are applied.
			if (version > 1) {
				input.skipBytes(size);
				size = input.readInt();
			}
			if (size > 0) {
				input.skipBytes(size);
			}

			// Wallpaper and lock background blocks exist only from version 7 on; older files go
			// straight to the settings.
			if (version > 6) {
				size = input.readInt();
				if (size > 0) {
					byte[] buffer = readBuffer(input, size);
					try {
						Bitmap wallpaper = BitmapFactory.decodeByteArray(buffer,
								0, size);
						if (wallpaper != null) {
							WallpaperManager wpManager = WallpaperManager
									.getInstance(context);
							wpManager.setBitmap(wallpaper);
							// An out-of-memory decode skips only this image; its bytes have
							// already been consumed, so later blocks stay aligned.
							wallpaper.recycle();
						}
					} catch (OutOfMemoryError e) {
						ULog.w("ThemeHelper recover wallpaper OutOfMemoryError");
					}
				}

				size = input.readInt();
				if (size > 0) {
					byte[] buffer = readBuffer(input, size);
					try {
						Bitmap wallpaper = BitmapFactory.decodeByteArray(buffer,
								0, size);
						if (wallpaper != null) {
							File file = new File(context.getFilesDir(), "lockbg");
							FileOutputStream fis = new FileOutputStream(file);
							// The lock background is stored again as a PNG in the same "lockbg"
							// file that saveTheme reads.
							wallpaper.compress(Bitmap.CompressFormat.PNG, 100, fis);
							fis.flush();
							fis.close();
							wallpaper.recycle();
						}
					} catch (OutOfMemoryError e) {
						ULog.w("ThemeHelper recover lock paper OutOfMemoryError");
					} 
				}
			}

			SharedPreferences.Editor[] commitEditor = new SharedPreferences.Editor[3];
			// 桌面相关
			BaseSetting deskSetting = new DeskSetting(context);
			// Each settings read returns an editor that is not committed yet; all three are
			// committed only after the cells are stored, so an early return with -6 or -7 leaves
			// the current preferences unchanged.
			commitEditor[0] = (SharedPreferences.Editor) deskSetting.read(input, version);
			// 应用管理相关
			BaseSetting appSetting = new AppSetting(context);
			commitEditor[1] = (SharedPreferences.Editor) appSetting.read(input, version);

			BaseSetting lockSetting = new LockSetting(context);
			commitEditor[2] = (SharedPreferences.Editor) lockSetting.read(input, version);

			// cell部分
			size = input.readInt();
			// A count of zero leaves the existing desktop cells and widget host untouched.
			if (size > 0) {
				ArrayList<ItemCell> list = new ArrayList<ItemCell>();
				for (int i = 0; i < size; i++) {
					int type = input.readInt();
					ItemCell bean = CellFactory.getInstance().createCellBean(type);
					if (bean != null) {
						if(bean instanceof DiyWidgetCell) {
							// A cell of the DiyWidgetCell kind stops the restore at once with -7,
							// before anything is written to the database.
							return -7;
						}
						bean.read(input, version);
						list.add(bean);
					}
				}
				if(!AnallApp.getInstance().getModel().replaceCellsToDatabase(list)) {
					return -6;
				}
				// After the cells are replaced, host id 256 is deleted, which releases the widget
				// ids bound to that host.
				AppWidgetHost host = new AppWidgetHost(context, 256);
				host.deleteHost();
			}

			for (SharedPreferences.Editor comm : commitEditor) {
				comm.commit();
			}
			return 2;
		}
	}

	/** 根据类型获取图片 */
	public static Bitmap getSaveBitmap(Context context, Theme theme, int type,
			boolean thumb) {
		Bitmap bitmap = null;
		try {
			bitmap = theme.isLocal() ? getSaveBitmap(theme.mLocalPath, type,
					thumb) : (Bitmap) ClassLoaderUtil.executeRemote(context,
					"getThemeBitmap", theme.mResoveInfo, true,
					type, thumb, theme.mIndex);
		} catch (OutOfMemoryError e) {

		}
		return bitmap;
	}

	/** 根据类型获取图片 */
	public static Bitmap getSaveBitmap(String path, int type, boolean thumb) {
		String absPath = new StringBuilder(getHisThemePath()).append(path)
				.append(THEME_FILE_PERFIX).toString();
		RandomAccessFile raFile = null;
		try {
			raFile = new RandomAccessFile(absPath, "r");
			// Offset 8 skips the total-length long.
			raFile.seek(8);
			int version = raFile.readInt();
			// 跳过预留的theme类型
			raFile.skipBytes(4);
			if (version >= 10) {
				raFile.readUTF();
			}
			int bufferLen = raFile.readInt();
			switch (type) {
			case 0:
				// A version 1 file's only image is the screenshot, so it has no thumbnail.
				if (version == 1) {
					return null;
				}
				break;
			case 1:
				// For version 1 the first block is already the screenshot, so bufferLen is used as
				// read.
				if (version > 1) {
					raFile.skipBytes(bufferLen);
					bufferLen = raFile.readInt();
				}
				break;
			case 2:
				// Wallpaper and lock background blocks exist only from version 7 on.
				if (version < 7) {
					return null;
				}
				if (version > 1) {
					raFile.skipBytes(bufferLen);
					bufferLen = raFile.readInt();
				}
				raFile.skipBytes(bufferLen);
				bufferLen = raFile.readInt();
				break;
			case 3:
				if (version < 7) {
					return null;
				}
				if (version > 1) {
					raFile.skipBytes(bufferLen);
					bufferLen = raFile.readInt();
				}
				raFile.skipBytes(bufferLen);
				bufferLen = raFile.readInt();
				raFile.skipBytes(bufferLen);
				bufferLen = raFile.readInt();
				break;
			default:
				return null;
			}

			if (bufferLen > 0) {
				byte[] buffer = readBuffer(raFile, bufferLen);
				raFile.close();
				BitmapFactory.Options option = new BitmapFactory.Options();
				option.inPreferredConfig = thumb ? Bitmap.Config.ARGB_4444
						: Bitmap.Config.ARGB_8888;
				// A sample size of 2 halves both dimensions; a 1080x1920 image decodes as 540x960.
				// Wallpapers always use it, and thumbnails also use the lighter ARGB_4444 format.
				if (thumb || type == 2) {
					option.inSampleSize = 2;
				}
				option.inDither = true;
				try {
					return BitmapFactory.decodeByteArray(buffer, 0, bufferLen,
							option);
				} catch (OutOfMemoryError e) {
					ULog.w("ThemeHelper getBitmap OutOfMemoryError,it's type is "
							+ type);
				}
			}
		} catch (IOException e) {
			ULog.w("ThemeHelper getScaleScreenshoot error", e);
		} catch (Exception e) {

		} finally {
			if (raFile != null) {
				try {
					raFile.close();
				} catch (IOException e) {
				}
			}
		}

		return null;
	}

	/** 获取基本信息 */
	public static String[] getBaseInfos(Context context, Theme theme) {
		String[] baseInfos = new String[4];
		String unKown = context.getString(R.string.theme_unkown);

		Arrays.fill(baseInfos, unKown);
		DataInput raFile = null;
		try {
			if (theme.isLocal()) {
				String path = new StringBuilder(getHisThemePath()).append(theme.mLocalPath)
						.append(THEME_FILE_PERFIX).toString();
				baseInfos[3] = UDateTime.getFormatDate(new File(path)
						.lastModified());
				raFile = new RandomAccessFile(path, "r");
			} else {
				raFile = (DataInput) ClassLoaderUtil.executeRemote(context,
						"getDataStream", theme.mResoveInfo, true,
						theme.mIndex);
			}

			if (raFile != null) {
				// Reads the length stored in the header, not the size on disk.
				baseInfos[0] = UConvert.ByteToFitFormat(raFile.readLong());
				int version = raFile.readInt();
				String vesionName = mVersionMaps.get(version);
				if (vesionName != null) {
					baseInfos[1] = vesionName;
				}
				// This is the model of the device running the code; it is not read from the theme
				// file.
				baseInfos[2] = Build.MODEL;
				if (raFile instanceof Closeable) {
					((Closeable) raFile).close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (raFile instanceof Closeable) {
				try {
					((Closeable) raFile).close();
				} catch (IOException e) {
				}
			}
		}
		return baseInfos;
	}

	/** 提示主题操作的结果信息 */
	public static void showResultInfo(Context context, int errorCode) {
		switch (errorCode) {
		case 0:
			UMessage.showTask(
					context,
					context.getString(ViewHelper.getResourceId(context,
							"theme_unknow_error", "string")));
			break;
		case 1:
			UMessage.showTask(
					context,
					context.getString(ViewHelper.getResourceId(context,
							"theme_save_suc", "string")));
			break;
		case 2:
			break;
		case -1:
			UMessage.showTask(
					context,
					context.getString(ViewHelper.getResourceId(context,
							"theme_name_notnull", "string")));
			break;
		case -2:
			UMessage.showTask(
					context,
					context.getString(ViewHelper.getResourceId(context,
							"theme_no_sdcard", "string")));
			break;
		case -3:
			UMessage.showTask(
					context,
					context.getString(ViewHelper.getResourceId(context,
							"theme_no_file", "string")));
			break;
		case -4:
			UMessage.showTask(
					context,
					context.getString(ViewHelper.getResourceId(context,
							"theme_file_damage", "string")));
			break;
		case -5:
			UMessage.showTask(
					context,
					context.getString(ViewHelper.getResourceId(context,
							"theme_version_low", "string")));
			break;
		case -6:
			UMessage.showTask(
					context,
					context.getString(ViewHelper.getResourceId(context,
							"theme_cell_error", "string")));
			break;
		}
	}

	/** 检查名称是否为空及SD卡是否可用 */
	private int checkState(String name) {
		if (TextUtils.isEmpty(name)) {
			return -1;
		}

		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return -2;
		}
		return 1;
	}

	/** 获取主题列表，包括外部主题和自己存储的主题 */
	public ArrayList<Theme> getThemes(Context context) {
		ArrayList<ThemeHelper.Theme> list = new ArrayList<ThemeHelper.Theme>();
		getLocalTheme(list);
		getPackageTheme(list, context);
		return list;
	}

	/** 获取存储的主题 */
	public void getLocalTheme(ArrayList<Theme> addTo) {
		// The suffix is passed only as a non-empty name, so this call checks just that storage is
		// mounted.
		int ret = checkState(THEME_FILE_PERFIX);
		if (ret >= 0) {
			File path = new File(getHisThemePath());
			File[] files = path.listFiles();
			if (path.exists() && files != null && files.length != 0) {
				// Sorted newest first, so the most recently changed themes are listed first.
				Arrays.sort(files, new CompratorByLastModified());
				RecodeInfo recode = DownloadManager.getInstance().mRecodeInfo;
				for (File file : files) {
					String name = file.getName();
					if (file.isFile() && name.endsWith(THEME_FILE_PERFIX)) {
						// Files still being downloaded are left out so a partial file is never
						// offered.
						if(recode.isLoadingByPath(file.getAbsolutePath())) {
							continue;
						}
						name = name.replace(THEME_FILE_PERFIX, "");
						// Local path and display name are both the name without the suffix;
						// recoveryTheme and getSaveBitmap add the directory and suffix back.
						addTo.add(new Theme(name, name));
					}
				}
			}
		}
	}

	/** 获取外部APK主题 */
	public void getPackageTheme(ArrayList<Theme> addTo, Context context) {
		Intent intent = new Intent(ACTION_WP8_THEME);
		List<ResolveInfo> infoList = null;
		try {
			infoList = context.getPackageManager().queryIntentActivities(intent,
					1);
		} catch (Exception e) {
		}
		if (infoList == null || infoList.isEmpty()) {
			return;
		}

		for (ResolveInfo info : infoList) {
			String[] themeNames = (String[]) ClassLoaderUtil.executeRemote(
					context, "getThemeNames", info, true);
			if (themeNames == null || themeNames.length == 0) {
				continue;
			}
			// The loop runs backwards, but each Theme keeps its original index i, which the remote
			// calls use to pick that theme inside the APK.
			for (int i = themeNames.length - 1; i >= 0; i--) {
				addTo.add(new Theme(info, i, "[APK]" + themeNames[i]));
			}
		}
	}

	class CompratorByLastModified implements Comparator<File> {
		public boolean equals(Object obj) {
			return true;
		}

		@Override
		public int compare(File object1, File object2) {
			// Newer files compare as smaller, for example a file modified 5000 ms later than
			// another returns -1 and sorts ahead of it.
			long diff = object1.lastModified() - object2.lastModified();
			if (diff > 0) {
				return -1;
			} else if (diff == 0) {
				return 0;
			} else {
				return 1;
			}
		}
	}
	/** 主题恢复监听 */
	public interface ThemeRecoverListener {
		/** 恢复完成 */
		void onRecoveryFinish(int recorveryCode);
	}

	/** 读取主题KeyValue */
	public void readKeyValue(Context context, final String themeName,
			final ThemeReadValueListener listener) {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				int ret = checkState(themeName);
				if (ret<0 && listener!=null) {
					listener.onReadValueFinish(ret, "");
					return;
				}

				String path = getAbsThemePath(themeName);
				File file = new File(path);
				if (!file.exists() && listener!=null) {
					listener.onReadValueFinish(-3, "");
					return;
				}
				
				long length = file.length();
				RandomAccessFile raFile = null;
				try {
					raFile = new RandomAccessFile(file, "r");
					long dataSize = raFile.readLong();
					if (length > 0 && length != dataSize && listener!=null) {
						listener.onReadValueFinish(-4, "");
						return;
					}

					int version = raFile.readInt();
					if (THEME_VERSION < version && listener!=null) {
						listener.onReadValueFinish(-5, "");
						return;
					} else {
						if(version<10 && listener!=null) {
							listener.onReadValueFinish(-10, "");
							return;
						}
						// Skips the reserved int so the UTF key is next.
						raFile.readInt();
						if (version >= 10 && listener!=null) {
							listener.onReadValueFinish(2, raFile.readUTF());
							return;
						}
					}
				} catch (FileNotFoundException e) {
				} catch (OutOfMemoryError e) {
				} catch (IOException e) {
				} finally {
					if (raFile != null) {
						try {
							raFile.close();
						} catch (IOException e) {
						}
					}
				}
				if(listener!=null) {
					listener.onReadValueFinish(0, "");
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}
	
	public static interface ThemeReadValueListener {
		void onReadValueFinish(int result, String keyValue);
	}
	
	/** 主题信息 */
	public static class Theme {
		public String mLocalPath;
		public ResolveInfo mResoveInfo;
		public int mIndex;
		public String mName;

		/** 本地主题 */
		public Theme(String localPath, String name) {
			mLocalPath = localPath;
			mName = name;
		}

		/** 外部主题 */
		public Theme(ResolveInfo info, int index, String name) {
			mResoveInfo = info;
			mIndex = index;
			mName = name;
		}

		/**
		 * A theme counts as local whenever no ResolveInfo was set.
		 */
		public boolean isLocal() {
			return mResoveInfo == null;
		}

		public String getCacheName() {
			// Prefixes the name with "default" for local themes, or with the resolving package
			// name for APK themes, so the same name from different sources gives different cache
			// keys.
			return new StringBuilder(isLocal() ? "default"
					: mResoveInfo.resolvePackageName).append(mName).toString();
		}
	}

	/** 可保存的接口 */
	public interface Saveable {
		void write(DataOutput output) throws IOException;
		/**
		 * read receives the file's format version so that implementations can parse the layouts of
		 * older versions.
		 */
		Object read(DataInput input, int verion) throws IOException;
	}
}
