/*
 * Reuses LogUserRequestData's role params with a fixed first argument and sends them to the
 * online-log URL instead.
 */
package com.belvilio.sdk.entity.request;

import android.content.Context;

import com.belvilio.sdk.config.NetUrlConfig;

/**
 * The online reporter's tick: the stored role, sent to its own URL.
 */
public class LogUserOnlineRequestData extends LogUserRequestData {

	public LogUserOnlineRequestData(Context ctx, String user_id, String game_name, String server_id,
			String server_name, String role_id, String role_name, String role_level) {
		// "online" is fixed, so every tick sends the same value in that position.
		super(ctx, "online", user_id, game_name, server_id, server_name, role_id, role_name, role_level);
	}

	@Override
	public String getRequestUrl() {
		return NetUrlConfig.API_LOG_USER_ONLINE;
	}
}
