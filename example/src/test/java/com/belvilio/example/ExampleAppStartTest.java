/*
 * Checks the example game's start under Robolectric against a stub SDK server shared by the whole
 * class. The first test waits for the init and hot-fix requests, then compares Adjust's session
 * callback parameters with the ids the device should report. The second test drives an activity
 * through its lifecycle and reads the SDK's INFO lines from the log to get the order of calls.
 * Adjust's state is read by reflection from private fields, and background work is awaited by
 * polling with waitUntil.
 */
package com.belvilio.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.belvilio.example.launcher.InstalledApplication;
import com.belvilio.example.launcher.Launcher;
import com.belvilio.sdk.helper.GuestUidHelper;
import com.belvilio.stubs.capture.MediaRecorderOutputShadow;
import com.belvilio.stubs.server.UnlockStubServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** The example game's start under Robolectric, as the launcher runs it. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = InstalledApplication.class, shadows = MediaRecorderOutputShadow.class)
public class ExampleAppStartTest {

    /**
     * Set once before all tests in the class, not before each, so both tests see the same recorded
     * requests.
     */
    private static UnlockStubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Launcher.server();
        // Runs in @BeforeClass, so anything recorded while the class runs stays in the server
        // until the end.
        server.clear();
    }

    @Test
    public void startAsksForTheHotFixSendsInitAndStartsAdjustWithTheDeviceIds() {
        Application app = RuntimeEnvironment.getApplication();
        // Init and hot-fix requests are sent off the test thread, so the test polls until both are
        // recorded before reading get(0).
        waitUntil(() -> !server.getRequests("/api/init").isEmpty() && !server.getRequests("/api/hotfix").isEmpty());
        assertEquals("1001", server.getRequests("/api/init").get(0).get("game_id"));
        assertEquals("1001", server.getRequests("/api/hotfix").get(0).get("game_id"));

        // the manifest's game id, the guest open id saved at the first start, the device's android id;
        // no IMEI is saved yet, and Adjust keeps only the non-empty ones
        Map<String, String> expected = new HashMap<>();
        expected.put("unlock_game_id", "1001");
        expected.put("unlock_openid", GuestUidHelper.getOpenId(app));
        expected.put("unlock_androidid", Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID));
        // removeIf on values() removes the entries from the map itself: a null android id drops
        // unlock_androidid, leaving two keys.
        expected.values().removeIf(v -> v == null || v.isEmpty());
        // waitUntil gives up without failing, so the assertEquals that follows is what reports a
        // mismatch, including a null map when Adjust has no handler yet.
        waitUntil(() -> expected.equals(adjustCallbackParameters()));
        assertEquals(expected, adjustCallbackParameters());
    }

    @Test
    public void activityLifecycleReachesTheSdkThroughTheApplication() {
        // Binding to the advertising-id service action fails at once under the shadow application,
        // so no service connection is simulated for it.
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // Drops earlier log lines so only this test's UnlockI lines are counted below.
        ShadowLog.clear();
        // setup() takes the activity through create, start and resume, so Adjust should be in the
        // foreground afterwards.
        ActivityController<ExampleActivity> game = Robolectric.buildActivity(ExampleActivity.class).setup();
        assertFalse(adjustInBackground());
        game.pause();
        assertTrue(adjustInBackground());
        // the game forwards onNewIntent itself; the SDK only logs it
        game.newIntent(new Intent(Intent.ACTION_VIEW));
        game.stop();
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnlockI")) {
            if (item.type == Log.INFO) {
                // Splits at every colon or space and keeps token 1; a message with neither
                // character throws ArrayIndexOutOfBoundsException.
                calls.add(item.msg.split("[: ]")[1]);
            }
        }
        // init and splash must appear between onCreate and onStart, and onNewIntent between
        // onPause and onStop.
        assertEquals("[onCreate, init, splash, onStart, onResume, onPause, onNewIntent, onStop]", calls.toString());
    }

    private static Map<String, String> adjustCallbackParameters() {
        // Returns null until Adjust has built its activity handler, so waitUntil keeps polling
        // instead of throwing.
        Object handler = ReflectionHelpers.getField(Adjust.getDefaultInstance(), "activityHandler");
        Object parameters = handler == null ? null : ReflectionHelpers.getField(handler, "sessionParameters");
        return parameters == null ? null : ReflectionHelpers.getField(parameters, "callbackParameters");
    }

    /** Adjust has no public call for its foreground state: its activity handler's own. */
    private static boolean adjustInBackground() {
        Object handler = ReflectionHelpers.getField(Adjust.getDefaultInstance(), "activityHandler");
        // Unlike adjustCallbackParameters, there is no null check, so this must only run after the
        // activity's setup.
        return ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(handler, "internalState"), "isBackground");
    }

    private static void waitUntil(BooleanSupplier condition) {
        // At most 200 rounds of 50 ms, about ten seconds. The condition is checked first, so no
        // time is spent when it already holds.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            // Runs the tasks queued on the main looper, so callbacks posted from background
            // threads take effect before the next check.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
