/*
 * Launch screen that decides where the app goes next. Each onResume reloads the saved user, using
 * an empty model if none is saved, logs the Firebase instance ID token, and fetches Remote Config
 * with local defaults. Both the fetch result and a fetch failure lead to checkUpdate. checkUpdate
 * compares the installed version code with the remote version and either shows an update dialog or
 * calls startToApp, which after one second opens LessonRegisterActivity, DashboardActivity or
 * RegisterActivity and finishes. The user field is set in onResume and read when the timer ends,
 * and the timer field lets a new wait cancel a pending one.
 */
package com.lanvotec.lanvotec.ui

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.lanvotec.lanvotec.R
import com.lanvotec.lanvotec.util.UserModel
import com.lanvotec.lanvotec.util.UserPreferences

class SplashActivity : AppCompatActivity() {
    /**
     * Set on every onResume and never null after that. The timer's onFinish reads it to pick the
     * next screen.
     */
    var user: UserModel? = null

    /**
     * Lazily obtained singleton. Settings and defaults are applied to it in onResume before each
     * fetch.
     */
    private val firebaseRemoteConfig: FirebaseRemoteConfig by lazy { FirebaseRemoteConfig.getInstance() }
    /**
     * Remote Config keys. The defaults map in onResume gives each key the value used when no
     * fetched value exists.
     */
    private val KEY_UPDATE_REQUIRED = "force_update_required"
    private val KEY_CURRENT_VERSION = "force_update_current_version"
    private val KEY_UPDATE_URL = "force_update_store_url"
    private var timer: CountDownTimer? = null

    companion object {
        /**
         * Loads native-lib once, when the class is first initialized.
         */
        init {
            System.loadLibrary("native-lib")
        }
    }

    override fun onResume() {
        super.onResume()
        user = UserPreferences.getInstance().readUser()
        if (user == null) {
            user = UserModel()
        }
        // Only logs the token, or a warning on failure. Routing does not wait for this task.
        FirebaseInstanceId.getInstance().instanceId
                .addOnCompleteListener(OnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        Log.w("TAG", "getInstanceId failed", task.exception)
                        return@OnCompleteListener
                    }
                    val token = task.result!!.token
                    Log.d("firebaseToken", token)
                })

        // With these defaults no update is forced: false turns off the forced-update check, and
        // 1.0.0 fails toLong in checkUpdate, which gives a latest version of 0.
        val defaults = HashMap<String, Any>().apply {
            this[KEY_UPDATE_REQUIRED] = false
            this[KEY_CURRENT_VERSION] = "1.0.0"
            this[KEY_UPDATE_URL] = "https://play.google.com/store/apps/details?id=com.example.sampleapp"
        }

        val configSettings = FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build()
        firebaseRemoteConfig.setConfigSettings(configSettings)
        firebaseRemoteConfig.setDefaults(defaults)
        // Zero cache expiry asks for fresh values on every fetch. On success checkUpdate runs
        // from the completion listener after activation, on failure from the failure listener.
        firebaseRemoteConfig.fetch(0)
                .addOnCompleteListener(this) {
                    if (it.isSuccessful) {
                        firebaseRemoteConfig.activateFetched()
                        checkUpdate()
                    }
                }
                .addOnFailureListener { checkUpdate() }
    }

    /**
     * Only inflates the layout. All other work runs in onResume, so it repeats each time the
     * screen returns.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
    }

    /**
     * The dialog appears only when force_update_required is true and the installed version code is
     * below the remote version parsed as a Long. Example: installed 12, remote 15 and flag true
     * give the dialog. Remote 15 with flag false, or remote 1.2 (which fails to parse and becomes
     * 0), go to startToApp.
     */
    private fun checkUpdate() {
        val info = this.packageManager.getPackageInfo(this.packageName, 0)
        // Uses longVersionCode from API 28 (P) and the int versionCode before that. If the lookup
        // throws, the value is 0.
        val currentVersion = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                info.longVersionCode
            else
                info.versionCode.toLong()
        } catch (e: Exception) {
            e.fillInStackTrace()
            0L
        }
        val latestVersion = try {
            firebaseRemoteConfig.getString(KEY_CURRENT_VERSION).toLong()
        } catch (e: Exception) {
            e.fillInStackTrace()
            0L
        }
        val updateRequired = firebaseRemoteConfig.getBoolean(KEY_UPDATE_REQUIRED)
        if (updateRequired) {
            if (currentVersion < latestVersion) {
                onUpdateNeeded()
            } else {
                startToApp()
            }
        } else {
            startToApp()
        }
    }

    /**
     * Update opens the store listing in the literal below. No, thanks finishes the activity
     * without starting any other screen.
     */
    fun onUpdateNeeded() {
        AlertDialog.Builder(this)
                .setTitle("New version available")
                .setMessage("Please, update app to new version to continue reposting.")
                .setPositiveButton("Update") { _, _ ->
                    redirectStore("https://play.google.com/store/apps/details?id=com.lanvotec.lanvotec&hl=tr")
                }.setNegativeButton("No, thanks") { _, _ ->
                    finish()
                }.create().show()
    }

    /**
     * Opens the URL with ACTION_VIEW in a new task. startActivity throws ActivityNotFoundException
     * if no app can handle it.
     */
    private fun redirectStore(updateUrl: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    private fun startToApp() {
        // Waits 1000 ms before routing. The 500 ms ticks are ignored. A new wait (after a return
        // to this screen) replaces the one still pending.
        timer?.cancel()
        timer = object : CountDownTimer(1000, 500) {
            override fun onFinish() {
                // With a saved token the user goes to LessonRegisterActivity when
                // forceLessonRegister is true, and to DashboardActivity otherwise. Without a
                // token, which includes the empty model from onResume, the user goes to
                // RegisterActivity. Every branch finishes the splash screen.
                if (user != null && user?.token != null) {
                    if (user?.forceLessonRegister == true) {
                        val intent = Intent(this@SplashActivity, LessonRegisterActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                        finish()
                    } else {
                        val intent = Intent(this@SplashActivity, DashboardActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                        finish()
                    }
                } else {
                    val intent = Intent(this@SplashActivity, RegisterActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                    finish()
                }
            }

            override fun onTick(millisUntilFinished: Long) {}
        }.start()
    }
}
