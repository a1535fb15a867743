/*
 * Reports one screen recording event to the record screen log endpoint, with its outcome, duration
 * and file size for a user. The constructor stores these values, and buildRequestParams merges
 * them with the base device fields and the role fields that UnlockRoleData holds at build time.
 */
package com.belvilio.sdk.entity.request;

import android.content.Context;

import com.belvilio.sdk.config.NetUrlConfig;
import com.belvilio.sdk.entity.UnlockRoleData;
import com.belvilio.sdk.util.RequestParamsMap;

public class LogRecordScreenRequestData extends RequestData {
	
	/**
	 * Values intended for recordscreen_event; any string is accepted.
	 */
	public static final String RECORDSCREEN_EVENT_START="recordscreen_start";
	public static final String RECORDSCREEN_EVENT_STOP="recordscreen_stop";
	public static final String RECORDSCREEN_EVENT_PAUSE="recordscreen_pause";
	
	/**
	 * Values intended for recordscreen_state; any int is accepted and sent.
	 */
	public static final int RECORDSCREEN_STATE_FAIL=0;
	public static final int RECORDSCREEN_STATE_SUCCESS=1;
	
	protected String mUserid="";
	protected String mRecordScreenEvent="";
	protected int mRecordScreenState=RECORDSCREEN_STATE_FAIL;
	/**
	 * The zero defaults only matter before the constructor runs, because it always overwrites both
	 * fields.
	 */
	protected long mRecordScreenDuration=0;
	protected long mRecordScreenFilesize=0;
	
/* constructer*/
	public LogRecordScreenRequestData(Context ctx,
			String user_id,
			String recordscreen_event,
			int recordscreen_state,
			long recordscreen_duration,
			long recordscreen_filesize) {
		
		super(ctx);
		
		mUserid=user_id;
		mRecordScreenEvent=recordscreen_event;
		mRecordScreenState=recordscreen_state;
		mRecordScreenDuration=recordscreen_duration;
		mRecordScreenFilesize=recordscreen_filesize;
	}

/* extend super abstract method*/

	@Override
	public String getRequestUrl() {
		return NetUrlConfig.API_LOG_RECORDSCREEN;
	}

	@Override
	public RequestParamsMap buildRequestParams() {
		RequestParamsMap params=super.buildRequestParams();
		params.put("user_id", mUserid);
		params.put("recordscreen_event", mRecordScreenEvent);
		// Numbers are sent as plain decimal strings with no unit conversion, so a file size of
		// 1048576 becomes "1048576".
		params.put("recordscreen_state", ""+mRecordScreenState);
		params.put("recordscreen_duration", ""+mRecordScreenDuration);
		params.put("recordscreen_filesize", ""+mRecordScreenFilesize);
		// Role fields are read from the shared instance when the parameters are built, not when
		// the event is created.
		params.put("game_name", UnlockRoleData.getInstance().getGameName());
		params.put("server_id", UnlockRoleData.getInstance().getServerId());
		params.put("server_name", UnlockRoleData.getInstance().getServerName());
		params.put("role_id", UnlockRoleData.getInstance().getRoleId());
		params.put("role_name", UnlockRoleData.getInstance().getRoleName());
		params.put("role_level", UnlockRoleData.getInstance().getRoleLevel());
		return params;
	}

}
