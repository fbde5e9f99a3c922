/*
 * Drives the market tab through a purchase, then checks how the payment page handles its result
 * against the test backend. buy takes a logged-in member from the dashboard to the market tab,
 * checks the prices shown, taps buy and returns the intent that would start PaymentActivity. pay
 * starts that activity with the intent and fakes the billing site's final page finishing. Both
 * result tests finish on the same success URL, so backend.billing decides whether a payment counts
 * as paid, not the page address.
 */
package com.lanvotec.lanvotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.onesignal.OneSignal;
import com.lanvotec.lanvotec.sendModel.PaymentSendModel;
import com.lanvotec.lanvotec.ui.DashboardActivity;
import com.lanvotec.lanvotec.ui.LessonRegisterActivity;
import com.lanvotec.lanvotec.ui.MarketFragment;
import com.lanvotec.lanvotec.ui.PaymentActivity;
import com.lanvotec.lanvotec.util.UserPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** J11 the price and buying, J12 paying on the billing page. */
public class MarketTest extends AppTest {

    /**
     * Static and stateless, so each test gets a fresh order from it. It returns the intent without
     * starting PaymentActivity, which lets a test change the backend before the payment page runs.
     */
    private static Intent buy() {
        loggedIn("mehmet@school.example");
        DashboardActivity dashboard = DashboardTest.dashboard();
        waitFor(() -> DashboardTest.tab(dashboard) != null);
        ((BottomNavigationView) dashboard.findViewById(R.id.navigationView)).setSelectedItemId(R.id.action_market);
        waitFor(() -> DashboardTest.tab(dashboard) instanceof MarketFragment);
        View market = DashboardTest.tab(dashboard).requireView();
        // The price is waited for first; the old price and the discount are then read only once.
        // 998 minus 699 is 299, about 30 percent of 998, which matches the discount label.
        waitFor(() -> ((TextView) market.findViewById(R.id.txtPrice)).getText().toString().equals("699.00 ₺"));
        assertEquals("998 ₺", ((TextView) market.findViewById(R.id.txtOldPrice)).getText().toString());
        assertEquals("-30%", ((TextView) market.findViewById(R.id.degre)).getText().toString());
        tap(market.findViewById(R.id.btnBuy));
        Intent payment = nextStarted();
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        return payment;
    }

    /** The billing site's result page finishing in the WebView. */
    private static PaymentActivity pay(Intent payment) {
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class, payment).setup().get();
        WebView page = activity.findViewById(R.id.webView);
        assertEquals("https://panel.payments.example/mobilepayment/AppPayment/LT100001",
                shadowOf(page).getLastLoadedUrl());
        // The client's callback is called directly; the WebView never fetches this address.
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://panel.payments.example/result_success");
        return activity;
    }

    @Test
    public void buyingOrdersThePackageAndOpensPayment() {
        // The order reaches PaymentActivity as a parcelable extra under this key.
        PaymentSendModel order = buy().getParcelableExtra("paymentSendModel");
        assertEquals(Integer.valueOf(1), order.getOrderId());
        assertEquals("seed-token-23", order.getToken());
    }

    @Test
    public void unpaidResultAsksForFeedbackAndReloads() {
        PaymentActivity activity = pay(buy());
        waitForToast(string(R.string.payment_unsuccess));
        // After the failure toast a dialog stays open while the activity finishes and starts a
        // fresh PaymentActivity.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(activity.isFinishing());
        assertEquals(PaymentActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void paidResultOpensLessonRegistration() throws Exception {
        Intent payment = buy();
        // Every order id is answered with "1". With the default answer, as in the unpaid test, the
        // same page leads to the failure branch.
        backend.billing = orderId -> "1";
        pay(payment);
        waitForToast(string(R.string.payment_success));
        assertEquals(LessonRegisterActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Success also updates the stored user, here with speaking id 503, and sets a OneSignal
        // tag to "Android".
        assertEquals(Integer.valueOf(503), UserPreferences.getInstance().readUser().getSpeakingId());
        assertEquals("Android", OneSignal.getTags().getString("alinan_paket_platformu"));
    }
}
