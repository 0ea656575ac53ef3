package com.app.common.utils;

import java.io.File;

/**
 * 文件操作。
 */
public class UFile {

	/**
	 * 打开目录, 不存在时建立。
	 * 
	 * @return 目录是否存在 (或已建立)
	 */
	public static boolean openOrCreatDir(String path) {
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}
}
