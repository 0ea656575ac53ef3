/*
 * Detects a change of locale or mobile network codes since the last check by comparing the current
 * configuration with values saved in a private file. On a change it has the launcher model reload
 * all apps, flushes the icon cache and saves the new values in a background task. The file holds a
 * UTF locale string followed by mnc and mcc as ints.
 */
package com.solrano.home.util;

import android.content.Context;
import android.content.res.Configuration;

import com.app.common.task.BaseTask;
import com.solrano.home.AnallApp;
import com.solrano.home.db.LauncherModel;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class LocaleUtil {

	/**
	 * check Locale has config
	 * 
	 * @param context
	 */
	public static void checkLocaleConfig(Context context, LauncherModel lm) {
		DataInputStream in = null;
		String lastLocale = "";
		// If the file is missing or unreadable these defaults are compared, which normally differ
		// from the current configuration, so a first run counts as a change.
		int mnc = 0;
		int mcc = 0;
		try {
			in = new DataInputStream(context.openFileInput(CONFIG_FILE));
			lastLocale = in.readUTF();
			// The read order must match the write order in saveLastConfig: locale, then mnc, then
			// mcc.
			mnc = in.readInt();
			mcc = in.readInt();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}

		Configuration config = context.getResources().getConfiguration();
		// locale or network has changed
		if (mnc != config.mnc || mcc != config.mcc
				|| !lastLocale.equals(config.locale.toString())) {
			// Reloading apps and flushing icons runs on the caller's thread; only the save runs in
			// the background.
			lm.needLoadAllApps();
			AnallApp.getInstance().getIconCache().flush();
			saveLastConfig(context, config);

		}
	}

	private static final String CONFIG_FILE = "launcher.preferences";

	private static void saveLastConfig(final Context context,
			final Configuration cfg) {
		// The file is written through BaseTask off the calling thread; exec() starts it and the
		// returned string is unused.
		new BaseTask(context) {
			@Override
			protected String doInBackground(String... params) {
				DataOutputStream os = null;
				try {
					os = new DataOutputStream(
							context.openFileOutput(CONFIG_FILE, 0));
					os.writeUTF(cfg.locale.toString());
					os.writeInt(cfg.mnc);
					os.writeInt(cfg.mcc);
					os.flush();
				} catch (FileNotFoundException e) {
				} catch (IOException e) {
					// A failed write deletes the partial file so the next check falls back to
					// defaults instead of reading corrupt data.
					context.getFileStreamPath(CONFIG_FILE).delete();
				} catch (Exception e) {
				} finally {
					if (os != null) {
						try {
							os.close();
						} catch (IOException e) {
						}
					}

				}
				return "";
			}
		}.exec();
	}
}
