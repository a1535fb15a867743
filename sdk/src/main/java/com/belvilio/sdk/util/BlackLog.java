/*
 * Gates debug logs and test toasts behind two switches. TAG_SHOW_STATE is set by the host through
 * setDebug, and TAG_SHOW_STATE_BLACK is fixed at class load by checking for a marker file on the
 * SD card. Output appears when either switch is true, under the tag "black", or "black_" plus an
 * extra tag. When BlackUtil.isLogLevelChange is true, debug becomes info, and info and verbose
 * become warn; warn and error keep their level.
 */
package com.belvilio.sdk.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.belvilio.sdk.config.SDKConstants;

import java.io.File;

public class BlackLog {
	private static final String BLACK_LOG_TAG = "black";
	
	/* 調試Log开关 Start */
	private static boolean TAG_SHOW_STATE = false;
	/**
	 * Evaluated once in the static initializer, so a marker file created or deleted later takes
	 * effect only after the class loads again in a new process.
	 */
	private static boolean TAG_SHOW_STATE_BLACK = isDebug();
	
	public static void setDebug(boolean isdebug){
		TAG_SHOW_STATE = isdebug;
	}
	
	/**
	 * The marker file's name is the MD5 hex digest of a fixed string inside
	 * SDKConstants.SDCARD_TEST_DIRECTORY, and its existence alone decides the result; the outcome
	 * is logged without checking any switch.
	 */
	private static boolean isDebug(){
		//Debug logging is on when the test marker file exists on the SD card
		File testJarFile = new File( 
				SDKConstants.SDCARD_TEST_DIRECTORY, 
				MessageDigestHelper.MD5_DIGEST_HEX("testlog"));
		boolean isFileExists = testJarFile.exists();
		
		if(isFileExists){
			if(!BlackUtil.isLogLevelChange()){
				Log.d(BLACK_LOG_TAG, "TAG_SHOW_STATE_BLACK = "+isFileExists+" Jar = "+testJarFile.getName());
			}else{
				Log.i(BLACK_LOG_TAG, "TAG_SHOW_STATE_BLACK = "+isFileExists+" Jar = "+testJarFile.getName());
			}
			
		}else{
			if(!BlackUtil.isLogLevelChange()){
				Log.i(BLACK_LOG_TAG, "Formal Model ~");
			}else{
				Log.w(BLACK_LOG_TAG, "Formal Model ~");
			}
					
		}
		
		return isFileExists;
	}
	/* 調試Log开关 END */
	
	public static void showLogD(String msg){
		// Either switch enables output, so setDebug(false) cannot silence logging while the marker
		// file exists.
		if (TAG_SHOW_STATE || TAG_SHOW_STATE_BLACK){
			if(!BlackUtil.isLogLevelChange()){
				Log.d(BLACK_LOG_TAG, msg);
			}else{
				Log.i(BLACK_LOG_TAG, msg);
			}
		}
	}
	
	public static void showLogD(String addtag, String msg){
		if (TAG_SHOW_STATE || TAG_SHOW_STATE_BLACK){
			if(!BlackUtil.isLogLevelChange()){
				Log.d(BLACK_LOG_TAG+"_"+addtag, msg);
			}else{
				Log.i(BLACK_LOG_TAG+"_"+addtag, msg);
			}
		}
	}	
	
	public static void showLogI(String msg){
		if (TAG_SHOW_STATE || TAG_SHOW_STATE_BLACK){
			if(!BlackUtil.isLogLevelChange()){
				Log.i(BLACK_LOG_TAG, msg);
			}else{
				Log.w(BLACK_LOG_TAG, msg);
			}
		}
	}
	
	public static void showLogI(String addtag, String msg){
		if (TAG_SHOW_STATE || TAG_SHOW_STATE_BLACK){
			if(!BlackUtil.isLogLevelChange()){
				Log.i(BLACK_LOG_TAG+"_"+addtag, msg);
			}else{
				Log.w(BLACK_LOG_TAG+"_"+addtag, msg);
			}
		}
	}	
	
	public static void showLogV(String msg){
		if (TAG_SHOW_STATE || TAG_SHOW_STATE_BLACK){
			if(!BlackUtil.isLogLevelChange()){
				Log.v(BLACK_LOG_TAG, msg);
			}else{
				// With the level change on, verbose is raised to warn, not to info.
				Log.w(BLACK_LOG_TAG, msg);
			}
		}
	}
	
	public static void showLogV(String addtag, String msg){
		if (TAG_SHOW_STATE || TAG_SHOW_STATE_BLACK){
			if(!BlackUtil.isLogLevelChange()){
				Log.v(BLACK_LOG_TAG+"_"+addtag, msg);
			}else{
				Log.w(BLACK_LOG_TAG+"_"+addtag, msg);
			}
		}
	}	
	
	public static void showLogW(String msg){
		if (TAG_SHOW_STATE || TAG_SHOW_STATE_BLACK){
			// Warn and error ignore isLogLevelChange.
			Log.w(BLACK_LOG_TAG, msg);
		}
	}
	
	public static void showLogW(String addtag, String msg){
		if (TAG_SHOW_STATE || TAG_SHOW_STATE_BLACK){
			Log.w(BLACK_LOG_TAG+"_"+addtag, msg);
		}
	}	
	
	public static void showLogE(String msg){
		if (TAG_SHOW_STATE || TAG_SHOW_STATE_BLACK){
			Log.e(BLACK_LOG_TAG, msg);
		}
	}
	
	public static void showLogE(String addtag, String msg){
		if (TAG_SHOW_STATE || TAG_SHOW_STATE_BLACK){
			Log.e(BLACK_LOG_TAG+"_"+addtag, msg);
		}
	}	
	
	//Toast contents
	public static void showToast(Context context, String text) {
		if (TAG_SHOW_STATE || TAG_SHOW_STATE_BLACK) {
			// The text gets a "Test:" prefix and is also logged at info level.
			Toast.makeText(context, "Test:" + text, Toast.LENGTH_SHORT).show();
			// The text goes through showLogI, so it is logged at warn instead of info when the
			// level change is on.
			showLogI(text);
		}
	}
	
	/**
	 * <p>展示Toast,不用开启调试开关
	 * @param context 上下文
	 * @param text 文案
	 * @param shorttime 展示时间是否短暂
	 */
	public static void Toast(Context context, String text ,boolean shorttime){
		// This toast shows regardless of the debug switches.
		Toast.makeText(context, text, shorttime ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
	}
}
