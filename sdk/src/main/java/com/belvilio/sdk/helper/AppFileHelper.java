/*
 * Stores and loads one string per key in the app's private files directory. Content passes through
 * LocalDataProtection's encrypt_base64 on write and decrypt_base64 on read. Failures are
 * swallowed: saveContent returns false and getContent returns an empty string.
 */
package com.belvilio.sdk.helper;

import android.content.Context;
import android.text.TextUtils;

import com.belvilio.sdk.util.IoUtil;
import com.belvilio.sdk.util.LocalDataProtection;
import com.belvilio.sdk.util.MessageDigestHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * SdCardFileHelper's twin in the app's private files: one file a key, named by the key's MD5,
 * holding the content in the storage format of LocalDataProtection.
 */
public class AppFileHelper {

	public static boolean saveContent(Context context, String key, String content) {
		// Empty content is refused, so a stored file never holds an empty value and a key cannot
		// be cleared through this method.
		if (context == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(content)) {
			return false;
		}
		FileOutputStream output = null;
		try {
			// The stream opens without append, so each save replaces the key's previous content.
			output = new FileOutputStream(getFile(context, key));
			output.write(new LocalDataProtection().encrypt_base64(content).getBytes("utf-8"));
			output.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			IoUtil.closeStream(output);
		}
	}

	public static String getContent(Context context, String key) {
		if (context == null || TextUtils.isEmpty(key)) {
			return "";
		}
		File file = getFile(context, key);
		// A key that was never saved has no file and reads as "".
		if (!file.isFile()) {
			return "";
		}
		FileInputStream input = null;
		try {
			input = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[512];
			int len;
			while ((len = input.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			// Decoded as UTF-8 to match the bytes that saveContent wrote.
			String content = bos.toString("utf-8");
			return TextUtils.isEmpty(content) ? "" : new LocalDataProtection().decrypt_base64(content);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			IoUtil.closeStream(input);
		}
	}

	private static File getFile(Context context, String key) {
		// The MD5 hex of the key gives a constant-length file name that is valid for any key text.
		return new File(context.getFilesDir(), MessageDigestHelper.MD5_DIGEST_HEX(key));
	}
}
