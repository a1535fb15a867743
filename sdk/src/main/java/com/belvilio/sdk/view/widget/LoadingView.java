/*
 * Shows a bare ProgressBar as the whole content of an untitled dialog; cancelable decides whether
 * Back can close it and fire a cancel listener.
 */
package com.belvilio.sdk.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A spinner in a dialog, shown while the SDK waits.
 */
public class LoadingView extends Dialog {

    public LoadingView(Context context, boolean cancelable) {
        super(context);
        // Must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        setCancelable(cancelable);
    }
}
