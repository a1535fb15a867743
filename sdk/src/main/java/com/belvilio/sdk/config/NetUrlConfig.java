/*
 * Holds the SDK server's endpoint URLs as public static strings, all built from one base URL. The
 * static block fills them for the formal host when the class loads, and refreshApiUrl rebuilds
 * every field for another choice. Request classes return these fields when asked for their URL, so
 * a refresh must come before that read to take effect.
 */
package com.belvilio.sdk.config;

/**
 * The SDK server's URLs. The Java system property "unlock.api.url" (a base URL) points them at
 * another host; without it the formal or test host stays.
 */
public class NetUrlConfig {

    private static final String FORMAL_API_URL = "https://api.unlockgame.org";
    private static final String TEST_API_URL = "https://api.unlock.game";

    /**
     * Not final, so refreshApiUrl can overwrite them; each field is replaced on its own, with no
     * lock.
     */
    public static String API_INIT;
    public static String API_ACTIVE;
    public static String API_LOGIN;
    public static String API_LOG_USER;
    public static String API_LOG_USER_ONLINE;
    public static String API_LOG_FACEBOOK;
    public static String API_LOG_ADS;
    public static String API_LOG_RECORDSCREEN;
    public static String API_GET_ADSSWITCH;
    public static String API_GET_THIRDURL;
    public static String API_PLACE_ORDER;
    public static String API_GOOGLE_PAY_RESULT;
    public static String API_GOOGLE_PAY_RESULT_LOG;
    public static String API_QUERY_ORDER;
    public static String API_FB_SHARE_LINK;
    public static String TEST_THIRD_PAY_URL;

    static {
        // Formal host by default, unless the system property is already set when the class loads.
        refreshApiUrl(false);
    }

    public static String getApiUrl(boolean isTestUrl) {
        // The property overrides the flag: with a base B set, both true and false give B, and
        // API_INIT becomes B + "/api/init". A base ending in a slash gives a double slash.
        return System.getProperty("unlock.api.url", isTestUrl ? TEST_API_URL : FORMAL_API_URL);
    }

    /**
     * Reads the property once; a later change to it takes effect only at the next refresh.
     */
    public static void refreshApiUrl(boolean isTestUrl) {
        String base = getApiUrl(isTestUrl);
        API_INIT = base + "/api/init";
        API_ACTIVE = base + "/api/active";
        API_LOGIN = base + "/api/login";
        API_LOG_USER = base + "/api/log/user";
        API_LOG_USER_ONLINE = base + "/api/log/online";
        API_LOG_FACEBOOK = base + "/api/log/facebook";
        API_LOG_ADS = base + "/api/log/ads";
        API_LOG_RECORDSCREEN = base + "/api/log/recordscreen";
        API_GET_ADSSWITCH = base + "/api/ads/switch";
        API_GET_THIRDURL = base + "/api/pay/thirdurl";
        API_PLACE_ORDER = base + "/api/pay/order";
        API_GOOGLE_PAY_RESULT = base + "/api/pay/google";
        API_GOOGLE_PAY_RESULT_LOG = base + "/api/pay/google/log";
        API_QUERY_ORDER = base + "/api/pay/query";
        // The only URL with a query string, so parameters appended to it must start with "&".
        API_FB_SHARE_LINK = base + "/share/facebook?from=sdk";
        TEST_THIRD_PAY_URL = base + "/pay/web";
    }
}
