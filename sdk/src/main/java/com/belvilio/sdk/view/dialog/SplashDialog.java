/*
 * Sets the splash layout, picks the landscape or portrait logo by the flag, and turns off cancel
 * so Back can't close it; only a dismiss from code ends it.
 */
package com.belvilio.sdk.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageView;

import com.belvilio.sdk.util.ResourceUtil;

/**
 * The SDK's logo, full screen, in the game's orientation.
 */
public class SplashDialog extends Dialog {

	public SplashDialog(Activity act, boolean isLandscape, int theme) {
		super(act, theme);
		setContentView(ResourceUtil.getLayoutIdentifier(act, "unlock_splash"));
		ImageView logo = (ImageView) findViewById(ResourceUtil.getIdIdentifier(act, "splash_logo_iv"));
		logo.setImageResource(ResourceUtil.getDrawableIdentifer(act, isLandscape ? "unlock_splash_landscape" : "unlock_splash_portrait"));
		setCancelable(false);
	}
}
