/*
 * Keeps one LoginLayout for its whole life and makes the LogInfoLayout only when first asked. Each
 * display call re-runs that layout's init on this dialog, which replaces what the dialog shows.
 */
package com.belvilio.sdk.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.belvilio.frame.callback.UnlockCallback;
import com.belvilio.sdk.helper.InitHelper;
import com.belvilio.sdk.util.ResourceUtil;
import com.belvilio.sdk.view.layout.LogInfoLayout;
import com.belvilio.sdk.view.layout.LoginLayout;

/**
 * The login window: the login layout, or the log info layout opened from it. Backing out of it is
 * a cancel. When shown it activates the install once, and the first window of a session logs the
 * saved account in again by itself.
 */
public class LoginDialog extends Dialog {

	private Activity mAct;
	private LoginLayout mLoginLayout;
	private LogInfoLayout mLogInfoLayout;

	public LoginDialog(final Activity act, final UnlockCallback<String> callback) {
		super(act, ResourceUtil.getStyleIdentifer(act, "unlock_splashdialog_style"));
		mAct = act;
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				callback.onCancel();
			}
		});
		setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				InitHelper.active(act);
				// onShow fires on every show, so both calls run each time; autoLogin keeps its own
				// once-a-session flag.
				mLoginLayout.autoLogin();
			}
		});
		// Built after the listeners and before any show, so onShow always finds it set.
		mLoginLayout = new LoginLayout(this, act, callback);
		displayLoginLayout();
	}

	public void displayLoginLayout() {
		mLoginLayout.init(this);
	}

	public void displayLogInfoLayout() {
		// Created on first use and then reused on later visits.
		if (mLogInfoLayout == null) {
			mLogInfoLayout = new LogInfoLayout(this, mAct);
		}
		mLogInfoLayout.init(this);
	}
}
