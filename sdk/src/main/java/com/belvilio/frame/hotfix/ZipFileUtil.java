/*
 * Copies the first matching entry of a zip archive to a file; the archive is closed on every path,
 * including the early return.
 */
package com.belvilio.frame.hotfix;

import com.belvilio.frame.util.FileIOUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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
				// Matches on the name's end, so "CERT.RSA" also matches "META-INF/CERT.RSA"; among
				// several matches the first in entry order wins.
				if (!entry.isDirectory() && entry.getName().endsWith(entryName)) {
					// write closes both the entry stream and the output file; if out cannot be
					// opened, the exception propagates after finally closes the zip.
					return FileIOUtil.write(zip.getInputStream(entry), new FileOutputStream(out));
				}
			}
			return false;
		} finally {
			zip.close();
		}
	}
}
