/*
 * Holds the SDK's shared constants: request and response key names, local file names, storage
 * directories, error and status codes, user type values and time spans. Most values are final
 * strings used as keys, so two constants with the same text address the same entry. Three
 * directory paths are built once at class load from the external storage root. GOOGLE_DEV_URL and
 * SDCARD_GAME_DIRECTORY are not final and can be reassigned at run time. Two ready-made Error
 * objects pair the negative flags with fixed messages.
 */
package com.belvilio.sdk.config;

import android.os.Environment;

import com.belvilio.frame.callback.Error;

import java.io.File;

public class SDKConstants {

    /**
     * Not final, so code elsewhere may replace this value while the app runs.
     */
    public static String GOOGLE_DEV_URL = "https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID";


    public static final String UNLOCK_GAME_SDK = "unlock_game_sdk";

    /**
     * Evaluated once when the class loads, and ending with a separator so a file name can be
     * appended directly.
     */
    public static final String SDCARD_TEST_DIRECTORY = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + File.separator + "Android" + File.separator + "unlock" + File.separator + "test" + File.separator;

    public static final String SDCARD_SDK_DIRECTORY = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + File.separator + "Android" + File.separator + "unlock" + File.separator + "com.belvilio.sdk" + File.separator;

    /**
     * Unlike the two directories above, this one is not final and can be reassigned.
     */
    public static  String SDCARD_GAME_DIRECTORY = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + File.separator + "Android" + File.separator + "unlock" + File.separator + "com.belvilio.game" + File.separator;


    public static final String PAY_TYPE_GOOGLE = "google";

    /**
     * The plain joiner used when building a combined string.
     */
    public static final String SPLIT = "||";
    /**
     * The regex form for String.split: "|" is alternation in a regex, so splitting on an unescaped
     * "||" would match the empty string at every position instead of the literal two bars.
     */
    public static final String DO_SPLIT = "\\|\\|";

    /**
     * These names are used as local file or store names, one value per kind of saved data.
     */
    public static final String FILENAME_SDK_GUEST_OPENID = "unlock_sdk_guest_openid";

    public static final String FILENAME_SDK_DEVICEID = "unlock_sdk_deviceid";
    public static final String FILENAME_SDK_LOGININFO = "unlock_sdk_logininfo";
    public static final String FILENAME_SDK_ACCOUNTINFO = "unlock_sdk_accountinfo";
    public static final String FILENAME_SDK_GOOGLEORDER = "unlock_sdk_googleorder";
    public static final String FILENAME_SDK_LOGIN_TOKEN = "unlock_sdk_login_token";
    /**
     * 请求超时设置 毫秒
     */
    public static final int TIME_OUT = 30000;


    /**
     * SDK 错误提示页面
     */
    public static final String ERROR_ZH_HTML = "file:///android_asset/unlock/error_zh.html";
    /**
     * English counterpart of ERROR_ZH_HTML; both point into the app's assets folder.
     */
    public static final String ERROR_EN_HTML = "file:///android_asset/unlock/error_en.html";

    /**
     * SDK 版本
     */
    public static final String _SDK_VERSION = "sdk_ver";
    /**
     * 操作系统版本
     */
    public static final String _OS_VERSION = "os_ver";
    /**
     * 国际移动设备识别码
     */
    public static final String _IMEI = "imei";
    /**
     * 分配给设备的唯一标识号
     */
    public static final String _UUID = "uuid";
    /**
     * MAC地址
     */
    public static final String _MAC = "mac";
    /**
     * 安卓ID 唯一的64位
     */
    public static final String _ANDROID_ID = "android_id";
    /**
     * google广告标识符
     */
    public static final String _GOOGLE_AD_ID = "google_ad_id";
    /**
     * 网络
     */
    public static final String _NET = "net_type";
    /**
     * 语言
     */
    public static final String _LANGUAGE = "language";
    /**
     * 渠道
     */
    public static final String _APP_CHANNEL = "app_channel";
    /**
     * 平台
     */
    public static final String _PLATFORM = "platform";
    /**
     * 广告状态
     */
    public static final String _ADS_STATE = "ads_state";
    /**
     * 第三方用户id
     */
    public static final String _OPEN_ID = "open_id";
    /**
     * 第三方令牌
     */
    public static final String _OPEN_TOKEN1 = "token";

    /**
     * Has the same text as _MAILCODE, so both refer to the same key.
     */
    public static final String _CODE = "code";

    public static final String _TIME = "time";

    /**
     * 签名
     */
    public static final String _SIGN = "sign";

    /**
     * _STATE, _MSG and _CODE name fields of a response.
     */
    public static final String _STATE = "state";

    public static final String _MSG = "message";

    public static final String _ORDER = "order";
    /**
     * unlock平台登录标识
     */
    public static final String _USER_ID = "user_id";
    /**
     * unlock平台登录标识
     */
    public static final String _USER_NAME = "user_name";


    /**
     * unlock平台令牌
     */
    public static final String _TOKEN = "token";
    /**
     * facebook登录时sdk返回的数据
     */
    public static final String _EXT_DATA = "ext_data";
    /**
     * 数据
     */
    public static final String _DATA = "data";
    /**
     * 用户类型
     */
    public static final String _USER_TYPE = "user_type";
    /**
     * 昵称
     */
    public static final String _NICKNAME = "nick_name";
    /**
     * 类型
     */
    public static final String _TYPE = "type";

    /**
     * 切换类型
     */
    public static final String _SWITCH_TYPE = "switch_type";

    /**
     * Key for a Google binding address; _BIND_FACEBOOK_URL plays the same role for Facebook.
     */
    public static final String _BIND_GOOGLE_URL = "google_bindurl";

    /**
     * 切换接口中第三方信息的类型
     */
    public static final String _OPEN_TYPE = "open_type";
    /**
     * Token keys used alongside _OPEN_TYPE in the switch request.
     */
    public static final String _GUEST_TOKEN = "guest_token";
    public static final String _CODE_TOKEN = "code_token";
    /**
     * facebook是否绑定奖励标志
     */
    public static final String _FB_TYPE = "fb_type";

    /**
     * facebook是否绑定奖励状态
     */
    public static final String _FB_STATE = "fb_state";

    public static final String _BIND_FACEBOOK_URL = "facebook_bindurl";


    /**
     * 订单id
     */
    public static final String _CP_TRADE_SN = "cp_trade_sn";
    /**
     * 订单渠道id
     */
    public static final String _CHANNEL_TRADE_SN = "channel_trade_sn";
    /**
     * 支付方式
     */
    public static final String _PAY_TYPE = "pay_type";
    /**
     * 金额类型
     */
    public static final String _MONEY_TYPE = "money_type";
    /**
     * 是否为游戏币
     */
    public static final String _IS_GAME_CURRENCY = "is_game_currency";
    /**
     * 金额
     */
    public static final String _MONEY = "money";
    /**
     * 广告类型
     */
    public static final String _ADS_TYPE = "ads_type";

    /**
     * 支付地址
     */
    public static final String _PAY_URL= "pay_url";
    /**
     * 录屏
     */
    public static final String _RECORDSCREEN_STATE = "recordscreen_state";
    /**
     * These three keys sit with _RECORDSCREEN_STATE and report duration, file size and event of a
     * recording.
     */
    public static final String _RECORDSCREEN_DURATION = "recordscreen_duration";
    public static final String _RECORDSCREEN_FILESIZE = "recordscreen_filesize";
    public static final String _RECORDSCREEN_EVENT = "recordscreen_event";

    /**
     * 广告位置
     */
    public static final String _ADS_POSITION = "ads_position";


    /**
     * 广告事件
     */
    public static final String _ADS_EVENT = "ads_event";

    /**
     * 邮箱验证码
     */
    public static final String _MAILCODE = "code";
    /**
     * 密码
     */
    public static final String _PASSWORD = "password";
    /**
     * 邮箱
     */
    public static final String _BINDEMAIL = "bind_mail";
    /**
     * Has the same text as _TYPE, so both write to the same key.
     */
    public static final String _EDITPWD_TYPE = "type";


    /**
     * 谷歌内购数据
     */
    public static final String _INAPP_PURCHASE_DATA = "inapp_purchase_data";

    /**
     * Order and role fields of a payment request, each sent under its own key.
     */
    public static final String _THIRD_GOODS_ID = "third_goods_id";
    public static final String _THIRD_GOODS_NAME = "third_goods_name";
    public static final String _ROLE_ID = "role_id";
    public static final String _ROLE_NAME = "role_name";
    public static final String _ROLE_LEVEL = "role_level";
    public static final String _SERVER_ID = "server_id";
    public static final String _SERVER_NAME = "server_name";
    public static final String _GAME_ID = "game_id";
    public static final String _GAME_NAME = "game_name";
    public static final String _GOODS_ID = "goods_id";
    public static final String _GOODS_NAME = "goods_name";
    public static final String _GOODS_DESC = "goods_desc";
    /**
     * Same text as _USER_NAME; either constant addresses the same key.
     */
    public static final String _USERNAME = "user_name";

    /**
     * Key for the purchase signature that goes with _INAPP_PURCHASE_DATA.
     */
    public static final String _PURCHASE_SIGNATURE ="purchase_signature";

    /**
     * 设备型号
     */
    public static final String _MODEL = "dname";

    /**
     * 错误码定义
     */
    public static final int NULL_FLAG = -1001;
    /**
     * Local flags are negative, from -1001 to -1005, so they cannot collide with positive codes
     * such as 102 or 2001 to 2005.
     */
    public static final int CANCEL_FLAG = -1002;
    public static final int FB_LOGIN_ERROR_FLAG = -1003;
    public static final int GOOGLE_LOGIN_ERROR_FLAG = -1004;
    public static final int WACHAT_LOGIN_ERROR_FLAG = -1005;

    /**
     * 状态回调
     */
    public static final int STATE_SUCCESS = 1;


    /**
     * 密码错误 :102
     */
    public static final int PASSWORD_ERROR_FLAG = 102;

    /**
     * 发送邮箱验证码
     */
    public static final int EDITPWD_TYPE_SENDCODE_FLAG = 2001;
    /**
     * 验证发送的邮箱的验证码
     */
    public static final int EDITPWD_TYPE_CHECKMAILCODE_FLAG = 2002;
    /**
     * 修改密码
     */
    public static final int EDITPWD_TYPE_EDITPWD_FLAG = 2003;


    /**
     * 绑定发送邮箱验证码
     */
    public static final int BINDEMAIL_TYPE_SENDCODE_FLAG = 2004;
    /**
     * 验证发送的邮箱的验证码
     */
    public static final int BINDEMAIL_TYPE_CHECKEMAIL_FLAG = 2005;


    /**
     * SDK 错误码
     */
    public static final Error NULL_ERR = new Error(NULL_FLAG, "response is null");
    /**
     * Ready-made Error built from CANCEL_FLAG with a fixed message, so callers can reuse one
     * object instead of building it again.
     */
    public static final Error CANCEL_ERR = new Error(CANCEL_FLAG, "user cancel the operation");
    /**
     * Sent under _PLATFORM to identify the client platform.
     */
    public static final String PLATFORM = "android";

    /**
     * User types are sent as digit strings, "1" to "4", not as integers.
     */
    public static final String USER_TYPE_UNLOCKGUEST = "4";
    public static final String USER_TYPE_UNLOCKFACEBOOK = "2";
    public static final String USER_TYPE_UNLOCKGOOGLE = "3";
    public static final String USER_TYPE_UNLOCKGAME = "1";

    /**
     * 15*60*1000 = 900,000, fifteen minutes when read as milliseconds; the product fits in an int
     * before it widens to long.
     */
    public static final long USER_ONLINE_LOOP_TIME = 15*60*1000;
    /**
     * 4*7*24*60*60 = 2,419,200, the number of seconds in four weeks; it has no *1000 factor,
     * unlike USER_ONLINE_LOOP_TIME.
     */
    public static final long VALID_TIME = 4*7*24*60*60;

}
