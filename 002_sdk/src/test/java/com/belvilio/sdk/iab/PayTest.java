package com.belvilio.sdk.iab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.belvilio.UnlockSDK;
import com.belvilio.sdk.TestSupport;
import com.belvilio.sdk.TestSupport.Result;
import com.belvilio.sdk.entity.UnlockPayData;
import com.belvilio.sdk.entity.request.ThirdPayRequestData;
import com.belvilio.sdk.iab.google.GoogleIabAct;
import com.belvilio.sdk.iab.google.GoogleIabOrdersHandler;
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
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

    @Before
    public void setUp() {
        TestSupport.setUp();
        server = TestSupport.server();
        app = RuntimeEnvironment.getApplication();
        billing = StubBillingService.install(app);
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Result<String> pay(String userId, boolean isGameCurrency) {
        Result<String> result = new Result<>();
        UnlockSDK.getInstance().pay(act, userId, "0.99", "USD", "Demo", "s1", "Server 1", "r1", "Hero", "10",
                "g1", "100 gems", "A bag of gems", "gems_100", "100 gems", "cp-42", "ext", isGameCurrency, result);
        return result;
    }

    /** Pays through Google Play up to the purchase screen, which the stand-in then answers. */
    private Result<String> payAndAnswerScreen() {
        Result<String> result = pay("u1", false);
        Intent[] started = new Intent[1];
        TestSupport.waitUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        GoogleIabAct iab = Robolectric.buildActivity(GoogleIabAct.class, started[0]).setup().get();
        TestSupport.waitUntil(() -> shadowOf(iab).getLastIntentSenderRequest() != null);
        billing.answerPurchaseScreen(iab);
        return result;
    }

    @Test
    public void unpaidPurchaseScreenEndsInCancelAndLeavesNoOrder() {
        Result<String> result = payAndAnswerScreen();
        TestSupport.waitUntil(() -> result.cancels == 1);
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
        Map<String, String> sent = server.getRequests(GOOGLE).get(0);
        assertEquals(sent.get("order"), new JSONObject(sent.get("inapp_purchase_data")).getString("developerPayload"));
        assertNotNull(sent.get("purchase_signature"));
        assertTrue(billing.getOwnedSkus().isEmpty());
        assertTrue(new PayResultDbHelper(app).getAllPayResults().isEmpty());
    }

    @Test
    public void failedNotifyIsKeptAndResentByOrdersHandler() {
        // three tries of the pay screen's own sender and the first handler run fail
        server.failNext(GOOGLE, 4);
        billing.payNextPurchase();
        Result<String> result = payAndAnswerScreen();
        TestSupport.waitUntil(() -> server.getRequests(GOOGLE + "/log").size() == 5);
        PayResultDbHelper payResults = new PayResultDbHelper(app);
        assertEquals(1, payResults.getAllPayResults().size());

        GoogleIabOrdersHandler.start(app);
        TestSupport.waitUntil(() -> payResults.getAllPayResults().isEmpty() && result.success != null);
        assertEquals(5, server.getRequests(GOOGLE).size());
    }

    @Test
    public void emptyUserIdIsRefused() {
        Result<String> result = pay("", false);
        TestSupport.waitUntil(() -> result.error != null);
        assertEquals(0, result.error.getState());
        assertEquals(app.getString(ResourceUtil.getStringIdentifer(app, "unlock_user_id_incorrect_error")), result.error.getMsg());
        assertTrue(server.getRequests("/api/pay/order").isEmpty());
    }

    @Test
    public void webPathOfChoiceDialogHandsPaySuccessToGame() {
        Result<String> result = pay("u1", true);
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PayChooseDialog);
        ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getIdIdentifier(app, "pay_choose_other_ll")).performClick();
        WebView web = ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getIdIdentifier(app, "webthirdpay_webview"));
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.getBaseUrl() + "/pay/web/?"));

        ((WebThirdPayLayout.JSInterface) shadowOf(web).getJavascriptInterface("unlocksdk")).webview_pay_success();
        assertEquals("{\"pay_type\":\"web\"}", result.success);
    }

    @Test
    public void thirdPayUrlTakesTheQueryInFourForms() {
        UnlockPayData data = new UnlockPayData();
        data.user_id = "u1";
        data.ext_data = "ext";
        String[][] forms = {{"http://pay.test/a?", "http://pay.test/a?"}, {"http://pay.test/a/", "http://pay.test/a/?"},
                {"http://pay.test/a", "http://pay.test/a/?"}, {"https://pay.test/a?x=1", "https://pay.test/a?x=1&"}};
        for (String[] form : forms) {
            String url = new ThirdPayRequestData(app, data, form[0]).getRequestUrl();
            assertTrue(url, url.matches(Pattern.quote(form[1]) + "[a-z_]+=.*sign=.*"));
        }
    }

    @Test
    public void googleProductsAreTheStandInsPricesWithoutUnknownIds() {
        Result<HashMap<String, String>> result = new Result<>();
        UnlockSDK.getInstance().getGoogleProducts(app, new ArrayList<>(Arrays.asList("gems_100", "gems_550", "nope")), result);
        TestSupport.waitUntil(() -> result.success != null);
        HashMap<String, String> expected = new HashMap<>();
        expected.put("gems_100", "US$0.99");
        expected.put("gems_550", "US$4.99");
        assertEquals(expected, result.success);
    }
}
