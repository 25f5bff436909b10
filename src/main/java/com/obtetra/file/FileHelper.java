package com.obtetra.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * File helpers.
 */
public class FileHelper {

	private FileHelper() {
	}

	/**
	 * Copies src to dest, replacing dest if it exists.
	 */
	public static void copy(File src, File dest) throws IOException {
		InputStream in = new FileInputStream(src);
		try {
			OutputStream out = new FileOutputStream(dest);
			try {
				byte[] buf = new byte[8192];
				int len;
				while((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * A byte count as text, e.g. "512 B", "1.5 KB", "2.0 MB".
	 */
	public static String readableSize(long size) {
		if(size < 1024) {
			return size + " B";
		}
		String units = "KMGTPE";
		int exp = (int) (Math.log(size) / Math.log(1024));
		if(exp > units.length()) {
			exp = units.length();
		}
		return String.format(Locale.getDefault(), "%.1f %sB", size / Math.pow(1024, exp), units.charAt(exp - 1));
	}
}
