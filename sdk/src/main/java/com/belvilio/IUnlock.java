/*
 * Declares every operation the game reaches through the UnlockSDK facade: setup, login, payment,
 * server and role reports, Facebook sharing, ads, screen recording, store and page links, Adjust
 * data and activity lifecycle events. In the app's main process, UnlockApplication.onCreate calls
 * getAdjustBean to start Adjust and then applicationOnCreate, before any activity runs. The game's
 * calls then go through the facade to the other methods, which pass each argument in the order the
 * game gave it.
 */
package com.belvilio;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;

import com.belvilio.frame.callback.UnlockAdsCallback;
import com.belvilio.frame.callback.UnlockCallback;
import com.belvilio.frame.callback.UnlockRecordScreenCallback;
import com.belvilio.frame.data.UnlockAdjustBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Contract for the platform implementation. UnlockSDK loads it by reflection from a fixed class
 * name and forwards each public call to it, so a method added here must also be added to that
 * class.
 */
public interface IUnlock {

    /**
     * Called from UnlockApplication.onCreate only in the process whose name ends with the package
     * name, after getAdjustBean has been read and Adjust has been started.
     */
    void applicationOnCreate(Application application);

    /**
     * Reached only through a protected facade method; when no implementation can be loaded, the
     * facade answers "" instead of calling this.
     */
    String getStateMsgByCode(int code);

    /**
     * The facade stores isFormal as its own logging flag just before forwarding it here.
     */
    void init(Context context, boolean isFormal);

    /**
     * The Dialog returned here is handed back to the game as it is.
     */
    Dialog splash(Activity activity, boolean isLandscape);

    void login(Activity activity, UnlockCallback<String> callback);

    /**
     * Money and role_level arrive as strings, like every other argument except isGameCurrency and
     * the callback.
     */
    void pay(Activity activity, String user_id, String money, String money_type, String game_name, String server_id, String server_name, String role_id, String role_name, String role_level, String goods_id, String goods_name, String goods_desc, String third_goods_id, String third_goods_name, String cp_trade_sn, String ext_data, boolean isGameCurrency, UnlockCallback<String> callback);

    void reportSelectServer(Context context, String user_id, String game_name, String server_id, String server_name);

    void reportCreateRole(Context context, String user_id, String game_name, String server_id, String server_name, String role_id, String role_name, String role_level);

    void reportEnterRole(Context context, String user_id, String game_name, String server_id, String server_name, String role_id, String role_name, String role_level);

    void reportLevelUp(Context context, String user_id, String game_name, String server_id, String server_name, String role_id, String role_name, String role_level);

    void reportQuitRole(Context context, String user_id, String game_name, String server_id, String server_name, String role_id, String role_name, String role_level);

    void fbAppInvite(Activity activity, String user_id, String appLinkUrl, String previewImageUrl, String promoText, String promoCode, UnlockCallback<Bundle> callback);

    void fbLikePage(Activity activity, String user_id, String likeFbPageLink, UnlockCallback<Bundle> callback);

    void fbShareLink(Activity activity, String user_id, String contentTitle, String contentUrl, String contentDesc, String imageUrl, UnlockCallback<String> callback);

    void fbSharePhoto(Activity activity, String user_id, Bitmap photo, String contentUrl, UnlockCallback<String> callback);

    /**
     * The returned flag reaches the game unchanged through UnlockSDK.advertReady.
     */
    boolean advertReady(Activity activity, String user_id, UnlockAdsCallback callback);

    void advertShow(Activity activity, String user_id);

    boolean recordScreenInit(Activity activity, String user_id, UnlockRecordScreenCallback callback);

    void recordScreenExecute(Activity activity, String user_id);

    void openLinks(Activity activity, String url);

    /**
     * When no implementation can be loaded, the facade returns false without calling this, so the
     * game cannot tell that case from a false answer here; openFacebookPage and openMoreGame
     * behave the same way.
     */
    boolean openGooglePlayStore(Activity activity);

    boolean openFacebookPage(Activity activity, String facebook_url);

    boolean openMoreGame(Activity activity);

    /**
     * UnlockApplication calls toString and every getter on the result while starting Adjust, so
     * this must not return null.
     */
    UnlockAdjustBean getAdjustBean(Context context);

    void getGoogleProducts(Context context, ArrayList<String> google_ids, UnlockCallback<HashMap<String, String>> callback);

    /**
     * The String returned here reaches the game unchanged through the facade.
     */
    String getFbShareLink(Context context, String user_id, String server_id, String server_name, String role_id, String role_name, String role_level, String invite_code);

    /**
     * When UnlockApplication registers its lifecycle callbacks, onCreate through onDestroy and
     * onSaveInstanceState arrive for every activity of the app. onNewIntent, onActivityResult,
     * dispatchTouchEvent, onBackPressed and onRequestPermissionsResult have no such callback and
     * arrive only when the game forwards them.
     */
    void onCreate(Activity activity, Bundle bundle);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void dispatchTouchEvent(Activity activity, MotionEvent event);

    /**
     * When no implementation can be loaded, the facade skips this call and returns without doing
     * anything.
     */
    void onBackPressed(Activity activity);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
