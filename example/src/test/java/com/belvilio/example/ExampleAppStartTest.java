package com.belvilio.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.belvilio.example.launcher.InstalledApplication;
import com.belvilio.example.launcher.Launcher;
import com.belvilio.frame.data.UnlockAdjustBean;
import com.belvilio.sdk.Unlock;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** The example game's start under Robolectric, as the launcher runs it. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = InstalledApplication.class, shadows = MediaRecorderOutputShadow.class)
public class ExampleAppStartTest {

    private static UnlockStubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Launcher.server();
        server.clear();
    }

    @Test
    public void startInTheMainProcessSendsInitAndStartsAdjustWithTheBean() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ExampleApplication);
        // Robolectric's one process is named after the package: UnlockApplication takes it for the main one
        ActivityManager.RunningAppProcessInfo process =
                app.getSystemService(ActivityManager.class).getRunningAppProcesses().get(0);
        assertEquals(app.getPackageName(), process.processName);
        waitUntil(() -> !server.getRequests("/api/init").isEmpty());
        assertEquals("1001", server.getRequests("/api/init").get(0).get("game_id"));

        UnlockAdjustBean bean = new Unlock().getAdjustBean(app);
        Map<String, String> expected = new HashMap<>();
        expected.put(bean.getIMEI_Key(), bean.getIMEI_Value());
        expected.put(bean.getAndroidId_Key(), bean.getAndroidId_Value());
        expected.put(bean.getOpenId_Key(), bean.getOpenId_Value());
        expected.put(bean.getUnlockGameid_Key(), bean.getUnlockGameid_Value());
        assertEquals("1001", expected.get("unlock_game_id"));
        // Adjust keeps the non-empty ones
        expected.values().removeIf(v -> v == null || v.isEmpty());
        waitUntil(() -> expected.equals(adjustCallbackParameters()));
        assertEquals(expected, adjustCallbackParameters());
    }

    @Test
    public void activityLifecycleReachesTheSdkThroughTheApplication() {
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        ShadowLog.clear();
        Robolectric.buildActivity(ExampleActivity.class).setup().pause().stop();
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnlockI")) {
            if (item.type == Log.INFO) {
                calls.add(item.msg.split("[: ]")[1]);
            }
        }
        assertEquals("[onCreate, init, splash, onStart, onResume, onPause, onStop]", calls.toString());
    }

    private static Map<String, String> adjustCallbackParameters() {
        Object handler = ReflectionHelpers.getField(Adjust.getDefaultInstance(), "activityHandler");
        Object parameters = handler == null ? null : ReflectionHelpers.getField(handler, "sessionParameters");
        return parameters == null ? null : ReflectionHelpers.getField(parameters, "callbackParameters");
    }

    private static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
