/*
 * Runs once at application start. If an earlier download left a package in the private files
 * folder and its certificate digest matches the installed APK's, the package's dex elements are
 * put in front of the app class loader's list. A background thread then asks the hot-fix URL and,
 * on a success with a non-empty url, downloads the package under the same file name, so a new
 * package takes effect only at the next init. Classes already loaded are not looked up again, so
 * loading helps only classes first touched after init.
 */
package com.belvilio.frame.hotfix;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.belvilio.frame.data.RequestData;
import com.belvilio.frame.util.DynConfig;
import com.belvilio.frame.util.FileIOUtil;
import com.belvilio.sdk.entity.response.ResponseData;
import com.belvilio.sdk.util.BlackLog;
import com.belvilio.sdk.util.NetworkUtil;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

import dalvik.system.DexClassLoader;

/**
 * The hot fix: puts an SDK package downloaded earlier in front of the app's class loader, then asks
 * the SDK server in the background whether a newer package exists and downloads it for the next start.
 */
public class HotFix {

	private static final String TAG = "hotfix";
	private static final String FILE_NAME = "unlock_hotfix";

	public static void init(final Application app) {
		// Only builds the File; whether a package was downloaded is decided by exists() next.
		File apk = FileIOUtil.readPrivateFileCache(app, FILE_NAME);
		if (apk.exists()) {
			if (isSignedLikeApp(app, apk)) {
				loadPackage(app, apk);
			} else {
				BlackLog.showLogE(TAG, "hot-fix package not signed like the app, not loaded");
			}
		}
		// Runs off the calling thread, so init returns without waiting for the network; the
		// loading above has already finished by then.
		new Thread(new Runnable() {
			@Override
			public void run() {
				checkUpdate(app);
			}
		}).start();
	}

	private static void checkUpdate(Context ctx) {
		ResponseData response = new ResponseData(NetworkUtil.doRequest(new HotFixRequestData(ctx)));
		// Both values default to an empty string, so a missing url key counts as no update.
		String url = response.getData().optString("url", "");
		String token = response.getData().optString("token", "");
		// Without an update the stored package stays as it is and is loaded again at the next
		// start.
		if (!response.isSuccess() || TextUtils.isEmpty(url)) {
			BlackLog.showLogD(TAG, "no hot-fix update: " + response.getRawResponse());
			return;
		}
		BlackLog.showLogE(TAG, "hot-fix update sdk_ver = " + response.getData().optString("sdk_ver"));
		// Writes to FILE_NAME, the file init loads, and the callbacks only log, so nothing is
		// loaded in this run.
		new DownloadTask(ctx, url, token, FILE_NAME, new DownloadTask.DownloadFileCallback() {
			@Override
			public void downloadSuccess(String fileName, long fileSize) {
				BlackLog.showLogE(TAG, "hot-fix downloaded, used from the next start: " + fileName);
			}

			@Override
			public void downloadError(String fileName, String error) {
				BlackLog.showLogE(TAG, "hot-fix download error: " + error);
			}
		}).startDownload();
	}

	/**
	 * The MD5 of the package's CERT.RSA against that of the app's own APK.
	 */
	private static boolean isSignedLikeApp(Context ctx, File apk) {
		String rsaMd5 = DecodUtil.decodRSAMD5(ctx, apk.getAbsolutePath());
		// A package with no readable digest is rejected even if the app's digest is empty too,
		// because the empty check comes first.
		return !TextUtils.isEmpty(rsaMd5) && rsaMd5.equals(DecodUtil.decodRSAMD5(ctx, ctx.getApplicationInfo().sourceDir));
	}

	/**
	 * Puts the package's dex elements in front of those of the app's class loader, so that classes
	 * of the package are found first by Class.forName from the app's classes.
	 */
	private static void loadPackage(Context ctx, File apk) {
		try {
			ClassLoader appLoader = ctx.getClassLoader();
			// appLoader is the parent, so the package's classes can still resolve classes that
			// only the app has.
			DexClassLoader dexLoader = new DexClassLoader(apk.getAbsolutePath(),
					ctx.getDir("unlock_hotfix_dex", Context.MODE_PRIVATE).getAbsolutePath(), null, appLoader);
			// pathList and dexElements are private framework fields; if either is missing, an
			// exception is thrown and caught below.
			Object appPathList = getField(appLoader, "pathList");
			Object appElements = getField(appPathList, "dexElements");
			Object newElements = getField(getField(dexLoader, "pathList"), "dexElements");
			int newLength = Array.getLength(newElements);
			int appLength = Array.getLength(appElements);
			// Sized for both lists: a package with 1 element and an app with 3 gives 4 slots, with
			// the package's at index 0.
			Object elements = Array.newInstance(appElements.getClass().getComponentType(), newLength + appLength);
			System.arraycopy(newElements, 0, elements, 0, newLength);
			System.arraycopy(appElements, 0, elements, newLength, appLength);
			// The only step that changes the app loader; lookups walk the array in order, so the
			// package's classes are found first.
			findField(appPathList, "dexElements").set(appPathList, elements);
			BlackLog.showLogE(TAG, "hot-fix package loaded: " + apk);
		} catch (Throwable e) {
			BlackLog.showLogE(TAG, "hot-fix package not loaded: " + e);
		}
	}

	private static Object getField(Object obj, String name) throws Exception {
		return findField(obj, name).get(obj);
	}

	private static Field findField(Object obj, String name) throws NoSuchFieldException {
		// Walks up the class chain because the field may be declared in a superclass of the
		// loader's own class.
		for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		// Reached only after every class up to Object lacks the field.
		throw new NoSuchFieldException(name);
	}

	/**
	 * The hot-fix question: the signed device params with the SDK version saved in preferences.
	 */
	private static class HotFixRequestData extends RequestData {

		HotFixRequestData(Context ctx) {
			super(ctx);
		}

		@Override
		public String getRequestUrl() {
			// Read at request time, so the current system property and test flag decide the host.
			return DynConfig.getHotFixUrl();
		}
	}
}
