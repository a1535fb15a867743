/*
 * Drives rewarded ads through UnlockSDK.advertReady and advertShow as a game would. Callback
 * events are kept as strings, and the server's /api/ads/switch and /api/log/ads requests are read
 * back as lists. AdsHelper's static AdsType is cleared reflectively before each test and before
 * each network in the loop, so every case starts without a chosen network. The cases are each
 * network's ready, show and finish sequence with its reports, a recreated activity, a refused
 * switch, a failed load and a network that never becomes ready.
 */
package com.belvilio.sdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.belvilio.UnlockSDK;
import com.belvilio.frame.callback.UnlockAdsCallback;
import com.belvilio.sdk.TestSupport;
import com.belvilio.stubs.server.UnlockStubServer;
import com.unity3d.ads.UnityAds;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Rewarded ads as a game drives them: the server's switch picks the network, the server's "adsready" gates readiness.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Kept in arrival order, since tests compare exact sequences and prefixes of it.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Each callback appends a fixed string, e.g. onAdsReady(true) adds "ready true", which is the
     * form the assertions look for.
     */
    private final UnlockAdsCallback callback = new UnlockAdsCallback() {
        public void onAdsReady(boolean isReady) { events.add("ready " + isReady); }
        public void onAdsStart() { events.add("start"); }
        public void onAdsFinish(boolean isCompleted) { events.add("finish " + isCompleted); }
        public void onAdsError() { events.add("error"); }
    };
    private UnlockStubServer server;
    private Activity act;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        server = TestSupport.server();
        act = Robolectric.buildActivity(Activity.class).setup().get();
        // The field is static, so set takes null as its target.
        adsType().set(null, "");
    }

    /** AdsHelper keeps the switch's answer for the whole process; each test starts without one. */
    private static Field adsType() throws Exception {
        Field f = AdsHelper.class.getDeclaredField("AdsType");
        f.setAccessible(true);
        return f;
    }

    /**
     * Returns advertReady's immediate answer; readiness only arrives later through onAdsReady,
     * which is why tests assert false and then wait for "ready true".
     */
    private boolean ready() {
        return UnlockSDK.getInstance().advertReady(act, "u1", callback);
    }

    private List<String> switchTypes() {
        List<String> types = new ArrayList<>();
        for (Map<String, String> r : server.getRequests("/api/ads/switch")) {
            types.add(r.get("switch_type"));
        }
        return types;
    }

    private List<String> adsReports() {
        List<String> reports = new ArrayList<>();
        for (Map<String, String> r : server.getRequests("/api/log/ads")) {
            // Flattens each report to "type position event state", e.g. "unity rewardedVideo
            // adsend 1".
            reports.add(r.get("ads_type") + " " + r.get("ads_position") + " " + r.get("ads_event") + " " + r.get("ads_state"));
        }
        return reports;
    }

    /**
     * Ten rounds of looper idle plus 30 ms sleep, about 300 ms, so late callbacks or requests
     * would show up before asserting that none came.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
    }

    @Test
    public void eachNetworkIsReadyAfterAdsreadyAndFinishesCompleted() throws Exception {
        // Each pair is the network and the id the server's switch answers with, e.g. {"vungle",
        // "VUNGLE01"}.
        for (String[] n : new String[][] {{"unity", "rewardedVideo"}, {"vungle", "VUNGLE01"}, {"facebook", "fb_1"}}) {
            server.clear();
            server.setAdsSwitch(n[0], n[1]);
            // Reset inside the loop too, otherwise the second network would reuse the first one's
            // kept type and never ask the switch.
            adsType().set(null, "");
            events.clear();
            assertFalse(ready());
            TestSupport.waitUntil(() -> events.contains("ready true"));
            // The first switch request selects the network and the second reports it ready; n[0]
            // names the failing network in the message.
            assertEquals(n[0], Arrays.asList("adsselect", "adsready"), switchTypes());

            UnlockSDK.getInstance().advertShow(act, "u1");
            TestSupport.waitUntil(() -> events.contains("finish true"));
            // Only the first three events are compared, since more may follow the finish.
            assertEquals(n[0], Arrays.asList("ready true", "start", "finish true"), events.subList(0, 3));
            // For vungle, p is "vungle VUNGLE01 ", so the expected reports read e.g. "vungle
            // VUNGLE01 adsstart 1".
            String p = n[0] + " " + n[1] + " ";
            TestSupport.waitUntil(() -> adsReports().containsAll(
                    Arrays.asList(p + "adsready 1", p + "adsstart 1", p + "adsend 1")));
        }
    }

    @Test
    public void vungleStillAnswersTheGameAfterItsActivityIsRecreated() throws Exception {
        server.setAdsSwitch("vungle", "VUNGLE01");
        for (int i = 0; i < 2; i++) {
            events.clear();
            ready();
            TestSupport.waitUntil(() -> events.contains("ready true"));
            UnlockSDK.getInstance().advertShow(act, "u1");
            TestSupport.waitUntil(() -> events.contains("finish true"));
            // The old activity is destroyed and a new one built, so the second round passes only
            // if the game's callback still fires for the new activity.
            UnlockSDK.getInstance().onDestroy(act);
            act = Robolectric.buildActivity(Activity.class).setup().get();
        }
    }

    @Test
    public void aRefusedSwitchIsNotReadyAndAskedAgainNextTime() throws Exception {
        server.failNext("/api/ads/switch", 1);
        assertFalse(ready());
        TestSupport.waitUntil(() -> switchTypes().size() == 1);
        settle();
        // Only "ready false": the refused switch ends this call without a retry.
        assertEquals(Arrays.asList("ready false"), events);

        assertFalse(ready());
        TestSupport.waitUntil(() -> events.contains("ready true"));
        // The second call asks adsselect again, so the refused answer was not kept in AdsType.
        assertEquals(Arrays.asList("adsselect", "adsselect", "adsready"), switchTypes());
        // A loaded ad would be ready at once for the next test: show it.
        UnlockSDK.getInstance().advertShow(act, "u1");
        TestSupport.waitUntil(() -> events.contains("finish true"));
    }

    @Test
    public void aFailedLoadIsAnErrorAndTheNextReadyLoadsAgain() {
        // No switch is set in this test; the expected report shows unity with rewardedVideo, the
        // placement made to fail here.
        UnityAds.failPlacement("rewardedVideo");
        assertFalse(ready());
        TestSupport.waitUntil(() -> adsReports().contains("unity rewardedVideo adsend 0"));
        // The failed load gives only "error", with no "ready false" before it.
        assertEquals(Arrays.asList("error"), events);

        // The next call loads again and this time reaches ready, then shows to completion.
        assertFalse(ready());
        TestSupport.waitUntil(() -> events.contains("ready true"));
        UnlockSDK.getInstance().advertShow(act, "u1");
        TestSupport.waitUntil(() -> events.contains("finish true"));
    }

    @Test
    public void applovinIsNeverReady() throws Exception {
        server.setAdsSwitch("applovin", "al_1");
        assertFalse(ready());
        TestSupport.waitUntil(() -> switchTypes().size() == 1);
        // Waits until AdsHelper has kept the switch's answer, so the second ready() below runs
        // with the type already set.
        TestSupport.waitUntil(() -> {
            try {
                return "applovin".equals(adsType().get(null));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertFalse(ready());
        settle();
        // Still one switch request: the second ready() used the kept type, and no callback fired
        // at all.
        assertEquals(1, switchTypes().size());
        assertTrue(events.isEmpty());
    }
}
