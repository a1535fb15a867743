/*
 * Holds request parameters sorted by key and turns them into a form body. The signature is the MD5
 * hex of the unencoded pairs, joined as k=v with &, with the game's unlock key from MetadataHelper
 * appended. getSignAndURLEncodeStr stores it under sign, so it is encoded in its sorted place;
 * getOtherSign only returns it, and getURLEncodeStr sends none.
 */
package com.belvilio.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.belvilio.sdk.helper.MetadataHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Set;
import java.util.TreeMap;

/**
 * @ClassName: RequestParamsMap
 * @Description: 继承TreeMap，以Key从小到大重新进行排序
 */
public class RequestParamsMap extends TreeMap<String, String> {

	private static final long serialVersionUID = 1497924465313023729L;

	private static final String SIGN = "sign";

	/**
	 * 覆写put()，空值不放入
	 */
	@Override
	public String put(String key, String value) {
		// An empty or null value is dropped and any existing entry under the key stays; the ""
		// returned is not a previous value.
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
			// Keys come in String order, so a map of b=2 and a=1 signs the text a=1&b=2 followed
			// by the key.
			sb.append(k + "=" + this.get(k) + "&");
		}
		// Removes the last &; the map needs at least one entry here, since deleteCharAt(-1) throws
		// on an empty builder.
		String strParams = sb.deleteCharAt(sb.length() - 1).toString();
		return MessageDigestHelper
				.MD5_DIGEST_HEX(strParams + MetadataHelper.getUnlockGameKey(ctx));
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
				// Only values are form-encoded, a space becoming + and & becoming %26; keys go in
				// unchanged.
				String strEncoed = URLEncoder.encode(this.get(k), "utf-8");
				sb.append(k + "=" + strEncoed + "&");
			}
			str = sb.deleteCharAt(sb.length() - 1).toString();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * @Title: getOtherSign
	 * @Description: 针对已放入的参数生成签名, 签名不放入map
	 * @return String 返回类型
	 */
	public String getOtherSign(Context ctx) {
		return getSign(ctx);
	}

	/**
	 * @Title: getURLEncodeStr
	 * @Description: 对参数进行URL编码, 不生成签名
	 * @return String 返回类型
	 */
	public String getURLEncodeStr() {
		StringBuilder sb = new StringBuilder();
		try {
			for (String k : this.keySet()) {
				sb.append(k + "=" + URLEncoder.encode(this.get(k), "utf-8") + "&");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// An empty map gives "" here rather than reaching deleteCharAt.
		return sb.length() > 0 ? sb.deleteCharAt(sb.length() - 1).toString() : "";
	}
}
