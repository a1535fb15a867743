/*
 * Builds the hot-fix URL on every call from NetUrlConfig.getApiUrl and the application's test
 * flag, so a change to either applies to the next request.
 */
package com.belvilio.frame.util;

import com.belvilio.UnlockApplication;
import com.belvilio.sdk.config.NetUrlConfig;
import com.belvilio.sdk.config.SDKConstants;

/**
 * The facade's own settings: the SD-card folder of its marker files and the hot-fix URL, on the
 * same host as the SDK's other requests (NetUrlConfig, with its "unlock.api.url" setting and the
 * application's test flag).
 */
public class DynConfig {

	/**
	 * The same constant as the SDK's test directory.
	 */
	public static final String SDCARD_DIRECTORY = SDKConstants.SDCARD_TEST_DIRECTORY;

	public static String getHotFixUrl() {
		return NetUrlConfig.getApiUrl(UnlockApplication.isTestUrl) + "/api/hotfix";
	}
}
