/*
 * Builds the parameter set for the ads switch endpoint. It takes the shared device and game fields
 * from RequestData, adds the switch type and user id given at construction, and reads the role
 * fields from the shared UnlockRoleData at build time.
 */
package com.belvilio.sdk.entity.request;

import android.content.Context;

import com.belvilio.sdk.config.NetUrlConfig;
import com.belvilio.sdk.entity.UnlockRoleData;
import com.belvilio.sdk.util.RequestParamsMap;

public class GetAdsSwitchRequestData extends RequestData {
	

	/**
	 * Values that callers pass as switchtype; the constructor does not check that one of them is
	 * used.
	 */
	public static final String ADS_SWITCH_TYPE_READY="adsready";
	public static final String ADS_SWITCH_TYPE_SELECT="adsselect";
	
	protected String mSwitchtype="";

	protected String mUserid="";
	
/* constructer*/
	
	public GetAdsSwitchRequestData(Context ctx,String switchtype,String userid) {
		super(ctx);
		this.mSwitchtype=switchtype;
		this.mUserid=userid;
	}

/* implements super abstract method*/

	@Override
	public String getRequestUrl() {
		return NetUrlConfig.API_GET_ADSSWITCH;
	}

	@Override
	public RequestParamsMap buildRequestParams() {
		// Role values are read on each build, so they reflect the latest setRoleData call rather
		// than the state when this object was made, and they are empty strings if none was ever
		// set.
		RequestParamsMap params=super.buildRequestParams();
		params.put("switch_type", mSwitchtype);
		params.put("user_id", mUserid);
		params.put("game_name", UnlockRoleData.getInstance().getGameName());
		params.put("server_id", UnlockRoleData.getInstance().getServerId());
		params.put("server_name", UnlockRoleData.getInstance().getServerName());
		params.put("role_id", UnlockRoleData.getInstance().getRoleId());
		params.put("role_name", UnlockRoleData.getInstance().getRoleName());
		params.put("role_level", UnlockRoleData.getInstance().getRoleLevel());
		return params;
	}

}
