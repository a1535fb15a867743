/*
 * Routes in-app purchases: a lazily created shared instance asks PayOrderHelper for a third-party
 * payment URL, then either places a Google order directly or shows PayChooseDialog so the user can
 * choose. init needs a non-null context to resubmit pending orders and start the Google order
 * handler. Both pay overloads store the activity in a shared field that the asynchronous callbacks
 * read later, so a second pay call before the first answers sends the first's result handling to
 * the newer activity.
 */
package com.belvilio.sdk.iab;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.belvilio.frame.callback.Error;
import com.belvilio.frame.callback.UnlockCallback;
import com.belvilio.sdk.entity.UnlockPayData;
import com.belvilio.sdk.entity.response.GetThirdUrlResponseData;
import com.belvilio.sdk.helper.PayOrderHelper;
import com.belvilio.sdk.iab.google.GoogleIabOrdersHandler;
import com.belvilio.sdk.iab.google.IabResubmitOrderHelper;
import com.belvilio.sdk.util.BlackLog;
import com.belvilio.sdk.util.Logger;
import com.belvilio.sdk.view.dialog.PayChooseDialog;

public class IabApi {

    /**
     * Created on the first getInstance call and then shared by every caller.
     */
    private static IabApi SINGLETON = null;

    /**
     * Overwritten by each pay call; the lookup callbacks read this field when they run, not the
     * activity passed at call time.
     */
    private Activity mAct;

    public void init(Context context) {
        // With a null context neither step runs, and nothing reports it.
        if (context != null) {
            // Re-submit orders that have not been verified yet
            new IabResubmitOrderHelper(context).resubmitOrder();
            // Start the Google order handler with the application context
            GoogleIabOrdersHandler.start(context.getApplicationContext());
        }
    }

    /**
     * The outer check skips the lock once the instance exists; the inner check stops two threads
     * that both saw null from each creating one.
     */
    public static IabApi getInstance() {
        if (SINGLETON == null) {
            synchronized (IabApi.class) {
                if (SINGLETON == null) {
                    SINGLETON = new IabApi();
                }
            }
        }
        return SINGLETON;
    }

    /**
     * Private, so instances only come from getInstance.
     */
    private IabApi() {

    }

    public void pay(Activity act, final UnlockPayData payData, final UnlockCallback<String> callback) {
        Logger.d("IabApi pay() is called in the thread = " + Thread.currentThread().getId());
        mAct = act;
        PayOrderHelper.getThirdUrl(mAct, payData, new UnlockCallback<GetThirdUrlResponseData>() {
            @Override
            public void onSuccess(GetThirdUrlResponseData result) {
                BlackLog.showLogE("GetThirdUrlResponseData pay_url="+result.getPay_url());
                String third_payurl = result.getPay_url();
                // A non-empty URL alone is not enough: with pay_url set but isGameCurrency false,
                // the Google order is placed and the dialog is skipped.
                if (TextUtils.isEmpty(third_payurl) || (!payData.isGameCurrency)) {
                    PayOrderHelper.googlePlaceOrder(mAct, payData, callback);
                } else {
                    PayChooseDialog payChooseDialog = new PayChooseDialog(mAct, payData, third_payurl, callback);
                    payChooseDialog.show();
                }
            }
            // In this overload a failed or cancelled URL lookup does not fall back to a Google
            // order.
            @Override
            public void onError(Error error) {

            }
            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Copies the separate fields into a new UnlockPayData, then runs the same URL lookup.
     */
    public void pay(Activity act, String user_id,
                    String money, String money_type, String game_name, String server_id, String server_name,
                    String role_id, String role_name, String role_level,
                    String goods_id, String goods_name, String goods_desc,
                    String third_goods_id, String third_goods_name, String cp_trade_sn,
                    String ext_data, boolean isGameCurrency, final UnlockCallback<String> callback) {
        Logger.d("IabApi pay() is called in the thread = " + Thread.currentThread().getId());
        mAct = act;
        final UnlockPayData payData = new UnlockPayData();
        payData.user_id = user_id ;
        payData.money = money ;
        payData.money_type = money_type ;
        payData.game_name = game_name ;
        payData.server_id = server_id ;
        payData.server_name = server_name ;
        payData.role_id = role_id ;

        payData.role_name = role_name ;
        payData.role_level = role_level ;
        payData.goods_id = goods_id ;
        payData.goods_name = goods_name ;
        payData.goods_desc = goods_desc ;
        payData.third_goods_id = third_goods_id ;
        payData.third_goods_name = third_goods_name ;
        payData.cp_trade_sn = cp_trade_sn ;
        payData.ext_data = ext_data ;
        payData.isGameCurrency = isGameCurrency;
        PayOrderHelper.getThirdUrl(mAct, payData, new UnlockCallback<GetThirdUrlResponseData>() {
            @Override
            public void onSuccess(GetThirdUrlResponseData result) {
                BlackLog.showLogE("GetThirdUrlResponseData pay_url="+result.getPay_url());
                String third_payurl = result.getPay_url();
                // Only an empty or null URL goes straight to Google here; isGameCurrency is stored
                // in payData but not checked at this point.
                if (TextUtils.isEmpty(third_payurl)) {
                    PayOrderHelper.googlePlaceOrder(mAct, payData, callback);
                } else {
                    PayChooseDialog payChooseDialog = new PayChooseDialog(mAct, payData, third_payurl, callback);
                    payChooseDialog.show();
                }
            }
            @Override
            public void onError(Error error) {
                // A failed lookup, and on the next callback a cancelled one, still lets the
                // purchase go ahead through a Google order.
                PayOrderHelper.googlePlaceOrder(mAct, payData, callback);
            }

            @Override
            public void onCancel() {
                PayOrderHelper.googlePlaceOrder(mAct, payData, callback);
            }
        });
    }
}
