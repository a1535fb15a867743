/*
 * Wraps the Facebook SDK behind static calls for SDK setup, lifecycle hooks for app links and
 * app-event logging, login, link and photo sharing, app invites and page likes. Each request
 * method first stores its callback in the FbICallbackRegister singleton and then launches
 * FbUtilActivity, which performs the request and reports through that stored callback. The
 * callback must therefore be registered before the launch. shareLink, appInvite and likePage first
 * pass through initialLogOut, which runs once per process and shares the static initialVisit flag.
 * Login state is read from the SDK's current access token and profile.
 */
package com.belvilio.sdk.facebook;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import bolts.AppLinks;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.login.LoginManager;
import com.belvilio.sdk.facebook.callbacks.FbICallback;
import com.belvilio.sdk.facebook.entity.FbInviteResult;
import com.belvilio.sdk.facebook.entity.FbLikeResult;
import com.belvilio.sdk.facebook.entity.FbLoginResult;
import com.belvilio.sdk.facebook.entity.FbShareResult;
import com.belvilio.sdk.facebook.helper.FbICallbackRegister;
import com.belvilio.sdk.config.SDKConstants;
import com.belvilio.sdk.helper.AccountInfoHelper;
import com.belvilio.sdk.util.BlackLog;
import com.belvilio.sdk.util.BlackUtil;
import com.belvilio.sdk.util.ToastUtil;
import com.belvilio.sdk.util.Logger;

import java.util.Arrays;

/**
 * <pre>
 *
 * Facebook SDK 通用接口对外封装。
 * 
 * </pre>
 */
public class UnlockFbApi {
	
	/** NOTE: 本变量管理initialLogOut()第一次访问登出 */
    private static boolean     initialVisit = true;
	
	/**
	 * 初始化Facebook SDK.
	 */
	public static void init(Context context) {
		
		Logger.d("UnlockFbApi initFacebookSDK() called, TID = " + Thread.currentThread().getId());
		
		// The other SDK calls in this class (AccessToken, Profile, AppEventsLogger, LoginManager)
		// depend on the SDK having been initialized here first.
		FacebookSdk.sdkInitialize(context);
		
	}
	
    /**
     * Meant to be called from the host activity's onCreate, because it inspects that activity's
     * launching intent for an app-link target.
     */
    public static void onCreate(final Activity act) {
    	  //App Links--》读取启动Intent中的目标链接
    	   Uri targetUrl =AppLinks.getTargetUrlFromInboundIntent(act, act.getIntent());
    	   // A non-null target means the app was opened from a link, so it is only logged.
    	   // Otherwise deferred app-link data is requested asynchronously.
    	   if(null != targetUrl){
    		   BlackLog.showLogV("fb facebook", "App Link Target URL: " + targetUrl.toString());
    		    //点击跳转过来的
    	   }else{
    		   //获取延迟深度链接数据
    		   AppLinkData.fetchDeferredAppLinkData(act,
                       new AppLinkData.CompletionHandler() {
                           @Override
                           public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                           }
                       });
    	   }
	}
    
    /**
     * 记录应用激活事件.
     * */
    public static void onResume(final Activity act){
    	Logger.d("Facebook - UnlockFbApi.onResume()");
    	// Logs an app activation event for the whole Application each time the host activity
    	// resumes.
    	AppEventsLogger.activateApp(act.getApplication());
    	
    }
    
    public static void onStop(final Activity act){
    	Logger.d("Facebook - AppEventsLogger.onStop()");
    	// Counterpart to onResume: it tells the SDK's event logger that the host context has
    	// stopped.
    	AppEventsLogger.onContextStop();
    }
    
	/**
     * 使用给定的读权限登录
     * */
    public static void logInWithReadPermissions(
    		final Context context, final String[] permissions, final FbICallback<FbLoginResult> loginCallback) {
    	
    	Logger.d("UnlockFbApi logInWithReadPermissions() called, TID = " + Thread.currentThread().getId());
    	Logger.d("permissions = " + Arrays.toString(permissions));

    	// 注册LoginCallback 以便FbUtilActivity 随后调用
    	FbICallbackRegister.getInstance().registerLoginCallback(loginCallback);
    	// Runs only after the callback above is stored, so FbUtilActivity can find it when the
    	// login result arrives. Neither login method goes through initialLogOut.
    	FbUtilActivity.launchForLogInWithReadPermissions(context, permissions);
    }
    
    /**
     * 不指定额外权限登录
     * */
    public static void logInWithReadPermissions(
            final Context context, final FbICallback<FbLoginResult> loginCallback) {
    	
    	// Passes an empty array, so the login asks for no extra read permissions beyond what the
    	// SDK requests by default.
    	UnlockFbApi.logInWithReadPermissions(context, new String[]{}, loginCallback);
    }
    
    /**
     * Log in a user with the given publish permissions.
     * 
     * */
    public static void logInWithPublishPermissions(
    		final Context context, final String[] permissions,
            final FbICallback<FbLoginResult> loginCallback) {

    	Logger.d("UnlockFbApi logInWithPublishPermissions() called, TID = " + Thread.currentThread().getId());
    	Logger.d("permissions = " + Arrays.toString(permissions));

    	// 注册LoginCallback以便FbUtilActivity随后调用
    	FbICallbackRegister.getInstance().registerLoginCallback(loginCallback);
    	// Uses the same register-then-launch order as read-permission login, but with publish
    	// permissions.
    	FbUtilActivity.launchForLogInWithPublishPermissions(context, permissions);

    }
    
    /**
     * Share a link through FbUtilActivity.
     */
    public static void shareLink(
    		final Context context,
    		final String linkContentTitle,
    		final String linkContentUrl,
    		final String linkContentDescription,
    		final String linkImageUrl,
            final FbICallback<FbShareResult> shareCallback) {

    	Logger.d("UnlockFbApi shareLinkContent() called, TID = " + Thread.currentThread().getId());
    	Logger.d("linkContentUrl = " + linkContentUrl);
    	
    	// On the first share, invite or like in this process, this may log out an existing
    	// Facebook session before the dialog opens.
    	initialLogOut(context);
    	
    	// 注册ShareCallback以便FbUtilActivity随后调用
    	FbICallbackRegister.getInstance().registerShareCallback(shareCallback);
    	// The arguments are passed as title, url, description, image url, which is not the
    	// parameter order of FbShareLink's constructor.
    	FbUtilActivity.launchForShareLinkContentUrl(context, linkContentTitle, linkContentUrl, linkContentDescription, linkImageUrl);
    
    }
    
    /**
     * Photo sharing does not go through initialLogOut. It is gated only on whether the package
     * com.facebook.katana is reported as installed.
     */
    public static void sharePhoto(final Context context, final Bitmap sharedPhoto, final String photoContentUrl,
            final FbICallback<FbShareResult> shareCallback) {

	   	Logger.d("UnlockFbApi sharePhoto() called, TID = " + Thread.currentThread().getId());
	
    	
	   	// 仅在已安装Facebook应用时分享，否则提示未安装
	   	if (BlackUtil.isAvilible(context, "com.facebook.katana")) {
	    	
	   		// 注册ShareCallback以便FbUtilActivity随后调用
	   		FbICallbackRegister.getInstance().registerShareCallback(shareCallback);
	   		FbUtilActivity.launchForSharePhoto(context, sharedPhoto, photoContentUrl);
	   	} else {
	   		
	   		// Here the callback is never registered or invoked, so the caller gets no result at
	   		// all, only the toast.
	   		ToastUtil.showByResName(context, "unlock_facebook_uninstall");
	   	}
    }
    
    public static void appInvite(
    		final Context context,
    		final String inviteAppLinkUrl, final String invitePreviewImageUrl, final String invitePromotionText, final String invitePromotionCode,
    		final FbICallback<FbInviteResult> appInviteCallback) {

    	Logger.d("UnlockFbApi appInvite() called, TID = " + Thread.currentThread().getId());
    	Logger.d("inviteAppLinkUrl = " + inviteAppLinkUrl + ", invitePreviewImageUrl = " + invitePreviewImageUrl);
    	
    	// Runs the same one-time logout check as shareLink before the invite is launched.
    	initialLogOut(context);
    	
    	// 注册AppInviteCallback以便FbUtilActivity随后调用
    	FbICallbackRegister.getInstance().registerAppInviteCallback(appInviteCallback);
    	FbUtilActivity.launchForAppInvite(context, inviteAppLinkUrl, invitePreviewImageUrl, invitePromotionText, invitePromotionCode);
    }
    
    public static void likePage(
    		final Context context,
    		final String likePageUrl,
    		final FbICallback<FbLikeResult> likeCallback) {
    	
    	Logger.d("UnlockFbApi likePage() called, TID = " + Thread.currentThread().getId());
    	
    	// Runs the same one-time logout check as shareLink before the like request is launched.
    	initialLogOut(context);
    	
    	// 注册LikePageCallback以便FbUtilActivity随后调用
    	FbICallbackRegister.getInstance().registerLikePageCallback(likeCallback);
    	FbUtilActivity.launchForLikePage(context, likePageUrl);
    }
    
    /**
     * Returns true only when a token and a profile both exist and the token has not expired. For
     * example, a present but expired token gives false.
     */
    public static boolean isLogin() {
    	
    	Logger.d("UnlockFbApi isLogin() called, TID = " + Thread.currentThread().getId());
    	
    	AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();
    	Profile currentProfile = Profile.getCurrentProfile();
    	
    	// false if there is no token or profile, or the AccessToken is expired
    	return !((currentAccessToken == null) || (currentProfile == null) || currentAccessToken.isExpired());
    }
    
    public static void logOut() {

    	Logger.d("UnlockFbApi logOut() called, TID = " + Thread.currentThread().getId());
    	
    	// Clears the SDK's current login, so isLogin returns false afterwards.
    	LoginManager.getInstance().logOut();
    }
    
    // 首次调用时，若登录成功标记不是2则登出Facebook
    private static void initialLogOut(final Context context) {
    	
    	// initialVisit starts true when the class loads, so only the first of shareLink, appInvite
    	// or likePage reaches the flag check.
    	if (initialVisit) {
    		
    		int loginSuccessFlag = AccountInfoHelper.getLoginSuccessFlag(context);
    		
    		// Compares the decimal text of the flag with the Facebook user type, so any other
    		// value, including 0, logs out.
    		if (!SDKConstants.USER_TYPE_UNLOCKFACEBOOK.equals("" + loginSuccessFlag)) {
    			
    			// This drops a Facebook session left over from a login whose saved flag does not
    			// mark it as a Facebook account.
    			UnlockFbApi.logOut();
    		} 
    		
    		// The flag is cleared whether or not a logout happened, so the saved login flag is
    		// read at most once per process.
    		initialVisit = false;
    	}
    }
}
