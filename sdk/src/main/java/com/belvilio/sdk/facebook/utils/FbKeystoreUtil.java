/*
 * Computes key hashes from the installed package's signing certificates, as text to enter in the
 * Facebook app settings.
 */
package com.belvilio.sdk.facebook.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.belvilio.sdk.iab.google.gutils.Base64;

import java.security.MessageDigest;

/**
 * The app's key hashes as the Facebook app settings want them: Base64 of the SHA-1 of each
 * signing certificate.
 */
public class FbKeystoreUtil {

	/**
	 * Key hashes of the app's signatures, separated by ", "; "" when they cannot be read.
	 */
	public static String getKeyHashes(Context context) {
		StringBuilder hashes = new StringBuilder();
		try {
			Signature[] signatures = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			if (signatures != null) {
				for (Signature signature : signatures) {
					// "SHA" is the standard name for SHA-1, and a new digest for each signature
					// keeps the hashes independent.
					MessageDigest md = MessageDigest.getInstance("SHA");
					md.update(signature.toByteArray());
					// The separator goes only between hashes, so a single signature gives one hash
					// with no comma.
					if (hashes.length() > 0) {
						hashes.append(", ");
					}
					hashes.append(Base64.encode(md.digest()));
				}
			}
		} catch (Exception e) {
			// Any failure ends the loop and returns the hashes built so far, which may be "".
			e.printStackTrace();
		}
		return hashes.toString();
	}
}
