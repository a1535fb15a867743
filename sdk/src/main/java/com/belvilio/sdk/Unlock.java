/*
 * Implements the platform interface by forwarding a game's calls to the SDK helpers and logging
 * each call. Activity lifecycle callbacks drive the Facebook API, Adjust session tracking, the
 * Vungle and Facebook ad helpers and the screen recorder. init chooses API URLs, sets the debug
 * flag and starts Facebook and billing. The role report methods store the current role in the
 * UnlockRoleData singleton, send an event report, and start or stop online tracking. The Facebook
 * wrappers report each attempt with status 0 and each success with status 1, and convert FbError
 * into the SDK's Error. Ad calls catch NoClassDefFoundError, so a missing ad library only produces
 * a log line.
 */
package com.belvilio.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import com.adjust.sdk.Adjust;
import com.belvilio.IUnlock;
import com.belvilio.UnlockApplication;
import com.belvilio.UnlockSDK;
import com.belvilio.frame.callback.Error;
import com.belvilio.frame.callback.UnlockAdsCallback;
import com.belvilio.frame.callback.UnlockCallback;
import com.belvilio.frame.callback.UnlockRecordScreenCallback;
import com.belvilio.frame.data.UnlockAdjustBean;
import com.belvilio.sdk.ads.AdsHelper;
import com.belvilio.sdk.ads.FacebookAdsHelper;
import com.belvilio.sdk.ads.VungleAdsHelper;
import com.belvilio.sdk.config.NetUrlConfig;
import com.belvilio.sdk.entity.AdjustBean;
import com.belvilio.sdk.entity.UnlockRoleData;
import com.belvilio.sdk.facebook.UnlockFbApi;
import com.belvilio.sdk.facebook.callbacks.FbICallback;
import com.belvilio.sdk.facebook.entity.FbError;
import com.belvilio.sdk.facebook.entity.FbInviteResult;
import com.belvilio.sdk.facebook.entity.FbLikeResult;
import com.belvilio.sdk.facebook.entity.FbShareResult;
import com.belvilio.sdk.helper.InitHelper;
import com.belvilio.sdk.helper.LogReportHelper;
import com.belvilio.sdk.helper.MetadataHelper;
import com.belvilio.sdk.helper.OpenUrlHelper;
import com.belvilio.sdk.iab.IabApi;
import com.belvilio.sdk.iab.google.query.GetIabProductsHelper;
import com.belvilio.sdk.media.RecordScreenHelper;
import com.belvilio.sdk.util.BlackUtil;
import com.belvilio.sdk.util.ResourceUtil;
import com.belvilio.sdk.view.dialog.LoginDialog;
import com.belvilio.sdk.view.dialog.SplashDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 平台实现类
 *
 */

public class Unlock implements IUnlock {

	/**
	 * Used both as the Log tag and as the prefix of every message, so a line reads "UnlockI:<msg>
	 * <package version> - SDK_VERSION = 1400".
	 */
	private static String TAG = "UnlockI";
	/**
	 * Appended to every log line next to UnlockSDK.SDK_VERSION_PACKAGE.
	 */
	public static final int SDK_VERSION = 1400;

	/**
	 * Logs at info level, or at warn level when BlackUtil.isLogLevelChange() returns true, so the
	 * message still shows when that switch is on.
	 */
	private void LogI(String msg) {
		if (!BlackUtil.isLogLevelChange()) {
			Log.i(TAG, TAG + ":" + msg + " " + UnlockSDK.SDK_VERSION_PACKAGE + " - SDK_VERSION = " + SDK_VERSION);
		} else {
			Log.w(TAG, TAG + ":" + msg + " " + UnlockSDK.SDK_VERSION_PACKAGE + " - SDK_VERSION = " + SDK_VERSION);
		}
	}

	/**
	 * Error lines ignore the level switch and always go to Log.e.
	 */
	private void LogE(String msg) {
		Log.e(TAG, TAG + ":" + msg + " " + UnlockSDK.SDK_VERSION_PACKAGE + " - SDK_VERSION = " + SDK_VERSION);
	}

	/**
	 * Logs at debug level, or one step higher at info when the level switch is on.
	 */
	private void LogD(String msg) {
		if (!BlackUtil.isLogLevelChange()) {
			Log.d(TAG, TAG + ":" + msg + " " + UnlockSDK.SDK_VERSION_PACKAGE + " - SDK_VERSION = " + SDK_VERSION);
		} else {
			Log.i(TAG, TAG + ":" + msg + " " + UnlockSDK.SDK_VERSION_PACKAGE + " - SDK_VERSION = " + SDK_VERSION);
		}
	}

	/** ************** 生命周期 ************** */

	/**
	 * 初始化SDK，在游戏Application的onCreate()中调用
	 *
	 * @param application
	 */
	@Override
	public void applicationOnCreate(Application application) {
		LogI("applicationOnCreate");
		// Runs from the game's Application.onCreate, so it comes before every Activity callback
		// below.
		InitHelper.init(application);
	}

	/**
	 * OnCreate
	 *
	 * @param act
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Activity act, Bundle savedInstanceState) {
		LogI("onCreate");
		// Hands the Activity to the Facebook API; onResume and onStop forward to it as well.
		UnlockFbApi.onCreate(act);
	}

	/**
	 * OnStart
	 *
	 * @param act
	 */
	@Override
	public void onStart(Activity act) {
		LogI("onStart");
	}

	/**
	 * OnResume
	 *
	 * @param act
	 */
	@Override
	public void onResume(Activity act) {
		LogI("onResume");

		// The Vungle classes may be absent at runtime. Catching NoClassDefFoundError lets the rest
		// of onResume still reach Adjust and Facebook.
		try {
			VungleAdsHelper.onResume();
		} catch (NoClassDefFoundError e) {
			LogE("onResume -> NoClassDefFoundError -> 缺少VungleAds.jar");
		}

		LogD("Adjust - Adjust.onResume()");
		// Pairs with Adjust.onPause in onPause so Adjust can track foreground sessions.
		Adjust.onResume();
		UnlockFbApi.onResume(act);
	}

	/**
	 * OnPause
	 *
	 * @param act
	 */
	@Override
	public void onPause(Activity act) {
		LogI("onPause");

		// Guarded like onResume, so a missing Vungle library does not stop Adjust.onPause below
		// from running.
		try {
			VungleAdsHelper.onPause();
		} catch (NoClassDefFoundError e) {
			LogE("onResume -> NoClassDefFoundError -> 缺少VungleAds.jar");
		}
		LogD("Adjust - Adjust.onPause()");
		Adjust.onPause();
	}

	/**
	 * OnStop
	 *
	 * @param act
	 */
	@Override
	public void onStop(Activity act) {
		LogI("onStop");
		// Forwards the stop event to the Facebook API, the counterpart of its onCreate and
		// onResume calls.
		UnlockFbApi.onStop(act);
	}

	/**
	 * OnDestroy
	 *
	 * @param act
	 */
	@Override
	public void onDestroy(Activity act) {
		LogI("onDestroy");

		// Each optional ad library is guarded on its own, so a missing Vungle library does not
		// skip the Facebook ads cleanup. The recorder cleanup runs last and is not guarded.
		try {
			VungleAdsHelper.onDestroy();
		} catch (NoClassDefFoundError e) {
			LogE("onDestroy -> NoClassDefFoundError -> 缺少VungleAds.jar");
		}

		try {
			FacebookAdsHelper.onDestroy();
		} catch (NoClassDefFoundError e) {
			LogE("onDestroy -> NoClassDefFoundError -> 缺少FacebookAds.jar");
		}

		RecordScreenHelper.onDestroy();
	}

	/**
	 * OnNewIntent
	 *
	 * @param act
	 * @param intent
	 */
	@Override
	public void onNewIntent(Activity act, Intent intent) {
		LogI("onNewIntent");
	}

	/**
	 * OnActivityResult
	 *
	 * @param act
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	public void onActivityResult(Activity act, int requestCode, int resultCode,
								 Intent data) {
		LogI("onActivityResult");
		// Every result is forwarded without checking requestCode or resultCode.
		RecordScreenHelper.onActivityResult(act, requestCode, resultCode, data);
	}

	/**
	 * OnSaveInstanceState
	 *
	 * @param act
	 * @param outState
	 */
	@Override
	public void onSaveInstanceState(Activity act, Bundle outState) {
		LogI("onSaveInstanceState");
	}

	/**
	 * DispatchTouchEvent
	 *
	 * @param act
	 * @param ev
	 */
	@Override
	public void dispatchTouchEvent(Activity act, MotionEvent ev) {
		// Runs for each dispatched touch event, so it writes one info line per touch.
		LogI("dispatchTouchEvent");
	}

	/**
	 * OnRequestPermissionsResult
	 * @param act
	 * @param requestCode
	 * @param permissions
	 * @param grantResults
	 */
	@Override
	public void onRequestPermissionsResult(Activity act, int requestCode, String[] permissions, int[] grantResults) {
		LogI("onRequestPermissionsResult");
		// Only the recorder receives permission results. The Activity is not passed on.
		RecordScreenHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * OnBackPressed
	 *
	 * @param act
	 */
	@Override
	public void onBackPressed(Activity act) {
		LogI("onBackPressed");
	}

	/** ************** 初始化&闪屏 ************** */

	/**
	 * 初始化接口
	 *
	 * @param context
	 *            上下文
	 * @param isFormal
	 *            是否为正式线
	 */
	@Override
	public void init(Context context, boolean isFormal) {
		LogI("init -> isFormal = " + isFormal);
		// The API URLs follow UnlockApplication.isTestUrl, not isFormal. isFormal only sets the
		// debug flag, inverted: a formal build (true) turns debug off.
		NetUrlConfig.refreshApiUrl(UnlockApplication.isTestUrl);
		UnlockSDK.setDebug(!isFormal);
		UnlockFbApi.init(context);
		// Starts the billing singleton. pay later goes through the same IabApi instance.
		IabApi.getInstance().init(context);
	}

	/**
	 * 显示闪屏，2秒后自动关闭
	 *
	 * @param act
	 *            Activity
	 * @param isLandscape
	 *            是否为横屏
	 */
	@Override
	public Dialog splash(Activity act, boolean isLandscape) {
		LogI("splash -> isLandscape = " + isLandscape);
		// The dialog style is looked up by name at runtime through ResourceUtil.
		final SplashDialog dialog = new SplashDialog(act, isLandscape,
				ResourceUtil.getStyleIdentifer(act, "unlock_splashdialog_style"));
		dialog.show();

		// 2秒后关闭闪屏
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A background thread sleeps 2000 ms, then dismisses the dialog only if it is
				// still showing, so a dialog the game already closed is left alone. If the sleep
				// is interrupted, only a stack trace is printed and the dialog stays up.
				try {
					Thread.sleep(2000);
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
		// The dialog is returned while still showing, so the caller can dismiss it before the two
		// seconds pass.
		return dialog;
	}

	/** ************** 登录 ************** */

	/**
	 * 登录
	 *
	 * @param act
	 *            Activity
	 * @param callback
	 *            回调
	 */
	@Override
	public void login(Activity act, UnlockCallback<String> callback) {
		LogI("login");
		// Returns at once. The login outcome reaches the game only through the callback given to
		// LoginDialog.
		new LoginDialog(act, callback).show();
	}

	/** ************** 支付 ************** */

	/**
	 * 支付
	 *
	 * @param act
	 *            Activity
	 * @param user_id
	 *            用户id
	 * @param money
	 *            支付金额
	 * @param money_type
	 *            支付金额之单位
	 * @param game_name
	 *            游戏名称
	 * @param server_id
	 *            服务器id
	 * @param server_name
	 *            服务器名称
	 * @param role_id
	 *            角色id
	 * @param role_name
	 *            角色名
	 * @param role_level
	 *            角色等级
	 * @param goods_id
	 *            商品id
	 * @param goods_name
	 *            商品名
	 * @param goods_desc
	 *            商品描述
	 * @param third_goods_id
	 *            第三方商品标识
	 * @param third_goods_name
	 *            第三方商品名称
	 * @param cp_trade_sn
	 *            游戏订单号
	 * @param ext_data
	 *            扩展字段
	 * @param isGameCurrency
	 *            是否游戏币
	 */
	@Override
	public void pay(Activity act, String user_id, String money, String money_type, String game_name, String server_id,
			String server_name, String role_id, String role_name, String role_level, String goods_id,
			String goods_name, String goods_desc, String third_goods_id, String third_goods_name, String cp_trade_sn,
			String ext_data, boolean isGameCurrency, UnlockCallback<String> callback) {
		// Every payment field is joined into one info log line.
		LogI("pay -> user_id = " + user_id + " money = " + money + " money_type = " + money_type + " game_name = "
				+ game_name + " server_id = " + server_id + " server_name = " + server_name + " role_id = " + role_id
				+ " role_name = " + role_name + " role_level = " + role_level + " goods_id = " + goods_id
				+ " goods_name = " + goods_name + " goods_desc = " + goods_desc + " third_goods_id = " + third_goods_id
				+ " third_goods_name = " + third_goods_name + " cp_trade_sn = " + cp_trade_sn + " ext_data = "
				+ ext_data + " isGameCurrency = " + isGameCurrency);
		// All arguments and the callback are passed unchanged to the billing singleton that init
		// set up.
		IabApi.getInstance().pay(act, user_id, money, money_type, game_name, server_id, server_name, role_id, role_name,
				role_level, goods_id, goods_name, goods_desc, third_goods_id, third_goods_name, cp_trade_sn, ext_data,
				isGameCurrency, callback);
	}

	/** ************** 数据上报 ************** */

	/**
	 * 选择区服数据上报
	 *
	 * @param user_id
	 *            用户id
	 * @param game_name
	 *            游戏名称
	 * @param server_id
	 *            服务器id
	 * @param server_name
	 *            服务器名称
	 */
	@Override
	public void reportSelectServer(Context context, String user_id, String game_name, String server_id,
			String server_name) {
		LogI("reportSelectServer -> user_id = " + user_id + " game_name = " + game_name + " server_id = " + server_id
				+ " server_name = " + server_name);
		// Uses event "select". No role is known at server selection, so the role id, name and
		// level are sent as empty strings.
		LogReportHelper.userReport(context, "select", user_id, game_name, server_id, server_name, "", "",
				"");
	}

	/**
	 * 创建角色数据上报
	 *
	 * @param user_id
	 *            用户id
	 * @param role_id
	 *            角色id
	 * @param role_name
	 *            角色名
	 */
	@Override
	public void reportCreateRole(Context context, String user_id, String game_name, String server_id,
			String server_name, String role_id, String role_name, String role_level) {
		// Uses event "create". The role is stored before the report is sent, then online tracking
		// is started. reportEnterRole follows the same three steps.
		LogI("reportCreateRole -> user_id = " + user_id + " game_name = " + game_name + " server_id = " + server_id
				+ " server_name = " + server_name + " role_id = " + role_id + " role_name = " + role_name
				+ " role_level = " + role_level);
		// 存储角色数据
		UnlockRoleData.getInstance().setRoleData(user_id, game_name, server_id, server_name, role_id, role_name,
				role_level);
		// 上报角色基本信息
		LogReportHelper.userReport(context, "create", user_id, game_name, server_id, server_name,
				role_id, role_name, role_level);
		// 开启在线统计
		LogReportHelper.startUserOnlineHelper(context);
	}

	/**
	 * 进入游戏数据上报
	 *
	 * @param user_id
	 *            用户id
	 * @param role_id
	 *            角色id
	 * @param role_name
	 *            角色名
	 */
	@Override
	public void reportEnterRole(Context context, String user_id, String game_name, String server_id, String server_name,
			String role_id, String role_name, String role_level) {
		// Identical to reportCreateRole apart from the event name "enter".
		LogI("reportEnterRole -> user_id = " + user_id + " game_name = " + game_name + " server_id = " + server_id
				+ " server_name = " + server_name + " role_id = " + role_id + " role_name = " + role_name
				+ " role_level = " + role_level);
		// 存储角色数据
		UnlockRoleData.getInstance().setRoleData(user_id, game_name, server_id, server_name, role_id, role_name,
				role_level);
		// 上报角色基本信息
		LogReportHelper.userReport(context, "enter", user_id, game_name, server_id, server_name, role_id,
				role_name, role_level);
		// 开启在线统计
		LogReportHelper.startUserOnlineHelper(context);
	}

	/**
	 * 角色升级数据上报
	 *
	 * @param user_id
	 *            用户id
	 * @param role_id
	 *            角色id
	 * @param role_name
	 *            角色名
	 * @param role_level
	 *            升级后的角色等级
	 */
	@Override
	public void reportLevelUp(Context context, String user_id, String game_name, String server_id, String server_name,
			String role_id, String role_name, String role_level) {
		// Unlike create, enter and quit, the "levelup" report is sent before the role data is
		// stored. Online tracking is started here too.
		LogI("reportLevelUp -> user_id = " + user_id + " game_name = " + game_name + " server_id = " + server_id
				+ " server_name = " + server_name + " role_id = " + role_id + " role_name = " + role_name
				+ " role_level = " + role_level);
		// 上报角色升级信息
		LogReportHelper.userReport(context, "levelup", user_id, game_name, server_id, server_name,
				role_id, role_name, role_level);
		// 存储角色数据
		UnlockRoleData.getInstance().setRoleData(user_id, game_name, server_id, server_name, role_id, role_name,
				role_level);
		// 开启在线统计
		LogReportHelper.startUserOnlineHelper(context);
	}

	/**
	 * 退出角色数据上报
	 *
	 * @param user_id
	 *            用户id
	 * @param role_id
	 *            角色id
	 * @param role_name
	 *            角色名
	 */
	@Override
	public void reportQuitRole(Context context, String user_id, String game_name, String server_id, String server_name,
			String role_id, String role_name, String role_level) {
		// Stores the role and sends "quit", then stops online tracking instead of starting it.
		// This is the counterpart of the start calls in the other role reports.
		LogI("reportQuitRole -> user_id = " + user_id + " game_name = " + game_name + " server_id = " + server_id
				+ " server_name = " + server_name + " role_id = " + role_id + " role_name = " + role_name
				+ " role_level = " + role_level);
		// 存储角色数据
		UnlockRoleData.getInstance().setRoleData(user_id, game_name, server_id, server_name, role_id, role_name,
				role_level);
		// 上报角色基本信息
		LogReportHelper.userReport(context, "quit", user_id, game_name, server_id, server_name, role_id,
				role_name, role_level);
		// 停止在线统计
		LogReportHelper.stopUserOnlineHelper();
	}

	/** ************** Facebook请求App ************** */

	/**
	 * 发送App邀请
	 *
	 * @param act
	 * @param user_id
	 * @param inviteAppLinkUrl
	 * @param invitePreviewImageUrl
	 * @param invitePromotionText
	 * @param invitePromotionCode
	 * @param callback
	 */
	@Override
	public void fbAppInvite(final Activity act, final String user_id, String inviteAppLinkUrl,
       String invitePreviewImageUrl, String invitePromotionText, String invitePromotionCode,
			final UnlockCallback<Bundle> callback) {
		LogI("fbAppInvite -> user_id = " + user_id + " inviteAppLinkUrl = " + inviteAppLinkUrl
				+ " invitePreviewImageUrl = " + invitePreviewImageUrl + " invitePromotionText = " + invitePromotionText
				+ " invitePromotionCode = " + invitePromotionCode);
		// Status 0 records the attempt before the dialog opens. Only success adds a second report
		// with status 1, so a cancelled invite leaves just the 0 report.
		LogReportHelper.facebookReport(act, "appinvite", user_id, 0);
		UnlockFbApi.appInvite(act, inviteAppLinkUrl, invitePreviewImageUrl, invitePromotionText, invitePromotionCode,
				new FbICallback<FbInviteResult>() {
					@Override
					public void onSuccess(FbInviteResult t) {
						// The game receives the result Bundle before the success report is sent.
						callback.onSuccess(t.getData());
						LogReportHelper.facebookReport(act, "appinvite", user_id, 1);
					}

					@Override
					public void onError(FbError error) {
						// The Facebook error code and description are copied into the SDK's own
						// error type, so the game only ever receives
						// com.belvilio.frame.callback.Error.
						Error err = new Error();
						err.setState(error.getCode());
						err.setMsg(error.getDescription());
						callback.onError(err);
					}

					@Override
					public void onCancel() {
						// A cancel from Facebook is passed through with no report.
						callback.onCancel();
					}
				});
	}

	/**
	 * 请求用户喜欢指定的Facebook专页
	 *
	 * @param act
	 * @param user_id
	 * @param likePageUrl
	 * @param callback
	 */
	@Override
	public void fbLikePage(final Activity act, final String user_id, String likePageUrl,
			final UnlockCallback<Bundle> callback) {
		LogI("fbLikePage -> user_id = " + user_id + " likePageUrl = " + likePageUrl);
		LogReportHelper.facebookReport(act, "likepage", user_id, 0);
		UnlockFbApi.likePage(act, likePageUrl, new FbICallback<FbLikeResult>() {
			@Override
			public void onSuccess(FbLikeResult t) {
				Bundle data = t.getData();
				// A missing key falls back to "cancel".
				String completionGesture = data.getString("completionGesture", "cancel");
				// Only "like" counts as success and sends the status 1 report. "unlike", "cancel"
				// and any other value all reach onCancel. For example, a Bundle whose
				// completionGesture is "unlike" produces onCancel and no success report.
				if (completionGesture.equals("like")) {
					callback.onSuccess(data);
					LogReportHelper.facebookReport(act, "likepage", user_id, 1);
				} else if (completionGesture.equals("cancel")) {
					callback.onCancel();
				} else if (completionGesture.equals("unlike")) {
					callback.onCancel();
				} else {
					callback.onCancel();
				}
			}

			@Override
			public void onError(FbError error) {
				// Maps FbError into Error the same way fbAppInvite does: code into state,
				// description into msg.
				Error err = new Error();
				err.setState(error.getCode());
				err.setMsg(error.getDescription());
				callback.onError(err);
			}

			@Override
			public void onCancel() {
				callback.onCancel();
			}
		});
	}

	/** ************** Facebook分享 ************** */

	/**
	 * 分享Url网址
	 *
	 * @param act
	 * @param user_id
	 * @param linkContentTitle
	 * @param linkContentUrl
	 * @param linkContentDescription
	 * @param linkImageUrl
	 * @param callback
	 */
	@Override
	public void fbShareLink(final Activity act, final String user_id, String linkContentTitle,
			String linkContentUrl, String linkContentDescription, String linkImageUrl,
			final UnlockCallback<String> callback) {
		LogI("fbShareLink -> user_id = " + user_id + " linkContentTitle = " + linkContentTitle + " linkContentUrl = "
				+ linkContentUrl + " linkContentDescription = " + linkContentDescription + " linkImageUrl = "
				+ linkImageUrl);
		// Same two-step reporting under "sharelink": 0 before the dialog, 1 only on success.
		LogReportHelper.facebookReport(act, "sharelink", user_id, 0);
		UnlockFbApi.shareLink(act, linkContentTitle, linkContentUrl, linkContentDescription, linkImageUrl, new FbICallback<FbShareResult>() {
			@Override
			public void onSuccess(FbShareResult t) {
				// The game receives the Facebook post id as its success string.
				callback.onSuccess(t.getPostId());
				LogReportHelper.facebookReport(act, "sharelink", user_id, 1);
			}

			@Override
			public void onError(FbError error) {
				Error err = new Error();
				err.setState(error.getCode());
				err.setMsg(error.getDescription());
				callback.onError(err);
			}

			@Override
			public void onCancel() {
				callback.onCancel();
			}
		});
	}

	/**
	 * 分享图片
	 *
	 * @param act
	 * @param user_id
	 * @param sharedPhoto
	 * @param sharedContentUrl
	 * @param callback
	 */
	@Override
	public void fbSharePhoto(final Activity act, final String user_id, final Bitmap sharedPhoto,
			final String sharedContentUrl, final UnlockCallback<String> callback) {
		// The Bitmap is logged through its toString, so the log shows the object, not the image.
		LogI("fbSharePhoto -> user_id = " + user_id + " sharedPhoto = " + sharedPhoto + " sharedContentUrl = "
				+ sharedContentUrl);
		// Reports under "sharephoto" with 0 before sharing and 1 after success, as fbShareLink
		// does.
		LogReportHelper.facebookReport(act, "sharephoto", user_id, 0);
		UnlockFbApi.sharePhoto(act, sharedPhoto, sharedContentUrl, new FbICallback<FbShareResult>() {
			@Override
			public void onSuccess(FbShareResult t) {
				callback.onSuccess(t.getPostId());
				LogReportHelper.facebookReport(act, "sharephoto", user_id, 1);
			}

			@Override
			public void onError(FbError error) {
				Error err = new Error();
				err.setState(error.getCode());
				err.setMsg(error.getDescription());
				callback.onError(err);
			}

			@Override
			public void onCancel() {
				callback.onCancel();
			}
		});
	}

	/** ************** 广告 ************** */

	/**
	 * 初始化广告联盟
	 *
	 * @param act
	 * @param user_id
	 */
	@Override
	public boolean advertReady(Activity act, String user_id, UnlockAdsCallback callback) {
		LogI("AdvertReady -> user_id = " + user_id);
		// Returns the ad helper's readiness result. If the ads library classes are missing, the
		// error is logged and false is returned from below.
		try {
			return AdsHelper.initReady(act, user_id, callback);
		} catch (NoClassDefFoundError e) {
			LogE("AdvertReady -> NoClassDefFoundError -> 缺少Ads.jar");
		}
		return false;
	}

	/**
	 * 展示广告
	 *
	 * @param act
	 * @param user_id
	 */
	@Override
	public void advertShow(Activity act, String user_id) {
		LogI("AdvertShow -> user_id = " + user_id);
		// A missing ads library only logs an error, so the game gets no signal that nothing was
		// shown.
		try {
			AdsHelper.showAds(act, user_id);
		} catch (NoClassDefFoundError e) {
			LogE("advertShow -> NoClassDefFoundError -> 缺少Ads.jar");
		}
	}

	/** ************** 录屏 ************** */

	/**
	 * 初始化录屏
	 *
	 * @param user_id
	 */
	@Override
	public boolean recordScreenInit(Activity act, String user_id, UnlockRecordScreenCallback callback) {
		LogI("recordscreenInit -> user_id = " + user_id);
		// Returns the recorder's init result unchanged.
		return RecordScreenHelper.init(act, user_id, "", callback);
	}

	/**
	 * 执行录屏
	 *
	 * @param user_id
	 */
	@Override
	public void recordScreenExecute(Activity act, String user_id) {
		LogI("recordscreenExecute -> user_id = " + user_id);
		// Recording itself is handled by RecordScreenHelper. Its permission and activity results
		// come back through the lifecycle forwards above.
		RecordScreenHelper.execute(act, user_id);
	}

	/** ************** 打开外部链接 ************** */

	/**
	 * 打开外部链接
	 *
	 * @param act
	 * @param pageUrl
	 */
	@Override
	public void openLinks(Activity act, String pageUrl) {
		LogI("openLinks -> pageUrl = " + pageUrl);
		// Delegates to OpenUrlHelper. No result is returned to the caller.
		OpenUrlHelper.openLinks(act, pageUrl);
	}

	/**
	 * 打开Google play商店APP页面
	 *
	 * @param act
	 */
	@Override
	public boolean openGooglePlayStore(Activity act) {
		LogI("openGooglePlayStore ");
		// Returns OpenUrlHelper's boolean unchanged.
		return OpenUrlHelper.openGooglePlayStore(act);
	}

	/**
	 * 打开Facebook专页
	 *
	 * @param act
	 * @param facebook_url
	 * @return
	 */
	@Override
	public boolean openFacebookPage(Activity act, String facebook_url) {
		LogI("openFacebookPage ");
		// Returns OpenUrlHelper's boolean for the given page URL unchanged.
		return OpenUrlHelper.openFacebookPage(act, facebook_url);
	}

	/**
	 * 打开更多游戏
	 *
	 * @param act
	 */
	@Override
	public boolean openMoreGame(Activity act) {
		LogI("openMoreGame ");
		// Returns OpenUrlHelper's boolean unchanged.
		return OpenUrlHelper.openMoreGame(act);
	}

	/** ************** 辅助接口 ************** */

	@Override
	public UnlockAdjustBean getAdjustBean(Context context) {
		LogI("getAdjustBean");
		// AdjustBean builds its map from the context. The map is then wrapped, together with the
		// same context, into the interface's UnlockAdjustBean type.
		HashMap<String, String> beanMap = new AdjustBean(context).getHashMap();
		return new UnlockAdjustBean(context, beanMap);
	}

	/**
	 * 查询Google商品信息
	 *
	 * @param context
	 * @param googleProductIDs
	 * @param callback
	 */
	public void getGoogleProducts(Context context, ArrayList<String> googleProductIDs,
			UnlockCallback<HashMap<String, String>> callback) {
		LogI("getGoogleProducts");
		// Each call creates a new helper. execute() starts the query, and the product map is
		// delivered through the callback, not returned.
		new GetIabProductsHelper(context, googleProductIDs, callback).execute();
	}

	/** ************** 信息获取 ************** */

	/**
	 * 获取当前平台状态码对应的信息
	 *
	 * @param code
	 * @return
	 */
	@Override
	public String getStateMsgByCode(int code) {
		LogI("getStateMsgByCode -> code = " + code);
		return "";
	}

	/**
	 * 获取Facebook分享链接
	 *
	 * @param user_id
	 *            用户id
	 * @param server_id
	 *            服务器id
	 * @param server_name
	 *            服务器名称
	 * @param role_id
	 *            角色id
	 * @param role_name
	 *            角色名
	 * @param role_level
	 *            角色等级
	 * @param invite_code
	 *            邀请码
	 * @return
	 */
	@Override
	public String getFbShareLink(Context context, String user_id, String server_id, String server_name, String role_id,
			String role_name, String role_level, String invite_code) {
		// The game id comes from MetadataHelper and is the first of the values the link needs.
		String game_id = MetadataHelper.getUnlockGameId(context);
		// TextUtils.isEmpty treats null and "" alike. If any of the seven checked values is empty,
		// an empty link is returned; for example, role_level "" gives "" even when every other
		// value is set.
		if (TextUtils.isEmpty(game_id) || TextUtils.isEmpty(user_id) || TextUtils.isEmpty(server_id)
				|| TextUtils.isEmpty(role_id) || TextUtils.isEmpty(role_name) || TextUtils.isEmpty(role_level)
				|| TextUtils.isEmpty(invite_code)) {
			return "";
		}

		// Parameters are appended with "&", so the base URL must already carry a query string; each
		// value is URL-encoded. Example: game_id "7", user_id "u1", server_id "s2", role_id "r3",
		// role_name "Ann Bo", role_level "10" and invite_code "X9" give the base followed by
		// "&game_id=7&user_id=u1&server_id=s2&role_id=r3&role_name=Ann%20Bo&role_level=10&invite_code=X9".
		String result = NetUrlConfig.API_FB_SHARE_LINK + "&game_id=" + Uri.encode(game_id) + "&user_id=" + Uri.encode(user_id)
				+ "&server_id=" + Uri.encode(server_id) + "&role_id=" + Uri.encode(role_id) + "&role_name=" + Uri.encode(role_name)
				+ "&role_level=" + Uri.encode(role_level) + "&invite_code=" + Uri.encode(invite_code);
		// The assembled link is returned as a plain string, with no further check on its format.
		return result;
	}
}
