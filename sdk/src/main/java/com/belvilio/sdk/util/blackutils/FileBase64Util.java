/*
 * Round-trips file bytes through Base64 text using one shared flag set, so text encoded here
 * decodes with the same flags when written back. Decoded bytes go either to a named file under
 * SDKConstants.SDCARD_TEST_DIRECTORY, replacing its content, or to the app cache directory, where
 * an existing file of that name is reused. Failures are printed rather than thrown and show up in
 * the return value.
 */
package com.belvilio.sdk.util.blackutils;

import android.content.Context;
import android.util.Base64;

import com.belvilio.sdk.config.SDKConstants;
import com.belvilio.sdk.util.BlackLog;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileBase64Util {

	/**
	 * NO_WRAP keeps the encoded text on one line, and every decode passes the same flags.
	 */
	private static int BASE64FLAGS = Base64.NO_WRAP;

	/**
	 * @param file
	 * @return file to base64
	 */
	public static String fileToBase64(File file) {
		InputStream in = null;
		String base64 = null;
		try {
			in = new FileInputStream(file);
			byte[] data = new byte[in.available()];
			int ret = in.read(data);
			// ret limits the encoding to the bytes the single read actually filled, not the whole
			// buffer length.
			base64 = Base64.encodeToString(data, 0, ret, BASE64FLAGS);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Stays null when the file can't be opened or read, because both catches only print the
		// trace.
		return base64;
	}
	
	/**
	 * @param base64
	 * @return base64 save to file, or null when the file cannot be written
	 */
	public static File base64ToFile(String base64, String filename) {
		File file = null;
		FileOutputStream fos = null;
		try {
			file = new File(SDKConstants.SDCARD_TEST_DIRECTORY, filename);
			
			if (!file.exists()) {
				file.createNewFile();
		    }
			
			byte[] decode = Base64.decode(base64, BASE64FLAGS);
			ByteArrayInputStream buffin = new ByteArrayInputStream(decode);
			
			byte[] temp = new byte[1024];
			int len = 0;
			// FileOutputStream truncates, so an existing file's old bytes are replaced, not
			// appended to.
			fos = new FileOutputStream(file);
			while ((len = buffin.read(temp)) != -1) {
				fos.write(temp, 0, len);
			}
			
		} catch (IOException e) {
			e.printStackTrace();
			// Any IOException while creating or writing returns null, even if the file was already
			// created on disk.
			file = null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}
	/**
	 * @param base64
	 * @return path of the cache file holding the decoded base64, or "" on failure
	 */
	public static String base64ToPrivateFile(Context context, String private_filename, String base64) {
		String result = "";
		FileOutputStream fos = null;
		File cacheFile = null;
		try {
			cacheFile = new File(context.getCacheDir(), private_filename);
			// An existing file of this name is returned as is, without decoding or comparing
			// base64, so later calls under that name get the first content written.
			if (cacheFile.exists()) {
				BlackLog.showLogE("FileBase64Util", "cacheFile.length() = " + cacheFile.length());
				result = cacheFile.getAbsolutePath();
			} else {
				// Decoded first, so malformed text opens no file.
				byte[] decode = Base64.decode(base64, BASE64FLAGS);
				fos = new FileOutputStream(cacheFile);
				ByteArrayInputStream buffin = new ByteArrayInputStream(decode);
				// copyStream closes both fos and buffin itself, which is why this method has no
				// finally block.
				if (copyStream(buffin, fos)) {
					BlackLog.showLogE("FileBase64Util", "cacheFile.length() = " + cacheFile.length());
					result = cacheFile.getAbsolutePath();
				} else {
					// A partial file would pass as the cache on the next call.
					cacheFile.delete();
				}
			}
		} catch (Exception e) {
			// Also catches IllegalArgumentException from Base64.decode on malformed text, leaving
			// result at its initial value.
			e.printStackTrace();
			BlackLog.showLogE("FileBase64Util", "writePrivateFile = " + e.toString());
		} 
		return result;
	}
	/**
	 * Copies in to out without closing either stream.
	 */
	private static void copyFile(InputStream in, OutputStream out) {
		int len = 0;
		byte[] buffer = new byte[1024];
		try {
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		}catch (IOException e) {
			BlackLog.showLogE("FileBase64Util", e.toString());
			e.printStackTrace();
		}
	}
	/**
	 * Copies in to out and closes both streams.
	 * @return true if the copy completed
	 */
	private static boolean copyStream(InputStream in, OutputStream out) {
	    int len = 0;
	    byte[] buffer = new byte[1024];
	    try {
	    	while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
	        // Reached only after read returns -1, so true means every byte was written; an
	        // IOException from either stream takes the false path.
	        return true;
	    } catch (IOException e) {
	        e.printStackTrace();
	        return false;
	    } finally {
	    	// Runs after both returns, so the streams are closed even on success and the caller
	    	// must not use them afterwards.
	    	closeStream(in);
	    	closeStream(out);
	    }
	}

	private static void closeStream(Closeable stream) {
	    if (stream != null) {
	        try {
	            stream.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }

	    }
	}
}
