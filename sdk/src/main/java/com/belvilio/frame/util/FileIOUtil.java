/*
 * Names and writes files in the app's private files folder. Every write goes through write, which
 * copies in 8 KB chunks and closes both streams. writePrivateFileSwap turns a finished temp file
 * into the current one and keeps the previous file as the backup.
 */
package com.belvilio.frame.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the hot fix in the app's private files folder.
 */
public class FileIOUtil {

	public static File readPrivateFileCache(Context context, String fileName) {
		// Does no I/O; the returned file may not exist.
		return new File(context.getFilesDir(), fileName);
	}

	/**
	 * Writes the stream to the private file and closes it; false on any error.
	 */
	public static boolean writePrivateFile(Context context, String fileName, InputStream is) {
		try {
			// FileOutputStream replaces any existing content of the file.
			return write(is, new FileOutputStream(new File(context.getFilesDir(), fileName)));
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean copyFile(File src, File dest) {
		try {
			File parent = dest.getParentFile();
			if (parent != null && !parent.exists()) {
				// The mkdirs result is ignored; a missing folder then shows up as an IOException
				// from FileOutputStream, and the method returns false.
				parent.mkdirs();
			}
			return write(new FileInputStream(src), new FileOutputStream(dest));
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The current file becomes the backup, the temp file becomes the current one.
	 */
	public static boolean writePrivateFileSwap(Context context, String fileName, String backupName, String tempName) {
		File dir = context.getFilesDir();
		File current = new File(dir, fileName);
		File backup = new File(dir, backupName);
		File temp = new File(dir, tempName);
		// With no temp file nothing is renamed, and the current file stays as it was.
		if (!temp.exists()) {
			return false;
		}
		if (current.exists()) {
			// The previous backup is removed before the current file takes its name.
			backup.delete();
			// If this rename fails, the current file and the temp file both stay, and the method
			// returns false.
			if (!current.renameTo(backup)) {
				return false;
			}
		}
		// After the first rename, a failure here leaves only the backup and the temp file, and the
		// method returns false.
		return temp.renameTo(current);
	}

	/** Copies in to out and closes both. */
	public static boolean write(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			int len;
			// read returns -1 at the end; 20000 bytes are copied as 8192, 8192 and 3616.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
			return true;
		} finally {
			// Both streams are closed even when the copy throws.
			in.close();
			out.close();
		}
	}
}
