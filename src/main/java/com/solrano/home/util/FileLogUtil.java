/*
 * Stores the help-step value as text in help.log under the data root and reads it back as an int.
 * writeHelp overwrites the whole file. getHelp parses only the first trimmed line and falls back
 * to 0 when the root is unset, the file is missing or the text is not a number.
 */
package com.solrano.home.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 在数据目录 ({@link BasePath#DATA_EXSTORAGE_PATH}) 的文件里另记一份帮助步骤的进度,
 * 让清除程序数据后已看过的帮助不再出现。
 */
public class FileLogUtil {

	private static final String HELP_FILE = "help.log";

	/** 记下帮助步骤的值 (BaseSetting 里各步骤位的组合) */
	public static void writeHelp(String value) {
		File file = getHelpFile();
		if (file == null) {
			return;
		}
		FileWriter writer = null;
		try {
			writer = new FileWriter(file, false);
			writer.write(value);
		} catch (IOException e) {
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** 读出记下的帮助步骤值, 没有或读不出时为 0 */
	public static int getHelp() {
		File file = getHelpFile();
		if (file == null || !file.isFile()) {
			return 0;
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			String line = reader.readLine();
			return line == null ? 0 : Integer.parseInt(line.trim());
		} catch (IOException e) {
			return 0;
		} catch (NumberFormatException e) {
			return 0;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private static File getHelpFile() {
		if (BasePath.DATA_EXSTORAGE_PATH == null) {
			return null;
		}
		File dir = new File(BasePath.DATA_EXSTORAGE_PATH);
		// Creating the folder here lets writeHelp succeed even before anything else has created
		// the data root.
		if (!dir.isDirectory()) {
			dir.mkdirs();
		}
		return new File(dir, HELP_FILE);
	}
}
