/*
 * Shared Robolectric setup for every test class here. server() starts one UnlockStubServer per JVM
 * on a free port and points the SDK's API URL at it. setUp() installs the game's meta-data, grants
 * permissions, resets the Facebook SDK and clears the server, so it must run before each test.
 * waitUntil drives the main looper while polling a condition, and the other helpers build on it.
 * Result records a callback's outcome in public fields that tests wait on.
 */
package com.belvilio.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.belvilio.UnlockSDK;
import com.belvilio.frame.callback.Error;
import com.belvilio.frame.callback.UnlockCallback;
import com.belvilio.sdk.config.NetUrlConfig;
import com.belvilio.sdk.util.ResourceUtil;
import com.belvilio.stubs.server.UnlockStubServer;
import com.facebook.FacebookSdk;

import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Shared test setup: the stand-in server, the game's meta-data as a host app declares it, granted
 * permissions.
 */
public final class TestSupport {

    public static final String GAME_ID = "1001";
    public static final String GAME_KEY = "unlock-demo-key-1001";

    /**
     * Static so one server outlives each test class in the JVM; only read and written under
     * server()'s class lock.
     */
    private static UnlockStubServer server;

    private TestSupport() {
    }

    /** The stand-in server, started once per JVM; the SDK's URLs point at it. */
    public static synchronized UnlockStubServer server() {
        if (server == null) {
            try {
                // Port 0 lets the system pick a free port, so tests never rely on a fixed one; the
                // base URL is read back from the server.
                server = UnlockStubServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // The property is set only on first start, while refreshApiUrl below runs on every
            // call, so NetUrlConfig re-reads the URL each time a test asks for the server.
            System.setProperty("unlock.api.url", server.getBaseUrl());
        }
        NetUrlConfig.refreshApiUrl(false);
        return server;
    }

    /** Call in @Before: meta-data, permissions, a cleared server. */
    public static void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        // MetadataHelper drops the first character of each value, a type prefix.
        meta.putString("UNLOCK_GAME_ID", "s" + GAME_ID);
        meta.putString("UNLOCK_GAME_KEY", "s" + GAME_KEY);
        meta.putString("UNLOCK_GOOGLE_CLIENT_ID", "s1001-client.apps.googleusercontent.com");
        meta.putString("UNLOCK_ADJUST_APPTOKEN", "sabcdef123456");
        meta.putString("UNLOCK_UNITYADS_GAMEID", "s1500001");
        meta.putString("UNLOCK_VUNGLEADS_APPID", "svungle-app-1001");
        meta.putString(FacebookSdk.APPLICATION_ID_PROPERTY, "1234567890");
        // The values go into the package manager's mutable package info, so reading the
        // application's meta-data through the package manager returns them.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
        // The Facebook SDK binds the advertising-id service; here nothing answers it.
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // as in a new process: the Facebook SDK would otherwise keep the first test's application
        ReflectionHelpers.setStaticField(FacebookSdk.class, "sdkInitialized", false);
        server().clear();
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        // Deadline fixed once, so the total wait is 10 s however long each condition check takes.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first runs callbacks posted to the main thread, so conditions set by
            // main-thread handlers can turn true; work on other threads is picked up across the 20
            // ms sleeps.
            shadowOf(Looper.getMainLooper()).idle();
            // Checked after the idle, so a condition that is already true still costs one looper
            // pass before returning.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the main looper and real time run for ms. */
    public static void pass(long ms) {
        long end = System.currentTimeMillis() + ms;
        // Reuses waitUntil with a time condition, so ms must stay well below 10000; a call such as
        // pass(10000) can hit the deadline and throw.
        waitUntil(() -> System.currentTimeMillis() >= end);
    }

    /** Logs in as a guest through UnlockSDK.login; the user id the server gave. */
    public static String guestLogin(Activity act) {
        Result<String> result = new Result<>();
        UnlockSDK.getInstance().login(act, result);
        // The latest dialog must be the login dialog that login just showed; the guest button is
        // found by its resource name.
        ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getIdIdentifier(act, "login_guest_btn")).performClick();
        waitUntil(() -> result.success != null);
        try {
            // The success value is a JSON string; only its user_id is returned.
            return new JSONObject(result.success).getString("user_id");
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** Records what the game's callback was told. */
    public static class Result<T> implements UnlockCallback<T> {
        /**
         * Public and written only by the callback methods; cancels counts calls so a test can
         * demand exactly one cancel.
         */
        public T success;
        public Error error;
        public int cancels;

        @Override
        public void onSuccess(T data) {
            success = data;
        }

        @Override
        public void onError(Error e) {
            error = e;
        }

        @Override
        public void onCancel() {
            cancels++;
        }
    }
}
