/*
 * All state lives in static fields, so there is one recording per process, and a non-null
 * mRecorder marks a recording in progress. The host activity must forward
 * onRequestPermissionsResult and onActivityResult, which carry the start forward: granted
 * permission opens the capture screen, and an accepted capture runs startRecording. Stopping by a
 * second execute, by onDestroy or by the system ending the projection all goes through
 * stopRecording. release then tears down recorder, virtual display and projection in an order that
 * keeps onStop from stopping twice. init must succeed first, because execute does nothing while
 * mProjectionManager is null.
 */
package com.belvilio.sdk.media;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.util.DisplayMetrics;

import com.belvilio.frame.callback.Error;
import com.belvilio.frame.callback.UnlockRecordScreenCallback;
import com.belvilio.sdk.config.SDKConstants;
import com.belvilio.sdk.entity.request.LogRecordScreenRequestData;
import com.belvilio.sdk.helper.LogReportHelper;
import com.belvilio.sdk.util.BlackLog;

import java.io.File;

/**
 * Screen recording with MediaProjection, MediaRecorder and a VirtualDisplay. The first execute asks for the
 * microphone permission and for screen capture, then records to a file in the app's external files; the next
 * execute stops. Start, finish and errors go to the game's callback and to the record screen report.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class RecordScreenHelper {

	/** requestCode of the capture-permission screen (MediaProjectionManager.createScreenCaptureIntent). */
	public static final int REQUEST_CODE_CAPTURE = 20501;
	/** requestCode of the runtime permission request. */
	public static final int REQUEST_CODE_PERMISSIONS = 20502;
	private static final int RECORD_ERROR_FLAG = -1006;

	/**
	 * Used for reports and for opening the capture screen after the permission answer; execute
	 * replaces it and onDestroy clears it.
	 */
	private static Activity mAct;
	/**
	 * Sent with every record screen report; execute overwrites it on each call.
	 */
	private static String mUserId = "";
	private static UnlockRecordScreenCallback mCallback;
	private static MediaProjectionManager mProjectionManager;
	private static MediaProjection mProjection;
	private static MediaRecorder mRecorder;
	private static VirtualDisplay mVirtualDisplay;
	private static File mFile;
	/**
	 * Taken from elapsedRealtime, so the reported duration in milliseconds does not jump with
	 * changes to the wall clock.
	 */
	private static long mStartTime;

	/**
	 * Returns false where screen capture does not exist (before Android 5.0). The String argument is not used.
	 */
	public static boolean init(Activity act, String user_id, String extra, UnlockRecordScreenCallback callback) {
		// The version test comes first because MediaProjectionManager does not exist below
		// Lollipop.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || act == null || callback == null) {
			BlackLog.showLogE("RecordScreenHelper.init fail");
			return false;
		}
		mAct = act;
		mUserId = user_id;
		mCallback = callback;
		mProjectionManager = (MediaProjectionManager) act.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
		// False when the system gives no projection manager, which leaves execute inactive just as
		// a failed init does.
		return mProjectionManager != null;
	}

	/**
	 * Starts recording when idle, stops it when recording.
	 */
	public static void execute(Activity act, String user_id) {
		if (mProjectionManager == null) {
			BlackLog.showLogE("RecordScreenHelper.execute -> init first");
			return;
		}
		mAct = act;
		mUserId = user_id;
		// The order decides the action: a recording in progress is stopped; otherwise missing
		// microphone permission on Android 6 and later is requested first, and only then is the
		// capture screen opened.
		if (mRecorder != null) {
			stopRecording();
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& act.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			// The file goes to the app's external files, which needs no storage permission from Android 4.4.
			act.requestPermissions(new String[] { Manifest.permission.RECORD_AUDIO }, REQUEST_CODE_PERMISSIONS);
		} else {
			act.startActivityForResult(mProjectionManager.createScreenCaptureIntent(), REQUEST_CODE_CAPTURE);
		}
	}

	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != REQUEST_CODE_PERMISSIONS || mAct == null) {
			return;
		}
		// Only the first entry is checked because the request asked for RECORD_AUDIO alone; an
		// empty array, as after an interrupted request, counts as denied.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			// Uses mAct from execute, since this callback gets no activity of its own.
			mAct.startActivityForResult(mProjectionManager.createScreenCaptureIntent(), REQUEST_CODE_CAPTURE);
		} else {
			startFailed(new Error(SDKConstants.CANCEL_FLAG, "record audio permission denied"));
		}
	}

	public static void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE_CAPTURE || mProjectionManager == null) {
			return;
		}
		// A projection is asked for only on RESULT_OK; a cancelled screen leaves it null and takes
		// the same error path as a refusal.
		mProjection = resultCode == Activity.RESULT_OK ? mProjectionManager.getMediaProjection(resultCode, data) : null;
		if (mProjection == null) {
			startFailed(new Error(SDKConstants.CANCEL_FLAG, "screen capture refused"));
			return;
		}
		try {
			startRecording(act);
		} catch (Exception e) {
			BlackLog.showLogE("RecordScreenHelper.startRecording -> " + e);
			// Undoes whatever startRecording built before it threw, including stopping the
			// projection, so the next execute starts from nothing.
			release();
			startFailed(new Error(RECORD_ERROR_FLAG, String.valueOf(e)));
		}
	}

	/**
	 * Stops a running recording (reported as finished) and forgets the activity.
	 */
	public static void onDestroy() {
		if (mRecorder != null) {
			stopRecording();
		}
		mAct = null;
	}

	private static void startRecording(Activity act) throws Exception {
		DisplayMetrics metrics = act.getResources().getDisplayMetrics();
		// Encoders want even sizes.
		int width = metrics.widthPixels / 2 * 2;
		int height = metrics.heightPixels / 2 * 2;
		// getExternalFilesDir returns null when external storage is not available, and the app's
		// internal files directory is used instead.
		File dir = act.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
		if (dir == null) {
			dir = act.getFilesDir();
		}
		dir.mkdirs();
		// The millisecond timestamp in the name gives each recording its own file.
		mFile = new File(dir, "record_" + System.currentTimeMillis() + ".mp4");

		mRecorder = new MediaRecorder();
		// MediaRecorder needs sources, then the output format, then file, size and encoders, then
		// prepare; calls out of this order throw IllegalStateException.
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mRecorder.setOutputFile(mFile.getAbsolutePath());
		mRecorder.setVideoSize(width, height);
		mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		// 5 * 1024 * 1024 = 5,242,880 bits per second.
		mRecorder.setVideoEncodingBitRate(5 * 1024 * 1024);
		mRecorder.setVideoFrameRate(30);
		mRecorder.prepare();

		// Android 14 wants the callback registered before the virtual display is made.
		mProjection.registerCallback(new MediaProjection.Callback() {
			@Override
			public void onStop() {
				// Fires when the system ends capture or when release stops the projection; release
				// has already nulled mRecorder by then, so only a system stop reaches
				// stopRecording.
				if (mRecorder != null) {
					stopRecording();
				}
			}
		}, null);
		// The display draws into the recorder's input surface, which exists only after prepare;
		// AUTO_MIRROR shows the default display's content on it.
		mVirtualDisplay = mProjection.createVirtualDisplay("RecordScreen", width, height, metrics.densityDpi,
				DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mRecorder.getSurface(), null, null);
		// Started after the display exists, so frames are flowing into the surface from the first
		// moment of recording.
		mRecorder.start();
		mStartTime = SystemClock.elapsedRealtime();

		// The game is told only after the recorder really started; every earlier failure goes
		// through startFailed instead.
		mCallback.onRecordScreenStart();
		LogReportHelper.recordScreenReport(act, mUserId, LogRecordScreenRequestData.RECORDSCREEN_EVENT_START,
				LogRecordScreenRequestData.RECORDSCREEN_STATE_SUCCESS, 0, 0);
	}

	private static void stopRecording() {
		int state = LogRecordScreenRequestData.RECORDSCREEN_STATE_SUCCESS;
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			// stop right after start throws and leaves no usable file.
			BlackLog.showLogE("RecordScreenHelper.stopRecording -> " + e);
			state = LogRecordScreenRequestData.RECORDSCREEN_STATE_FAIL;
		}
		// Measured before release, in milliseconds since mStartTime.
		long duration = SystemClock.elapsedRealtime() - mStartTime;
		// Released before reporting, while mFile stays set so its length can still be read below.
		release();
		LogReportHelper.recordScreenReport(mAct, mUserId, LogRecordScreenRequestData.RECORDSCREEN_EVENT_STOP, state,
				duration, mFile.length());
		if (state == LogRecordScreenRequestData.RECORDSCREEN_STATE_SUCCESS) {
			mCallback.onRecordScreenFinish(mFile.getAbsolutePath());
		} else {
			mCallback.onRecordScreenError(new Error(RECORD_ERROR_FLAG, "recording too short"));
		}
	}

	private static void release() {
		MediaRecorder recorder = mRecorder;
		MediaProjection projection = mProjection;
		// Cleared first: projection.stop calls back onStop.
		mRecorder = null;
		mProjection = null;
		if (recorder != null) {
			recorder.release();
		}
		if (mVirtualDisplay != null) {
			mVirtualDisplay.release();
			mVirtualDisplay = null;
		}
		if (projection != null) {
			projection.stop();
		}
	}

	private static void startFailed(Error error) {
		// The report needs an activity, so it is skipped after onDestroy, while the game's
		// callback still always hears the error.
		if (mAct != null) {
			LogReportHelper.recordScreenReport(mAct, mUserId, LogRecordScreenRequestData.RECORDSCREEN_EVENT_START,
					LogRecordScreenRequestData.RECORDSCREEN_STATE_FAIL, 0, 0);
		}
		mCallback.onRecordScreenError(error);
	}
}
