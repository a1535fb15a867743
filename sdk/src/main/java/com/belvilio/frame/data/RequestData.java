package com.belvilio.frame.data;

import android.content.Context;

import com.belvilio.sdk.config.SDKConstants;
import com.belvilio.sdk.helper.MetadataHelper;
import com.belvilio.sdk.util.DeviceUtil;
import com.belvilio.sdk.util.RequestParamsMap;

import java.util.Locale;

/** 
 * @ClassName: RequestData
 * @Description: 参数封装类
 */
public abstract class RequestData {

	/**
	 * SDK版本号
	 */
	protected int SDK_VERSION = 0;
	protected Context mCtx;

	public RequestData(Context ctx) {
		mCtx = ctx;
	}

	/**
	 * @Title: getEncodedRequestParams
	 * @Description: 获取请求参数-需求URL编码
	 * @return String 返回类型
	 */
	public String getEncodedRequestParams() {
		return buildRequestParams().getSignAndURLEncodeStr(mCtx);
	}

	/**
	 * @Title: getRawRequestParams
	 * @Description: 获取请求参数-原始
	 * @return String 返回类型
	 */
	public String getRawRequestParams() {
		return buildRequestParams().toString();
	}

	/**
	 * @Title: getRequestMethod
	 * @Description: 网络请求方式
	 * @return String
	 */
	public String getRequestMethod() {
		return "POST";
	}

	/**
	 * @Title: getRequestUrl
	 * @Description: abstract-封装请求对应的URL
	 * @return String 返回类型
	 */
	public abstract String getRequestUrl();

	/**
	 * @Title: buildRequestParams
	 * @Description: 封装请求参数
	 * @return RequestParamsMap 返回类型
	 */
	public RequestParamsMap buildRequestParams() {
		RequestParamsMap map = new RequestParamsMap();
		map.put("game_id", MetadataHelper.getUnlockGameId(mCtx));// unlock游戏id
		map.put("platform", SDKConstants.PLATFORM);// 平台
		map.put("imei", DeviceUtil.getIMEI(mCtx));// IMEI
		map.put("google_ad_id", DeviceUtil.getGoogleAdId(mCtx));// google_ad_id
		map.put("android_id", DeviceUtil.getAndroidId(mCtx));// android_id
		map.put("uuid", DeviceUtil.getUuId(mCtx));// uuid
		map.put("dname", DeviceUtil.getModel()); // 设备型号
		map.put("mac", DeviceUtil.getMac());// mac地址
		map.put("net_type", DeviceUtil.getNetworkName(mCtx));// 网络类型
		map.put("os_ver", DeviceUtil.getOsVersion());// 操作系统版本
		// SDK版本
		if (SDK_VERSION == 0) {
			SDK_VERSION = DeviceUtil.getSdkVersionOfSp(mCtx);
		}
		map.put("sdk_ver", SDK_VERSION + "");
		map.put("language", Locale.getDefault().toString().toLowerCase());// 语言字符串
																			// zh_cn
																			// en_us
		map.put("time", System.currentTimeMillis() / 1000 + "");// 时间戳-10位
		return map;
	}
}
