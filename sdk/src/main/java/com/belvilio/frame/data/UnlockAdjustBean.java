/*
 * Builds four key/value pairs when constructed: an unlock game id read from app metadata, the
 * device IMEI and Android ID from DeviceUtil, and an open id taken from the caller's map. Each
 * value has a getter paired with one that returns its fixed key string, so callers can rebuild the
 * pairs. toString prints all four pairs in one bracketed line.
 */
package com.belvilio.frame.data;

import android.content.Context;

import com.belvilio.sdk.helper.MetadataHelper;
import com.belvilio.sdk.util.DeviceUtil;

import java.util.HashMap;

/** 
 * @ClassName: UnlockAdjustBean
 * @Description: unlock 的Adjust封装类
 */

public class UnlockAdjustBean {

	//unlock游戏ID - 频道ID
	private static final String ADJUST_UNLOCK_GAMEID = "unlock_game_id";
	private String mUnlockGameid = "";
	//IMEI
	private static final String ADJUST_IMEI = "unlock_imei";
	private String mIMEI = "";
	//ANDROIDID
	private static final String ADJUST_ANDROIDID = "unlock_androidid";
	private String mAndroidId = "";
	//OPENID
	private static final String ADJUST_OPENID = "unlock_openid";
	private String mOpenId = "";
	
	public UnlockAdjustBean(Context context,HashMap<String, String> adjustmap){
		mUnlockGameid = MetadataHelper.getUnlockGameId(context);
		mIMEI = DeviceUtil.getIMEI(context);
		mAndroidId = DeviceUtil.getAndroidId(context);
		// Reads the map under the same "unlock_openid" key that getOpenId_Key returns. A missing
		// entry leaves mOpenId null instead of the "" default, and a null map throws
		// NullPointerException.
		mOpenId = adjustmap.get(ADJUST_OPENID);
	}
	
	public String getUnlockGameid_Key() {
		return ADJUST_UNLOCK_GAMEID;
	}

	public String getUnlockGameid_Value() {
		return mUnlockGameid;
	}

	public String getIMEI_Key() {
		return ADJUST_IMEI;
	}

	public String getIMEI_Value() {
		return mIMEI;
	}

	public String getAndroidId_Key() {
		return ADJUST_ANDROIDID;
	}

	public String getAndroidId_Value() {
		return mAndroidId;
	}
	
	public String getOpenId_Key() {
		return ADJUST_OPENID;
	}

	public String getOpenId_Value() {
		return mOpenId;
	}
	
	@Override
	public String toString(){
		return "[ "+ADJUST_UNLOCK_GAMEID+" = "+mUnlockGameid+" , "+ADJUST_IMEI+
		" = "+mIMEI+" , "+ADJUST_ANDROIDID+" = "+mAndroidId+" , "+ADJUST_OPENID+" = "+mOpenId+" ]";
	}
 
}
