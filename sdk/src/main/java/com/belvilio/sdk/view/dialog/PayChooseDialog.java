/*
 * The constructor builds a PayChooseLayout with the pay data, the web pay URL and the game's
 * callback, and lets it fill this dialog; the dialog itself only turns a cancel into
 * callback.onCancel.
 */
package com.belvilio.sdk.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.belvilio.frame.callback.UnlockCallback;
import com.belvilio.sdk.entity.UnlockPayData;
import com.belvilio.sdk.util.ResourceUtil;
import com.belvilio.sdk.view.layout.PayChooseLayout;

/**
 * Lets the player choose Google Play or the web pay page. Backing out of it is a cancel.
 */
public class PayChooseDialog extends Dialog {

	public PayChooseDialog(Activity act, UnlockPayData payData, String thirdPayUrl, final UnlockCallback<String> callback) {
		super(act, ResourceUtil.getStyleIdentifer(act, "unlock_splashdialog_style"));
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				callback.onCancel();
			}
		});
		// The layout is not kept in a field; its init runs at once, before the dialog is shown.
		new PayChooseLayout(this, act, payData, thirdPayUrl, callback).init(this);
	}
}
