package com.belvilio.frame.data;

import android.content.Context;
import android.text.TextUtils;

import com.belvilio.frame.util.DynUtil;
import com.belvilio.frame.util.MessageDigestHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Set;
import java.util.TreeMap;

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
		RequestParamsMap map = buildRequestParams();
		return map.getSignAndURLEncodeStr(mCtx);
	}

	/**
	 * @Title: getRawRequestParams
	 * @Description: 获取请求参数-原始
	 * @return String 返回类型
	 */
	public String getRawRequestParams() {
		RequestParamsMap map = buildRequestParams();
		return map.toString();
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
		map.put("game_id", DynUtil.getUnlockGameId(mCtx));// unlock游戏id
		map.put("platform", "android");// 平台
		map.put("imei", DynUtil.getIMEI(mCtx));// IMEI
		map.put("google_ad_id", DynUtil.getGoogleAdId(mCtx));// google_ad_id
		map.put("android_id", DynUtil.getAndroidId(mCtx));// android_id
		map.put("uuid", DynUtil.getUuId(mCtx));// uuid
		map.put("dname", DynUtil.getModel()); // 设备型号
		map.put("mac", DynUtil.getMac());// mac地址
		map.put("net_type", DynUtil.getNetworkName(mCtx));// 网络类型
		map.put("os_ver", DynUtil.getOsVersion());// 操作系统版本
		// SDK版本
		if (SDK_VERSION == 0) {
			SDK_VERSION = DynUtil.getSdkVersionOfSp(mCtx);
		}
		map.put("sdk_ver", SDK_VERSION + "");
		map.put("language", Locale.getDefault().toString().toLowerCase());// 语言字符串
																			// zh_cn
																			// en_us
		map.put("time", System.currentTimeMillis() / 1000 + "");// 时间戳-10位
		return map;
	}

	/**
	 * @ClassName: RequestParamsMap
	 * @Description: 继承TreeMap，以Key从小到大重新进行排序
	 */
	class RequestParamsMap extends TreeMap<String, String> {

		private static final long serialVersionUID = 1497924465313023729L;

		private static final String SIGN = "sign";

		/**
		 * 覆写put()，空值不放入
		 */
		@Override
		public String put(String key, String value) {
			if (!TextUtils.isEmpty(value)) {
				return super.put(key, value);
			} else {
				return "";
			}
		}

		/**
		 * @Title: getSign
		 * @Description: 获取针对请求参数的签名
		 * @param ctx
		 * @return String 返回类型
		 */
		private String getSign(Context ctx) {
			StringBuilder sb = new StringBuilder();

			Set<String> keys = this.keySet();
			for (String k : keys) {
				sb.append(k + "=" + this.get(k) + "&");
			}
			String strParams = sb.deleteCharAt(sb.length() - 1).toString();
			String md5Params = MessageDigestHelper
					.MD5_DIGEST_HEX(strParams + DynUtil.getUnlockGameKey(ctx));
			return md5Params;
		}

		/**
		 * @Title: getSignAndURLEncodeStr
		 * @Description: 生成签名并且对参数进行URL编码
		 * @return String 返回类型
		 */
		public String getSignAndURLEncodeStr(Context ctx) {
			String str = "";
			StringBuilder sb = new StringBuilder();
			// put签名
			this.put(SIGN, getSign(ctx));

			Set<String> keys = this.keySet();
			try {
				for (String k : keys) {
					String strEncoed = URLEncoder.encode(this.get(k), "utf-8");
					sb.append(k + "=" + strEncoed + "&");
				}
				str = sb.deleteCharAt(sb.length() - 1).toString();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return str;
		}
	}
}
