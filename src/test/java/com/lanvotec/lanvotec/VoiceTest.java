/*
 * Tests the voice call path from device registration to the call screen. registered logs in and
 * hands the install token to the messaging service, which registers the device with the voice
 * server and stores a Base64 form of the token. Wake-up messages carry a timestamp and an MD5
 * body. Only a fresh one with the right key and a stored user starts ForegroundService, which
 * opens VoiceCallActivity with the stored call URL. inCall sets up that state directly, binds the
 * activity to a real service kept in the service field, and lets tests drive page events, phone
 * call states and hang-up and read the service's notification.
 */
package com.lanvotec.lanvotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.lanvotec.lanvotec.Notification.MyFirebaseMessagingService;
import com.lanvotec.lanvotec.ui.DashboardActivity;
import com.lanvotec.lanvotec.util.UserModel;
import com.lanvotec.lanvotec.util.UserPreferences;
import com.lanvotec.lanvotec.voiceSystem.ForegroundService;
import com.lanvotec.lanvotec.voiceSystem.VoiceCallActivity;
import com.lanvotec.lanvotec.voiceSystem.manager.CryptionManager;
import com.lanvotec.stubs.Host;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.Map;

/** J15 registering for teachers' calls, J16 taking an incoming call, J17 being in a call. */
public class VoiceTest extends AppTest {

    private static final String EMAIL = "zeynep@school.example";

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String installToken() {
        return FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
    }

    private static MyFirebaseMessagingService registered() {
        loggedIn(EMAIL);
        MyFirebaseMessagingService messaging = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        messaging.onNewToken(installToken());
        // Registration finishes asynchronously; the stored device id marks its end.
        waitFor(() -> UserPreferences.getInstance().readUser().getFbDeviceId() != null);
        return messaging;
    }

    private static RemoteMessage wakeUp(long stamp, String body) {
        // Callers pass System.currentTimeMillis values, so stamps are in milliseconds; the third
        // constructor argument is null, so no notification body is sent.
        return new RemoteMessage("voice", Map.of("WakeIpIssuedUnixDateStamp", String.valueOf(stamp), "body", body), null);
    }

    @Test
    public void deviceIsRegisteredOnceForItsToken() throws Exception {
        MyFirebaseMessagingService messaging = registered();
        assertEquals(installToken(), voice.device(EMAIL));
        // The device id is stored Base64-encoded, while the voice server got the raw token.
        assertEquals(CryptionManager.EncodeBase64(installToken()), UserPreferences.getInstance().readUser().getFbDeviceId());
        int registrations = voice.registrations();

        // Repeating the same token must not register again.
        messaging.onNewToken(installToken());
        // Idling before and after a real sleep gives both looper tasks and background threads time
        // to send a second registration if one were made.
        idle(Duration.ofMillis(100));
        Thread.sleep(300);
        idle(Duration.ofMillis(100));
        assertEquals(registrations, voice.registrations());
    }

    @Test
    public void freshSignedWakeUpStartsCallScreen() {
        MyFirebaseMessagingService messaging = registered();
        // The body is the MD5 of Host.VOICE_KEY, the value the service accepts together with a
        // current stamp.
        messaging.onMessageReceived(wakeUp(System.currentTimeMillis(), CryptionManager.EncodeMd5(Host.VOICE_KEY)));
        Intent start = shadowOf(app()).getNextStartedService();
        assertEquals(ForegroundService.class.getName(), start.getComponent().getClassName());

        // Starting the service by hand runs the command that opens the call screen and stores the
        // call URL built from the voice server address and the email.
        Robolectric.buildService(ForegroundService.class, start).create().startCommand(0, 1);
        assertEquals(VoiceCallActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(voice.url() + "call/" + EMAIL, UserPreferences.getInstance().readUser().getRtcUrl());
    }

    @Test
    public void staleForgedOrUserlessWakeUpStartsNothing() {
        MyFirebaseMessagingService messaging = registered();
        String md5 = CryptionManager.EncodeMd5(Host.VOICE_KEY);
        // A stamp two minutes old, 120000 milliseconds, is refused as stale.
        messaging.onMessageReceived(wakeUp(System.currentTimeMillis() - 120_000, md5));
        // An MD5 of any other key is refused.
        messaging.onMessageReceived(wakeUp(System.currentTimeMillis(), CryptionManager.EncodeMd5("other key")));
        UserPreferences.getInstance().removeUser();
        messaging.onMessageReceived(wakeUp(System.currentTimeMillis(), md5));
        // getNextStartedService returns the first queued start, so null here shows that none of
        // the three messages started the service.
        assertNull(shadowOf(app()).getNextStartedService());

        // A message with a notification body and no wake-up data is shown as a plain notification
        // with that text.
        messaging.onMessageReceived(new RemoteMessage("school", Map.of(), "Your lesson starts in ten minutes"));
        Notification shown = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("Your lesson starts in ten minutes", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /**
     * Set by inCall so a test can send commands to the same service the activity is bound to.
     */
    private ForegroundService service;

    private VoiceCallActivity inCall() {
        UserModel user = loggedIn(EMAIL);
        user.setRtcUrl(voice.url() + "call/" + EMAIL);
        UserPreferences.getInstance().saveUser(user);
        service = Robolectric.buildService(ForegroundService.class).create().get();
        // Binding to ForegroundService from the activity receives this instance's binder, so the
        // activity and the test share one service.
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), ForegroundService.class), service.onBind(null));
        return Robolectric.buildActivity(VoiceCallActivity.class).setup().get();
    }

    private static String loaded(VoiceCallActivity call) {
        return shadowOf((WebView) call.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    private String notificationText() {
        // The service posts its call notification with id 101.
        Notification notification = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(101);
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void callPageFollowsStatesPhoneCallsAndHangUp() {
        VoiceCallActivity call = inCall();
        assertEquals(voice.url() + "call/" + EMAIL, loaded(call));
        // The call URL is loaded and then cleared from the stored user, so a later launch will not
        // reopen the same call.
        assertNull(UserPreferences.getInstance().readUser().getRtcUrl());

        call.EventHandler("3");
        idle(Duration.ofMillis(10));
        // Page event codes map to notification texts: "3" and "2" give two different states, and
        // "-2" below gives the redirect text before the call ends.
        assertEquals("Telefon Çalıyor", notificationText());
        call.EventHandler("2");
        idle(Duration.ofMillis(10));
        assertEquals("Bağlandı", notificationText());

        TelephonyManager phone = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing phone call makes the activity send command 8 to the page; going idle sends 9.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle(Duration.ofMillis(10));
        assertEquals("javascript:koVoiceApp.handleCommand(8);", loaded(call));
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        idle(Duration.ofMillis(10));
        assertEquals("javascript:koVoiceApp.handleCommand(9);", loaded(call));

        call.EventHandler("-2");
        idle(Duration.ofMillis(10));
        assertEquals("Yönlendiriliyor...", notificationText());
        // Ending waits: after two seconds the dashboard opens, the service is stopped and the call
        // screen finishes.
        idle(Duration.ofSeconds(2));
        assertEquals(DashboardActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(ForegroundService.class.getName(),
                shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertTrue(call.isFinishing());
    }

    @Test
    public void hangUpFromNotificationEndsCall() {
        VoiceCallActivity call = inCall();
        // The decline action sent to the service ends the call: the bound activity finishes and
        // the service stops itself.
        service.onStartCommand(new Intent("action.decline"), 0, 1);
        idle(Duration.ofMillis(10));
        assertTrue(call.isFinishing());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void endedCallLeavesNoCallStateListener() {
        loggedIn(EMAIL);
        ServiceController<ForegroundService> running = Robolectric.buildService(ForegroundService.class).create();
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), ForegroundService.class), running.get().onBind(null));
        ActivityController<VoiceCallActivity> call = Robolectric.buildActivity(VoiceCallActivity.class).setup();
        call.pause().stop().destroy();
        // Both the activity and the service are destroyed before the phone state changes.
        running.destroy();
        String last = loaded(call.get());
        // Earlier broadcasts are cleared so only ones caused by the ringing state would be seen.
        shadowOf(app()).clearBroadcastIntents();

        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle(Duration.ofMillis(10));
        // The page keeps its last URL and no broadcast is sent, so no call state listener outlives
        // the call.
        assertEquals(last, loaded(call.get()));
        assertTrue(shadowOf(app()).getBroadcastIntents().isEmpty());
    }

    @Test
    public void md5HasTwoHexDigitsForEveryByte() {
        // Thirty-two hex characters for sixteen bytes. The leading 0 in "0c" shows that a byte
        // below 16 keeps its zero digit.
        assertEquals("0cc175b9c0f1b6a831c399e269772661", CryptionManager.EncodeMd5("a"));
    }
}
