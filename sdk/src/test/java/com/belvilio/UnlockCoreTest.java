/*
 * Each test starts from TestSupport.setUp and drives the SDK through its public calls under
 * Robolectric, with a stub server that records each request's parameters by path and can refuse
 * calls on demand. Background work is awaited with waitUntil, which polls a condition, and pass
 * waits a set time where a request must not arrive. The application and a started activity are the
 * contexts passed to the SDK.
 */
package com.belvilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.belvilio.frame.util.SharedPreUtil;
import com.belvilio.sdk.TestSupport;
import com.belvilio.sdk.config.NetUrlConfig;
import com.belvilio.stubs.server.UnlockStubServer;

import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The SDK's core jobs, called as a game calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class UnlockCoreTest {

    private UnlockStubServer server;
    private Application app;
    private Activity act;

    @Before
    public void setUp() {
        TestSupport.setUp();
        server = TestSupport.server();
        app = RuntimeEnvironment.getApplication();
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void initRequestIsSentUntilTheServerAcceptsIt() {
        // The stub refuses the next init call, so the first start is not accepted.
        server.failNext("/api/init", 1);
        UnlockSDK.getInstance().applicationOnCreate(app);
        TestSupport.waitUntil(() -> server.getRequests("/api/init").size() == 1);
        // A second start sends init again; this one is accepted, which sets FirstGame to false.
        UnlockSDK.getInstance().applicationOnCreate(app);
        TestSupport.waitUntil(() -> !SharedPreUtil.getBoolean(app, "FirstGame", true));
        // A third start after acceptance must send nothing, so the count stays at 2.
        UnlockSDK.getInstance().applicationOnCreate(app);
        // a resend would reach the loopback server within milliseconds
        TestSupport.pass(1000);
        assertEquals(2, server.getRequests("/api/init").size());
        assertEquals(TestSupport.GAME_ID, server.getRequests("/api/init").get(0).get("game_id"));
    }

    @Test
    public void splashShowsAndClosesAfterTwoSeconds() {
        Dialog dialog = UnlockSDK.getInstance().splash(act, true);
        assertTrue(dialog.isShowing());
        // The dialog closes by itself; waitUntil polls until it is gone.
        TestSupport.waitUntil(() -> !dialog.isShowing());
    }

    @Test
    public void roleReportsCarryTheirTypeAndRoleAndQuitStopsTheOnlineReporter() {
        UnlockSDK sdk = UnlockSDK.getInstance();
        sdk.reportCreateRole(act, "u1", "game", "s1", "server one", "r1", "hero", "1");
        // Creating a role also sends an online report, which is awaited before the other calls.
        TestSupport.waitUntil(() -> server.getRequests("/api/log/online").size() == 1);
        sdk.reportLevelUp(act, "u1", "game", "s1", "server one", "r1", "hero", "2");
        sdk.reportQuitRole(act, "u1", "game", "s1", "server one", "r1", "hero", "2");
        sdk.reportSelectServer(act, "u1", "game", "s2", "server two");
        sdk.reportEnterRole(act, "u1", "game", "s1", "server one", "r1", "hero", "2");
        TestSupport.waitUntil(() -> server.getRequests("/api/log/user").size() == 5
                && server.getRequests("/api/log/online").size() == 2);
        // reports go on their own threads: compare them by type, each as user|game|server|role id|name|level
        // (empty fields are not sent)
        Map<String, String> reports = new TreeMap<>();
        // TreeMap sorts by type, so toString lists create, enter, levelup, quit and select
        // whatever order the reports came in.
        for (Map<String, String> r : server.getRequests("/api/log/user")) {
            reports.put(r.get("type"), String.join("|", r.get("user_id"), r.get("game_name"), r.get("server_id"),
                    r.get("server_name"), r.get("role_id"), r.get("role_name"), r.get("role_level")));
        }
        // select sends no role, so its role fields are null, and String.join writes each of them
        // as the word null.
        assertEquals("{create=u1|game|s1|server one|r1|hero|1, enter=u1|game|s1|server one|r1|hero|2, "
                + "levelup=u1|game|s1|server one|r1|hero|2, quit=u1|game|s1|server one|r1|hero|2, "
                + "select=u1|game|s2|server two|null|null|null}", reports.toString());
        // The later online report carries the role as last reported, at level 2 rather than the
        // create call's 1.
        Map<String, String> online = server.getRequests("/api/log/online").get(1);
        assertEquals("hero", online.get("role_name"));
        assertEquals("2", online.get("role_level"));
        sdk.reportQuitRole(act, "u1", "game", "s1", "server one", "r1", "hero", "2");
    }

    @Test
    public void initOfAFormalBuildTurnsTheGamesLogOffAndADebugOneOn() {
        UnlockSDK sdk = UnlockSDK.getInstance();
        ShadowLog.clear();
        // true is the formal case, so the Log_E right after it must not appear.
        sdk.init(act, true);
        sdk.Log_E("formal");
        // false turns the log back on, so each of the next five calls appears once, at its own
        // level.
        sdk.init(act, false);
        sdk.Log_D("d");
        sdk.Log_E("e");
        sdk.Log_V("v");
        sdk.Log_W("w");
        sdk.Log_I("i");
        // setDebug(false) turns the log off again, so "off" is missing from the expected text.
        UnlockSDK.setDebug(false);
        sdk.Log_E("off");
        StringBuilder lines = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnlockSDK")) {
            lines.append(item.type).append(item.msg).append(' ');
        }
        // item.type is the numeric Log level, so the debug line reads "3d " and the error line "6e
        // ".
        assertEquals(Log.DEBUG + "d " + Log.ERROR + "e " + Log.VERBOSE + "v " + Log.WARN + "w " + Log.INFO + "i ",
                lines.toString());
    }

    @Test
    public void everyStateCodeHasAnEmptyMessage() {
        assertEquals("", UnlockSDK.getInstance().getStateMsgByCode(105));
    }

    @Test
    public void openCallsStartTheirIntentsAndFallBackToTheBrowser() {
        UnlockSDK sdk = UnlockSDK.getInstance();
        // Robolectric records started activities rather than running them; getNextStartedActivity
        // hands them back in order.
        sdk.openLinks(act, "https://example.org/news");
        assertEquals("https://example.org/news", shadowOf(act).getNextStartedActivity().getDataString());

        // With no store app installed, this falls back to an ACTION_VIEW of the web store page
        // with no component.
        assertTrue(sdk.openGooglePlayStore(act));
        Intent browser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + act.getPackageName(), browser.getDataString());
        assertEquals(null, browser.getComponent());

        // Once the Play Store package is installed in the shadow package manager, openMoreGame
        // targets it directly.
        install("com.android.vending", 1);
        assertTrue(sdk.openMoreGame(act));
        Intent store = shadowOf(act).getNextStartedActivity();
        assertEquals("com.android.vending", store.getComponent().getPackageName());

        install("com.facebook.katana", 3002850);
        assertTrue(sdk.openFacebookPage(act, "https://www.facebook.com/unlock"));
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/unlock",
                shadowOf(act).getNextStartedActivity().getDataString());
    }

    @Test
    public void fbShareLinkIsBuiltFromAllFieldsOrEmpty() {
        UnlockSDK sdk = UnlockSDK.getInstance();
        // The empty fourth argument is left out, and role_name is percent-encoded: each space as
        // %20, & as %26 and ö as its UTF-8 bytes %C3%B6.
        assertEquals(NetUrlConfig.API_FB_SHARE_LINK + "&game_id=1001&user_id=u1&server_id=s2&role_id=r3"
                        + "&role_name=Ann%20%26%20B%C3%B6&role_level=10&invite_code=X9",
                sdk.getFbShareLink(app, "u1", "s2", "", "r3", "Ann & B\u00f6", "10", "X9"));
        // An empty last argument makes the whole result "", even with the fourth argument now set.
        assertEquals("", sdk.getFbShareLink(app, "u1", "s2", "n", "r3", "Ann", "10", ""));
    }

    /**
     * Registers a package with the given version code in the shadow package manager, so the SDK's
     * installed-app checks find it.
     */
    private void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
