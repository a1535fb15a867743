/*
 * Exercises payment and product lookup through UnlockSDK, with StubBillingService installed as the
 * billing service and a guest logged in before each test. On the Google path, pay starts
 * GoogleIabAct from the application, the purchase screen is an intent sender answered by the
 * billing stub, and the result goes to /api/pay/google before the purchase is consumed. Orders and
 * unsent results are kept in OrderDbHelper and PayResultDbHelper and resent at the next init.
 * Other tests cover refused users, a cancel during the inventory query, the web path with its
 * JavaScript bridge, third-pay URL forms and product prices.
 */
package com.belvilio.sdk.iab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.android.vending.billing.IInAppBillingService;
import com.belvilio.UnlockSDK;
import com.belvilio.sdk.TestSupport;
import com.belvilio.sdk.TestSupport.Result;
import com.belvilio.sdk.entity.UnlockPayData;
import com.belvilio.sdk.entity.request.ThirdPayRequestData;
import com.belvilio.sdk.iab.google.GoogleIabAct;
import com.belvilio.sdk.iab.google.OrderDbHelper;
import com.belvilio.sdk.iab.google.PayResultDbHelper;
import com.belvilio.sdk.util.ResourceUtil;
import com.belvilio.sdk.view.dialog.PayChooseDialog;
import com.belvilio.sdk.view.layout.WebThirdPayLayout;
import com.belvilio.stubs.billing.StubBillingService;
import com.belvilio.stubs.server.UnlockStubServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Pay and products through UnlockSDK, as a game calls them, against the stand-in server and billing service.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private static final String GOOGLE = "/api/pay/google";

    private UnlockStubServer server;
    private StubBillingService billing;
    private Application app;
    private Activity act;
    private String userId;

    @Before
    public void setUp() {
        TestSupport.setUp();
        server = TestSupport.server();
        app = RuntimeEnvironment.getApplication();
        billing = StubBillingService.install(app);
        act = Robolectric.buildActivity(Activity.class).setup().get();
        // The guest login gives a user id the server knows, and the refused-user test relies on
        // other ids being unknown to it.
        userId = TestSupport.guestLogin(act);
    }

    /**
     * Fixed order values, e.g. money "0.99", goods "g1", third goods id "gems_100", cp order
     * "cp-42". With isGameCurrency true, the tests below see the choice dialog. With false, they
     * see GoogleIabAct start directly.
     */
    private Result<String> pay(String userId, boolean isGameCurrency) {
        Result<String> result = new Result<>();
        UnlockSDK.getInstance().pay(act, userId, "0.99", "USD", "Demo", "s1", "Server 1", "r1", "Hero", "10",
                "g1", "100 gems", "A bag of gems", "gems_100", "100 gems", "cp-42", "ext", isGameCurrency, result);
        return result;
    }

    /** Opens the pay screen GoogleIabAct that a Google Play pay starts. */
    private GoogleIabAct openGooglePay() {
        Intent[] started = new Intent[1];
        // The assignment inside the condition keeps the intent it consumed; the pay screen is
        // started from the application, so the application's shadow records it.
        TestSupport.waitUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(GoogleIabAct.class, started[0]).setup().get();
    }

    /** Pays through Google Play up to the purchase screen, which the stand-in then answers. */
    private Result<String> payAndAnswerScreen() {
        Result<String> result = pay(userId, false);
        GoogleIabAct iab = openGooglePay();
        // The purchase screen request only exists after billing setup and the buy intent are done,
        // so the test waits for it before answering.
        TestSupport.waitUntil(() -> shadowOf(iab).getLastIntentSenderRequest() != null);
        // Without payNextPurchase beforehand the billing stub answers as unpaid, which the first
        // test expects to end in cancel.
        billing.answerPurchaseScreen(iab);
        return result;
    }

    @Test
    public void unpaidPurchaseScreenEndsInCancelAndLeavesNoOrder() {
        Result<String> result = payAndAnswerScreen();
        TestSupport.waitUntil(() -> result.cancels == 1);
        // An unpaid screen keeps no local order and sends nothing to the server.
        assertTrue(new OrderDbHelper(app).getAllOrders().isEmpty());
        assertTrue(server.getRequests(GOOGLE).isEmpty());
    }

    @Test
    public void paidPurchaseGoesToServerIsConsumedAndSucceeds() throws Exception {
        billing.payNextPurchase();
        Result<String> result = payAndAnswerScreen();
        TestSupport.waitUntil(() -> result.success != null);
        JSONObject json = new JSONObject(result.success);
        assertEquals("google", json.getString("pay_type"));
        assertEquals("cp-42", json.getString("cp_order"));
        // The order is created on the server with the game's values before the purchase.
        Map<String, String> order = server.getRequests("/api/pay/order").get(0);
        assertEquals(userId, order.get("user_id"));
        assertEquals("0.99", order.get("money"));
        assertEquals("g1", order.get("goods_id"));
        assertEquals("gems_100", order.get("third_goods_id"));
        Map<String, String> sent = server.getRequests(GOOGLE).get(0);
        // The purchase's developerPayload equals the order id, which ties the Google purchase to
        // the server order.
        assertEquals(sent.get("order"), new JSONObject(sent.get("inapp_purchase_data")).getString("developerPayload"));
        assertNotNull(sent.get("purchase_signature"));
        // After success the purchase is consumed, so nothing stays owned, and no unsent result is
        // kept.
        assertTrue(billing.getOwnedSkus().isEmpty());
        assertTrue(new PayResultDbHelper(app).getAllPayResults().isEmpty());
    }

    @Test
    public void failedNotifyIsKeptAndResentAtTheNextInit() {
        // three tries of the pay screen's own sender and the first handler run fail
        server.failNext(GOOGLE, 4);
        billing.payNextPurchase();
        Result<String> result = payAndAnswerScreen();
        TestSupport.waitUntil(() -> server.getRequests(GOOGLE + "/log").size() == 5);
        PayResultDbHelper payResults = new PayResultDbHelper(app);
        // After the refused sends, the unsent result is kept as one row.
        assertEquals(1, payResults.getAllPayResults().size());

        UnlockSDK.getInstance().init(act, false);
        TestSupport.waitUntil(() -> payResults.getAllPayResults().isEmpty() && result.success != null);
        // Five sends in total: the four refused by failNext and the successful one made by init.
        assertEquals(5, server.getRequests(GOOGLE).size());
    }

    @Test
    public void purchaseOwnedWhenTheAppDiedIsSentAndConsumedAtTheNextInit() {
        billing.payNextPurchase();
        pay(userId, false);
        GoogleIabAct iab = openGooglePay();
        TestSupport.waitUntil(() -> shadowOf(iab).getLastIntentSenderRequest() != null);
        // the player pays, but the app is gone before the purchase screen's answer arrives
        ShadowActivity.IntentSenderRequest screen = shadowOf(iab).getLastIntentSenderRequest();
        // Answers the saved intent of the screen's pending intent directly, so billing records the
        // purchase as owned while GoogleIabAct never gets an activity result.
        billing.answer(shadowOf(((RoboIntentSender) screen.intentSender).getPendingIntent()).getSavedIntent());
        // The order kept locally before the screen; the resend after init must carry this id.
        String order = new OrderDbHelper(app).getAllOrders().get(0);

        UnlockSDK.getInstance().init(act, false);
        TestSupport.waitUntil(() -> billing.getOwnedSkus().isEmpty() && !server.getRequests(GOOGLE).isEmpty()
                && new PayResultDbHelper(app).getAllPayResults().isEmpty());
        assertEquals(order, server.getRequests(GOOGLE).get(0).get("order"));
        assertTrue(new OrderDbHelper(app).getAllOrders().isEmpty());
    }

    @Test
    public void ordersWithoutAKnownUserAreRefused() {
        Result<String> empty = pay("", false);
        TestSupport.waitUntil(() -> empty.error != null);
        // An empty user id is refused on the device with state 0 and the SDK's own message, and no
        // order request is made.
        assertEquals(0, empty.error.getState());
        assertEquals(app.getString(ResourceUtil.getStringIdentifer(app, "unlock_user_id_incorrect_error")), empty.error.getMsg());
        assertTrue(server.getRequests("/api/pay/order").isEmpty());

        Result<String> unknown = pay("99999", false);
        TestSupport.waitUntil(() -> unknown.error != null);
        // An unknown id is refused with the server's message, and no pay screen starts.
        assertEquals("unknown user_id", unknown.error.getMsg());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void cancelDuringTheInventoryQueryEndsInCancelWithoutCrash() throws Exception {
        CountDownLatch querying = new CountDownLatch(1);
        CountDownLatch disposed = new CountDownLatch(1);
        Thread[] worker = new Thread[1];
        Throwable[] crash = new Throwable[1];
        // a billing service whose owned-purchase list comes in two pages, the first answered after the cancel
        IInAppBillingService.Stub slow = new IInAppBillingService.Stub() {
            public int isBillingSupported(int apiVersion, String packageName, String type) {
                return 0;
            }

            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                worker[0] = Thread.currentThread();
                // Any exception escaping on the query thread is caught into crash[0] rather than
                // passing unnoticed.
                worker[0].setUncaughtExceptionHandler((t, e) -> crash[0] = e);
                querying.countDown();
                try {
                    disposed.await();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                Bundle page = new Bundle();
                page.putString("INAPP_CONTINUATION_TOKEN", "page-2");
                return page;
            }

            public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
                return null;
            }

            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
                return null;
            }

            public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
                return 0;
            }
        };
        // Binding the billing intent reaches this service instead of the installed stub.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "InAppBillingService"), slow);
        Result<String> result = pay(userId, false);
        GoogleIabAct iab = openGooglePay();
        TestSupport.waitUntil(() -> querying.getCount() == 0);

        // Cancelling the latest dialog while the query is blocked is the cancel under test.
        ShadowDialog.getLatestDialog().cancel();
        TestSupport.waitUntil(() -> result.cancels == 1);
        assertTrue(iab.isFinishing());
        // The query is released only after the activity is finishing, so its second page falls
        // after disposal.
        disposed.countDown();
        // Bounded join, so a stuck query cannot hang the test; crash must still be empty
        // afterwards.
        worker[0].join(5000);
        assertNull(crash[0]);
    }

    @Test
    public void webPathOfChoiceDialogHandsPaySuccessToGame() {
        Result<String> result = pay(userId, true);
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PayChooseDialog);
        // Picks the other, web, payment option in the choice dialog.
        ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getIdIdentifier(app, "pay_choose_other_ll")).performClick();
        WebView web = ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getIdIdentifier(app, "webthirdpay_webview"));
        // The pay page is loaded under the server's /pay/web/ path, with user_id as an inner field
        // of its query.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.getBaseUrl() + "/pay/web/?"));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("&user_id=" + userId + "&"));
        WebThirdPayLayout.JSInterface bridge = (WebThirdPayLayout.JSInterface) shadowOf(web).getJavascriptInterface("unlocksdk");

        // a page the player moved on to, outside the pay page's origin, is not heard
        web.loadUrl("https://provider.example/checkout");
        bridge.webview_pay_success();
        bridge.webview_pay_cancel();
        assertNull(result.success);
        assertEquals(0, result.cancels);

        // Back under the pay page's origin, the bridge is heard again and success reaches the
        // game.
        web.loadUrl(server.getBaseUrl() + "/pay/web/done");
        bridge.webview_pay_success();
        assertEquals("{\"pay_type\":\"web\"}", result.success);
    }

    @Test
    public void backOnTheWebPayPageIsOneCancel() {
        Result<String> result = pay(userId, true);
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PayChooseDialog);
        ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getIdIdentifier(app, "pay_choose_other_ll")).performClick();
        Dialog web = ShadowDialog.getLatestDialog();
        // A full back press is a down and an up event, and together they give exactly one cancel,
        // not two.
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, result.cancels);
    }

    @Test
    public void thirdPayUrlTakesTheQueryInFourForms() {
        UnlockPayData data = new UnlockPayData();
        data.user_id = "u1";
        data.ext_data = "ext";
        // Each pair is a base URL and the expected prefix: a trailing ? is kept, a trailing slash
        // gets ?, a bare path gets /?, and an existing query gets &.
        String[][] forms = {{"http://pay.test/a?", "http://pay.test/a?"}, {"http://pay.test/a/", "http://pay.test/a/?"},
                {"http://pay.test/a", "http://pay.test/a/?"}, {"https://pay.test/a?x=1", "https://pay.test/a?x=1&"}};
        for (String[] form : forms) {
            String url = new ThirdPayRequestData(app, data, form[0]).getRequestUrl();
            assertTrue(url, url.startsWith(form[1]));
            // the query only: user and (Base64) ext_data among the fields, signed
            String query = "&" + url.substring(form[1].length()) + "&";
            // No second ? appears after the prefix.
            assertFalse(url, query.contains("?"));
            assertTrue(url, query.contains("&user_id=u1&") && query.contains("&ext_data=ZXh0&")
                    && query.matches(".*&sign=[0-9a-f]{32}&.*"));
        }
    }

    @Test
    public void googleProductsAreTheStandInsPricesWithoutUnknownIds() {
        Result<HashMap<String, String>> result = new Result<>();
        // "nope" is unknown to the billing stub, so it is left out of the map instead of mapping
        // to an empty price.
        UnlockSDK.getInstance().getGoogleProducts(app, new ArrayList<>(Arrays.asList("gems_100", "gems_550", "nope")), result);
        TestSupport.waitUntil(() -> result.success != null);
        HashMap<String, String> expected = new HashMap<>();
        expected.put("gems_100", "US$0.99");
        expected.put("gems_550", "US$4.99");
        assertEquals(expected, result.success);
    }
}
