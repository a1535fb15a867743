/*
 * Drives UnlockSDK.login as a game would under Robolectric, covering guest, Google and Facebook
 * logins, a refused login and the log-info page. Each test opens the dialog on a bare activity and
 * clicks its views by resource name. It reads the outcome from the Result it passed, the dialog's
 * visibility, toasts and the form fields the server recorded for /api/login. Google and Facebook
 * clicks start a helper activity; answerGoogle and answerFacebook build it from the started intent
 * and feed it an answer, so each must follow its click.
 */
package com.belvilio.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.belvilio.UnlockSDK;
import com.belvilio.frame.util.SharedPreUtil;
import com.belvilio.sdk.TestSupport;
import com.belvilio.sdk.TestSupport.Result;
import com.belvilio.sdk.config.SDKConstants;
import com.belvilio.sdk.facebook.FbUtilActivity;
import com.belvilio.sdk.google.GooglePlusLoginAct;
import com.belvilio.sdk.helper.AccountInfoHelper;
import com.belvilio.sdk.helper.GuestUidHelper;
import com.belvilio.sdk.helper.SdCardFileHelper;
import com.belvilio.sdk.util.ResourceUtil;
import com.belvilio.stubs.facebook.FacebookScreens;
import com.belvilio.stubs.google.GoogleSignInAnswer;
import com.belvilio.stubs.server.UnlockStubServer;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Login through UnlockSDK.login, as a game calls it, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private UnlockStubServer server;
    private Activity act;

    @Before
    public void setUp() {
        TestSupport.setUp();
        server = TestSupport.server();
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Assumes login shows its dialog before returning; when the SDK logs in by itself the returned
     * dialog is just the one shown last.
     */
    private Dialog open(Result<String> result) {
        UnlockSDK.getInstance().login(act, result);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Ids are looked up by name at run time, so a view not in the dialog's current content makes
     * findViewById return null and performClick throw.
     */
    private void click(Dialog dialog, String id) {
        dialog.findViewById(ResourceUtil.getIdIdentifier(act, id)).performClick();
    }

    /**
     * Each recorded request is a map of its form fields; the last one is the newest, and with no
     * login recorded get(-1) throws.
     */
    private Map<String, String> lastLogin() {
        return server.getRequests("/api/login").get(server.getRequests("/api/login").size() - 1);
    }

    private static String userId(Result<String> r) throws Exception {
        return new JSONObject(r.success).getString("user_id");
    }

    @Test
    public void guestLogsInAndTheSessionsNextWindowLogsInByItself() throws Exception {
        Result<String> first = new Result<>();
        Dialog dialog = open(first);
        click(dialog, "login_guest_btn");
        // active is sent once: the flag is cleared when its answer arrives
        TestSupport.waitUntil(() -> first.success != null && !SharedPreUtil.getBoolean(act, "FirstLogin", true));
        assertFalse(dialog.isShowing());
        // The guest button sends user_type 4 with the guest open id from GuestUidHelper; the
        // Google and Facebook tests below expect 3 and 2.
        assertEquals("4", lastLogin().get("user_type"));
        assertEquals(GuestUidHelper.getOpenId(act), lastLogin().get("open_id"));
        assertEquals("10001", userId(first));
        // The saved login-success flag follows the user type of the login, 4 here and 2 after
        // Facebook, and stays 0 after a refused login.
        assertEquals(4, AccountInfoHelper.getLoginSuccessFlag(act));

        // The session's next window sends the saved login again without a click.
        Result<String> second = new Result<>();
        // No click: the returned dialog is ignored and the test only waits for the callback, while
        // the server gets a second /api/login.
        open(second);
        TestSupport.waitUntil(() -> second.success != null);
        assertEquals("10001", userId(second));

        // Auto login is done for this session: the window waits for the player.
        Result<String> third = new Result<>();
        Dialog thirdDialog = open(third);
        TestSupport.waitUntil(() -> true);
        // Still two logins, the guest one and the automatic one, so this window sent nothing
        // before the click.
        assertEquals(2, server.getRequests("/api/login").size());
        click(thirdDialog, "login_guest_btn");
        TestSupport.waitUntil(() -> third.success != null);
        assertEquals("10001", userId(third));
        assertEquals(1, server.getRequests("/api/active").size());
    }

    @Test
    public void googleSignInAnswerLogsInWhileItsCancelAndFailureLeaveTheWindowOpen() throws Exception {
        Result<String> result = new Result<>();
        Dialog dialog = open(result);

        click(dialog, "login_google_btn");
        answerGoogle(GoogleSignInAnswer.RESULT_CANCELED, GoogleSignInAnswer.cancel());
        TestSupport.waitUntil(() -> true);
        // Cancelling Google sign-in leaves the dialog open with no success, and it does not reach
        // the game as a login cancel.
        assertTrue(dialog.isShowing());
        assertNull(result.success);
        assertEquals(0, result.cancels);

        // An answer without a sign-in result is a Google login error.
        click(dialog, "login_google_btn");
        answerGoogle(GoogleSignInAnswer.RESULT_CANCELED, null);
        TestSupport.waitUntil(() -> result.error != null);
        // The error's state is the Google login flag, and its message is the one toasted to the
        // player.
        assertEquals(SDKConstants.GOOGLE_LOGIN_ERROR_FLAG, result.error.getState());
        assertEquals(result.error.getMsg(), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        click(dialog, "login_google_btn");
        answerGoogle(GoogleSignInAnswer.RESULT_OK, GoogleSignInAnswer.ok("g-1", "google-id-token-1"));
        TestSupport.waitUntil(() -> result.success != null);
        assertEquals("3", lastLogin().get("user_type"));
        // The id token from the sign-in answer goes to the server as token, alongside user_type 3.
        assertEquals("google-id-token-1", lastLogin().get("token"));
        assertEquals("3", new JSONObject(result.success).getString("user_type"));
        assertFalse(dialog.isShowing());
    }

    /**
     * getNextStartedActivity takes the intent the last click started, so each click is answered
     * once. The GooglePlusLoginAct built from it starts the sign-in screen for result, gets the
     * answer back, and must finish whatever the answer.
     */
    private void answerGoogle(int resultCode, Intent answer) {
        Intent start = shadowOf(act).getNextStartedActivity();
        GooglePlusLoginAct google = Robolectric.buildActivity(GooglePlusLoginAct.class, start).setup().get();
        Intent signIn = shadowOf(google).getNextStartedActivityForResult().intent;
        assertEquals(GoogleSignInAnswer.ACTION_SIGN_IN, signIn.getAction());
        shadowOf(google).receiveResult(signIn, resultCode, answer);
        assertTrue(google.isFinishing());
    }

    @Test
    public void facebookLoginKeepsTheFacebookSessionAndItsCancelLeavesTheWindowOpen() {
        UnlockSDK.getInstance().init(act, false);
        Result<String> result = new Result<>();
        Dialog dialog = open(result);

        click(dialog, "login_facebook_btn");
        answerFacebook(Activity.RESULT_CANCELED, null);
        TestSupport.waitUntil(() -> true);
        // As with Google, a cancelled Facebook screen neither closes the dialog nor counts as a
        // cancel.
        assertTrue(dialog.isShowing());
        assertEquals(0, result.cancels);

        click(dialog, "login_facebook_btn");
        answerFacebook(Activity.RESULT_OK, "fb-7");
        TestSupport.waitUntil(() -> result.success != null);
        // open_id is the Facebook user and token the access token passed to loginOk.
        assertEquals("2", lastLogin().get("user_type"));
        assertEquals("fb-7", lastLogin().get("open_id"));
        assertEquals("fb-token-7", lastLogin().get("token"));
        assertEquals(2, AccountInfoHelper.getLoginSuccessFlag(act));
    }

    /** Opens the Facebook login screen the click started and answers it for the user fbUser (null: cancel). */
    private void answerFacebook(int resultCode, String fbUser) {
        // Takes the intent the last click started, so it must follow that click; unlike
        // answerGoogle it does not check the screen's action.
        FbUtilActivity fb = Robolectric.buildActivity(FbUtilActivity.class, shadowOf(act).getNextStartedActivity())
                .setup().get();
        Intent screen = shadowOf(fb).getNextStartedActivityForResult().intent;
        shadowOf(fb).receiveResult(screen, resultCode,
                fbUser == null ? null : FacebookScreens.loginOk(screen, fbUser, "fb-token-7"));
        assertTrue(fb.isFinishing());
    }

    @Test
    public void refusedLoginIsAnErrorShownToThePlayerAndCloseIsACancel() {
        // failNext makes the next /api/login answer fail; the SDK reports that as error state 0,
        // toasts its message and keeps the dialog open for another try.
        server.failNext("/api/login", 1);
        Result<String> result = new Result<>();
        Dialog dialog = open(result);
        click(dialog, "login_guest_btn");
        TestSupport.waitUntil(() -> result.error != null);
        assertEquals(0, result.error.getState());
        assertEquals(result.error.getMsg(), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(0, AccountInfoHelper.getLoginSuccessFlag(act));

        // Closing the window, unlike a refused login, reaches the game as one cancel and closes
        // the dialog.
        click(dialog, "login_close_btn");
        TestSupport.waitUntil(() -> result.cancels == 1);
        assertFalse(dialog.isShowing());
        assertNull(result.success);
    }

    @Test
    public void logInfoListsTheSavedGoogleOrderAndGoesBack() {
        // The save is asserted so a failed write is not mistaken for a log-info page that lists
        // nothing.
        assertTrue(SdCardFileHelper.saveGoogleOrder(act, "unlock-order-42", "{\"orderId\":\"GPA.42\"}"));
        Dialog dialog = open(new Result<>());
        // Log info replaces the dialog's content in place, so its views are then found in the same
        // dialog.
        click(dialog, "login_loginfo_tv");
        TextView content = (TextView) dialog.findViewById(ResourceUtil.getIdIdentifier(act, "loginfo_content_tv"));
        assertTrue(content.getText().toString().contains("unlock-order-42"));
        assertTrue(content.getText().toString().contains("GPA.42"));

        // Back restores the login content, whose guest button can be found again.
        click(dialog, "loginfo_back_iv");
        assertNotNull(dialog.findViewById(ResourceUtil.getIdIdentifier(act, "login_guest_btn")));

        // shown again, it lists the order again
        click(dialog, "login_loginfo_tv");
        content = (TextView) dialog.findViewById(ResourceUtil.getIdIdentifier(act, "loginfo_content_tv"));
        assertTrue(content.getText().toString().contains("unlock-order-42"));
    }
}
