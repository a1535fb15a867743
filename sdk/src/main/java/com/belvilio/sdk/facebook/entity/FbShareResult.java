/*
 * Holds the post id exactly as the share operation passed it, null included.
 */
package com.belvilio.sdk.facebook.entity;

/**
 * Result of a share: the id of the post made, if Facebook gave one.
 */
public class FbShareResult {

	private String postId;

	public FbShareResult(String postId) {
		this.postId = postId;
	}

	public String getPostId() {
		return postId;
	}
}
