/*
 * Opens DashboardActivity for seed members stored as logged in. It checks which tab the navigation
 * container shows, what the app saves for the user and reports to the backend and OneSignal, and
 * how the screen behaves when the backend is down or failing. The static dashboard and tab helpers
 * are reused by LessonTest. waitFor drives the main looper until the member load settles.
 */
package com.lanvotec.lanvotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.onesignal.OneSignal;
import com.lanvotec.lanvotec.ui.DashboardActivity;
import com.lanvotec.lanvotec.ui.LessonFragment;
import com.lanvotec.lanvotec.ui.LessonRegisterTestFragment;
import com.lanvotec.lanvotec.ui.LoginActivity;
import com.lanvotec.lanvotec.ui.MarketFragment;
import com.lanvotec.lanvotec.ui.TestFragment;
import com.lanvotec.lanvotec.util.UserModel;
import com.lanvotec.lanvotec.util.UserPreferences;
import com.lanvotec.stubs.Host;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Locale;

/** J5: the dashboard loads the member, saves it and opens the tab its status allows. */
public class DashboardTest extends AppTest {

    static DashboardActivity dashboard() {
        // setup takes the activity through its lifecycle to resumed before it is returned.
        return Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    static Fragment tab(DashboardActivity dashboard) {
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.container_navigation_fragments);
    }

    @Test
    public void packageMemberIsSavedTaggedAndShownLessons() throws Exception {
        loggedIn("zeynep@school.example");
        DashboardActivity dashboard = dashboard();
        waitFor(() -> tab(dashboard) instanceof LessonFragment);
        UserModel user = UserPreferences.getInstance().readUser();
        // The dashboard's answer overwrites the stored user, so status, contact id, remaining
        // lessons and the device's country now come from it.
        assertEquals("30", user.getUserStatus());
        assertEquals("zeynep.kaya", user.getSkypeId());
        assertEquals(Integer.valueOf(5), user.getRemainingLessonCount());
        assertEquals(Locale.getDefault().getCountry(), user.getUserCountry());
        // The country is also sent back to the backend, which may finish after the tab shows, so
        // the test waits for it.
        waitFor(() -> Locale.getDefault().getCountry().equals(backend.member("zeynep@school.example").get("Country").getAsString()));
        assertEquals("zeynep@school.example", OneSignal.getTags().getString("email"));

        // The full-name tag is checked only after a second dashboard has been built for the same
        // member.
        Robolectric.buildActivity(DashboardActivity.class).setup();
        waitFor(() -> {
            try {
                return "Zeynep Kaya".equals(OneSignal.getTags().getString("fullname"));
            } catch (org.json.JSONException e) {
                return false;
            }
        });
    }

    @Test
    public void tabFollowsStatus() {
        loggedIn("ayse@school.example");
        DashboardActivity newMember = dashboard();
        // This member's status leads to the register-test tab instead of the lesson tab.
        waitFor(() -> tab(newMember) instanceof LessonRegisterTestFragment);

        loggedIn("mehmet@school.example");
        DashboardActivity testLesson = dashboard();
        waitFor(() -> tab(testLesson) instanceof LessonFragment);
        ((BottomNavigationView) testLesson.findViewById(R.id.navigationView)).setSelectedItemId(R.id.action_market);
        // Back only once the market has shown its price, as its answer needs the tab's view.
        waitFor(() -> tab(testLesson) instanceof MarketFragment
                && UserPreferences.getInstance().readUser().getPrice() != null);
        // Back from the market tab returns the selection to the lesson tab rather than leaving the
        // activity.
        testLesson.onBackPressed();
        assertEquals(R.id.action_lesson,
                ((BottomNavigationView) testLesson.findViewById(R.id.navigationView)).getSelectedItemId());

        loggedIn("eski@school.example");
        dashboard();
        // This member's status is not let in, so the app starts the log-in screen and clears the
        // stored user.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(UserPreferences.getInstance().readUser());
    }

    /** Leaving a tab (kept on the back stack without its view) before its answers comes. */
    @Test
    public void tabsLeftBeforeTheirAnswersKeepWhatTheyLoad() {
        loggedIn("ayse@school.example");
        DashboardActivity dashboard = dashboard();
        waitFor(() -> tab(dashboard) instanceof LessonRegisterTestFragment);
        FragmentManager fragments = dashboard.getSupportFragmentManager();
        // Pushing this replacement onto the back stack means each tab replaced later keeps its
        // fragment, but without a view.
        fragments.beginTransaction().replace(R.id.container_navigation_fragments, new LessonRegisterTestFragment())
                .addToBackStack(null).commit();
        fragments.executePendingTransactions();
        // Calling executePendingTransactions after each switch makes every tab change happen at
        // once, before any answer the left tabs asked for can arrive.
        dashboard.setNavigationPage(R.id.action_market);
        fragments.executePendingTransactions();
        dashboard.setNavigationPage(R.id.action_profile);
        fragments.executePendingTransactions();
        dashboard.setNavigationPage(R.id.action_test);
        fragments.executePendingTransactions();
        assertTrue(tab(dashboard) instanceof TestFragment);
        // The market fragment can still be found by its class-name tag after being replaced, and
        // its price must still arrive.
        MarketFragment market = (MarketFragment) fragments.findFragmentByTag(MarketFragment.class.getName());
        waitFor(() -> market.getUser().getPrice() != null);
    }

    @Test
    public void unreachableOrFailingBackendOffersRefresh() throws Exception {
        loggedIn("zeynep@school.example");
        // The port is kept so that a failing server can take the backend's place at the address
        // the app calls.
        int port = URI.create(backend.url()).getPort();
        backend.stop();
        HttpServer failing = null;
        try {
            DashboardActivity dashboard = dashboard();
            waitFor(() -> dashboard.findViewById(com.google.android.material.R.id.snackbar_text) != null);
            // No tab is added when the member cannot be loaded.
            assertNull(tab(dashboard));

            failing = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            failing.createContext("/", exchange -> {
                // A 503 with length -1 sends the status with no body. This is the failing-answer
                // case, as opposed to the refused connection above.
                exchange.sendResponseHeaders(503, -1);
                exchange.close();
            });
            failing.start();
            DashboardActivity answered = dashboard();
            waitFor(() -> answered.findViewById(com.google.android.material.R.id.snackbar_text) != null);
            assertNull(tab(answered));
        } finally {
            if (failing != null) {
                failing.stop(0);
            }
            // Restarting the backend in finally lets later tests reach it even when an assertion
            // here fails.
            Host.restartBackend();
        }
    }
}
