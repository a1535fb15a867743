/*
 * Builds one button per entry of JOBS and, on a click, switches on the button's text to call the
 * matching UnlockSDK method with fixed sample game data, writing each outcome as one line to the
 * on-screen log. Login stores the returned user id in mUserId, which every later user-bound call
 * sends. Results that come later arrive through JobCallback or inline callbacks, while the report
 * and link calls log as soon as they return. onCreate initialises the SDK before any button can be
 * pressed, and the activity's intent, result, permission, back and touch events are passed on to
 * the same SDK instance.
 */
package com.belvilio.example;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilio.UnlockSDK;
import com.belvilio.frame.callback.Error;
import com.belvilio.frame.callback.UnlockAdsCallback;
import com.belvilio.frame.callback.UnlockCallback;
import com.belvilio.frame.callback.UnlockRecordScreenCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The example game's only screen: one button per SDK job with sample game data, and a log of
 * every result the SDK hands back. The lifecycle calls reach the SDK through ExampleApplication;
 * the others are forwarded here.
 */
public class ExampleActivity extends Activity implements View.OnClickListener {

    /**
     * These labels are also the case keys in onClick, so renaming one here without renaming its
     * case leaves that button doing nothing.
     */
    private static final String[] JOBS = {"Login", "Pay", "Select server", "Create role", "Enter game",
            "Level up", "Quit role", "FB invite", "FB like page", "FB share link", "FB share photo",
            "Ad ready", "Ad show", "Record init", "Record execute", "Open link", "Play Store",
            "Facebook page", "More games", "Google products", "Get FB share link"};

    private static final String GAME_NAME = "Example Game";
    private static final String SERVER_ID = "1";
    private static final String SERVER_NAME = "S1 Dawn";
    private static final String ROLE_ID = "7001";
    private static final String ROLE_NAME = "Hero";
    private static final String ROLE_LEVEL = "12";
    /** Google Play product ids of the game's gem packs. */
    private static final String PRODUCT_ID = "gems_100";
    private static final String PRODUCT_ID_2 = "gems_550";

    private TextView mLog;
    /** The user id of the last login; the jobs before any login send an empty one. */
    private String mUserId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.example_activity);
        mLog = (TextView) findViewById(R.id.example_log);
        LinearLayout buttons = (LinearLayout) findViewById(R.id.example_buttons);
        // Buttons are appended to example_buttons in JOBS order, each with this activity as its
        // click listener.
        for (String job : JOBS) {
            Button button = new Button(this);
            button.setText(job);
            button.setOnClickListener(this);
            buttons.addView(button);
        }
        // init runs before splash, and both run before the content can receive a click.
        UnlockSDK.getInstance().init(this, false);
        UnlockSDK.getInstance().splash(this, false);
    }

    @Override
    public void onClick(View v) {
        // The button text is the only key; v is always one of the Buttons built in onCreate, since
        // no other view gets this listener.
        String job = ((Button) v).getText().toString();
        UnlockSDK sdk = UnlockSDK.getInstance();
        switch (job) {
            case "Login":
                sdk.login(this, new JobCallback<String>(job) {
                    @Override
                    public void onSuccess(String data) {
                        // Calls super first, so the raw data is logged before it is parsed.
                        super.onSuccess(data);
                        try {
                            // optString falls back to the current mUserId, so {"user_id":"42"}
                            // sets "42" while {} keeps the previous id.
                            mUserId = new JSONObject(data).optString("user_id", mUserId);
                        } catch (JSONException e) {
                            // Data that is not a JSON object lands here and leaves mUserId
                            // unchanged.
                            log("Login: no user id in " + data);
                        }
                    }
                });
                break;
            case "Pay":
                // Each press builds a new order string from "cp" and the current milliseconds, so
                // two purchases get different strings unless both fall in the same millisecond.
                sdk.pay(this, mUserId, "0.99", "USD", GAME_NAME, SERVER_ID, SERVER_NAME, ROLE_ID, ROLE_NAME,
                        ROLE_LEVEL, "g100", "100 Gems", "A pouch of 100 gems", PRODUCT_ID, "gems",
                        "cp" + System.currentTimeMillis(), "example", true, new JobCallback<String>(job));
                break;
            case "Select server":
                sdk.reportSelectServer(this, mUserId, GAME_NAME, SERVER_ID, SERVER_NAME);
                // The report calls return nothing to wait for, so "sent" only records that the
                // call returned.
                log(job + ": sent");
                break;
            case "Create role":
                sdk.reportCreateRole(this, mUserId, GAME_NAME, SERVER_ID, SERVER_NAME, ROLE_ID, ROLE_NAME, ROLE_LEVEL);
                log(job + ": sent");
                break;
            case "Enter game":
                sdk.reportEnterRole(this, mUserId, GAME_NAME, SERVER_ID, SERVER_NAME, ROLE_ID, ROLE_NAME, ROLE_LEVEL);
                log(job + ": sent");
                break;
            case "Level up":
                // Sends "13", one above ROLE_LEVEL, as the level reached.
                sdk.reportLevelUp(this, mUserId, GAME_NAME, SERVER_ID, SERVER_NAME, ROLE_ID, ROLE_NAME, "13");
                log(job + ": sent");
                break;
            case "Quit role":
                sdk.reportQuitRole(this, mUserId, GAME_NAME, SERVER_ID, SERVER_NAME, ROLE_ID, ROLE_NAME, ROLE_LEVEL);
                log(job + ": sent");
                break;
            case "FB invite":
                sdk.fbAppInvite(this, mUserId, "https://fb.me/1234567890123456", "https://example.com/invite.png",
                        "Play Example Game with me", "GEMS100", new JobCallback<Bundle>(job));
                break;
            case "FB like page":
                sdk.fbLikePage(this, mUserId, "https://www.facebook.com/examplegame", new JobCallback<Bundle>(job));
                break;
            case "FB share link":
                sdk.fbShareLink(this, mUserId, "Example Game", "https://example.com/game", "I reached level 12",
                        "https://example.com/share.png", new JobCallback<String>(job));
                break;
            case "FB share photo":
                // A new 64 by 64 bitmap is made on every press and filled with solid blue, since a
                // new ARGB bitmap starts fully transparent.
                Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
                photo.eraseColor(Color.BLUE);
                sdk.fbSharePhoto(this, mUserId, photo, "https://example.com/game", new JobCallback<String>(job));
                break;
            case "Ad ready":
                // Logs the immediate return value; the callback lines are logged separately
                // whenever the SDK calls them, so they can appear after the "returned" line.
                log(job + ": returned " + sdk.advertReady(this, mUserId, new UnlockAdsCallback() {
                    @Override
                    public void onAdsReady(boolean isReady) {
                        log("Ad: ready " + isReady);
                    }

                    @Override
                    public void onAdsStart() {
                        log("Ad: start");
                    }

                    @Override
                    public void onAdsFinish(boolean isCompleted) {
                        log("Ad: finish, completed " + isCompleted);
                    }

                    @Override
                    public void onAdsError() {
                        log("Ad: error");
                    }
                }));
                break;
            case "Ad show":
                sdk.advertShow(this, mUserId);
                break;
            case "Record init":
                log(job + ": returned " + sdk.recordScreenInit(this, mUserId, new UnlockRecordScreenCallback() {
                    @Override
                    public void onRecordScreenStart() {
                        log("Record: start");
                    }

                    @Override
                    public void onRecordScreenFinish(String filePath) {
                        log("Record: finish " + filePath);
                    }

                    @Override
                    public void onRecordScreenError(Error error) {
                        log("Record: error " + error);
                    }
                }));
                break;
            case "Record execute":
                sdk.recordScreenExecute(this, mUserId);
                break;
            case "Open link":
                sdk.openLinks(this, "https://example.com/news");
                break;
            case "Play Store":
                log(job + ": returned " + sdk.openGooglePlayStore(this));
                break;
            case "Facebook page":
                log(job + ": returned " + sdk.openFacebookPage(this, "https://www.facebook.com/examplegame"));
                break;
            case "More games":
                log(job + ": returned " + sdk.openMoreGame(this));
                break;
            case "Google products":
                // The two product ids are copied into a new resizable ArrayList rather than
                // passing the fixed-size list from Arrays.asList.
                sdk.getGoogleProducts(this, new ArrayList<String>(Arrays.asList(PRODUCT_ID, PRODUCT_ID_2)),
                        new JobCallback<HashMap<String, String>>(job));
                break;
            case "Get FB share link":
                // The share link is returned directly and logged, with no callback involved.
                log(job + ": " + sdk.getFbShareLink(this, mUserId, SERVER_ID, SERVER_NAME, ROLE_ID, ROLE_NAME,
                        ROLE_LEVEL, "INVITE7001"));
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        UnlockSDK.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UnlockSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        UnlockSDK.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // The SDK is told before super, which finishes the activity by default, so it still sees a
        // live activity.
        UnlockSDK.getInstance().onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The SDK sees every touch before the views do; its result is ignored, so it cannot
        // consume a touch here.
        UnlockSDK.getInstance().dispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    private void log(String line) {
        // Every entry ends in a newline; the launcher splits this text on newlines and prints only
        // lines it has not printed yet, so a result containing newlines shows as several lines.
        mLog.append(line + "\n");
    }

    /** Logs the result of one job. */
    private class JobCallback<T> implements UnlockCallback<T> {

        /**
         * The job label prefixes every line this callback writes, for example "Pay: cancel".
         */
        private final String mJob;

        JobCallback(String job) {
            mJob = job;
        }

        @Override
        public void onSuccess(T t) {
            // t is joined by string concatenation, so a null result prints as "null".
            log(mJob + ": success " + t);
        }

        @Override
        public void onError(Error error) {
            log(mJob + ": error " + error);
        }

        @Override
        public void onCancel() {
            log(mJob + ": cancel");
        }
    }
}
