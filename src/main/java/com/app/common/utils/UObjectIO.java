/*
 * Saves and loads one serialized object per file using Java serialization. Both methods catch
 * errors and log them, reporting failure as false or null instead of throwing.
 */
package com.app.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 把可序列化的对象存入文件或从文件读出 (缓存用)。
 */
public class UObjectIO {

	/**
	 * 序列化 obj 到 path, 上级目录不存在时先建立。
	 * 
	 * @return 是否写成功
	 */
	public static boolean saveObject(Object obj, String path) {
		File file = new File(path);
		File parent = file.getParentFile();
		// Missing parent folders are created first; if they can't be made, opening the file fails
		// and the save returns false.
		if (parent != null && !parent.isDirectory()) {
			parent.mkdirs();
		}
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(obj);
			out.flush();
			return true;
		} catch (Exception e) {
			ULog.w("UObjectIO save " + path, e);
			// A failed write deletes the file, so a partly written object is never read back
			// later.
			file.delete();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 读出 path 里序列化的对象。
	 * 
	 * @return 对象, 文件不存在或读不出时为 null
	 */
	public static Object readObject(String path) {
		if (path == null) {
			return null;
		}
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			// Any serializable type can come back from here, so the caller must check its class;
			// BllObject compares it with the expected bll class.
			return in.readObject();
		} catch (Exception e) {
			ULog.w("UObjectIO read " + path, e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
