/*
 * Runs the SDK's Facebook jobs (share link, share photo, app invite, like page) through UnlockSDK
 * as a game would. Each job starts an FbUtilActivity. openScreen builds it from the started intent
 * and returns the screen it opened for result. answer feeds that screen a result built by
 * FacebookScreens and waits until the recording callback fires. record() appends "ok", "cancel" or
 * "error <state>" to results and keeps the last success payload in value, so tests assert the
 * whole ordered outcome list.
 */
package com.belvilio.sdk.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.belvilio.UnlockSDK;
import com.belvilio.frame.callback.Error;
import com.belvilio.frame.callback.UnlockCallback;
import com.belvilio.sdk.TestSupport;
import com.belvilio.sdk.helper.AccountInfoHelper;
import com.belvilio.stubs.facebook.FacebookScreens;
import com.belvilio.stubs.server.UnlockStubServer;
import com.facebook.AccessToken;
import com.facebook.FacebookContentProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The Facebook jobs as a game calls them, answered by the stand-in Facebook app's screens.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookJobsTest {

    private UnlockStubServer server;
    private Activity act;
    /**
     * Replaced by every openScreen; answer and the isFinishing check act on the job opened last.
     */
    private FbUtilActivity fb;
    private final List<String> results = new ArrayList<>();
    /**
     * The last success payload: a post id String for shares, a Bundle for invites and likes;
     * cancels and errors leave it unchanged.
     */
    private Object value;

    @Before
    public void setUp() {
        TestSupport.setUp();
        server = TestSupport.server();
        act = Robolectric.buildActivity(Activity.class).setup().get();
        // The SDK is initialised before FacebookScreens is installed and before any job starts.
        UnlockSDK.getInstance().init(act, false);
        FacebookScreens.install(RuntimeEnvironment.getApplication());
    }

    @Test
    public void shareLinkHandsThePostIdToTheGameAndReportsStartAndSuccess() {
        UnlockSDK.getInstance().fbShareLink(act, "u1", "title", "https://example.com/game", "desc", null, record());
        IntentForResult screen = openScreen();
        answer(screen, Activity.RESULT_OK, FacebookScreens.shareOk(screen.intent, "post-1"));
        // Exactly one outcome, so the job reported its result once.
        assertEquals("[ok]", results.toString());
        assertEquals("post-1", value);
        // FbUtilActivity finishes itself after handing the result on.
        assertTrue(fb.isFinishing());
        TestSupport.waitUntil(() -> server.getRequests("/api/log/facebook").size() == 2);
        // each report goes on its own thread: they may arrive in either order
        Set<String> reports = new TreeSet<>();
        for (Map<String, String> report : server.getRequests("/api/log/facebook")) {
            reports.add(report.get("fb_type") + " " + report.get("user_id") + " " + report.get("fb_state"));
        }
        // The TreeSet sorts the reports, so the two lines, which differ only in fb_state, compare
        // equal whatever their arrival order.
        assertEquals("[sharelink u1 0, sharelink u1 1]", reports.toString());
    }

    @Test
    public void shareLinkCancelledOnTheScreenIsCancel() {
        UnlockSDK.getInstance().fbShareLink(act, "u1", null, "https://example.com/game", null, null, record());
        IntentForResult screen = openScreen();
        // A cancelled screen reaches the game through onCancel.
        answer(screen, Activity.RESULT_CANCELED, FacebookScreens.cancel(screen.intent));
        assertEquals("[cancel]", results.toString());
    }

    @Test
    public void shareLinkFailingOnTheScreenIsAnError() {
        UnlockSDK.getInstance().fbShareLink(act, "u1", null, "https://example.com/game", null, null, record());
        IntentForResult screen = openScreen();
        answer(screen, Activity.RESULT_CANCELED, FacebookScreens.error(screen.intent, "network down"));
        // An error answer is an error even though its result code is RESULT_CANCELED, and it
        // arrives with state -6002.
        assertEquals("[error -6002]", results.toString());
    }

    @Test
    public void sharePhotoGoesThroughTheFacebookAppOrOnlyToastsWithoutIt() {
        // the host declares the Facebook SDK's photo provider in its manifest
        ProviderInfo provider = new ProviderInfo();
        // The authority ends in the Facebook application id that TestSupport puts in the
        // meta-data, 1234567890, so it must change with that value.
        provider.authority = "com.facebook.app.FacebookContentProvider1234567890";
        provider.name = FacebookContentProvider.class.getName();
        provider.packageName = act.getPackageName();
        shadowOf(act.getPackageManager()).addOrUpdateProvider(provider);
        Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        UnlockSDK.getInstance().fbSharePhoto(act, "u1", photo, "https://example.com/game", record());
        IntentForResult screen = openScreen();
        // With the provider declared, the photo share opens the Facebook app's platform action.
        assertEquals(FacebookScreens.PLATFORM_ACTION, screen.intent.getAction());
        answer(screen, Activity.RESULT_OK, FacebookScreens.shareOk(screen.intent, "photo-post-1"));
        assertEquals("[ok]", results.toString());
        assertEquals("photo-post-1", value);

        // Removing the Facebook app package and clearing leftover started intents lets the null
        // check below cover only the second share.
        shadowOf(act.getPackageManager()).removePackage(FacebookScreens.PACKAGE);
        shadowOf(act).clearNextStartedActivities();
        UnlockSDK.getInstance().fbSharePhoto(act, "u1", photo, "https://example.com/game", record());
        assertEquals(act.getString(act.getResources().getIdentifier("unlock_facebook_uninstall", "string",
                act.getPackageName())), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(act).getNextStartedActivity());
        // Unchanged from the first share: without the app only a toast appears, and the game's
        // callback is never called.
        assertEquals("[ok]", results.toString());
    }

    @Test
    public void appInviteSentHandsTheDataToTheGame() {
        UnlockSDK.getInstance().fbAppInvite(act, "u1", "https://example.com/applink", null, "promo", "CODE1", record());
        IntentForResult screen = openScreen();
        assertEquals(FacebookScreens.PLATFORM_ACTION, screen.intent.getAction());
        answer(screen, Activity.RESULT_OK, FacebookScreens.inviteOk(screen.intent));
        assertEquals("[ok]", results.toString());
        // The invite result Bundle is passed to the game as is, with didComplete set.
        assertTrue(((Bundle) value).getBoolean("didComplete"));
    }

    @Test
    public void appInviteCancelledIsCancel() {
        UnlockSDK.getInstance().fbAppInvite(act, "u1", "https://example.com/applink", null, null, null, record());
        IntentForResult screen = openScreen();
        answer(screen, Activity.RESULT_CANCELED, FacebookScreens.cancel(screen.intent));
        assertEquals("[cancel]", results.toString());
    }

    @Test
    public void likePageLikedIsSuccessUnlikedOrCancelledIsCancel() {
        UnlockSDK.getInstance().fbLikePage(act, "u1", "https://facebook.com/game", record());
        IntentForResult screen = openScreen();
        answer(screen, Activity.RESULT_OK, FacebookScreens.like(screen.intent, true));
        UnlockSDK.getInstance().fbLikePage(act, "u1", "https://facebook.com/game", record());
        screen = openScreen();
        answer(screen, Activity.RESULT_OK, FacebookScreens.like(screen.intent, false));
        UnlockSDK.getInstance().fbLikePage(act, "u1", "https://facebook.com/game", record());
        screen = openScreen();
        answer(screen, Activity.RESULT_CANCELED, FacebookScreens.cancel(screen.intent));
        // A like answered with false counts as cancel, so value still holds the first like's
        // Bundle with completionGesture "like".
        assertEquals("[ok, cancel, cancel]", results.toString());
        assertEquals("like", ((Bundle) value).getString("completionGesture"));
    }

    @Test
    public void firstShareAfterANonFacebookLoginLogsFacebookOut() {
        // Forces the share to run as the first Facebook job since start.
        ReflectionHelpers.setStaticField(UnlockFbApi.class, "initialVisit", true);
        // A stored login of type "4" with a guest id, while a Facebook token is also current.
        AccountInfoHelper.saveLoginInfo(act, "4", "guest-1", "t");
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "1234567890", "fb-user", null, null, null,
                null, null));
        UnlockSDK.getInstance().fbShareLink(act, "u1", null, "https://example.com/game", null, null, record());
        // Checked right after the call returns, so the token is cleared synchronously inside
        // fbShareLink.
        assertNull(AccessToken.getCurrentAccessToken());
    }

    /** Launches the FbUtilActivity the job started; returns the Facebook screen it opened for result. */
    private IntentForResult openScreen() {
        // getNextStartedActivity consumes the intent the job started, so each job's FbUtilActivity
        // is built once.
        fb = Robolectric.buildActivity(FbUtilActivity.class, shadowOf(act).getNextStartedActivity()).setup().get();
        return shadowOf(fb).getNextStartedActivityForResult();
    }

    private void answer(IntentForResult screen, int resultCode, Intent data) {
        int before = results.size();
        // receiveResult delivers the answer to fb, and the callback may arrive later, so the wait
        // is for results to grow past its earlier size.
        shadowOf(fb).receiveResult(screen.intent, resultCode, data);
        TestSupport.waitUntil(() -> results.size() > before);
    }

    /**
     * Generic so one recorder serves String and Bundle jobs; errors keep only their state.
     */
    private <T> UnlockCallback<T> record() {
        return new UnlockCallback<T>() {
            @Override
            public void onSuccess(T t) {
                value = t;
                results.add("ok");
            }

            @Override
            public void onError(Error error) {
                results.add("error " + error.getState());
            }

            @Override
            public void onCancel() {
                results.add("cancel");
            }
        };
    }
}
