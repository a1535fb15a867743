package com.belvilio;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import com.belvilio.frame.callback.UnlockAdsCallback;
import com.belvilio.frame.callback.UnlockCallback;
import com.belvilio.frame.callback.UnlockRecordScreenCallback;
import com.belvilio.frame.data.UnlockAdjustBean;
import com.belvilio.sdk.util.BlackUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * SDK调用说明;
 * 注:SDK 必须调用 init、login; 其他方法按照需求使用
 * <p>
 * 1. 游戏的 Activity 需在以下方法中调用 UnlockSDK 对应的方法
 * onCreate
 * onNewIntent
 * onStart
 * onResume
 * onPause
 * onStop
 * onDestroy
 * onActivityResult
 * onSaveInstanceState
 * onRequestPermissionsResult
 * onBackPressed
 * dispatchTouchEvent
 * <p>
 * 2. SDK初始化
 * UnlockSDK.getInstance().init()
 * <p>
 * 3. UnlockSDK约束方法说明
 * 在Activity： onCreate             UnlockSDK.getInstance().onCreate(this, savedInstanceState);
 * 游戏所有的Activity：onStart       UnlockSDK.getInstance().onStart(this);
 * 游戏所有的Activity：onResume      UnlockSDK.getInstance().onResume(this);
 * 游戏所有的Activity：onPause       UnlockSDK.getInstance().onPause(this);
 * 游戏所有的Activity：onStop        UnlockSDK.getInstance().onStop(this);
 * 在Activity： onDestroy            UnlockSDK.getInstance().onDestroy(this);
 * 在Activity： onNewIntent          UnlockSDK.getInstance().onNewIntent(this,intent);
 * 游戏所有的Activity：onActivityResult  UnlockSDK.getInstance().onActivityResult(this,requestCode,resultCode,data);
 * 在Activity： onSaveInstanceState  UnlockSDK.getInstance().onSaveInstanceState(this,outState);
 * 游戏所有的Activity：onRequestPermissionsResult  UnlockSDK.getInstance().onRequestPermissionsResult(this,requestCode,permissions,grantResults);
 * 游戏所有的Activity：onBackPressed UnlockSDK.getInstance().onBackPressed(this);
 * 在Activity： dispatchTouchEvent   UnlockSDK.getInstance().dispatchTouchEvent(this,ev);
 */

public class UnlockSDK {

    /**
     * Instance holds the implementation created by reflection and is shared by all facades.
     * getInstance builds a new facade whenever Instance is null, so every call made while the
     * implementation class cannot be loaded retries the lookup.
     */
    private static UnlockSDK SINGLETON = null;
    private static IUnlock Instance = null;
    private static String TAG = "UnlockSDK";
    /**
     * Gates all Log_* output. It starts false, so nothing is printed until init or setDebug sets
     * it; the last of the two to run wins.
     */
    private static boolean ISSHOWTAG = false;
    public static int SDK_VERSION_PACKAGE = 1400;//设置打包 SDK版本号

    /**
     * The condition is checked again inside the lock so a thread that waited does not replace a
     * facade another thread has just built.
     */
    public static UnlockSDK getInstance() {
        if (SINGLETON == null || Instance == null) {
            synchronized (UnlockSDK.class) {
                if (SINGLETON == null || Instance == null) {
                    SINGLETON = new UnlockSDK();
                }
            }
        }
        return SINGLETON;
    }

    /**
     * Instance is static, so building a facade here also replaces the implementation seen through
     * any older facade.
     */
    private UnlockSDK() {
        Instance = Instance();
    }

    /**
     * 在 UnlockApplication -> onCreate()中调用; 承载SDK module 配置的Application的OnCreate方法
     *
     * @param application
     */
    protected void applicationOnCreate(Application application) {
        // Protected with a private constructor, so only code in package com.belvilio, such as
        // UnlockApplication, can call this.
        if (null != Instance || null != Instance()) {
            Instance.applicationOnCreate(application);
        }
    }

    /**
     * 获取事件对应的描述文字
     *
     * @param code
     * @return
     */
    protected String getStateMsgByCode(int code) {
        // Returns "" when neither the cached nor a freshly loaded implementation exists.
        if (null == Instance && null == Instance()) {
            return "";
        } else {
            return Instance.getStateMsgByCode(code);
        }
    }

    /**
     * SDK初始化
     */
    public void init(Context context, boolean isFormal) {
        // The flag goes to ISSHOWTAG and to the implementation, whose init sets the logging again
        // through setDebug(!isFormal), so after init SDK logging is on for a build that is not
        // formal. A later setDebug call overrides the logging part.
        if (null == Instance) {
            Instance = Instance();
        }
        ISSHOWTAG = isFormal;//这里用是否是正式包 判断是否打印log
        Instance.init(context, isFormal);
    }

    /**
     * 显示闪屏 LOGO 界面
     *
     * @param activity
     * @param isLandscape 是否横屏
     */
    public Dialog splash(Activity activity, boolean isLandscape) {
        if (null == Instance) {
            Instance = Instance();
        }
        return Instance.splash(activity, isLandscape);
    }

    /**
     * SDK登录
     *
     * @param activity
     * @param callback 登录回调
     */
    public void login(Activity activity, UnlockCallback<String> callback) {
        if (null == Instance) {
            Instance = Instance();
        }
        Instance.login(activity, callback);
    }

    /**
     * 支付
     *
     * @param user_id          用户id
     * @param money            充值的金额
     * @param money_type       货币类型
     * @param game_name        游戏名称
     * @param server_id        游戏服务区ID
     * @param server_name      游戏服务区名称
     * @param role_id          角色ID
     * @param role_name        角色名称/昵称
     * @param role_level       角色等级
     * @param goods_id         道具ID
     * @param goods_name       道具名称
     * @param goods_desc       道具描述
     * @param third_goods_id   第三方的商品id
     * @param third_goods_name 第三方的商品名
     * @param cp_trade_sn      游戏的交易单号
     * @param ext_data         额外数据
     * @param isGameCurrency   是否使用游戏货币
     * @param callback         回调
     */
    public void pay(Activity activity, String user_id, String money, String money_type, String game_name, String server_id, String server_name, String role_id, String role_name, String role_level, String goods_id, String goods_name, String goods_desc, String third_goods_id, String third_goods_name, String cp_trade_sn, String ext_data, boolean isGameCurrency, UnlockCallback<String> callback) {
        if (null == Instance) {
            Instance = Instance();
        }
        Instance.pay(activity, user_id, money, money_type, game_name, server_id, server_name, role_id, role_name, role_level, goods_id, goods_name, goods_desc, third_goods_id, third_goods_name, cp_trade_sn, ext_data, isGameCurrency, callback);
    }

    /**
     * 进入游戏时上报选择区服
     *
     * @param context
     * @param user_id     用户id
     * @param game_name   游戏名称
     * @param server_id   游戏服务区ID
     * @param server_name 游戏服务区名称
     */
    public void reportSelectServer(Context context, String user_id, String game_name, String server_id, String server_name) {
        if (null == Instance) {
            Instance = Instance();
        }
        Instance.reportSelectServer(context, user_id, game_name, server_id, server_name);
    }

    /**
     * 创建角色上报
     *
     * @param context
     * @param user_id     用户id
     * @param game_name   游戏名称
     * @param server_id   游戏服务区ID
     * @param server_name 游戏服务区名称
     * @param role_id     角色ID
     * @param role_name   角色名称/昵称
     * @param role_level  角色等级
     */
    public void reportCreateRole(Context context, String user_id, String game_name, String server_id, String server_name, String role_id, String role_name, String role_level) {
        if (null == Instance) {
            Instance = Instance();
        }
        Instance.reportCreateRole(context, user_id, game_name, server_id, server_name, role_id, role_name, role_level);
    }

    /**
     * 进入游戏时上报角色信息
     *
     * @param context
     * @param user_id     用户id
     * @param game_name   游戏名称
     * @param server_id   游戏服务区ID
     * @param server_name 游戏服务区名称
     * @param role_id     角色ID
     * @param role_name   角色名称/昵称
     * @param role_level  角色等级
     */
    public void reportEnterRole(Context context, String user_id, String game_name, String server_id, String server_name, String role_id, String role_name, String role_level) {
        if (null == Instance) {
            Instance = Instance();
        }
        Instance.reportEnterRole(context, user_id, game_name, server_id, server_name, role_id, role_name, role_level);
    }

    /**
     * 角色升级上报
     *
     * @param context
     * @param user_id     用户id
     * @param game_name   游戏名称
     * @param server_id   游戏服务区ID
     * @param server_name 游戏服务区名称
     * @param role_id     角色ID
     * @param role_name   角色名称/昵称
     * @param role_level  角色等级
     */
    public void reportLevelUp(Context context, String user_id, String game_name, String server_id, String server_name, String role_id, String role_name, String role_level) {
        if (null == Instance) {
            Instance = Instance();
        }
        Instance.reportLevelUp(context, user_id, game_name, server_id, server_name, role_id, role_name, role_level);
    }

    /**
     * 游戏退出时上报角色信息
     *
     * @param context
     * @param user_id     用户id
     * @param game_name   游戏名称
     * @param server_id   游戏服务区ID
     * @param server_name 游戏服务区名称
     * @param role_id     角色ID
     * @param role_name   角色名称/昵称
     * @param role_level  角色等级
     */
    public void reportQuitRole(Context context, String user_id, String game_name, String server_id, String server_name, String role_id, String role_name, String role_level) {
        if (null == Instance) {
            Instance = Instance();
        }
        Instance.reportQuitRole(context, user_id, game_name, server_id, server_name, role_id, role_name, role_level);
    }

    /**
     * 用于定义App的邀请好友描述
     *
     * @param activity
     * @param user_id               用户id
     * @param inviteAppLinkUrl      App的内容链接
     * @param invitePreviewImageUrl 预览图片
     * @param invitePromotionText   简介文本
     * @param invitePromotionCode   优惠码
     * @param callback
     */
    public void fbAppInvite(Activity activity, String user_id, String inviteAppLinkUrl, String invitePreviewImageUrl, String invitePromotionText, String invitePromotionCode, UnlockCallback<Bundle> callback) {
        if (null == Instance) {
            Instance = Instance();
        }
        Instance.fbAppInvite(activity, user_id, inviteAppLinkUrl, invitePreviewImageUrl, invitePromotionText, invitePromotionCode, callback);
    }

    /**
     * Facebook 点赞
     *
     * @param activity
     * @param user_id     用户id
     * @param likePageUrl 点赞的url
     * @param callback
     */
    public void fbLikePage(Activity activity, String user_id, String likePageUrl, UnlockCallback<Bundle> callback) {
        if (null == Instance) {
            Instance = Instance();
        }
        Instance.fbLikePage(activity, user_id, likePageUrl, callback);
    }

    /**
     * Facebook 分享连接
     *
     * @param activity               调用页面
     * @param user_id                用户id
     * @param linkContentTitle       分享标题
     * @param linkContentUrl         分享链接
     * @param linkContentDescription 分享内容描述
     * @param linkImageUrl           分享图片链接
     * @param callback               回调对象
     */
    public void fbShareLink(Activity activity, String user_id, String linkContentTitle, String linkContentUrl, String linkContentDescription, String linkImageUrl, UnlockCallback<String> callback) {
        if (null == Instance) {
            Instance = Instance();
        }
        Instance.fbShareLink(activity, user_id, linkContentTitle, linkContentUrl, linkContentDescription, linkImageUrl, callback);
    }

    /**
     * Facebook 分享图片
     *
     * @param activity         调用页面
     * @param user_id          用户id
     * @param sharedPhoto      传入分享的bitmap photo
     * @param sharedContentUrl 分享内容链接
     * @param callback
     */
    public void fbSharePhoto(Activity activity, String user_id, Bitmap sharedPhoto, String sharedContentUrl, UnlockCallback<String> callback) {
        if (null == Instance) {
            Instance = Instance();
        }
        Instance.fbSharePhoto(activity, user_id, sharedPhoto, sharedContentUrl, callback);
    }

    /**
     * 检查广告是否准备就绪
     *
     * @param activity
     * @param user_id
     * @param callback
     */
    public boolean advertReady(Activity activity, String user_id, UnlockAdsCallback callback) {
        if (null == Instance) {
            Instance = Instance();
        }
        return Instance.advertReady(activity, user_id, callback);
    }

    /**
     * 播放广告
     *
     * @param activity
     * @param user_id
     */
    public void advertShow(Activity activity, String user_id) {
        if (null == Instance) {
            Instance = Instance();
        }
        Instance.advertShow(activity, user_id);
    }

    /**
     * 录屏方法初始化
     *
     * @param activity
     * @param user_id
     * @param callback 录屏回调
     */
    public boolean recordScreenInit(Activity activity, String user_id, UnlockRecordScreenCallback callback) {
        if (null == Instance) {
            Instance = Instance();
        }
        return Instance.recordScreenInit(activity, user_id, callback);
    }

    /**
     * 开启录屏
     *
     * @param activity
     * @param user_id
     */
    public void recordScreenExecute(Activity activity, String user_id) {
        if (null == Instance) {
            Instance = Instance();
        }
        Instance.recordScreenExecute(activity, user_id);
    }

    /**
     * 打开链接
     *
     * @param activity
     * @param link
     */
    public void openLinks(Activity activity, String link) {
        if (null == Instance) {
            Instance = Instance();
        }
        Instance.openLinks(activity, link);
    }

    /**
     * 打开 Google Play Store
     *
     * @param activity
     */
    public boolean openGooglePlayStore(Activity activity) {
        // Returns false only when neither the cached nor a freshly loaded implementation exists.
        if (null == Instance && null == Instance()) {
            return false;
        } else {
            return Instance.openGooglePlayStore(activity);
        }
    }

    /**
     * 打开Facebook 主页
     *
     * @param activity
     */
    public boolean openFacebookPage(Activity activity, String strFbPageId) {
        if (null == Instance && null == Instance()) {
            return false;
        } else {
            return Instance.openFacebookPage(activity, strFbPageId);
        }
    }

    /**
     * 打开更多游戏
     *
     * @param activity
     */
    public boolean openMoreGame(Activity activity) {
        if (null == Instance && null == Instance()) {
            return false;
        } else {
            return Instance.openMoreGame(activity);
        }
    }

    /**
     * 获取Adjust 数据对象
     *
     * @param context
     * @return
     */
    protected UnlockAdjustBean getAdjustBean(Context context) {
        // Protected because UnlockApplication reads it during Application.onCreate to start
        // Adjust, before any activity runs.
        if (null == Instance) {
            Instance = Instance();
        }
        return Instance.getAdjustBean(context);
    }

    /**
     * 获取谷歌商品列表
     *
     * @param context
     * @param productIds
     * @param callback   回调返回商品信息
     */
    public void getGoogleProducts(Context context, ArrayList<String> productIds, UnlockCallback<HashMap<String, String>> callback) {
        if (null == Instance) {
            Instance = Instance();
        }
        Instance.getGoogleProducts(context, productIds, callback);
    }

    /**
     * Facebook 邀请 连接
     *
     * @param context
     * @param unlockPlatformUserId    userId
     * @param unlockSelPlatServerId   serverId
     * @param unlockSelPlatServerName serverName
     * @param unlockPlatformRoleId    roleId
     * @param unlockPlatformRoleName  roleName
     * @param unlockPlatformRoleLevel roleLevel
     * @param unlockInviteCode        邀请码
     */
    public String getFbShareLink(Context context, String unlockPlatformUserId, String unlockSelPlatServerId, String unlockSelPlatServerName, String unlockPlatformRoleId, String unlockPlatformRoleName, String unlockPlatformRoleLevel, String unlockInviteCode) {
        if (null == Instance) {
            Instance = Instance();
        }
        return Instance.getFbShareLink(context, unlockPlatformUserId, unlockSelPlatServerId, unlockSelPlatServerName, unlockPlatformRoleId, unlockPlatformRoleName, unlockPlatformRoleLevel, unlockInviteCode);
    }

    /**
     * 在 Activity -> onCreate()中调用;
     *
     * @param activity
     * @param savedInstanceState
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // When UnlockApplication registers its callbacks, this and the other Activity lifecycle
        // methods in this class that it wraps are already called for every activity. A game
        // forwarding them by hand as well makes the implementation receive each event twice.
        if (null == Instance) {
            Instance = Instance();
        }
        Instance.onCreate(activity, savedInstanceState);
    }

    /**
     * 在所有的Activity -> onStart()中调用;
     *
     * @param activity
     */
    public void onStart(Activity activity) {
        if (null == Instance) {
            Instance = Instance();
        }
        Instance.onStart(activity);
    }

    /**
     * 在 Activity -> onResume()中调用;
     *
     * @param activity
     */
    public void onResume(Activity activity) {
        if (null == Instance) {
            Instance = Instance();
        }
        Instance.onResume(activity);
    }

    /**
     * 在 Activity -> onPause()中调用;
     *
     * @param activity
     */
    public void onPause(Activity activity) {
        if (null == Instance) {
            Instance = Instance();
        }
        Instance.onPause(activity);
    }

    /**
     * 在所有的Activity -> onStop()中调用;
     *
     * @param activity
     */
    public void onStop(Activity activity) {
        if (null == Instance) {
            Instance = Instance();
        }
        Instance.onStop(activity);
    }

    /**
     * 在 Activity -> onDestroy()中调用;
     *
     * @param activity
     */
    public void onDestroy(Activity activity) {
        if (null == Instance) {
            Instance = Instance();
        }
        Instance.onDestroy(activity);
    }

    /**
     * 在 Activity -> onNewIntent()中调用;
     *
     * @param activity
     * @param intent
     */
    public void onNewIntent(Activity activity, Intent intent) {
        if (null == Instance) {
            Instance = Instance();
        }
        Instance.onNewIntent(activity, intent);
    }

    /**
     * 在 Activity -> onActivityResult()中调用;
     *
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (null == Instance) {
            Instance = Instance();
        }
        Instance.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * 在 Activity -> onSaveInstanceState()中调用;
     *
     * @param activity
     * @param outState
     */
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        if (null == Instance) {
            Instance = Instance();
        }
        Instance.onSaveInstanceState(activity, outState);
    }

    /**
     * 在 Activity -> dispatchTouchEvent()中调用;
     *
     * @param activity
     * @param ev
     */
    public void dispatchTouchEvent(Activity activity, MotionEvent ev) {
        if (null == Instance) {
            Instance = Instance();
        }
        Instance.dispatchTouchEvent(activity, ev);
    }

    /**
     * 在 Activity -> onBackPressed()中调用;
     *
     * @param activity
     */
    public void onBackPressed(Activity activity) {
        // Returns without forwarding when neither the cached nor a freshly loaded implementation
        // exists.
        if (null == Instance && null == Instance()) {
            return;
        } else {
            Instance.onBackPressed(activity);
        }
    }

    /**
     * 在所有的 Activity -> onRequestPermissionsResult()中调用
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (null == Instance) {
            Instance = Instance();
        }
        Instance.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * Log.d 打印  SDK 尽量使用此类封装的Log
     *
     * @param text
     */
    public void Log_D(String text) {
        // When BlackUtil.isLogLevelChange() is true, levels are raised: debug prints as info,
        // verbose as warn, info as warn. Log_E and Log_W never change level.
        if (ISSHOWTAG) {
            if (!BlackUtil.isLogLevelChange()) {
                Log.d(TAG, text);
            } else {
                Log.i(TAG, text);
            }
        }
    }

    /**
     * Log.e 打印  SDK 尽量使用此类封装的Log
     *
     * @param text
     */
    public void Log_E(String text) {
        if (ISSHOWTAG) {
            Log.e(TAG, text);
        }
    }

    /**
     * Log.v 打印  SDK 尽量使用此类封装的Log
     *
     * @param text
     */
    public void Log_V(String text) {
        if (ISSHOWTAG) {
            if (!BlackUtil.isLogLevelChange()) {
                Log.v(TAG, text);
            } else {
                Log.w(TAG, text);
            }
        }
    }

    /**
     * Log.w 打印  SDK 尽量使用此类封装的Log
     *
     * @param text
     */
    public void Log_W(String text) {
        if (ISSHOWTAG) {
            Log.w(TAG, text);
        }
    }

    /**
     * Log.i 打印  SDK 尽量使用此类封装的Log
     *
     * @param text
     */
    public void Log_I(String text) {
        if (ISSHOWTAG) {
            if (!BlackUtil.isLogLevelChange()) {
                Log.i(TAG, text);
            } else {
                Log.w(TAG, text);
            }
        }
    }

    /**
     * 设置是否打印日志
     *
     * @param isShowTag
     */
    public static void setDebug(boolean isShowTag) {
        // Static, so it works before getInstance. A later init call overwrites it with its own
        // flag.
        ISSHOWTAG = isShowTag;
    }

    /**
     * 反射获取平台Class
     *
     * @return
     */
    private IUnlock Instance() {
        // Loads com.belvilio.sdk.Unlock by name. That class must be packaged in the app, have an
        // accessible no-argument constructor, and implement IUnlock. If the class is missing,
        // cannot be instantiated or cannot be accessed, the stack trace is printed and null is
        // returned.
        try {
            Class<?> myClass = Class.forName("com.belvilio.sdk.Unlock");
            return (IUnlock) myClass.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

}
