/*
 * Carries one role event to the SDK server. The constructor stores the eight strings as given,
 * getRequestUrl names the log-user endpoint, and buildRequestParams adds the strings on top of the
 * parameters RequestData builds. Nothing is checked or converted here, so the caller chooses the
 * report type and formats the level.
 */
package com.belvilio.sdk.entity.request;

import android.content.Context;

import com.belvilio.sdk.config.NetUrlConfig;
import com.belvilio.sdk.config.SDKConstants;
import com.belvilio.sdk.util.RequestParamsMap;

/**
 * A role report: report_type is select, create, enter, levelup or quit.
 */
public class LogUserRequestData extends RequestData {

	protected String mReportType;
	protected String mUserId;
	protected String mGameName;
	protected String mServerId;
	protected String mServerName;
	protected String mRoleId;
	protected String mRoleName;
	protected String mRoleLevel;

	public LogUserRequestData(Context ctx, String report_type, String user_id, String game_name, String server_id,
			String server_name, String role_id, String role_name, String role_level) {
		super(ctx);
		mReportType = report_type;
		mUserId = user_id;
		mGameName = game_name;
		mServerId = server_id;
		mServerName = server_name;
		mRoleId = role_id;
		mRoleName = role_name;
		mRoleLevel = role_level;
	}

	@Override
	public String getRequestUrl() {
		return NetUrlConfig.API_LOG_USER;
	}

	@Override
	public RequestParamsMap buildRequestParams() {
		// Starts from the common parameters of RequestData and adds the role fields to that same
		// map. The report type goes under the _TYPE key, and the level travels as the string the
		// caller gave.
		RequestParamsMap params = super.buildRequestParams();
		params.put(SDKConstants._TYPE, mReportType);
		params.put(SDKConstants._USER_ID, mUserId);
		params.put(SDKConstants._GAME_NAME, mGameName);
		params.put(SDKConstants._SERVER_ID, mServerId);
		params.put(SDKConstants._SERVER_NAME, mServerName);
		params.put(SDKConstants._ROLE_ID, mRoleId);
		params.put(SDKConstants._ROLE_NAME, mRoleName);
		params.put(SDKConstants._ROLE_LEVEL, mRoleLevel);
		return params;
	}
}
