/*
 * FbLogin builds it from the AccessToken of a successful LoginResult, and it never changes
 * afterwards because it has no setters.
 */
package com.belvilio.sdk.facebook.entity;

/**
 * Result of a Facebook login: the user id and the token of the new access token.
 */
public class FbLoginResult {

	private String userId;
	private String token;

	public FbLoginResult(String userId, String token) {
		this.userId = userId;
		this.token = token;
	}

	public String getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}
}
