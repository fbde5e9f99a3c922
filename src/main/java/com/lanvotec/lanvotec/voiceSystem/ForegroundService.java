/*
 * Runs the voice-call session as a started and bindable service. onCreate loads the saved user,
 * starts forwarding phone call states as broadcasts, and builds an ongoing high-priority
 * notification with a Hang Up action. When START_FOREGROUND_ACTION arrives, the service goes to
 * the foreground and asynchronously fetches a Firebase instance token, then posts a login request.
 * LoginCallback handles the reply, stores the returned RTC URL in the shared userModel and opens
 * the call screen or a Chrome browser. Stop and decline actions, or any failed step, call
 * stopService. onDestroy notifies the main activity.
 */
package com.lanvotec.lanvotec.voiceSystem;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.iid.FirebaseInstanceId;
import com.lanvotec.lanvotec.R;
import com.lanvotec.lanvotec.common.AppLog;
import com.lanvotec.lanvotec.common.AppUtils;
import com.lanvotec.lanvotec.util.UserModel;
import com.lanvotec.lanvotec.util.ServiceLinks;
import com.lanvotec.lanvotec.util.UserPreferences;
import com.lanvotec.lanvotec.voiceSystem.service.ConnectionManager;
import com.lanvotec.lanvotec.voiceSystem.service.OkHttp.OkHttpConnectorPost;

import java.util.HashMap;

public class ForegroundService extends Service {
    /**
     * Prefix for every AppLog entry here; LoginCallback also uses it.
     */
    static final String TAG = "<-----" + ForegroundService.class.getName() + "----->";
    /**
     * Static flag that is true from onCreate until onDestroy, so other code can check it without
     * binding.
     */
    public static boolean VoiceServiceIsActive = false;
    private Notification notification;

    private NotificationCompat.Builder notificationBuilder;
    /**
     * The builder and createNotificationChannel both use this id, so the notification is posted to
     * the channel created here on Android O and later.
     */
    private static final String CHANNEL_ID = "notify_105";

    /**
     * Returned from every onBind, so all bound clients share one binder.
     */
    private IBinder mBinder = new MyBinder();

    /**
     * Never null after onCreate. LoginCallback writes the RTC URL into this object, and
     * tryToOpenChrome reads it back.
     */
    UserModel userModel;

    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.Log(TAG + Thread.currentThread().getStackTrace()[0].getMethodName());
        VoiceServiceIsActive = true;

        // readUser returns null when nothing is stored or parsing fails. The empty fallback stops
        // SetModel from throwing, but then sends null user fields.
        userModel = UserPreferences.getInstance().readUser();
        if (userModel == null) {
            userModel = new UserModel();
        }

        //region Phone
        if (phoneListener == null) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) getApplicationContext()
                        .getSystemService(Context.TELEPHONY_SERVICE);

                phoneListener = new PhoneListener();
                if (telephonyManager != null) {
                    telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
                }
                AppLog.Log(TAG + Thread.currentThread().getStackTrace()[0].getMethodName(), "connected");
            } catch (Exception e) {
                AppLog.Log(TAG + Thread.currentThread().getStackTrace()[0].getMethodName(), "not connected");
                AppLog.Log(TAG + Thread.currentThread().getStackTrace()[0].getMethodName(), e);
            }
        }
        //endregion

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
        // Tapping the notification opens VoiceCallActivity. SINGLE_TOP reuses the activity when it
        // is already on top instead of stacking a copy.
        Intent notificationIntent = new Intent(getApplicationContext(), VoiceCallActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.setAction(VoiceConstants.ACTION.START_FOREGROUND_ACTION);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        // The Hang Up button sends DECLINE_ACTION back to this service, where onStartCommand
        // handles it.
        Intent stopIntent = new Intent(this, ForegroundService.class);
        stopIntent.setAction(VoiceConstants.ACTION.DECLINE_ACTION);
        PendingIntent pstopIntent = PendingIntent.getService(this, 0, stopIntent, 0);


        // The builder is kept in a field so UpdateNotification can change the text and rebuild it.
        // This notification is only shown once startForeground runs.
        notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("LECTURE IS CALLING")
                .setTicker("LanvoTec")
                .setContentText("Yükleniyor...")
                .setSmallIcon(R.drawable.renlogo)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setShowWhen(false)
                .setLargeIcon(AppUtils.getBitmapFromDrawable(getApplicationContext(), R.drawable.ic_call_recieve))
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, "Hang Up", pstopIntent);
        notification = notificationBuilder.build();


    }

    private PhoneListener phoneListener = null;


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLog.Log(TAG + Thread.currentThread().getStackTrace()[0].getMethodName());
        // After a START_STICKY restart the system may pass a null intent. That case and unknown
        // actions do nothing.
        if (intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                case VoiceConstants.ACTION.START_FOREGROUND_ACTION:
                    // UpdateNotification uses the same id, so updates replace this notification
                    // instead of adding a second one.
                    startForeground(VoiceConstants.NOTIFICATION_ID.FOREGROUND_SERVICE, notification);
                    // The login starts only after the service is in the foreground. Its result
                    // arrives later in LoginCallback.
                    GetFireBaseToken();
                    Log.d("55555555", "StartForeground");
                    break;
                case VoiceConstants.ACTION.STOP_FOREGROUND_ACTION:
                    stopService();
                    break;

                // Tells the main activity first, then stops. onDestroy sends the same broadcast
                // when the service is destroyed.
                case VoiceConstants.ACTION.DECLINE_ACTION: {
                    callBroadcastReceiver(VoiceConstants.BROADCAST.MAIN_ACTIVITY_BROADCAST_CONST);
                    stopService();

                    break;
                }
            }
        }
        // Asks the system to recreate the service after it is killed. The restart comes with a
        // null intent, which the check above handles.
        return START_STICKY;
    }

    //******************//
    // get bind service //
    //******************//
    public class MyBinder extends Binder {
        /**
         * Package-private, so only same-package clients can reach the running instance, for
         * example to call UpdateNotification.
         */
        ForegroundService getService() {
            return ForegroundService.this;
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    //******************//
    // UpdateNotification //
    //******************//

    public void UpdateNotification(String intent) {
        AppLog.Log(TAG + Thread.currentThread().getStackTrace()[0].getMethodName(), "intent geldi : " + intent);
        notificationBuilder.setContentText(intent);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(ForegroundService.this);
        notification = notificationBuilder.build();
        notificationManager.notify(VoiceConstants.NOTIFICATION_ID.FOREGROUND_SERVICE, notification);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true makes the system call onRebind, rather than onBind, when a client binds
        // again.
        return true;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public void onDestroy() {
        VoiceServiceIsActive = false;
        if (phoneListener != null) {
            ((TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE))
                    .listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }
        callBroadcastReceiver(VoiceConstants.BROADCAST.MAIN_ACTIVITY_BROADCAST_CONST);
        super.onDestroy();
    }

    final void stopService() {
        // Removes the foreground notification and then asks to stop. A started service is
        // destroyed only once no clients remain bound.
        stopForeground(true);
        stopSelf();
    }

    private void callBroadcastReceiver(String broadcast_name) {
        Intent intent = new Intent();
        intent.setAction(broadcast_name);
        sendBroadcast(intent);
    }

    /**
     * Asynchronous. A failed task or a missing result stops the service. Otherwise the token goes
     * into a login model that is POSTed as JSON, with an Authorization header from the native
     * getApiKey(1).
     */
    private void GetFireBaseToken() {
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
            if (!task.isSuccessful() || task.getResult() == null) {
                stopService();
                Log.d("55555555", "firebaseTokenNull");
                return;
            }
            VoiceLoginModel loginModel = SetModel(task.getResult().getToken());

            HashMap<String, String> header = new HashMap<>();
            header.put("Authorization", getApiKey(1));
            header.put("Content-Type", "application/json");


            new ConnectionManager()
                    .setContext(ForegroundService.this)
                    .setHeader(header)
                    .setBaseUrl(ServiceLinks.VOICE_BASE_URL + ServiceLinks.VOICE_LOGIN)
                    .setCallBack(new LoginCallback(this))
                    .setConnectionManagerStrategy(new OkHttpConnectorPost(loginModel))
                    .connect();

        });

    }


    /**
     * Username is the saved email address. The display name is set only when non-null, the
     * platform is the fixed value "an", and the Firebase token goes in as connection data.
     */
    private VoiceLoginModel SetModel(String token) {
        VoiceLoginModel loginModel = new VoiceLoginModel();
        loginModel.setUsername(userModel.getEmailAddress());
        if (userModel.getName() != null) {
            loginModel.setDisplayName(userModel.getName());
        }
        loginModel.setPlatform("an");
        loginModel.setConnectionData(token);
        return loginModel;
    }

    //**************************//
    //   StartActivity service  //
    //**************************//
    final void StartActivityNewAndroid() {
        Log.d("55555555", "StartActivity");
        Intent intent = new Intent(this, VoiceCallActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Opens the saved RTC URL in one browser package. If no activity handles it, startActivity
     * throws, and false is returned so the caller tries the next package. On success the service
     * stops.
     */
    private boolean tryToOpenChrome(String packageName) {
        try {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(userModel.getRtcUrl()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage(packageName);
            startActivity(intent);
            stopService();
            stopSelf();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Tries stable, beta and then dev Chrome, stopping at the first that opens. If none opens, the
     * service stops.
     */
    final void StartActivityOlderAndroid() {
        if (tryToOpenChrome("com.android.chrome")) {
            return;
        }
        if (tryToOpenChrome("com.chrome.beta")) {
            return;
        }
        if (tryToOpenChrome("com.chrome.dev")) {
            return;
        }
        stopService();
        stopSelf();
    }

    //***********************//
    // Create Notify Channel //
    //***********************//

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel() {
        CharSequence name = "LanvoTec VoiceApi";
        String description = "This notification channel is being used for the teacher calls";
        int importance = android.app.NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
        channel.setDescription(description);
        android.app.NotificationManager notificationManager = getSystemService(android.app.NotificationManager.class);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
    }


    /**
     * Implemented in native-lib, which the static block loads.
     */
    private native String getApiKey(int num);

    /**
     * Broadcasts every call state change as an int extra on the main activity broadcast action.
     */
    private class PhoneListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            AppLog.Log(TAG + Thread.currentThread().getStackTrace()[0].getMethodName(), state + " extra sız!");
            Intent intent = new Intent();
            intent.setAction(VoiceConstants.BROADCAST.MAIN_ACTIVITY_BROADCAST_CONST);
            intent.putExtra(VoiceConstants.EXTRA_INTENT_NAME.PHONE_LISTENER_STATE_EXTRA_INTENT_NAME, state);
            sendBroadcast(intent);
        }
    }

    static {
        // Loads the library when the class loads, so getApiKey is bound before GetFireBaseToken
        // can call it.
        System.loadLibrary("native-lib");
    }
}
