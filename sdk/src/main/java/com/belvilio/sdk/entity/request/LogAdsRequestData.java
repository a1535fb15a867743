/*
 * Describes one ad event report for a user to the ads log endpoint: the ad network, the placement,
 * the event stage and the outcome. The constructor stores these values, and buildRequestParams
 * adds them to the base device fields together with the current role fields from UnlockRoleData.
 */
package com.belvilio.sdk.entity.request;

import android.content.Context;

import com.belvilio.sdk.config.NetUrlConfig;
import com.belvilio.sdk.entity.UnlockRoleData;
import com.belvilio.sdk.util.RequestParamsMap;

public class LogAdsRequestData extends RequestData {
	
	/**
	 * Values intended for adstype; any string is accepted and sent unchanged.
	 */
	public static final String ADS_TYPE_APPLOVIN="applovin";
	public static final String ADS_TYPE_FACEBOOK="facebook";
	public static final String ADS_TYPE_UNITY="unity";
	public static final String ADS_TYPE_VUNGLE="vungle";
	
	/**
	 * Values intended for adsevent; ADS_EVENT_READY is the same string as
	 * GetAdsSwitchRequestData.ADS_SWITCH_TYPE_READY.
	 */
	public static final String ADS_EVENT_READY="adsready";
	public static final String ADS_EVENT_START="adsstart";
	public static final String ADS_EVENT_END="adsend";
	
	/**
	 * Values intended for adsstate; the constructor accepts any int and sends it as is.
	 */
	public static final int ADS_STATE_FAIL=0;
	public static final int ADS_STATE_SUCCESS=1;
	public static final int ADS_STATE_SUCCESS_JUMPAPP=2;
	public static final int ADS_STATE_SUCCESS_SHUTEARLY=3;
	
	
	protected String mUserid="";
	protected String mAdsType="";
	protected String mAdsPosition="";
	protected String mAdsEvent="";
	protected int mAdsState=ADS_STATE_FAIL;
	
/* constructer*/
	
	public LogAdsRequestData(Context ctx,
			String userid,
			String adstype,
			String adsposition,
			String adsevent,
			int adsstate) {
		
		super(ctx);
		
		this.mUserid=userid;
		this.mAdsType=adstype;
		this.mAdsPosition=adsposition;
		this.mAdsEvent=adsevent;
		this.mAdsState=adsstate;
	}

/* extend super abstract method*/

	@Override
	public String getRequestUrl() {
		return NetUrlConfig.API_LOG_ADS;
	}

	@Override
	public RequestParamsMap buildRequestParams() {
		RequestParamsMap params=super.buildRequestParams();
		params.put("user_id", mUserid);
		params.put("ads_type", mAdsType);
		params.put("ads_position", mAdsPosition);
		params.put("ads_event", mAdsEvent);
		// Concatenation turns the int into its decimal text, so ADS_STATE_SUCCESS_JUMPAPP is sent
		// as "2".
		params.put("ads_state", ""+mAdsState);
		// Role fields come from the shared instance at build time, so the values are empty strings
		// if setRoleData was never called.
		params.put("game_name", UnlockRoleData.getInstance().getGameName());
		params.put("server_id", UnlockRoleData.getInstance().getServerId());
		params.put("server_name", UnlockRoleData.getInstance().getServerName());
		params.put("role_id", UnlockRoleData.getInstance().getRoleId());
		params.put("role_name", UnlockRoleData.getInstance().getRoleName());
		params.put("role_level", UnlockRoleData.getInstance().getRoleLevel());
		return params;
	}

}
