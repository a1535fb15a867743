/*
 * Drives payment flows against the SDK server. getThirdUrl sends one request and maps its response
 * to GetThirdUrlResponseData. googlePlaceOrder checks the user id, places an order on the server
 * through googlePlaceOrderTask, and launches Google in-app billing through doGooglePlayPay only
 * when the order id is non-empty; on success that reports a short JSON summary. Server requests
 * run on UnlockLoadingAsyncTask bound to the Activity, and failures, cancels and successes all
 * reach the caller's one callback.
 */
package com.belvilio.sdk.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.belvilio.frame.callback.Error;
import com.belvilio.frame.callback.UnlockCallback;
import com.belvilio.sdk.config.SDKConstants;
import com.belvilio.sdk.entity.UnlockPayData;
import com.belvilio.sdk.entity.request.GetThirdUrlRequestData;
import com.belvilio.sdk.entity.request.PlaceOrderRequestData;
import com.belvilio.sdk.entity.response.GetThirdUrlResponseData;
import com.belvilio.sdk.entity.response.PlaceOrderResponseData;
import com.belvilio.sdk.entity.response.ResponseData;
import com.belvilio.sdk.execute.UnlockExecuteCallback;
import com.belvilio.sdk.execute.UnlockLoadingAsyncTask;
import com.belvilio.sdk.execute.UnlockRunnable;
import com.belvilio.sdk.iab.google.GoogleIabAct;
import com.belvilio.sdk.iab.google.GooglePayData;
import com.belvilio.sdk.iab.google.callback.GoogleIabCallback;
import com.belvilio.sdk.util.BlackLog;
import com.belvilio.sdk.util.NetworkUtil;
import com.belvilio.sdk.util.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PayOrderHelper {

    public static void getThirdUrl(final Activity act, final UnlockPayData payData, final UnlockCallback<GetThirdUrlResponseData> callback) {
        UnlockRunnable<String> unlockRunnable = new UnlockRunnable<String>() {
            @Override
            public String run() {
                return NetworkUtil.doRequest(new GetThirdUrlRequestData(act.getApplicationContext(), payData));
            }
        };
        new UnlockLoadingAsyncTask<String>(act).start(unlockRunnable, new UnlockExecuteCallback<String>() {

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onSuccess(String result) {
                // A null or empty body gives NULL_ERR, a failed ResponseData gives its own error,
                // and only a successful body is parsed into GetThirdUrlResponseData.
                if (TextUtils.isEmpty(result)) {
                    callback.onError(SDKConstants.NULL_ERR);
                } else {
                    ResponseData responseData = new ResponseData(result);
                    if (responseData.isSuccess()) {
                        callback.onSuccess(new GetThirdUrlResponseData(result));
                    } else {
                        callback.onError(responseData.getError());
                    }
                }
            }
        });
    }

    public static void googlePlaceOrder(final Activity act, final UnlockPayData payData, final UnlockCallback<String> callback) {
        // Rejects an empty user_id before any network call, with a localized message and error
        // code 0.
        if (TextUtils.isEmpty(payData.user_id)) {
            String err_str = act.getResources().getString(ResourceUtil.getStringIdentifer(act, "unlock_user_id_incorrect_error"));
            callback.onError(new Error(0, err_str));
        } else {
            googlePlaceOrderTask(act, payData, new UnlockCallback<PlaceOrderResponseData>() {
                @Override
                public void onSuccess(PlaceOrderResponseData data) {
                    // A successful response without an order id still ends in an error, because
                    // doGooglePlayPay passes this order into GooglePayData.
                    if (TextUtils.isEmpty(data.getOrder())) {
                        String err_str = act.getResources().getString(ResourceUtil.getStringIdentifer(act, "unlock_order_id_empty"));
                        callback.onError(new Error(0, err_str));
                    } else {
                        doGooglePlayPay(act, data,payData, callback);
                    }
                }

                @Override
                public void onError(Error error) {
                    callback.onError(error);
                    BlackLog.showLogE("PlaceOrderHelper.placeOrder onError");
                }

                @Override
                public void onCancel() {
                    callback.onCancel();
                }
            });
        }
    }

    private static void doGooglePlayPay(final Activity act, PlaceOrderResponseData data, final UnlockPayData payData, final UnlockCallback<String> callback) {
        // The server's order id and payData.third_goods_id go into GooglePayData, and the user id
        // goes to billing as well.
        String order = data.getOrder();
        // 调起 Google 支付
        GoogleIabAct.start(act.getApplicationContext(), new GooglePayData(order, payData.third_goods_id), payData.user_id, new GoogleIabCallback() {
            @Override
            public void onSuccess() {
                // On success the caller gets a JSON string with pay_type set to PAY_TYPE_GOOGLE
                // and cp_order set to payData.cp_trade_sn, the game's own trade number rather than
                // the server's order id.
                JSONObject json = new JSONObject();
                try {
                    json.put("pay_type", SDKConstants.PAY_TYPE_GOOGLE);
                    json.put("cp_order", payData.cp_trade_sn);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onSuccess(json.toString());
                BlackLog.showLogE("GoogleIabAct.start onSuccess");
            }

            @Override
            public void onError(Error error) {
                callback.onError(error);
                BlackLog.showLogE("GoogleIabAct.start onError");
            }

            @Override
            public void onCancel() {
                callback.onCancel();
                BlackLog.showLogE("GoogleIabAct.start onCancel");
            }
        });
    }

    /**
     * Places the order on the server. The callback gets a PlaceOrderResponseData only when
     * ResponseData reports success, NULL_ERR for an empty body, and the response's own error
     * otherwise.
     */
    private static void googlePlaceOrderTask(final Activity act, final UnlockPayData payData, final UnlockCallback<PlaceOrderResponseData> callback) {
        UnlockRunnable<String> unlockRunnable = new UnlockRunnable<String>() {
            @Override
            public String run() {
                return NetworkUtil.doRequest(new PlaceOrderRequestData(act.getApplicationContext(), payData));
            }
        };
        new UnlockLoadingAsyncTask<String>(act).start(unlockRunnable, new UnlockExecuteCallback<String>() {

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    callback.onError(SDKConstants.NULL_ERR);
                } else {
                    ResponseData responseData = new ResponseData(result);
                    if (responseData.isSuccess()) {
                        callback.onSuccess(new PlaceOrderResponseData(result));
                    } else {
                        callback.onError(responseData.getError());
                    }
                }
            }
        });
    }
}
