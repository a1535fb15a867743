/*
 * A single lazily created instance runs the ads-switch request as an UnlockRunnable on
 * UnlockAsyncTask. It sorts the raw reply text into the game's UnlockCallback: parsed switch data
 * on success, an Error otherwise, and onCancel when the task reports a cancel.
 */
package com.belvilio.sdk.ads;

import android.app.Activity;
import android.text.TextUtils;

import com.belvilio.frame.callback.UnlockCallback;
import com.belvilio.sdk.config.SDKConstants;
import com.belvilio.sdk.entity.request.GetAdsSwitchRequestData;
import com.belvilio.sdk.entity.response.GetAdsSwitchResponseData;
import com.belvilio.sdk.entity.response.ResponseData;
import com.belvilio.sdk.execute.UnlockAsyncTask;
import com.belvilio.sdk.execute.UnlockExecuteCallback;
import com.belvilio.sdk.execute.UnlockRunnable;
import com.belvilio.sdk.util.NetworkUtil;

/**
 * Asks the SDK server's ads switch in the background.
 */
public class UnlockSdkHelper {

    /**
     * Only read and written inside the synchronized getInstance, so it needs no other guard.
     */
    private static UnlockSdkHelper SINGLETON = null;

    public static synchronized UnlockSdkHelper getInstance() {
        if (SINGLETON == null) {
            SINGLETON = new UnlockSdkHelper();
        }
        return SINGLETON;
    }

    private UnlockSdkHelper() {
    }

    /**
     * An empty reply is SDKConstants.NULL_ERR, a refused one the server's error.
     */
    public void getAdsSwitch(final Activity act, final String switchtype, final String user_id, final UnlockCallback<GetAdsSwitchResponseData> callback) {
        UnlockRunnable<String> unlockRunnable = new UnlockRunnable<String>() {
            @Override
            public String run() {
                // Runs on the task's worker thread; act must still be non-null when the request is
                // built there.
                return NetworkUtil.doRequest(new GetAdsSwitchRequestData(act.getApplicationContext(), switchtype, user_id));
            }
        };
        new UnlockAsyncTask<String>().start(unlockRunnable, new UnlockExecuteCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // TextUtils.isEmpty is true for null too, so a request that returned nothing also
                // ends in NULL_ERR.
                if (TextUtils.isEmpty(result)) {
                    callback.onError(SDKConstants.NULL_ERR);
                } else {
                    // Parsed here only to check success; on success GetAdsSwitchResponseData
                    // parses the same text again.
                    ResponseData responseData = new ResponseData(result);
                    if (responseData.isSuccess()) {
                        callback.onSuccess(new GetAdsSwitchResponseData(result));
                    } else {
                        // The server's own error object is passed on as it is.
                        callback.onError(responseData.getError());
                    }
                }
            }

            @Override
            public void onCancel() {
                // Each path calls exactly one of the game's three callback methods.
                callback.onCancel();
            }
        });
    }
}
