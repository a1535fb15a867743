package com.belvilio.frame.hotfix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Copies one entry out of a zip (an APK).
 */
public class ZipFileUtil {

	/**
	 * Copies the first entry whose name ends with entryName to out; false when there is none.
	 */
	public static boolean getZipFile(String zipPath, String entryName, File out) throws IOException {
		ZipFile zip = new ZipFile(zipPath);
		try {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				if (!entry.isDirectory() && entry.getName().endsWith(entryName)) {
					InputStream in = zip.getInputStream(entry);
					OutputStream os = new FileOutputStream(out);
					try {
						byte[] buffer = new byte[8192];
						int len;
						while ((len = in.read(buffer)) != -1) {
							os.write(buffer, 0, len);
						}
					} finally {
						in.close();
						os.close();
					}
					return true;
				}
			}
			return false;
		} finally {
			zip.close();
		}
	}
}
