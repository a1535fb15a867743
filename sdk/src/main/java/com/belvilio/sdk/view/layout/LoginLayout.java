/*
 * Every choice ends in the private login, which builds a LoginRequestData on the calling thread,
 * sends it with NetworkUtil inside an UnlockLoadingAsyncTask and reads the body as ResponseData.
 * Facebook and Google first run their own sign-in and pass on the id and token they return. The
 * user type, open id and token saved on success are what autoLogin replays, in that order.
 */
package com.belvilio.sdk.view.layout;

import android.app.Activity;
import android.view.View;

import com.belvilio.frame.callback.Error;
import com.belvilio.frame.callback.UnlockCallback;
import com.belvilio.frame.util.SharedPreUtil;
import com.belvilio.sdk.config.SDKConstants;
import com.belvilio.sdk.entity.request.LoginRequestData;
import com.belvilio.sdk.entity.response.ResponseData;
import com.belvilio.sdk.execute.UnlockExecuteCallback;
import com.belvilio.sdk.execute.UnlockLoadingAsyncTask;
import com.belvilio.sdk.execute.UnlockRunnable;
import com.belvilio.sdk.facebook.UnlockFbApi;
import com.belvilio.sdk.facebook.callbacks.FbICallback;
import com.belvilio.sdk.facebook.entity.FbError;
import com.belvilio.sdk.facebook.entity.FbLoginResult;
import com.belvilio.sdk.google.GooglePlusLoginAct;
import com.belvilio.sdk.google.callback.GoogleLoginCallback;
import com.belvilio.sdk.google.entity.GoogleLoginError;
import com.belvilio.sdk.google.entity.GoogleLoginResult;
import com.belvilio.sdk.helper.AccountInfoHelper;
import com.belvilio.sdk.helper.GuestUidHelper;
import com.belvilio.sdk.util.NetworkUtil;
import com.belvilio.sdk.util.ResourceUtil;
import com.belvilio.sdk.util.ToastUtil;
import com.belvilio.sdk.view.dialog.LoginDialog;

/**
 * The login choices: guest, Facebook or Google, each sent to the SDK server as a login, and the
 * entry to the log info layout. A success saves the login, closes the window and hands the game
 * the server's user data; a failure is told to the player and the game, and the window stays. A
 * cancelled Facebook or Google screen leaves the window as it is.
 */
public class LoginLayout extends BaseLayout {

	private static final int TYPE_LOGIN = 1;

	private LoginDialog mDialog;
	private UnlockCallback<String> mCallback;

	private View mGuestBtn, mFacebookBtn, mGoogleBtn, mLogInfoTv, mCloseBtn;

	public LoginLayout(LoginDialog dialog, Activity act, UnlockCallback<String> callback) {
		super(act);
		mDialog = dialog;
		mCallback = callback;
	}

	@Override
	protected void initView() {
		// Replaces the dialog's content, so coming back from the log info layout rebuilds these
		// views and their listeners.
		mDialog.setContentView(ResourceUtil.getLayoutIdentifier(mCtx, "unlock_layout_login"));
		mGuestBtn = mDialog.findViewById(ResourceUtil.getIdIdentifier(mCtx, "login_guest_btn"));
		mFacebookBtn = mDialog.findViewById(ResourceUtil.getIdIdentifier(mCtx, "login_facebook_btn"));
		mGoogleBtn = mDialog.findViewById(ResourceUtil.getIdIdentifier(mCtx, "login_google_btn"));
		mLogInfoTv = mDialog.findViewById(ResourceUtil.getIdIdentifier(mCtx, "login_loginfo_tv"));
		mCloseBtn = mDialog.findViewById(ResourceUtil.getIdIdentifier(mCtx, "login_close_btn"));
		// All five views share this listener, and onClick tells them apart by identity; each id
		// must be in the layout, or v is null here.
		for (View v : new View[]{mGuestBtn, mFacebookBtn, mGoogleBtn, mLogInfoTv, mCloseBtn}) {
			v.setOnClickListener(this);
		}
	}

	@Override
	protected void initPresenter() { }

	/**
	 * Once a session (InitHelper clears the flag on every init), sends the saved login again
	 * without asking.
	 */
	public void autoLogin() {
		// The saved info is read as user type, open id and token, the order in which login passes
		// them to saveLoginInfo.
		String[] info = AccountInfoHelper.getLoginInfo(mCtx);
		// Nothing happens without saved info; the flag is set before sending, so a failed auto
		// login is not tried again this session.
		if (info != null && !SharedPreUtil.getBoolean(mCtx, "AutoLoginComplete", false)) {
			SharedPreUtil.putBoolean(mCtx, "AutoLoginComplete", true);
			login(info[0], info[1], info[2]);
		}
	}

	@Override
	public void onClick(View v) {
		if (mGuestBtn == v) {
			login(SDKConstants.USER_TYPE_UNLOCKGUEST, GuestUidHelper.getOpenId(mCtx), "");
		} else if (mFacebookBtn == v) {
			facebookLogin();
		} else if (mGoogleBtn == v) {
			googleLogin();
		} else if (mLogInfoTv == v) {
			mDialog.displayLogInfoLayout();
		} else if (mCloseBtn == v) {
			// cancel, unlike dismiss, fires the dialog's cancel listener, so the game gets
			// onCancel.
			mDialog.cancel();
		}
	}

	private void facebookLogin() {
		UnlockFbApi.logInWithReadPermissions(mGameAct, new FbICallback<FbLoginResult>() {
			@Override
			public void onSuccess(FbLoginResult result) {
				// The Facebook user id becomes the open id, and its token goes as the token.
				login(SDKConstants.USER_TYPE_UNLOCKFACEBOOK, result.getUserId(), result.getToken());
			}

			@Override
			public void onError(FbError error) {
				// Wrapped as the SDK's Error with FB_LOGIN_ERROR_FLAG, so the game sees it through
				// the same onError as a server refusal.
				onPresentError(TYPE_LOGIN, new Error(SDKConstants.FB_LOGIN_ERROR_FLAG, error.getDescription()));
			}

			@Override
			public void onCancel() { }
		});
	}

	private void googleLogin() {
		GooglePlusLoginAct.start(mGameAct, new GoogleLoginCallback() {
			@Override
			public void onSuccess(GoogleLoginResult result) {
				// Google sends an empty open id and only the token, and that empty id is what gets
				// saved on success.
				login(SDKConstants.USER_TYPE_UNLOCKGOOGLE, "", result.getToken());
			}

			@Override
			public void onError(GoogleLoginError error) {
				onPresentError(TYPE_LOGIN, new Error(SDKConstants.GOOGLE_LOGIN_ERROR_FLAG, error.getMsg()));
			}

			@Override
			public void onCancel() { }
		});
	}

	private void login(final String userType, final String openId, final String token) {
		final LoginRequestData requestData = new LoginRequestData(mCtx, userType, openId, token);
		new UnlockLoadingAsyncTask<ResponseData>(mGameAct).start(new UnlockRunnable<ResponseData>() {
			@Override
			public ResponseData run() {
				// NetworkUtil folds any failure into "", which is passed to ResponseData like any
				// other body.
				return new ResponseData(NetworkUtil.doRequest(requestData));
			}
		}, new UnlockExecuteCallback<ResponseData>() {
			@Override
			public void onSuccess(ResponseData responseData) {
				// The login is saved only when the server accepts it, so a refused one is not
				// stored here for autoLogin.
				if (responseData.isSuccess()) {
					AccountInfoHelper.saveLoginInfo(mCtx, userType, openId, token);
					// dismiss, not cancel, so the game gets onSuccess without an onCancel.
					mDialog.dismiss();
					mCallback.onSuccess(responseData.getData().toString());
				} else {
					onPresentError(TYPE_LOGIN, responseData.getError());
				}
			}

			// A cancelled task ends silently: there is no callback to the game, and the window
			// stays.
			@Override
			public void onCancel() { }
		});
	}

	/**
	 * A refused or failed login: the player sees the message, the game gets the error.
	 */
	@Override
	public void onPresentError(int type, Error error) {
		ToastUtil.showRawMsg(mCtx, error.getMsg());
		mCallback.onError(error);
	}

	@Override
	public void onPresentSuccess(int type, ResponseData responseData) { }

	/**
	 * Login waits through UnlockLoadingAsyncTask, not showLoading, so this layout has no spinner
	 * of its own to react to.
	 */
	@Override
	protected void onLoadingDialogCancel() { }

	@Override
	protected void saveState() { }

	@Override
	protected void restoreState() { }
}
