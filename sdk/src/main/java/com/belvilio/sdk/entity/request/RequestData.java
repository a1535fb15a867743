package com.belvilio.sdk.entity.request;

import android.content.Context;

import com.belvilio.sdk.config.SDKConstants;
import com.belvilio.sdk.helper.MetadataHelper;
import com.belvilio.sdk.util.DeviceUtil;
import com.belvilio.sdk.util.RequestParamsMap;

import java.util.Locale;

/**
 * Subclasses add their own fields on top of the common game and device fields built here.
 */
public abstract class RequestData  {
	
	protected Context mCtx; 
	
	public RequestData(Context ctx){
		this.mCtx=ctx;
	}
	/* interface method*/
	
	/**
	 * @Title getRequestUrl
	 * @Description 返回相应的URL地址(抽象)
	 * @param 
	 * @return String
	 */
	public abstract String getRequestUrl();
	
	/**
	 * @Title getEncodedRequestParams
	 * @Description 返回相应的URL参数字符串 形如: name1=value1&name2=value2&name3=value3
	 * @param 
	 * @return String
	 */
	public String getEncodedRequestParams(){
		// Every call rebuilds the map, so time and role fields are read again; this string and
		// getRawRequestParams can show different time values if called in different seconds.
		return this.buildRequestParams().getSignAndURLEncodeStr(this.mCtx);
	}
	
	/**
	 * @Title getRawRequestParams
	 * @Description 返回数据开发者检视的参数文本
	 * @param 
	 * @return String
	 */
	public String getRawRequestParams() {
		return this.buildRequestParams().toString();
	}
	
	/**
	 * @Title getRequestMethod
	 * @Description 默认使用POST方式提交
	 * @param 
	 * @return String
	 */
	public String getRequestMethod(){
		return "POST";
	}
	

	
	/**
	 * @Title buildRequestParams
	 * @Description 提供请求参数Map的默认实现
	 * @return
	 * @return RequestParamsMap
	 */
	public RequestParamsMap buildRequestParams() {
		
		RequestParamsMap params=new RequestParamsMap();
		params.put("game_id", MetadataHelper.getUnlockGameId(mCtx));
		params.put("platform", SDKConstants.PLATFORM);
		params.put("uuid",DeviceUtil.getUuId(mCtx));
		params.put("imei",DeviceUtil.getIMEI(mCtx));
		params.put("google_ad_id",DeviceUtil.getGoogleAdId(mCtx));
		params.put("android_id",DeviceUtil.getAndroidId(mCtx));
		params.put("dname",DeviceUtil.getModel());
		params.put("mac",DeviceUtil.getMac());
		params.put("net_type",DeviceUtil.getNetworkName(mCtx));
		params.put("os_ver",DeviceUtil.getOsVersion());
		params.put("sdk_ver","1400");
		// Locale text is lowercased, so en_US becomes "en_us".
		params.put("language",Locale.getDefault().toString().toLowerCase());
		// Whole seconds, with integer division dropping the rest, so 1234567 ms becomes "1234".
		params.put("time", ""+System.currentTimeMillis()/1000);
		return params;
	}

}
