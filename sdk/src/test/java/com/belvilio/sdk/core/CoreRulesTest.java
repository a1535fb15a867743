/*
 * Checks rules beneath the SDK's jobs without going through UnlockSDK. A request to a port where
 * nothing listens gives an empty answer, and an HTML body is no success. Request parameters are
 * sorted, empty ones dropped, signed as MD5 hex of the joined pairs plus the game key, and
 * URL-encoded separately from the signed form. DeviceUtil.getUuId falls back from the stored IMEI
 * to ANDROID_ID to the guest open id.
 */
package com.belvilio.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.provider.Settings;

import com.belvilio.sdk.TestSupport;
import com.belvilio.sdk.config.NetUrlConfig;
import com.belvilio.sdk.entity.request.InitRequestData;
import com.belvilio.sdk.entity.response.ResponseData;
import com.belvilio.sdk.helper.GuestUidHelper;
import com.belvilio.sdk.util.DeviceUtil;
import com.belvilio.sdk.util.MessageDigestHelper;
import com.belvilio.sdk.util.NetworkUtil;
import com.belvilio.sdk.util.RequestParamsMap;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the core jobs rest on: answers, signing, the network's failure and the device id's fallbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    private Application app;

    @Before
    public void setUp() {
        TestSupport.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void anUnreachableServerOrANonJsonAnswerIsNoSuccess() throws Exception {
        int port;
        // Binding port 0 and closing the socket at once yields a port that nothing listens on, so
        // the connection is refused quickly.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        NetUrlConfig.API_INIT = "http://localhost:" + port + "/api/init";
        // A failed connection comes back as an empty string rather than an exception.
        assertEquals("", NetworkUtil.doRequest(new InitRequestData(app)));
        assertFalse(new ResponseData("<html>busy</html>").isSuccess());
    }

    @Test
    public void paramsAreSortedSignedWithTheGameKeyAndEncodedWithoutEmptyValues() {
        RequestParamsMap map = new RequestParamsMap();
        map.put("role_name", "Ann & Bo");
        map.put("empty", "");
        map.put("game_id", "1001");
        // The signed text uses sorted keys (game_id before role_name), omits the empty value,
        // keeps the raw unencoded value and appends the game key with no separator.
        String expectedSign = MessageDigestHelper.MD5_DIGEST_HEX("game_id=1001&role_name=Ann & Bo" + TestSupport.GAME_KEY);
        assertEquals(expectedSign, map.getOtherSign(app));
        // The encoded form turns the space into + and & into %26, while the signature above was
        // taken over the unencoded text.
        assertEquals("game_id=1001&role_name=Ann+%26+Bo", map.getURLEncodeStr());
        assertEquals("game_id=1001&role_name=Ann+%26+Bo&sign=" + expectedSign, map.getSignAndURLEncodeStr(app));
    }

    @Test
    public void uuidFallsBackFromImeiToAndroidIdToGuestOpenId() {
        app.getSharedPreferences("unlock_sdk_sp", 0).edit().putString("AdjustIMEI", "358240051111110").commit();
        assertEquals("358240051111110", DeviceUtil.getUuId(app));

        // A stored IMEI of "Error" counts as none, so ANDROID_ID is used.
        app.getSharedPreferences("unlock_sdk_sp", 0).edit().putString("AdjustIMEI", "Error").commit();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", DeviceUtil.getUuId(app));

        // An empty ANDROID_ID counts as none too, leaving the guest open id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        assertEquals(GuestUidHelper.getOpenId(app), DeviceUtil.getUuId(app));
    }
}
