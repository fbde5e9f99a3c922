/*
 * Hosts a browser-based voice call inside a WebView and keeps it in step with the phone's own call
 * state and a bound ForegroundService. On each resume it reads a one-time call URL from the stored
 * user, clears it and loads the page with this activity exposed as a JavaScript bridge. The page
 * reports call states through EventHandler, which updates the service notification and, when the
 * call ends, returns to the dashboard. Native call-state changes, from PhoneListener or from a
 * local broadcast, are pushed into the page as JavaScript commands. The flags activityFinishing
 * and callConnected decide whether onDestroy still has to tell the page and stop the service.
 */
package com.lanvotec.lanvotec.voiceSystem;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lanvotec.lanvotec.R;
import com.lanvotec.lanvotec.common.AppLog;
import com.lanvotec.lanvotec.ui.BaseActivity;
import com.lanvotec.lanvotec.ui.DashboardActivity;
import com.lanvotec.lanvotec.util.UserModel;
import com.lanvotec.lanvotec.util.UserPreferences;
import com.lanvotec.lanvotec.voiceSystem.Enum.IJavaScriptEventHandlerEvents;

import org.jetbrains.annotations.NotNull;

import static android.webkit.WebSettings.LOAD_NO_CACHE;
import static com.lanvotec.lanvotec.voiceSystem.VoiceConstants.BROADCAST.MAIN_ACTIVITY_BROADCAST_CONST;
import static com.lanvotec.lanvotec.voiceSystem.VoiceConstants.EXTRA_INTENT_NAME.PHONE_LISTENER_STATE_EXTRA_INTENT_NAME;

public class VoiceCallActivity extends BaseActivity {

    private static final String TAG = "<-----" + VoiceCallActivity.class.getName() + "----->";
    /**
     * Request code that onRequestPermissionsResult matches to recognise the microphone request
     * made by AskForPermission.
     */
    private static final int MY_PERMISSIONS_REQUEST_RECORD_AUDIO = 101;

    private PhoneListener phoneListener = null;
    private WebView webView;
    private BroadcastReceiver receiver;
    /**
     * Last web audio-capture request still waiting on the runtime permission; it is granted later
     * from onRequestPermissionsResult or AskForPermission.
     */
    private PermissionRequest mRequest;
    /**
     * Set from the return value of bindService in onResume and cleared in onStop or
     * onServiceDisconnected; it guards both notification updates and unbindService.
     */
    private boolean mServiceBound = false;
    /**
     * Set when the page reports Connected; onDestroy sends command 2 when this is true and command
     * 3 when it is false.
     */
    private boolean callConnected = false;
    /**
     * Set by every path that has already ended the call itself, so that onDestroy skips a second
     * command, WebView destroy and service stop.
     */
    private boolean activityFinishing = false;
    private ForegroundService foregroundService;
    /**
     * Defines callbacks for service binding, passed to bindService()
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mServiceBound = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast expects the bound service to return ForegroundService.MyBinder; the
            // instance it yields is what UpdateForegroundNotification uses.
            ForegroundService.MyBinder myBinder = (ForegroundService.MyBinder) service;
            foregroundService = myBinder.getService();
            mServiceBound = true;
        }
    };

    @Override
    public int getLayoutResourceId() {
        return R.layout.voice_layout;
    }

    @NotNull
    @Override
    public Context getContext() {
        AppLog.Log(TAG + Thread.currentThread().getStackTrace()[0].getMethodName());
        return this;
    }

    @Override
    public void initViews() {
        AppLog.Log(TAG + Thread.currentThread().getStackTrace()[0].getMethodName());

        Log.d("55555555", "onCreate");
        webView = findViewById(R.id.webview);

        // The loading dialog opened here is closed by onPageFinished, cleanUp or onDestroy.
        showDialog();
        // The receiver is only built here; it is registered in onResume and unregistered in
        // onStop, so broadcasts are handled only while the screen is in between.
        receiver = new MyBroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent.getAction() == null) {
                    return;
                }
                // A broadcast without the state extra yields -1, which matches none of the three
                // call states and so falls into the teardown branch below.
                int action = intent.getIntExtra(PHONE_LISTENER_STATE_EXTRA_INTENT_NAME, -1);

                Log.d("101025", action + " !");

                if (intent.getAction().equals(MAIN_ACTIVITY_BROADCAST_CONST)) {
                    // Same mapping as PhoneListener: idle sends 9, logged as unHold, and offhook
                    // or ringing sends 8, logged as onHold.
                    if (action == TelephonyManager.CALL_STATE_IDLE) {
                        webView.loadUrl("javascript:koVoiceApp.handleCommand(9);");

                        AppLog.Log(TAG + Thread.currentThread().getStackTrace()[0].getMethodName() + " JavaScriptEvent: unHold");
                    } else if (action == TelephonyManager.CALL_STATE_OFFHOOK || action == TelephonyManager.CALL_STATE_RINGING) {
                        webView.loadUrl("javascript:koVoiceApp.handleCommand(8);");

                        AppLog.Log(TAG + Thread.currentThread().getStackTrace()[0].getMethodName() + " JavaScriptEvent: onHold");
                    } else {
                        // Any state other than idle, offhook or ringing destroys the WebView, stops
                        // the service and closes the screen.
                        webView.destroy();
                        activityFinishing = true;
                        stopService(new Intent(context, ForegroundService.class));
                        Log.d("55555555", "on create Webview Destroy");
                        finish();
                    }
                }
            }
        };
    }

    @Override
    protected void onResume() {

        super.onResume();
        AppLog.Log(TAG + Thread.currentThread().getStackTrace()[0].getMethodName());

        Log.d("55555555", "onResume");

        // The listener is registered once per activity instance, survives pause and resume, and is
        // removed in onDestroy.
        if (phoneListener == null) {
            try {
                TelephonyManager manager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                phoneListener = new PhoneListener();
                // With no TelephonyManager the listener object still exists, so later resumes will
                // not try to register it again.
                if (manager != null) {
                    manager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
                }
                AppLog.Log(TAG + Thread.currentThread().getStackTrace()[0].getMethodName(), "connected");
            } catch (Exception e) {
                AppLog.Log(TAG + Thread.currentThread().getStackTrace()[0].getMethodName(), "not connected");
                AppLog.Log(TAG + Thread.currentThread().getStackTrace()[0].getMethodName(), e);
            }
        }

        // Registered on every resume to pair with the unregister in onStop.
        RegisterBroadcastReceiver();
        // BIND_AUTO_CREATE starts the service if needed; the flag only says the bind was accepted,
        // while foregroundService arrives later in onServiceConnected.
        mServiceBound = bindService(new Intent(this, ForegroundService.class), mServiceConnection, Context.BIND_AUTO_CREATE);

        UserModel userModel = UserPreferences.getInstance().readUser();
        // A missing stored user is replaced by an empty model, whose URL is then treated like an
        // empty one.
        if (userModel == null)
            userModel = new UserModel();

        String rtcUrl = userModel.getRtcUrl();

        AppLog.Log(TAG + Thread.currentThread().getStackTrace()[0].getMethodName() + " rtcUrl : " + userModel.getRtcUrl());

        // The URL is consumed: clearing and saving it means a later resume finds no URL and keeps
        // the page already loaded instead of reloading the call.
        userModel.setRtcUrl(null);
        UserPreferences.getInstance().saveUser(userModel);

        Log.d("55555555", "setWebview ");
        if (!TextUtils.isEmpty(rtcUrl))
            SetWebView(rtcUrl);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void SetWebView(String url) {
        // JavaScript must be on for the call page and for the "javascript:" commands this class
        // sends with loadUrl.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setCacheMode(LOAD_NO_CACHE);

        // Lets the page start audio playback without a user tap.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);

        // The page reaches EventHandler through this bridge name; it is the only
        // @JavascriptInterface method in the class.
        webView.addJavascriptInterface(this, "KOVOICEAPP_ANDROID");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissDialog();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Nullable
            @Override
            public Bitmap getDefaultVideoPoster() {
                // A new 10×10 ARGB bitmap, fully transparent, is returned in place of the default
                // poster for video elements.
                return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {

                Log.d(TAG, "onPermissionRequest: " + request);

                // PermissionRequest exists only from API 21, so older versions ignore page
                // permission requests.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String[] resources = request.getResources();
                    for (String resource : resources) {
                        if (PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource)) {
                            // Kept so the request can be granted after the system permission
                            // dialog returns.
                            mRequest = request;
                            // hasPermission is false below M even when the permission is held, so
                            // those versions go through AskForPermission, which finds it held and
                            // grants directly.
                            if (hasPermission(VoiceCallActivity.this)) {
                                request.grant(new String[]{PermissionRequest.RESOURCE_AUDIO_CAPTURE});

                            } else {
                                AskForPermission(Manifest.permission.RECORD_AUDIO, MY_PERMISSIONS_REQUEST_RECORD_AUDIO);
                            }
                        }
                    }
                }
            }
        });

        // API 21 and below get one user-agent string, newer versions the other.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setUserAgentString("(Chrome/30.0.0.0)");
        } else
            webView.getSettings().setUserAgentString("(Chrome/43.0.2357.65)");

        webView.loadUrl(url);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_RECORD_AUDIO) {

            AppLog.Log(TAG + Thread.currentThread().getStackTrace()[0].getMethodName() + "Audio Permission For Web View");
            // An empty grantResults array counts as a denial: the page gets command 3, the WebView
            // and service are shut down and the activity finishes.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AppLog.Log(TAG + Thread.currentThread().getStackTrace()[0].getMethodName() + "Audio Permission Applied");
                // Permission Granted
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    mRequest.grant(new String[]{PermissionRequest.RESOURCE_AUDIO_CAPTURE});
            } else {
                AppLog.Log(TAG + Thread.currentThread().getStackTrace()[0].getMethodName() + "Audio Permission Denied");
                webView.loadUrl("javascript:koVoiceApp.handleCommand(3);");
                webView.destroy();
                // Marks the teardown as done so onDestroy does not repeat it.
                activityFinishing = true;
                stopService(new Intent(this, ForegroundService.class));
                finish();
            }
        }
    }

    /**
     * Both branches make the same system request when the permission is missing; the answer
     * arrives in onRequestPermissionsResult under requestCode.
     */
    public void AskForPermission(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {

                ActivityCompat.requestPermissions(this,
                        new String[]{permission},
                        requestCode);


            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(this,
                        new String[]{permission},
                        requestCode);

                // The callback method gets the result of the request.
            }
        } else {
            // Permission is already held (install-time below M), so the pending web request is
            // granted directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mRequest.grant(new String[]{PermissionRequest.RESOURCE_AUDIO_CAPTURE});
            }
        }
    }

    @JavascriptInterface
    public void EventHandler(String State) {
        Log.d(TAG, " 656565 : " + State);

        // The page calls this on the WebView's bridge thread; the states are handled on the UI
        // thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            switch (State) {
                // Connected also sets callConnected, which switches onDestroy's command from 3 to
                // 2.
                case IJavaScriptEventHandlerEvents.Connected:
                {
                    // Each case pushes a status text to the service notification; nothing is shown
                    // until the service is bound.
                    UpdateForegroundNotification("Bağlandı");
                    callConnected = true;
                }
                break;
                case IJavaScriptEventHandlerEvents.Ringing:
                {
                    UpdateForegroundNotification("Telefon Çalıyor");
                }
                break;
                case IJavaScriptEventHandlerEvents.OnHold:
                {
                    UpdateForegroundNotification("Arama Beklemede");
                }
                break;
                case IJavaScriptEventHandlerEvents.UnHold:
                {
                    UpdateForegroundNotification("Bağlandı");
                }
                break;
                // Canceled and Hangup show a status, reopen the loading dialog and return to the
                // dashboard after cleanUp's delay.
                case IJavaScriptEventHandlerEvents.Canceled:
                case IJavaScriptEventHandlerEvents.Hangup:
                {
                    UpdateForegroundNotification("Yönlendiriliyor...");
                    showDialog();
                    cleanUp();
                }
                break;
                // These states end the call through cleanUp without changing the notification
                // text.
                case IJavaScriptEventHandlerEvents.AnsweredElsewhere:
                case IJavaScriptEventHandlerEvents.LostPeer:
                case IJavaScriptEventHandlerEvents.Failed:
                {
                    cleanUp();
                }
                break;
                case IJavaScriptEventHandlerEvents.Timeout:
                {
                    UpdateForegroundNotification("Zaman Aşımına Uğradı");
                    cleanUp();
                }
                break;
                // Unrecognised states are ignored.
                default:
                    break;
            }
        });
    }

    private void RegisterBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(MAIN_ACTIVITY_BROADCAST_CONST);

        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void UnRegisterBroadcastReceiver() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Updates arriving before onServiceConnected or after unbind are dropped.
     */
    private void UpdateForegroundNotification(String content) {
        if (mServiceBound && foregroundService != null) {
            foregroundService.UpdateNotification(content);
        }
    }

    private boolean hasPermission(Context context) {
        // Returns false below M and for a null context, whatever the actual permission state.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context
                != null && ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Created in onResume on the main thread, so its callbacks run on the main looper and may
     * touch the WebView.
     */
    private class PhoneListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);

            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    webView.loadUrl("javascript:koVoiceApp.handleCommand(9);");

                    AppLog.Log(TAG + Thread.currentThread().getStackTrace()[0].getMethodName() + " JavaScriptEvent: unHold");

                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING:
                    webView.loadUrl("javascript:koVoiceApp.handleCommand(8);");

                    AppLog.Log(TAG + Thread.currentThread().getStackTrace()[0].getMethodName() + " JavaScriptEvent: onHold");

                    break;
                // Unlike the broadcast receiver, other states here are ignored rather than ending
                // the call.
                default:
                    break;
            }
        }
    }

    private void cleanUp() {

        // Set at once, not after the delay, so an onDestroy that happens during the wait does not
        // send its own command.
        activityFinishing = true;

        // The no-argument Handler uses the current thread's looper, which is the main one because
        // EventHandler posts there; the 2000 ms delay leaves the final status on screen.
        new Handler().postDelayed(() -> {

            dismissDialog();

            Intent intent = new Intent(this, ForegroundService.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent mainIntent = new Intent(this, DashboardActivity.class);
            // The dashboard is started before the service is stopped and this activity is
            // finished.
            startActivity(mainIntent);
            stopService(intent);

            finish();

        }, 2000);
    }

    @Override
    protected void onStop() {
        // Unregistering and unbinding here are undone by onResume when the screen returns.
        UnRegisterBroadcastReceiver();
        if (mServiceBound) {
            unbindService(mServiceConnection);
            mServiceBound = false;
        }
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back sends the task to the background instead of finishing, so the call keeps running.
        moveTaskToBack(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        dismissDialog();
        // LISTEN_NONE stops further call-state callbacks to this listener.
        if (phoneListener != null) {
            ((TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE))
                    .listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }

        // Reached only when no earlier path ended the call, for example when the system or the
        // user destroys the activity; the page is told to end the call, then the WebView and
        // service are shut down.
        if (!activityFinishing) {
            if (callConnected)
                webView.loadUrl("javascript:koVoiceApp.handleCommand(2);");
            else
                webView.loadUrl("javascript:koVoiceApp.handleCommand(3);");

            webView.destroy();
            stopService(new Intent(this, ForegroundService.class));
        }
    }
}
