/*
 * Writes SDK logs under the tag "unlock_sdk" only while DEBGU_ON is true. DEBGU_ON starts from the
 * same SD card marker-file check that BlackLog uses, and since it is public it can be reassigned.
 * BlackUtil.isLogLevelChange raises debug to info and info to warn, while errors always log at
 * error level.
 */
package com.belvilio.sdk.util;

import android.util.Log;

import com.belvilio.sdk.config.SDKConstants;

import java.io.File;

public class Logger {
	private static String TAG = "unlock_sdk";
	
	/**
	 * Computed once at class load, so later changes to the marker file are not seen.
	 */
	public static boolean DEBGU_ON = isDebug();
	
	private static boolean isDebug(){
		//Debug logging is on when the test marker file exists on the SD card
		File testJarFile = new File( 
				SDKConstants.SDCARD_TEST_DIRECTORY, 
				MessageDigestHelper.MD5_DIGEST_HEX("testlog"));
		boolean isFileExists = testJarFile.exists();
		
		if(isFileExists){
			if(!BlackUtil.isLogLevelChange()){
				Log.d(TAG, "TAG_SHOW_STATE_BLACK = "+isFileExists+" Jar = "+testJarFile.getName());
			}else{
				Log.i(TAG, "TAG_SHOW_STATE_BLACK = "+isFileExists+" Jar = "+testJarFile.getName());
			}
			
		}else{
			if(!BlackUtil.isLogLevelChange()){
				Log.i(TAG, "Formal Model ~");
			}else{
				Log.w(TAG, "Formal Model ~");
			}
					
		}
		
		return isFileExists;
	}
	
	  public static void d(String msg)
	  {
	    if (DEBGU_ON) {
	    	if(!BlackUtil.isLogLevelChange()){
				Log.d(TAG, msg);
			}else{
				Log.i(TAG, msg);
			}
	    }
	  }
	  
	  public static void e(String msg){
			if (DEBGU_ON)
				Log.e(TAG, msg);	  
	  }
	  
	  public static void i(String msg){
			if (DEBGU_ON){
				if(!BlackUtil.isLogLevelChange()){
					Log.i(TAG, msg);
				}else{
					Log.w(TAG, msg);
				}
			}	  
	  }

}
