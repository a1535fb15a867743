/*
 * Opens web links from an Activity and prefers a dedicated app when it is installed: Play Store
 * links go to the Play Store app, Facebook page links go to the Facebook app, and any other link
 * goes to whatever handles ACTION_VIEW. openGooglePlay and openFacebook fall back to openLinks
 * when the app is absent or its launch throws. The returned boolean is therefore false only when
 * that plain view intent fails too.
 */
package com.belvilio.sdk.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.belvilio.sdk.config.SDKConstants;
import com.belvilio.sdk.util.BlackLog;
import com.belvilio.sdk.util.BlackUtil;

public class OpenUrlHelper {

    /**
     * 打开浏览器
     *
     * @param act        Activity
     * @param link_url   浏览器链接
     * @return
     */
    public static boolean openLinks(Activity act, final String link_url) {
        // Stays true unless startActivity throws, for example ActivityNotFoundException when
        // nothing can view the URI; a null link_url makes Uri.parse throw and also gives false.
        boolean link_result = true;
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(link_url);
            intent.setData(content_url);
            act.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            link_result = false;
        }
        return link_result;
    }

    /**
     * 谷歌商店：当前玩的游戏
     *
     * @param act
     * @return
     */
    public static boolean openGooglePlayStore(Activity act) {
        // Builds the details URL for the host app's own package, for example ending in
        // id=com.example.game.
        String google_game_details_url = "https://play.google.com/store/apps/details?id=" + act.getPackageName();
        return openGooglePlay(act, google_game_details_url);
    }

    /**
     * facebook 官方粉丝页面
     *
     * @param act          Activity
     * @param facebook_url facebook url 地址
     * @return
     */
    public static boolean openFacebookPage(Activity act, final String facebook_url) {
        return openFacebook(act, facebook_url);
    }

    /**
     * 谷歌商店：更多游戏
     *
     * @param act Activity
     * @return
     */
    public static boolean openMoreGame(Activity act) {
        return openGooglePlay(act, SDKConstants.GOOGLE_DEV_URL);
    }

    private static boolean openGooglePlay(Activity act, String google_url) {
        boolean playStoreResult = true;
        BlackLog.showLogI("GOOGLE_URL = " + google_url);
        // Without the Play Store package installed, the URL opens as a plain link.
        if (BlackUtil.isAvilible(act, "com.android.vending")) {
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(google_url));
                // Pins the intent to a Play Store activity by class name; if that activity cannot
                // be started, the catch falls back to openLinks with the same URL.
                browserIntent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
                // NEW_TASK starts the store in its own task rather than on top of the game's task.
                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                act.startActivity(browserIntent);
            } catch (Exception e) {
                e.printStackTrace();
                playStoreResult = openLinks(act, google_url);
            }
        } else {
            playStoreResult = openLinks(act, google_url);
        }
        return playStoreResult;
    }

    private static boolean openFacebook(Activity act, String facebook_url) {
        boolean facebookResult = true;
        BlackLog.showLogI("FACEBOOK_URL = " + facebook_url);
        if (BlackUtil.isAvilible(act, "com.facebook.katana")) {
            String openurl = facebook_url;
            try {
                PackageInfo packageInfo = act.getPackageManager().getPackageInfo("com.facebook.katana", 0);
                int versionCode = packageInfo.versionCode;
                if (versionCode >= 3002850) {
                    openurl = "fb://facewebmodal/f?href=" + facebook_url;
                } else {
                    openurl = "fb://page/" + facebook_url;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(openurl));
                act.startActivity(browserIntent);
            } catch (Exception e) {
                e.printStackTrace();
                facebookResult = openLinks(act, facebook_url);
            }
        } else {
            facebookResult = openLinks(act, facebook_url);
        }
        return facebookResult;
    }
}
