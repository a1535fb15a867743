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

    void applicationOnCreate(Application application);

    String getStateMsgByCode(int code);

    void init(Context context, boolean isDebug);

    Dialog splash(Activity activity, boolean isLandscape);

    void login(Activity activity, UnlockCallback<String> callback);

    /**
     * UnlockSDK.pay passes its arguments by position only, so this parameter order must stay
     * aligned with the order used there even though the names differ.
     */
    void pay(Activity activity, String trade_no, String amount, String money_type, String game_nickname, String game_server_id, String game_server_name, String game_role_id, String game_role_name, String game_role_vip, String item_id, String item_name, String item_desc, String third_item_id, String third_buy_tag, String reserve, String extra_param, boolean need_last, UnlockCallback<String> callback);

    void reportSelectServer(Context context, String openId, String roleName, String roleLevel, String serverName);

    void reportCreateRole(Context context, String openId, String roleName, String roleLevel, String serverName, String serverId, String roleId, String roleVip);

    void reportEnterRole(Context context, String openId, String roleName, String roleLevel, String serverName, String serverId, String roleId, String roleVip);

    void reportLevelUp(Context context, String openId, String roleName, String roleLevel, String serverName, String serverId, String roleId, String roleVip);

    void reportQuitRole(Context context, String openId, String roleName, String roleLevel, String serverName, String serverId, String roleId, String roleVip);

    void fbAppInvite(Activity activity, String unlockId, String appLinkUrl, String previewImageUrl, String promoText, String promoCode, UnlockCallback<Bundle> callback);

    void fbLikePage(Activity activity, String unlockId, String likeFbPageLink, UnlockCallback<Bundle> callback);

    void fbShareLink(Activity activity, String unlockId, String contentTitle, String contentUrl, String contentDesc, String imageUrl, UnlockCallback<String> callback);

    void fbSharePhoto(Activity activity, String unlockId, Bitmap photo, String contentUrl, UnlockCallback<String> callback);

    /**
     * The returned flag reaches the game unchanged through UnlockSDK.advertReady.
     */
    boolean advertReady(Activity activity, String unlockId, UnlockAdsCallback callback);

    void advertShow(Activity activity, String unlockId);

    boolean recordScreenInit(Activity activity, String unlockId, UnlockRecordScreenCallback callback);

    void recordScreenExecute(Activity activity, String unlockId);

    void openLinks(Activity activity, String url);

    boolean openGooglePlayStore(Activity activity);

    boolean openFacebookPage(Activity activity, String fbPageId);

    boolean openMoreGame(Activity activity);

    UnlockAdjustBean getAdjustBean(Context context);

    void getGoogleProducts(Context context, ArrayList<String> google_ids, UnlockCallback<HashMap<String, String>> callback);

    String getFbShareLink(Context context, String image_url, String video_url, String unlock_uid, String unlock_roleId, String unlockServerId, String unlockRoleLevel, String fb_appId);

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

    void onBackPressed(Activity activity);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
