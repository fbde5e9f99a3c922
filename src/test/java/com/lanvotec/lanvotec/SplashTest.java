/*
 * Checks where SplashActivity sends the user, and when a required-update dialog stops it. With no
 * stored user it opens sign-up; with a stored user it opens the dashboard, or lesson registration
 * when forceLessonRegister is set. FirebaseRemoteConfig.publish sets the values the splash reads
 * before deciding. A required flag with version 2 blocks routing while version 1 lets it through.
 * A launch with nothing published still shows the dialog from the earlier launch's values.
 */
package com.lanvotec.lanvotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lanvotec.lanvotec.ui.DashboardActivity;
import com.lanvotec.lanvotec.ui.LessonRegisterActivity;
import com.lanvotec.lanvotec.ui.RegisterActivity;
import com.lanvotec.lanvotec.ui.SplashActivity;
import com.lanvotec.lanvotec.util.UserModel;
import com.lanvotec.lanvotec.util.UserPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

/** J1: the launcher routes by the stored user, or asks for an update. */
public class SplashTest extends AppTest {

    @Test
    public void freshInstallIsRoutedToSignUp() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        open(RegisterActivity.class);
    }

    @Test
    public void storedUserIsRoutedToDashboardOrLessonRegistration() {
        loggedIn("zeynep@school.example");
        Robolectric.buildActivity(SplashActivity.class).setup();
        // nextStartedOf takes the next started intent, so the second launch below is checked
        // against its own intent.
        assertNotNull(nextStartedOf(DashboardActivity.class));

        UserModel user = UserPreferences.getInstance().readUser();
        user.setForceLessonRegister(true);
        UserPreferences.getInstance().saveUser(user);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertNotNull(nextStartedOf(LessonRegisterActivity.class));
    }

    @Test
    public void requiredUpdateShowsDialogAndRoutesNowhere() {
        FirebaseRemoteConfig.publish(Map.of("force_update_required", "true", "force_update_current_version", "2"));
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // Two seconds of idle gives any delayed routing time to run; nothing may be started even
        // then.
        idle(Duration.ofSeconds(2));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void offlineStartChecksTheActiveUpdateFlagOnce() {
        FirebaseRemoteConfig.publish(Map.of("force_update_required", "true", "force_update_current_version", "2"));
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // Publishing null leaves no fresh config for the second launch.
        FirebaseRemoteConfig.publish(null);
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle(Duration.ofSeconds(2));
        // One dialog per launch: the second launch still shows it, so the earlier flag stays in
        // effect without a new config.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void updateFlagWithoutNewerVersionRoutesOn() {
        FirebaseRemoteConfig.publish(Map.of("force_update_required", "true", "force_update_current_version", "1"));
        Robolectric.buildActivity(SplashActivity.class).setup();
        open(RegisterActivity.class);
    }

    private static android.content.Intent nextStartedOf(Class<?> type) {
        android.content.Intent intent = nextStarted();
        // A mismatch returns null instead of failing here, so callers assert non-null. The intent
        // is consumed either way.
        return intent.getComponent().getClassName().equals(type.getName()) ? intent : null;
    }
}
