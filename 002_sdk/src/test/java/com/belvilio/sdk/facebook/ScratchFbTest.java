package com.belvilio.sdk.facebook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;

import com.belvilio.sdk.TestSupport;
import com.belvilio.sdk.facebook.callbacks.FbICallback;
import com.belvilio.sdk.facebook.entity.*;
import com.belvilio.stubs.facebook.FacebookScreens;
import com.facebook.AccessToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class ScratchFbTest {
    <T> FbICallback<T> cb(String n) {
        return new FbICallback<T>() {
            public void onSuccess(T t) { System.out.println("SCRATCH " + n + " ok " + t + (t instanceof FbLoginResult ? ((FbLoginResult) t).getUserId() + "/" + ((FbLoginResult) t).getToken() : "") + (t instanceof FbShareResult ? ((FbShareResult) t).getPostId() : "")); }
            public void onError(FbError e) { System.out.println("SCRATCH " + n + " error " + e.getCode() + " " + e.getDescription()); }
            public void onCancel() { System.out.println("SCRATCH " + n + " cancel"); }
        };
    }

    FbUtilActivity fb;
    IntentForResult open(Activity act) {
        fb = Robolectric.buildActivity(FbUtilActivity.class, shadowOf(act).getNextStartedActivity()).setup().get();
        IntentForResult r = shadowOf(fb).getNextStartedActivityForResult();
        System.out.println("SCRATCH screen " + r.intent + " rc=" + r.requestCode + " extras=" + r.intent.getExtras());
        return r;
    }

    @Test
    public void all() {
        TestSupport.setUp();
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        UnlockFbApi.init(act);
        System.out.println("SCRATCH keyhashes " + com.belvilio.sdk.facebook.utils.FbKeystoreUtil.getKeyHashes(act));
        // web share (no app)
        UnlockFbApi.shareLink(act, "t", "https://example.com/x", "d", null, this.<FbShareResult>cb("webshare"));
        IntentForResult r = open(act);
        shadowOf(fb).receiveResult(r.intent, Activity.RESULT_OK, FacebookScreens.shareOk(r.intent, "p9"));
        TestSupport.waitUntil(() -> true);
        // invite no app
        UnlockFbApi.appInvite(act, "https://example.com/x", null, null, null, this.<FbInviteResult>cb("invite-noapp"));
        fb = Robolectric.buildActivity(FbUtilActivity.class, shadowOf(act).getNextStartedActivity()).setup().get();
        // login
        UnlockFbApi.logInWithReadPermissions(act, this.<FbLoginResult>cb("login"));
        r = open(act);
        shadowOf(fb).receiveResult(r.intent, Activity.RESULT_OK, FacebookScreens.loginOk(r.intent, "fbu1", "tok1"));
        TestSupport.waitUntil(() -> true);
        System.out.println("SCRATCH current token " + AccessToken.getCurrentAccessToken());
        UnlockFbApi.logInWithPublishPermissions(act, new String[]{"publish_actions"}, this.<FbLoginResult>cb("login-cancel"));
        r = open(act);
        shadowOf(fb).receiveResult(r.intent, Activity.RESULT_CANCELED, null);
        TestSupport.waitUntil(() -> true);
        // photo with app
        FacebookScreens.install(RuntimeEnvironment.getApplication());
        UnlockFbApi.sharePhoto(act, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "https://example.com/x", this.<FbShareResult>cb("photo"));
        try {
            r = open(act);
            shadowOf(fb).receiveResult(r.intent, Activity.RESULT_OK, FacebookScreens.shareOk(r.intent, "p10"));
        } catch (Throwable t) { System.out.println("SCRATCH photo threw " + t); }
        TestSupport.waitUntil(() -> true);
        UnlockFbApi.shareLink(act, "t", "https://example.com/x", "d", null, this.<FbShareResult>cb("nativeshare"));
        r = open(act);
        shadowOf(fb).receiveResult(r.intent, Activity.RESULT_OK, FacebookScreens.shareOk(r.intent, "p11"));
        TestSupport.waitUntil(() -> true);
    }
}
