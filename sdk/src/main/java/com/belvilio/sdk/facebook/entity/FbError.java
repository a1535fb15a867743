/*
 * FbAppInvite and FbLikePage use code -6002, and FbLogin uses SDKConstants.FB_LOGIN_ERROR_FLAG.
 */
package com.belvilio.sdk.facebook.entity;

/**
 * Error of a Facebook operation: a code and the Facebook SDK's message.
 */
public class FbError {

	private int code;
	private String description;

	public FbError(int code, String description) {
		this.code = code;
		this.description = description;
	}

	public int getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}
}
