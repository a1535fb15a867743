/*
 * Drives screen recording through UnlockSDK under Robolectric, with MediaRecorderOutputShadow so
 * that stopping a recording leaves a file. setUp registers a callback for user u1 that appends
 * each outcome to events as "start", the file path or "error <state>", so tests check outcomes in
 * order as a list. An execute with no recording running starts the capture-permission screen for
 * result, and the test, like a game, must forward its answer through UnlockSDK.onActivityResult.
 * The next execute stops the recording. Start and stop are also reported to /api/log/recordscreen.
 */
package com.belvilio.sdk.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.belvilio.UnlockSDK;
import com.belvilio.frame.callback.Error;
import com.belvilio.frame.callback.UnlockRecordScreenCallback;
import com.belvilio.sdk.TestSupport;
import com.belvilio.stubs.capture.MediaRecorderOutputShadow;
import com.belvilio.stubs.capture.ScreenCaptureAnswer;
import com.belvilio.stubs.server.UnlockStubServer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * Screen recording as a game drives it: execute asks for capture, starts, and the next execute stops.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaRecorderOutputShadow.class)
public class RecordScreenTest {

    private final List<String> events = new ArrayList<>();
    private UnlockStubServer server;
    private Activity act;

    @Before
    public void setUp() {
        TestSupport.setUp();
        server = TestSupport.server();
        act = Robolectric.buildActivity(Activity.class).setup().get();
        // Init's result is asserted so that a failed init fails here rather than inside a test.
        assertTrue(UnlockSDK.getInstance().recordScreenInit(act, "u1", new UnlockRecordScreenCallback() {
            public void onRecordScreenStart() { events.add("start"); }
            public void onRecordScreenFinish(String filePath) { events.add(filePath); }
            public void onRecordScreenError(Error error) { events.add("error " + error.getState()); }
        }));
    }

    /** The game executes; the host answers the capture-permission screen the SDK started. */
    private void executeAndAnswer(int resultCode, Intent data) {
        UnlockSDK.getInstance().recordScreenExecute(act, "u1");
        IntentForResult screen = shadowOf(act).getNextStartedActivityForResult();
        // Fails early if the SDK started something other than the capture screen.
        assertEquals(RecordScreenHelper.REQUEST_CODE_CAPTURE, screen.requestCode);
        UnlockSDK.getInstance().onActivityResult(act, screen.requestCode, resultCode, data);
    }

    private List<Map<String, String>> reports() {
        return server.getRequests("/api/log/recordscreen");
    }

    @Test
    public void recordingStartsAndStopsIntoAFile() {
        executeAndAnswer(Activity.RESULT_OK, ScreenCaptureAnswer.ok());
        assertEquals("start", events.get(0));
        // A second execute while recording stops it; the callback then gives the file path as the
        // second event, and the shadow's stop has written bytes there.
        UnlockSDK.getInstance().recordScreenExecute(act, "u1");
        File file = new File(events.get(1));
        assertTrue(file.length() > 0);

        // Start and stop each send one report, so a count of two means both arrived.
        TestSupport.waitUntil(() -> reports().size() == 2);
        Map<String, Map<String, String>> byEvent = new HashMap<>();
        for (Map<String, String> r : reports()) {
            // Each report goes on its own thread: they may arrive in either order.
            byEvent.put(r.get("recordscreen_event"), r);
        }
        assertEquals("1", byEvent.get("recordscreen_start").get("recordscreen_state"));
        assertEquals("1", byEvent.get("recordscreen_stop").get("recordscreen_state"));
        // The stop report's filesize is the file's length in bytes, as a decimal string.
        assertEquals(String.valueOf(file.length()), byEvent.get("recordscreen_stop").get("recordscreen_filesize"));
    }

    @Test
    public void aRecordingStillRunningStopsWhenTheGameIsDestroyed() {
        executeAndAnswer(Activity.RESULT_OK, ScreenCaptureAnswer.ok());
        // onDestroy alone stops the running recording: the events are start and then the path of a
        // non-empty file.
        UnlockSDK.getInstance().onDestroy(act);
        assertEquals(2, events.size());
        assertTrue(new File(events.get(1)).length() > 0);
    }

    @Test
    public void theMicrophoneAnswerForwardedByTheGameStartsCaptureOrIsAnError() {
        // With the microphone denied, execute asks for RECORD_AUDIO instead of starting the
        // capture screen.
        shadowOf(act.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        String[] asked = {Manifest.permission.RECORD_AUDIO};
        UnlockSDK.getInstance().recordScreenExecute(act, "u1");
        assertArrayEquals(asked, shadowOf(act).getLastRequestedPermission().requestedPermissions);
        UnlockSDK.getInstance().onRequestPermissionsResult(act, RecordScreenHelper.REQUEST_CODE_PERMISSIONS, asked,
                new int[] {PackageManager.PERMISSION_DENIED});
        // A denied microphone gives only error -1002, with no start.
        assertEquals("[error -1002]", events.toString());

        UnlockSDK.getInstance().recordScreenExecute(act, "u1");
        // A granted answer forwarded by the game leads straight to the capture screen.
        UnlockSDK.getInstance().onRequestPermissionsResult(act, RecordScreenHelper.REQUEST_CODE_PERMISSIONS, asked,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(RecordScreenHelper.REQUEST_CODE_CAPTURE, shadowOf(act).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void refusedCaptureIsAnError() {
        executeAndAnswer(Activity.RESULT_CANCELED, null);
        // A refused capture screen gives the same -1002 as a denied microphone, and its report has
        // state 0 where a successful start or stop has 1.
        assertEquals("[error -1002]", events.toString());
        TestSupport.waitUntil(() -> reports().size() == 1);
        assertEquals("0", reports().get(0).get("recordscreen_state"));
    }
}
