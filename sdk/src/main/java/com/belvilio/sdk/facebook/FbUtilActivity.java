/*
 * Connects callers that hold only a Context to the Facebook SDK's screens, which need an activity
 * and its activity results. Each launchFor method packs an operation name and its arguments into
 * an intent for this activity. onCreate makes a new CallbackManager, chooses the operation by name
 * and starts it. onActivityResult then hands every result to that manager, where the operation's
 * FacebookCallback receives it, answers the FbICallbackRegister callback and closes the activity.
 */
package com.belvilio.sdk.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.belvilio.sdk.facebook.operation.FbAppInvite;
import com.belvilio.sdk.facebook.operation.FbLikePage;
import com.belvilio.sdk.facebook.operation.FbLogin;
import com.belvilio.sdk.facebook.operation.FbShareLink;
import com.belvilio.sdk.facebook.operation.FbSharePhoto;

/**
 * Transparent activity that runs one Facebook operation named by its intent (the launchFor...
 * methods build it) and hands the Facebook screens' results to its CallbackManager. The operation
 * finishes the activity when it ends.
 */
public class FbUtilActivity extends Activity {

	/**
	 * Extra keys shared by the launchFor methods and onCreate. A key can serve several operations;
	 * EXTRA_URL, for example, carries the link, photo, invite and page URLs.
	 */
	private static final String EXTRA_OPERATION = "operation";
	private static final String EXTRA_PERMISSIONS = "permissions";
	private static final String EXTRA_TITLE = "title";
	private static final String EXTRA_URL = "url";
	private static final String EXTRA_DESCRIPTION = "description";
	private static final String EXTRA_IMAGE_URL = "image_url";
	private static final String EXTRA_PHOTO = "photo";
	private static final String EXTRA_PROMOTION_TEXT = "promotion_text";
	private static final String EXTRA_PROMOTION_CODE = "promotion_code";

	/**
	 * Operation names that onCreate reads back; an intent with none of them closes the activity at
	 * once.
	 */
	private static final String OP_LOGIN_READ = "login_read";
	private static final String OP_LOGIN_PUBLISH = "login_publish";
	private static final String OP_SHARE_LINK = "share_link";
	private static final String OP_SHARE_PHOTO = "share_photo";
	private static final String OP_APP_INVITE = "app_invite";
	private static final String OP_LIKE_PAGE = "like_page";

	private CallbackManager mCallbackManager;

	public static void launchForLogInWithReadPermissions(Context context, String[] permissions) {
		// The permissions travel as a String array and are read back with getStringArrayExtra.
		context.startActivity(newIntent(context, OP_LOGIN_READ).putExtra(EXTRA_PERMISSIONS, permissions));
	}

	public static void launchForLogInWithPublishPermissions(Context context, String[] permissions) {
		context.startActivity(newIntent(context, OP_LOGIN_PUBLISH).putExtra(EXTRA_PERMISSIONS, permissions));
	}

	public static void launchForShareLinkContentUrl(Context context, String linkContentTitle, String linkContentUrl,
			String linkContentDescription, String linkImageUrl) {
		// The extras are read back by name, so their order here need not match FbShareLink's
		// constructor, which takes the URL first and the description last.
		context.startActivity(newIntent(context, OP_SHARE_LINK)
				.putExtra(EXTRA_TITLE, linkContentTitle)
				.putExtra(EXTRA_URL, linkContentUrl)
				.putExtra(EXTRA_DESCRIPTION, linkContentDescription)
				.putExtra(EXTRA_IMAGE_URL, linkImageUrl));
	}

	public static void launchForSharePhoto(Context context, Bitmap sharedPhoto, String photoContentUrl) {
		// The Bitmap is put in as a Parcelable extra and cast back from getParcelableExtra in
		// onCreate.
		context.startActivity(newIntent(context, OP_SHARE_PHOTO)
				.putExtra(EXTRA_PHOTO, sharedPhoto)
				.putExtra(EXTRA_URL, photoContentUrl));
	}

	public static void launchForAppInvite(Context context, String inviteAppLinkUrl, String invitePreviewImageUrl,
			String invitePromotionText, String invitePromotionCode) {
		context.startActivity(newIntent(context, OP_APP_INVITE)
				.putExtra(EXTRA_URL, inviteAppLinkUrl)
				.putExtra(EXTRA_IMAGE_URL, invitePreviewImageUrl)
				.putExtra(EXTRA_PROMOTION_TEXT, invitePromotionText)
				.putExtra(EXTRA_PROMOTION_CODE, invitePromotionCode));
	}

	public static void launchForLikePage(Context context, String likePageUrl) {
		context.startActivity(newIntent(context, OP_LIKE_PAGE).putExtra(EXTRA_URL, likePageUrl));
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets the launch start from a Context that is not an activity, such as
	 * the application context.
	 */
	private static Intent newIntent(Context context, String operation) {
		return new Intent(context, FbUtilActivity.class)
				.putExtra(EXTRA_OPERATION, operation)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	public CallbackManager getCallbackManager() {
		return mCallbackManager;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before any operation is built, since each operation calls getCallbackManager
		// when it registers its FacebookCallback.
		mCallbackManager = CallbackManager.Factory.create();

		Intent intent = getIntent();
		String operation = intent.getStringExtra(EXTRA_OPERATION);
		if (OP_LOGIN_READ.equals(operation) || OP_LOGIN_PUBLISH.equals(operation)) {
			// Both login kinds share FbLogin. The third argument is true only for the publish
			// variant, which selects logInWithPublishPermissions.
			new FbLogin(this, intent.getStringArrayExtra(EXTRA_PERMISSIONS), OP_LOGIN_PUBLISH.equals(operation)).work();
		} else if (OP_SHARE_LINK.equals(operation)) {
			new FbShareLink(this, intent.getStringExtra(EXTRA_URL), intent.getStringExtra(EXTRA_TITLE),
					intent.getStringExtra(EXTRA_IMAGE_URL), intent.getStringExtra(EXTRA_DESCRIPTION)).work();
		} else if (OP_SHARE_PHOTO.equals(operation)) {
			new FbSharePhoto(this, (Bitmap) intent.getParcelableExtra(EXTRA_PHOTO), intent.getStringExtra(EXTRA_URL)).work();
		} else if (OP_APP_INVITE.equals(operation)) {
			new FbAppInvite(this, intent.getStringExtra(EXTRA_URL), intent.getStringExtra(EXTRA_IMAGE_URL),
					intent.getStringExtra(EXTRA_PROMOTION_TEXT), intent.getStringExtra(EXTRA_PROMOTION_CODE)).work();
		} else if (OP_LIKE_PAGE.equals(operation)) {
			new FbLikePage(this, intent.getStringExtra(EXTRA_URL)).work();
		} else {
			// A missing or unknown operation closes the activity without answering any callback.
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without this call the Facebook screens' results would never reach the registered
		// FacebookCallback, and the operation would neither answer its caller nor close the
		// activity.
		mCallbackManager.onActivityResult(requestCode, resultCode, data);
	}
}
