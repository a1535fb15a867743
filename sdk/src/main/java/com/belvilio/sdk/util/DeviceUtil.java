/*
 * Gathers device and network identifiers for the SDK. Most getters catch failures and return an
 * empty string, so callers test for emptiness rather than catch exceptions. getUuId builds one id
 * by trying, in order, the stored IMEI, the advertising id, the Android id and the guest open id,
 * with a fixed error string as the last resort. Device ids are kept both in app storage and on the
 * SD card, and app storage is read first.
 */
package com.belvilio.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.belvilio.frame.util.SharedPreUtil;
import com.belvilio.sdk.config.SDKConstants;
import com.belvilio.sdk.helper.AppFileHelper;
import com.belvilio.sdk.helper.GuestUidHelper;
import com.belvilio.sdk.helper.SdCardFileHelper;

import java.io.IOException;

public class DeviceUtil {
	
	/**
	 * Holds the last advertising id fetched successfully; getGoogleAdId falls back to it when a
	 * later fetch fails, and it lasts only for the process.
	 */
	private static String mGoogleAdId = "";
	
	/**
	 * Get adjust IMEI.
	 */
	public static String getIMEI(Context context) {
		// The returned IMEI comes from the "AdjustIMEI" preference and is empty when unset; the
		// telephony value is read only to be logged beside it.
		String adjust_imei = SharedPreUtil.getString(context, "AdjustIMEI", "");
		String telephony_imei = getTelephonyIMEI(context);
		
		//IMEI
		BlackLog.showLogD("IMEI sp_adjust_imei = ["+adjust_imei+"] telephony_imei = ["+telephony_imei+"]");
		
		return adjust_imei;
	}
	
	/**
	 * The SDK version that InitHelper saved, 0 before the first init.
	 */
	public static int getSdkVersionOfSp(Context context) {
		return SharedPreUtil.getInt(context, "NewestSdkVersion", 0);
	}

	/**
	 * Get IMEI from telephony Service.
	 */
	private static String getTelephonyIMEI(Context context) {
		String imei = "";
		// Without the permission that PermissionUtil checks, the telephony service is not queried;
		// any exception, such as a SecurityException, also gives an empty string.
		if (PermissionUtil.isReadPhoneStatePermissionGranted(context)) {
			try{
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				imei = tm.getDeviceId();
			} catch(Exception e){
				imei = "";
				e.printStackTrace();
			}
		}
		return imei;
	}
	
	private static String getDeviceId(Context context) {
		// A stored id wins, and a new UUID is generated only when both locations are empty.
		String deviceId = getDeviceIdFromLocal(context);
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = UUIDFactory.generateUUID();
		}
		// The id is saved on every call, so one found only on the SD card is copied back into app
		// storage.
		saveDeviceIdToLocal(context, deviceId);
		return deviceId;
	}
	
	private static String getDeviceIdFromLocal(Context ctx){
		String deviceId = AppFileHelper.getContent(ctx,SDKConstants.FILENAME_SDK_DEVICEID);
		if(TextUtils.isEmpty(deviceId)){
			deviceId = SdCardFileHelper.getContent(ctx,SDKConstants.FILENAME_SDK_DEVICEID);
		}
		return deviceId;
	}
	
	private static void saveDeviceIdToLocal(Context ctx, String deviceId){
		AppFileHelper.saveContent(ctx,SDKConstants.FILENAME_SDK_DEVICEID,deviceId);
		SdCardFileHelper.saveContent(ctx,SDKConstants.FILENAME_SDK_DEVICEID,deviceId);
	}
	
	
	public static String getModel(){
		String result = "";
		try{
			// Spaces are removed, so a model "Model X 2" becomes "ModelX2".
			result = Build.MODEL.replaceAll(" ", "");
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return result;
	}
	
	
	public static String getOsVersion(){
		String result = "";
		try{
			result = Build.VERSION.RELEASE;
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Get networkName from a telephone.
	 * @param Context
	 * @return String networkName
	 */
	public static String getNetworkName(Context context) {
		String result = "";
		try{
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// With no active network, getActiveNetworkInfo returns null, the call below throws,
			// and the catch leaves the result empty.
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			
			if (mNetworkInfo.isAvailable()) {
				switch (mNetworkInfo.getType()) {
				case ConnectivityManager.TYPE_MOBILE:
					// Any mobile connection is reported as "4g"; other types give "other network "
					// plus the numeric type.
					result = "4g";
					break;
				case ConnectivityManager.TYPE_WIFI:
					result = "wifi";
					break;
				default:
					result = "other network " + mNetworkInfo.getType();
					break;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * Get mac address from system.
	 */
	public static String getMac() {
		return MacAddressUtil.getMac();
	}

	/**
	 * ANDROID_ID 获取
	 * @param context
	 * @return
	 */
	public static String getAndroidId(Context context){
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	/**
	 * 组件GOOGLE PLAY SDK中的方法 获取
	 */
	public static String getGoogleAdId(Context context){
		try {
			// This call blocks and throws IllegalStateException on the main thread, so callers
			// reaching it, getUuId included, need a worker thread to get a fresh id.
			AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
			mGoogleAdId = adInfo.getId();
			return mGoogleAdId;
		} catch (IllegalStateException ise) {
			ise.printStackTrace();
		} catch (GooglePlayServicesRepairableException grep) {
			grep.printStackTrace();
		} catch (IOException io) {
			io.printStackTrace();
		} catch (GooglePlayServicesNotAvailableException gpna) {
			gpna.printStackTrace();
		}
	 	
		String result = "";
	 	if(!TextUtils.isEmpty(mGoogleAdId)){
	 		result = mGoogleAdId;
	 		BlackLog.showLogD("mGoogleAdId = "+mGoogleAdId);
	 	}
	 	
	 	return result;
	}
	
	/**
	 * 获取某些参数UUID
	 * @param context
	 * @return
	 */
	public static String getUuId(Context context){
		String uuid = "";
		
		String imei = DeviceUtil.getIMEI(context);
		// An IMEI containing "Error" is treated as unusable, and the next source is tried.
		if(!TextUtils.isEmpty(imei)&&!imei.contains("Error")){
			uuid = imei;
			BlackLog.showLogD("getUuId imei = "+imei);
			return uuid;
		}
		
		String googleAdId = DeviceUtil.getGoogleAdId(context);
		if(!TextUtils.isEmpty(googleAdId)){
			uuid = googleAdId;
			BlackLog.showLogD("getUuId googleAdId = "+googleAdId);
			return uuid;
		}
		
		String androidId = DeviceUtil.getAndroidId(context);
		if(!TextUtils.isEmpty(androidId)){
			uuid = androidId;
			BlackLog.showLogD("getUuId androidId = "+androidId);
			return uuid;
		}
		
		String guestUid = GuestUidHelper.getOpenId(context);
		if(!TextUtils.isEmpty(guestUid)){
			uuid = guestUid;
			BlackLog.showLogD("getUuId openId = "+guestUid);
			return uuid;
		}
		
		BlackLog.showLogE("getUuId error");
		uuid = "UNLOCK_UUID_ERROR";
		
		return uuid;
	}
	
	
}
