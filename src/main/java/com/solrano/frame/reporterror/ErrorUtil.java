package com.solrano.frame.reporterror;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 错误日志: writes crash reports as text.
 */
public class ErrorUtil {

	/**
	 * Appends the report bean to dir + file (one "name=value" line per field, the stack trace
	 * last), so reports gather until the file is uploaded and deleted.
	 */
	public static void save(String dir, String file, ErrorBean bean) throws IOException {
		File d = new File(dir);
		d.mkdirs();
		Writer w = new OutputStreamWriter(new FileOutputStream(new File(d, file), true), "UTF-8");
		try {
			w.write("sid=" + bean.sid + "\n");
			w.write("imei=" + bean.imei + "\n");
			w.write("phonename=" + bean.phonename + "\n");
			w.write("softversion=" + bean.softversion + "\n");
			w.write("systemversion=" + bean.systemversion + "\n");
			w.write("error=" + bean.error + "\n\n");
		} finally {
			w.close();
		}
	}
}
