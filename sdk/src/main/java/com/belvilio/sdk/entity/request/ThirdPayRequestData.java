/*
 * Builds a full request address for a third-party payment page. The constructor assembles the
 * payment and device parameters once and URL-encodes them, and getRequestUrl appends that string
 * to the base URL it was given. It does not extend RequestData: it builds its own map, signs the
 * payment fields with getOtherSign, and then adds the device fields.
 */
package com.belvilio.sdk.entity.request;

import android.content.Context;
import android.text.TextUtils;

import com.belvilio.sdk.config.SDKConstants;
import com.belvilio.sdk.entity.UnlockPayData;
import com.belvilio.sdk.helper.MetadataHelper;
import com.belvilio.sdk.iab.google.gutils.Base64;
import com.belvilio.sdk.util.BlackLog;
import com.belvilio.sdk.util.DeviceUtil;
import com.belvilio.sdk.util.RequestParamsMap;

import java.util.Locale;

/**
 * @ClassName ThirdPayRequestData
 * @Description 给第三方请求提供数据的类
 */
public class ThirdPayRequestData {

	private Context mContext;
	private UnlockPayData mPayData;
	private String mThirdUrl;
	/**
	 * Fixed at construction, including its time value, so every later getRequestUrl call reuses
	 * the same parameters.
	 */
	private String mURLEncodeStr;

	// 构造器
	public ThirdPayRequestData(Context ctx, UnlockPayData paydata, String thirdurl) {
		
		this.mContext=ctx;
		this.mPayData = paydata;
		this.mThirdUrl = thirdurl;
		// Built here, so a null paydata or a null ext_data throws from the constructor.
		this.mURLEncodeStr = this.buildRequestParams().getURLEncodeStr();
	}
	
	/**
	 * @Title getRequestUrl
	 * @Description 提供第三方支付的完整请求地址
	 * @return String
	 */
	public String getRequestUrl(){
		
		String result = "";
		
		BlackLog.showLogD("mThirdUrl = "+ mThirdUrl);
		
		// Every failed check returns an empty string rather than null, so callers must test for
		// empty.
		if(TextUtils.isEmpty(mThirdUrl)) {
			return result;//空url
		}
		if(TextUtils.isEmpty(mURLEncodeStr)){
			return result;//空参数
		}
		// Only addresses that begin with http pass, which also admits https; a leading space or
		// any other scheme returns empty.
		if(mThirdUrl.indexOf("http") != 0) {
			return result;//不是http或https
		}
		
		//进行url地址和请求参数的拼接
		int cuIdx = mThirdUrl.lastIndexOf("?");
		if(cuIdx == mThirdUrl.length()-1) {
			result = mThirdUrl + mURLEncodeStr;  //url地址最后一个字符是?
		}
		else if(cuIdx == -1) {
			if(mThirdUrl.lastIndexOf("/") == mThirdUrl.length()-1) {
				result = mThirdUrl + "?" + mURLEncodeStr;  //url地址最后一个字符是"/"
			}
			else {
				result = mThirdUrl + "/?" + mURLEncodeStr;  //url地址中没有?
			}
		}
		else {
			//url地址中有?但不在末尾
			result = mThirdUrl + "&" + mURLEncodeStr;
		}
		
		return result;
	}

	/**
	 * @Title buildRequestParams
	 * @Description 提供请求参数Map的默认实现
	 * @return
	 * @return RequestParamsMap
	 */
	private RequestParamsMap buildRequestParams() {
		
		// The sign is computed inside superBuildRequestParams over the map as it stood then, so
		// the device fields added below, and the role_name, goods_name and third_goods_name put
		// again with the same values, come after it.
		RequestParamsMap params=superBuildRequestParams();
		params.put("role_name", mPayData.role_name);
		params.put("goods_name", mPayData.goods_name);
		params.put("third_goods_name", mPayData.third_goods_name);
		params.put("platform", SDKConstants.PLATFORM);
		params.put("uuid",DeviceUtil.getUuId(mContext));
		params.put("imei",DeviceUtil.getIMEI(mContext));
		params.put("google_ad_id",DeviceUtil.getGoogleAdId(mContext));
		params.put("android_id",DeviceUtil.getAndroidId(mContext));
		params.put("dname",DeviceUtil.getModel());
		params.put("mac",DeviceUtil.getMac());
		params.put("net_type",DeviceUtil.getNetworkName(mContext));
		params.put("os_ver",DeviceUtil.getOsVersion());
		params.put("sdk_ver","1400");
		params.put("language",Locale.getDefault().toString().toLowerCase());
		params.put("time", ""+System.currentTimeMillis()/1000);
		return params;
	}
	
	private RequestParamsMap superBuildRequestParams() {
		
		RequestParamsMap params=new RequestParamsMap();
		params.put("game_id", MetadataHelper.getUnlockGameId(mContext));
		params.put("user_id", mPayData.user_id);
		params.put("money", mPayData.money);
		params.put("money_type", mPayData.money_type);
		params.put("game_name", mPayData.game_name);
		params.put("server_id", mPayData.server_id);
		params.put("server_name", mPayData.server_name);
		params.put("role_id", mPayData.role_id);
		params.put("role_name", mPayData.role_name);
		params.put("role_level", mPayData.role_level);
		params.put("goods_id", mPayData.goods_id);
		params.put("goods_name", mPayData.goods_name);
		params.put("goods_desc", mPayData.goods_desc);
		params.put("third_goods_id", mPayData.third_goods_id);
		params.put("third_goods_name", mPayData.third_goods_name);
		params.put("cp_trade_sn", mPayData.cp_trade_sn);
		// ext_data is Base64 encoded from its bytes in the platform default charset, unlike the
		// RequestData subclasses, which send it unchanged; a null ext_data throws here.
		params.put("ext_data", Base64.encode((mPayData.ext_data).getBytes()));
		params.put("is_game_currency",mPayData.isGameCurrency?"1":"0");
		// Computed from the entries put so far, before sign itself and before any device fields
		// are added.
		String sign = params.getOtherSign(mContext);
		params.put("sign", sign);
		return params;
	}
}
