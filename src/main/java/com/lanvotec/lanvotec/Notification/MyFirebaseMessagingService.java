/*
 * Handles incoming Firebase Cloud Messaging traffic: a data message may start the voice
 * ForegroundService, and a notification message is shown as a system notification. A data message
 * starts the service only if all of these hold: the service is not already active, a
 * WakeIpIssuedUnixDateStamp value is at most one minute old, a stored user with a token exists,
 * and the body field matches the MD5 of a key from native code.
 */
package com.lanvotec.lanvotec.Notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.lanvotec.lanvotec.R;
import com.lanvotec.lanvotec.ui.SplashActivity;
import com.lanvotec.lanvotec.util.UserModel;
import com.lanvotec.lanvotec.util.UserPreferences;
import com.lanvotec.lanvotec.voiceSystem.ForegroundService;
import com.lanvotec.lanvotec.voiceSystem.VoiceConstants;
import com.lanvotec.lanvotec.voiceSystem.manager.CryptionManager;
import com.lanvotec.lanvotec.voiceSystem.manager.VoiceRegistrationManager;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Called when the FCM registration token is refreshed.
     */
    @Override
    public void onNewToken(String s) {
        Log.d(TAG, "Refreshed token: " + s);
        VoiceRegistrationManager voiceRegistrationManager = new VoiceRegistrationManager(getApplicationContext());
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "onMessageReceived: " + new Gson().toJson(remoteMessage.getData()));
            // The expected body is computed before the early returns below, so the native call
            // runs for every data message.
            String md5 = CryptionManager.EncodeMd5(getApiKey(1));
            //Service zaten çalışıyor mu
            if (ForegroundService.VoiceServiceIsActive) {
                return;
            }
            UserModel userModel = UserPreferences.getInstance().readUser();

            //gelen tarihi okuma
            String incomingdate = remoteMessage.getData().get("WakeIpIssuedUnixDateStamp");
            Log.d(TAG, "incomingdate: " + incomingdate);
            // A message without the timestamp is dropped; a non-numeric one makes Long.parseLong
            // throw NumberFormatException out of this callback.
            if (incomingdate == null) {
                return;
            }


            //tarihi long olaran alma
            long incomingDateLongTime = Long.parseLong(incomingdate);
            //şuanki tarihi okuma
            long currentDateLongTime = System.currentTimeMillis();

            Log.d(TAG, "incomingdate1: " + (currentDateLongTime + 1 * 60 * 1000) + " : " + incomingDateLongTime);
            // The stamp is compared with System.currentTimeMillis, so it is read as milliseconds:
            // with now 1,070,000 and stamp 1,000,000 the age is 70,000 > 60,000 and the message is
            // ignored; a future stamp gives a negative age and passes.
            if ((currentDateLongTime - incomingDateLongTime) > 1 * 60 * 1000) {
                return;
            }

            if (userModel != null && userModel.getToken() != null) {
                // The comparison ignores case, and a missing body field compares as not equal.
                if (md5.equalsIgnoreCase(remoteMessage.getData().get("body"))) {
                    startForegroundService();
                }
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // On API 26+ a notification on an unregistered channel is not shown, so the channel is
            // registered first under the same CHANNEL_ID that sendNotification uses.
            createNotificationChannel();
            sendNotification(remoteMessage.getNotification().getBody());
        }
    }


    /**
     * Runs for every notification message; creating a channel that already exists with the same
     * values does nothing.
     */
    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String title = "channel1";
            String description = "aciklama";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("CHANNEL_ID", title, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null)
                notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With FLAG_ONE_SHOT the pending intent can be sent once; the tap opens SplashActivity,
        // and CLEAR_TOP removes activities above an existing instance.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, "CHANNEL_ID")
                        .setSmallIcon(R.drawable.logo)
                        .setContentTitle("FCM Message")
                        .setContentText(messageBody)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 makes each new message replace the previous notification instead of
        // stacking.
        if (notificationManager != null)
            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    /**
     * Overloads Context.startForegroundService(Intent) rather than overriding it; a service
     * started through that API on 26+ must call startForeground promptly.
     */
    private void startForegroundService() {
        Intent startIntent = new Intent(this, ForegroundService.class);
        startIntent.setAction(VoiceConstants.ACTION.START_FOREGROUND_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(startIntent);
        } else {
            startService(startIntent);
        }

    }

    static {
        // Loads the library at class initialization, before getApiKey can be called; a missing
        // library fails with UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
    }

    private native String getApiKey(int keyIndex);


}
