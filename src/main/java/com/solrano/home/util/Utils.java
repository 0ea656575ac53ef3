/*
 * Static helpers used across the launcher. Download helpers look up a record in DownloadManager,
 * map it to a state and let downloadingDialog start, resume or open the file. Date helpers turn
 * numbers into week, month, day and 12-hour text. getChineseTime converts a Gregorian date to a
 * lunar one by counting days from a fixed start and walking LUNAR_INFO year by year, then month by
 * month. getFirstChar maps a title to an index letter through its GB2312 code.
 */
package com.solrano.home.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.app.common.utils.UMessage;
import com.solrano.home.download.DownloadManager;
import com.solrano.home.download.FileSeed;
import com.solrano.home.DefaultLauncherSet;
import com.solrano.home.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 公用的静态方法: 资源与图片、默认桌面、下载、时间与农历、索引字母等。
 */
public class Utils {

	/**
	 * 内置锁屏声音, 下标就是 "sound_N" 里的 N (1-17), 0 号位不用。
	 */
	public static final int[] soundResources = { 0, R.raw.sound_1,
			R.raw.sound_2, R.raw.sound_3, R.raw.sound_4, R.raw.sound_5,
			R.raw.sound_6, R.raw.sound_7, R.raw.sound_8, R.raw.sound_9,
			R.raw.sound_10, R.raw.sound_11, R.raw.sound_12, R.raw.sound_13,
			R.raw.sound_14, R.raw.sound_15, R.raw.sound_16, R.raw.sound_17 };

	/** Bundle 里存图标的键, 存的是 PNG 字节 */
	private static final String EXTRA_BITMAP = "extral_bitmap";

	/**
	 * 屏幕方向设置 (R.array.screen_style 的下标: 0 自动, 1 竖屏, 2 横屏) 换成系统的
	 * ActivityInfo.SCREEN_ORIENTATION_* 值。
	 */
	public static int trans2System(int orientation) {
		switch (orientation) {
		case 0:
			return ActivityInfo.SCREEN_ORIENTATION_SENSOR;
		case 1:
			return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		case 2:
			return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		default:
			// Values outside 0-2 fall through to UNSPECIFIED, which leaves the choice to the
			// system.
			return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
		}
	}

	/**
	 * 读取 assets 下的图片; 路径为空、文件不存在或解不开时返回 null。
	 */
	public static Bitmap createFromAsset(Context context, String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		InputStream in = null;
		try {
			in = context.getAssets().open(path);
			// The stream is closed in finally whether decoding succeeds or not, and out of memory
			// is treated like a missing file.
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 设置里保存的不透明度百分比 (0-100) 换成 0-255 的 alpha。
	 */
	public static int alphaTranslate(int percent) {
		// Integer math: 50 gives 127 and 100 gives 255. Values outside 0-100 are clamped, so 150
		// gives 255 and -10 gives 0.
		int alpha = percent * 255 / 100;
		return Math.max(0, Math.min(255, alpha));
	}

	/**
	 * 本程序是否被选为默认桌面 (有它的 HOME 首选记录)。
	 */
	public static boolean checkLauncherIsDefault(Context context) {
		return DefaultLauncherSet.isDefaultLauncher(context);
	}

	/**
	 * 打开系统的桌面选择框, 让用户选默认桌面 (见 {@link DefaultLauncherSet#openLauncherChooser})。
	 */
	public static void setDefaultLauncher(Context context) {
		DefaultLauncherSet.openLauncherChooser(context);
	}

	/**
	 * 按下载记录的状态处理一个文件: state 0 新下载, 1 已下完 (打开文件), 2 下载中, 3 已暂停 (继续),
	 * 4 其它 (出错等, 重新下载)。
	 */
	public static void downloadingDialog(Context context, FileSeed fileSeed,
			int state) {
		switch (state) {
		case 1:
			File file = new File(fileSeed.getAbsolutePath());
			if (file.exists()) {
				openFile(context, file);
				break;
			}
			// 文件已被删掉时重新下载
		case 0:
		case 3:
		case 4:
			DownloadManager.getInstance().download(context, fileSeed);
			UMessage.show(context, R.string.downloading_msg);
			break;
		case 2:
			UMessage.show(context, R.string.downloading_msg);
			break;
		}
	}

	/**
	 * 下载 url, 保存为 name (为空时用 url 里的文件名); 已有下载记录时按记录的状态处理。下完后打开。
	 */
	public static void downloadFile(Context context, String url, String name) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// isExisted is given the url; without a record a new FileSeed is made with
		// open-after-download set.
		FileSeed fileSeed = DownloadManager.getInstance().mRecodeInfo
				.isExisted(url);
		int state;
		if (fileSeed == null) {
			fileSeed = new FileSeed(url, getFileName(url, name));
			fileSeed.setOpen(true);
			state = 0;
		} else if (fileSeed.isState(8)) {
			state = 1;
		} else if (fileSeed.isState(2)) {
			state = 2;
		} else if (fileSeed.isState(16)) {
			state = 3;
		} else {
			state = 4;
		}
		downloadingDialog(context, fileSeed, state);
	}

	/** 打开下载好的文件, apk 交给安装程序 */
	private static void openFile(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String type = file.getName().toLowerCase(Locale.US).endsWith(".apk") ? "application/vnd.android.package-archive"
				: "*/*";
		intent.setDataAndType(Uri.fromFile(file), type);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			UMessage.show(context, R.string.app_not_found);
		}
	}

	/**
	 * 磁贴 intent 的可启动副本 (调用者改动它不影响磁贴); 只有包名的启动 intent 换成该包的启动入口。
	 * intent 为空或是没有地址的浏览 intent 时返回 null。
	 */
	public static Intent getIntent(Context context, Intent intent) {
		if (intent == null) {
			return null;
		}
		// All work happens on a copy made by new Intent(intent), so the tile's own intent is never
		// changed.
		Intent result = new Intent(intent);
		if (result.getComponent() == null
				&& Intent.ACTION_MAIN.equals(result.getAction())
				&& result.getPackage() != null) {
			// getLaunchIntentForPackage returns null when the package has no launcher entry, and
			// then the copy is used unchanged.
			Intent launch = context.getPackageManager()
					.getLaunchIntentForPackage(result.getPackage());
			if (launch != null) {
				result = launch;
			}
		}
		// This check runs after the launch swap, so it applies to whichever intent would be
		// returned.
		if (Intent.ACTION_VIEW.equals(result.getAction())
				&& result.getData() == null) {
			return null;
		}
		return result;
	}

	/** UTF-8 的 URL 编码 */
	public static String encodeUrl(String text) {
		if (text == null) {
			return "";
		}
		try {
			// UTF-8 is a charset every Java platform must support, so the catch branch that
			// returns raw text is not expected to run.
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	/** 把图标以 PNG 字节放进 bundle */
	public static void putIntentExtra(Bundle bundle, Bitmap bitmap) {
		if (bundle == null) {
			return;
		}
		if (bitmap == null || bitmap.isRecycled()) {
			bundle.remove(EXTRA_BITMAP);
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless and ignores the quality value, so the icon decodes back with the same
		// pixels.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		bundle.putByteArray(EXTRA_BITMAP, out.toByteArray());
	}

	/** 取出 {@link #putIntentExtra(Bundle, Bitmap)} 放进的图标, 没有时返回 null */
	public static Bitmap getIntentExtra(Bundle bundle) {
		if (bundle == null) {
			return null;
		}
		byte[] data = bundle.getByteArray(EXTRA_BITMAP);
		if (data == null || data.length == 0) {
			return null;
		}
		// Bytes that don't decode also give null.
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/** 同 {@link #getIntentExtra(Bundle)}, 从 intent 的 extras 取 */
	public static Bitmap getIntentExtra(Intent intent) {
		return intent == null ? null : getIntentExtra(intent.getExtras());
	}

	/** GB2312 一级汉字 (按拼音排序) 每个声母的起始区位码 */
	private static final int[] PINYIN_CODES = { 1601, 1637, 1833, 2078, 2274,
			2302, 2433, 2594, 2787, 3106, 3212, 3472, 3635, 3722, 3730, 3858,
			4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };
	/**
	 * There are 23 letters against 24 codes. Letter i covers codes from PINYIN_CODES[i] up to, but
	 * not including, PINYIN_CODES[i+1]. I, U and V are absent because no pinyin syllable starts
	 * with them.
	 */
	private static final char[] PINYIN_LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ"
			.toCharArray();

	/**
	 * 程序列表的索引字母: 拉丁字母开头为其大写 A-Z, 常用汉字开头为拼音首字母, 其它为 '#'。
	 */
	public static char getFirstChar(Context context, CharSequence title) {
		if (TextUtils.isEmpty(title)) {
			return '#';
		}
		String text = title.toString().trim();
		if (text.length() == 0) {
			return '#';
		}
		char c = text.charAt(0);
		// For ASCII input, letters become upper case, and digits and symbols give '#'.
		if (c < 0x80) {
			c = Character.toUpperCase(c);
			return c >= 'A' && c <= 'Z' ? c : '#';
		}
		try {
			// A character outside GB2312 encodes to a single replacement byte, fails the length
			// check and ends as '#'.
			byte[] bytes = String.valueOf(c).getBytes("GB2312");
			if (bytes.length == 2) {
				// Subtracting 160 from each byte gives row and column. Bytes 176 and 161 give
				// 16*100+1 = 1601, the first table code. Codes at or above the last entry, 5590,
				// match no range and return '#'.
				int code = ((bytes[0] & 0xff) - 160) * 100 + (bytes[1] & 0xff)
						- 160;
				for (int i = 0; i < PINYIN_LETTERS.length; i++) {
					if (code >= PINYIN_CODES[i] && code < PINYIN_CODES[i + 1]) {
						return PINYIN_LETTERS[i];
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
		}
		return '#';
	}

	/**
	 * 星期名, week 0 (周日) 到 6; 加 100 时取简写。
	 */
	public static String getWeek(int week, Context context) {
		if (week >= 100) {
			// Example: 103 reads index 4 of the locale's short weekday names, which is
			// Calendar.WEDNESDAY.
			String[] shorts = new DateFormatSymbols(getLocale(context))
					.getShortWeekdays();
			// DateFormatSymbols 的下标从 Calendar.SUNDAY (1) 起
			return shorts[(week - 100) % 7 + 1];
		}
		int[] names = { R.string.sunday, R.string.monday, R.string.tuesday,
				R.string.wednesday, R.string.thursday, R.string.friday,
				R.string.saturday };
		// The double modulo keeps negatives in range: week -1 gives 6 and week 8 gives 1.
		return context.getString(names[((week % 7) + 7) % 7]);
	}

	/** 月份数字 (1-12); 加 100 时补足两位 */
	public static String getMonth(int month, Context context) {
		// context is not used here; the 100 offset does the padding, as twoDigits shows.
		return twoDigits(month);
	}

	/** 日期数字; 加 100 时补足两位 */
	public static String getDay(int day, Context context) {
		return twoDigits(day);
	}

	private static String twoDigits(int value) {
		if (value >= 100) {
			// Drops the leading 1: 105 gives "05" and 112 gives "12". Values below 100 are
			// returned without padding.
			return String.valueOf(value).substring(1);
		}
		return String.valueOf(value);
	}

	private static Locale getLocale(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		return locale != null ? locale : Locale.getDefault();
	}

	/**
	 * 把 "HH:mm" 按系统的 12/24 小时设置 (Settings.System.TIME_12_24) 分成时间和上下午标记。
	 * 只有 "12" 时用 12 小时制, 返回如 {"1:05", "PM"}; 否则返回 {"13:05", ""}。
	 */
	public static String[] getPmTime(String time, String format) {
		String[] result = { time, "" };
		// Any format other than "12", including null, keeps the 24-hour text.
		if (!"12".equals(format) || time == null) {
			return result;
		}
		int colon = time.indexOf(':');
		if (colon <= 0) {
			return result;
		}
		int hour;
		try {
			hour = Integer.parseInt(time.substring(0, colon));
		} catch (NumberFormatException e) {
			return result;
		}
		// AM/PM text comes from the default locale, not from the configuration locale that getWeek
		// uses.
		String[] ampm = new DateFormatSymbols().getAmPmStrings();
		result[1] = hour < 12 ? ampm[0] : ampm[1];
		// Example: "00:30" gives 12 with AM text, "12:15" gives 12 with PM text, and "23:59" gives
		// 11.
		int h12 = hour % 12 == 0 ? 12 : hour % 12;
		result[0] = h12 + time.substring(colon);
		return result;
	}

	/**
	 * 1900-2100 年每年的农历数据: 低 4 位为闰月月份 (0 为无闰月), 第 4-15 位自正月起每月的大小
	 * (1 为 30 天), 第 16 位为闰月的大小。
	 */
	private static final int[] LUNAR_INFO = { 0x04bd8, 0x04ae0, 0x0a570,
			0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
			0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0,
			0x0ada2, 0x095b0, 0x14977, 0x04970, 0x0a4b0, 0x0b4b5, 0x06a50,
			0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970, 0x06566,
			0x0d4a0, 0x0ea50, 0x06e95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0,
			0x1c8d7, 0x0c950, 0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4,
			0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557, 0x06ca0, 0x0b550,
			0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950,
			0x06aa0, 0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260,
			0x0f263, 0x0d950, 0x05b57, 0x056a0, 0x096d0, 0x04dd5, 0x04ad0,
			0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
			0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40,
			0x0af46, 0x0ab60, 0x09570, 0x04af5, 0x04970, 0x064b0, 0x074a3,
			0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0, 0x0c960,
			0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0,
			0x092d0, 0x0cab5, 0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9,
			0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930, 0x07954, 0x06aa0,
			0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65,
			0x0d530, 0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0,
			0x1d0b6, 0x0d250, 0x0d520, 0x0dd45, 0x0b5a0, 0x056d0, 0x055b2,
			0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
			0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50,
			0x06aa0, 0x1a6c4, 0x0aae0, 0x092e0, 0x0d2e3, 0x0c960, 0x0d557,
			0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4, 0x052d0,
			0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4,
			0x0a5b0, 0x052b0, 0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50,
			0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160, 0x0e968, 0x0d520,
			0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a4d0, 0x0d150,
			0x0f252, 0x0d520 };
	private static final String[] LUNAR_MONTHS = { "正", "二", "三", "四", "五",
			"六", "七", "八", "九", "十", "冬", "腊" };
	private static final String[] LUNAR_MONTHS_TW = { "正", "二", "三", "四",
			"五", "六", "七", "八", "九", "十", "冬", "臘" };
	private static final String[] LUNAR_TENS = { "初", "十", "廿", "三" };
	private static final String[] LUNAR_NUMS = { "一", "二", "三", "四", "五",
			"六", "七", "八", "九", "十" };

	/**
	 * 公历日期对应的农历, 如 "农历腊月初八"; language 为繁体 (zh-TW/zh-HK) 时用繁体字。
	 * 超出 1900-2100 年时返回 ""。
	 */
	public static String getChineseTime(int year, int month, int day,
			String language) {
		// 1900-01-31 是农历 1900 年正月初一
		int offset = dayNumber(year, month, day) - dayNumber(1900, 1, 31);
		// Dates before the table's start give a negative offset and an empty result.
		if (offset < 0) {
			return "";
		}
		int lYear = 1900;
		// Whole lunar years are subtracted until the remaining offset falls inside one, leaving
		// the zero-based day within lunar year lYear.
		while (lYear <= 2100 && offset >= lunarYearDays(lYear)) {
			offset -= lunarYearDays(lYear);
			lYear++;
		}
		if (lYear > 2100) {
			return "";
		}
		int info = LUNAR_INFO[lYear - 1900];
		int leap = info & 0xf;
		int lMonth = 1;
		boolean isLeap = false;
		for (int m = 1; m <= 12; m++) {
			// 0x10000 >> m is bit 16-m, so month 1 reads bit 15 and month 12 reads bit 4.
			int days = (info & (0x10000 >> m)) != 0 ? 30 : 29;
			if (offset < days) {
				lMonth = m;
				break;
			}
			offset -= days;
			// The leap month follows the regular month with the same number, so its days are tried
			// right after month m is passed.
			if (m == leap) {
				int leapDays = (info & 0x10000) != 0 ? 30 : 29;
				if (offset < leapDays) {
					lMonth = m;
					isLeap = true;
					break;
				}
				offset -= leapDays;
			}
		}
		// offset is now the zero-based day in the found month; adding 1 makes it 1-based.
		int lDay = offset + 1;
		// Any language string containing TW, HK or Hant selects traditional characters.
		boolean tw = language != null
				&& (language.contains("TW") || language.contains("HK") || language
						.contains("Hant"));
		StringBuilder sb = new StringBuilder(tw ? "農曆" : "农历");
		if (isLeap) {
			sb.append(tw ? "閏" : "闰");
		}
		sb.append((tw ? LUNAR_MONTHS_TW : LUNAR_MONTHS)[lMonth - 1]).append("月");
		if (lDay == 10) {
			sb.append("初十");
		} else if (lDay == 20) {
			sb.append("二十");
		} else if (lDay == 30) {
			sb.append("三十");
		} else {
			// lDay/10 picks the tens word and lDay%10-1 the unit: 8 gives 初八, 15 gives 十五 and 23
			// gives 廿三. Multiples of ten are handled above because lDay%10-1 would be -1 for them.
			sb.append(LUNAR_TENS[lDay / 10]).append(LUNAR_NUMS[lDay % 10 - 1]);
		}
		return sb.toString();
	}

	/** 农历某年的总天数 */
	private static int lunarYearDays(int year) {
		int info = LUNAR_INFO[year - 1900];
		// 348 is 12 months of 29 days. Each set bit among bits 4-15 adds a day for a 30-day month.
		// When the low four bits are non-zero, a leap month adds 29 or 30 days according to bit
		// 16.
		int sum = 348;
		for (int i = 0x8000; i > 0x8; i >>= 1) {
			if ((info & i) != 0) {
				sum++;
			}
		}
		if ((info & 0xf) != 0) {
			sum += (info & 0x10000) != 0 ? 30 : 29;
		}
		return sum;
	}

	/** 公历日期的连续日序号 (只用来求两天之差) */
	private static int dayNumber(int year, int month, int day) {
		// This is the Julian day number formula with March as month 0. a is 1 for January and
		// February, which moves them to the end of the previous year so leap days come last.
		int a = (14 - month) / 12;
		int y = year + 4800 - a;
		int m = month + 12 * a - 3;
		return day + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400
				- 32045;
	}

	/**
	 * 网络请求用的语言, 如 "zh-CN"、"en-US" (无国家时只有语言)。
	 */
	public static String getLanguage(Context context) {
		Locale locale = getLocale(context);
		String country = locale.getCountry();
		// Example: language zh with country CN gives "zh-CN"; a locale without a country gives
		// just "zh".
		return TextUtils.isEmpty(country) ? locale.getLanguage() : locale
				.getLanguage() + "-" + country;
	}

	/** 复制文件, 目标目录不存在时建立; 成功返回 true */
	public static boolean copyFile(String from, String to) {
		InputStream in = null;
		OutputStream out = null;
		try {
			File target = new File(to);
			File parent = target.getParentFile();
			if (parent != null && !parent.isDirectory()) {
				parent.mkdirs();
			}
			in = new FileInputStream(from);
			out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			// true is returned before finally closes the streams. A failure while closing is
			// swallowed and does not change the result.
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 下载保存的文件名: name 为空时取 url 路径的最后一段; 否则为 name, 没有 url 里的扩展名时补上。
	 */
	public static String getFileName(String url, String name) {
		String path = url == null ? "" : url;
		int cut = path.indexOf('?');
		if (cut >= 0) {
			path = path.substring(0, cut);
		}
		// lastIndexOf gives -1 when there is no slash, so the whole path becomes the last segment.
		String last = path.substring(path.lastIndexOf('/') + 1);
		if (TextUtils.isEmpty(name)) {
			return last;
		}
		int dot = last.lastIndexOf('.');
		String ext = dot >= 0 ? last.substring(dot) : "";
		// Example: url ".../b.apk?x=1" with name "Game" gives "Game.apk", while name "game.APK" is
		// kept as it is because the check ignores case.
		if (ext.length() > 0 && !name.toLowerCase(Locale.US).endsWith(ext.toLowerCase(Locale.US))) {
			return name + ext;
		}
		return name;
	}

	/** 当前时间, 如 "2013-05-20 14:03:09" */
	public static String getFormatTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
				.format(new Date());
	}

	/** 当前时间的紧凑形式 "yyyyMMddHHmmss", 用于生成不重名的文件名 */
	public static String getTime() {
		// The resolution is one second, so two calls within the same second return the same text.
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
				.format(new Date());
	}
}
