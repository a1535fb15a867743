package com.belvilio.frame.util;

import android.os.Environment;

import java.io.File;

/**
 * The facade's own settings: the SD-card folder of its marker files and the hot-fix URL. The Java
 * system property "unlock.api.url" (a base URL) points the hot-fix request at another host.
 */
public class DynConfig {

	private static final String FORMAL_API_URL = "https://api.unlockgame.org";

	public static final String SDCARD_DIRECTORY = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + File.separator + "Android" + File.separator + "unlock" + File.separator + "test" + File.separator;

	public static String getHotFixUrl() {
		return System.getProperty("unlock.api.url", FORMAL_API_URL) + "/api/hotfix";
	}
}
