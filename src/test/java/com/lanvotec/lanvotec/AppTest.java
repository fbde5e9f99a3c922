package com.lanvotec.lanvotec;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lanvotec.lanvotec.retrofit.ApiClient;
import com.lanvotec.lanvotec.util.UserModel;
import com.lanvotec.lanvotec.util.UserPreferences;
import com.lanvotec.lanvotec.voiceSystem.ForegroundService;
import com.lanvotec.stubs.BackendServer;
import com.lanvotec.stubs.Host;
import com.lanvotec.stubs.VoiceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * Runs the app under Robolectric against the backend and voice stand-ins, each test from a fresh
 * install and the backend's seed data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static BackendServer backend;
    protected static VoiceServer voice;

    /** The app's AsyncTasks (voice service calls, book images) not yet finished. */
    private static final AtomicInteger backgroundTasks = new AtomicInteger();

    @Before
    public void freshInstall() throws Exception {
        Host.start();
        backend = Host.backend;
        voice = Host.voice;
        backend.reset();
        backend.billing = orderId -> "0";
        FirebaseRemoteConfig.publish(Collections.emptyMap());
        Field preferences = UserPreferences.class.getDeclaredField("instance");
        preferences.setAccessible(true);
        preferences.set(null, null);
        ForegroundService.VoiceServiceIsActive = false;
        // The app's AsyncTasks run on AsyncTask's own serial executor, counted.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            backgroundTasks.incrementAndGet();
            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                try {
                    task.run();
                } finally {
                    backgroundTasks.decrementAndGet();
                }
            });
        });
    }

    /**
     * Ends the test only once every call it started has come back and its callback has run, so
     * that no answer reaches the next test. Both clients post the callback before they count the
     * call as finished.
     */
    @After
    public void settle() throws Exception {
        Field field = ApiClient.class.getDeclaredField("client");
        field.setAccessible(true);
        Dispatcher backendCalls = ((OkHttpClient) field.get(null)).dispatcher();
        BooleanSupplier returned = () -> backendCalls.runningCallsCount() + backendCalls.queuedCallsCount()
                + backgroundTasks.get() == 0;
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            boolean before = returned.getAsBoolean();
            shadowOf(Looper.getMainLooper()).idle();
            if (before && returned.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("calls still running");
            }
            Thread.sleep(5);
        }
    }

    /** Stores a seed member as logged in, as LoginActivity does. */
    protected static UserModel loggedIn(String email) {
        UserModel user = new UserModel(backend.member(email).get("Token").getAsString(), email);
        UserPreferences.getInstance().saveUser(user);
        return user;
    }

    /** Runs the main looper, moving its clock on, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity the app starts, waited for. */
    protected static Intent nextStarted() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for the app to start an activity of this class and opens it as Android would. */
    protected static <T extends Activity> T open(Class<T> type) {
        Intent intent = nextStarted();
        if (!intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void tap(View view) {
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
