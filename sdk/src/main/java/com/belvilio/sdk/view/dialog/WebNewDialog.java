/*
 * Shows a full-screen translucent dialog whose setup and back-key handling are handed to a
 * WebThirdPayLayout, built in the constructor from the activity, URL and callback.
 */
package com.belvilio.sdk.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.belvilio.frame.callback.UnlockCallback;
import com.belvilio.sdk.view.layout.WebThirdPayLayout;

public class WebNewDialog extends Dialog implements DialogInterface.OnKeyListener{
	Context mContext;
	private Activity mGameAct;
	private String mUrl;
	private WebThirdPayLayout mWebThirdPayLayout;
	private UnlockCallback<String> mCallback;
	public WebNewDialog(Context context, Activity act, String url, UnlockCallback<String> callback) {
		// The window is built on act; context is only kept in mContext.
		super(act,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mContext = context;
		mGameAct = act;
		mUrl = url;
		mCallback = callback;
		// Registered before the layout exists; onKey returns false, leaving default key handling,
		// while mWebThirdPayLayout is null.
		this.setOnKeyListener(this);
		initWebThirdPayLayout();
	}

	private void initWebThirdPayLayout() {
		if (mWebThirdPayLayout == null) {
			mWebThirdPayLayout = new WebThirdPayLayout(this, mGameAct, mUrl, mCallback);
		}
		// init(this) runs on every call, while the layout object is created only once.
		mWebThirdPayLayout.init(this);
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return mWebThirdPayLayout != null ? mWebThirdPayLayout.onKey(dialog, keyCode, event) : false;
	}
}
