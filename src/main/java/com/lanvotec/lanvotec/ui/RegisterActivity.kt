/*
 * Registration screen: a tap on register reads the device country, builds a sign-up request from
 * the email and password fields, and hands this activity, a Retrofit Callback, to
 * AccountManager.signUp. The progress dialog opened before the call is closed in onResponse,
 * onFailure or the catch blocks. A successful response stores a UserModel with the returned token
 * and the typed email in UserPreferences, then opens DashboardActivity and finishes. The login
 * link finishes this screen and opens LoginActivity, and the privacy link opens a browser page
 * chosen by the locale country.
 */
package com.lanvotec.lanvotec.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.lanvotec.lanvotec.AccountManager
import com.lanvotec.lanvotec.R
import com.lanvotec.lanvotec.exception.ValidationFailedException
import com.lanvotec.lanvotec.responseModel.RegisterResponseModel
import com.lanvotec.lanvotec.sendModel.RegisterSendModel
import com.lanvotec.lanvotec.util.ConnectionDetector
import com.lanvotec.lanvotec.util.UserModel
import com.lanvotec.lanvotec.util.UserPreferences
import com.lanvotec.lanvotec.voiceSystem.manager.VoiceRegistrationManager
import kotlinx.android.synthetic.main.activity_register.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Locale

class RegisterActivity : BaseActivity(), Callback<RegisterResponseModel> {

    /**
     * Country code sent with each sign-up request. It is recomputed on every register tap and
     * stays empty until the first tap.
     */
    private var mCountry: String = ""

    override fun initViews() {
        btnRegister.setOnClickListener {
            if (ConnectionDetector(this).isConnected) {
                showDialog()
            }
            // From API 24 (N) this uses the first locale of the configuration, and before that the
            // single locale field. On any exception it falls back to Locale.getDefault().country,
            // and to TR if that also throws. That fallback value is not upper-cased.
            mCountry = try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    this.resources.configuration.locales.get(0).country.toUpperCase()
                } else {
                    this.resources.configuration.locale.country.toUpperCase()
                }
            } catch (e: Exception) {
                e.fillInStackTrace()
                try {
                    Locale.getDefault().country
                } catch (e: Exception) {
                    "TR"
                }
            }
            try {
                // A ValidationFailedException closes the dialog and shows its cause's message if
                // the message is non-empty. Any other exception only closes the dialog and prints
                // the stack trace.
                AccountManager(getContext()).signUp(
                        RegisterSendModel(edtEmail.text.toString(),
                                edtPassword.text.toString(),
                                utc, mCountry, 19), this)
            } catch (e: ValidationFailedException) {
                dismissDialog()
                e.cause?.message?.let { if (it.isNotEmpty()) this.showToastMessage(it) }
            } catch (e: Exception) {
                dismissDialog()
                e.printStackTrace()
            }
        }

        txtLogin.setOnClickListener {
            finish()
            val intentHomePage = Intent(this, LoginActivity::class.java)
            intentHomePage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intentHomePage)
        }

        // Same locale lookup, done once when the views are set up, with TR as the only fallback.
        // TR picks the first policy page and any other country picks the second.
        val country = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                this.resources.configuration.locales.get(0).country.toUpperCase()
            } else {
                this.resources.configuration.locale.country.toUpperCase()
            }
        } catch (e: Exception) {
            e.fillInStackTrace()
            "TR"
        }
        val url = (if (country.equals("tr", true)) "http://www.languageschool.example/gizlilik.html" else "http://www.languageschool.example/gizlilik1.html")
        txtPrivacyPolicy.setOnClickListener {
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        }
    }

    override fun getLayoutResourceId(): Int = R.layout.activity_register

    /**
     * Back presses are swallowed, so the screen is left only through the login link or a
     * successful registration.
     */
    override fun onBackPressed() {}

    override fun getContext(): Context {
        return this
    }

    /**
     * Runs on a network or conversion failure: closes the dialog and shows the generic error
     * string.
     */
    override fun onFailure(call: Call<RegisterResponseModel>, t: Throwable) {
        dismissDialog()
        showToastMessage(this.resources.getString(R.string.error))
    }

    override fun onResponse(call: Call<RegisterResponseModel>, response: Response<RegisterResponseModel>) {
        dismissDialog()
        // A null body or null resultStatus does nothing beyond closing the dialog. A false status
        // shows the duplicate-email string when the server message contains the given phrase,
        // ignoring case, shows the generic error for any other non-empty message, and shows
        // nothing for an empty one.
        response.body()?.resultStatus?.let {
            if (!it) {
                if (response.body()?.message.isNullOrEmpty().not()
                        && response.body()?.message != null) {
                    if (response.body()?.message!!.contains("email adresi ile kayıtlı öğrencimiz vardır", true)) {
                        showToastMessage(this.resources.getString(R.string.we_have_registered_students_with_this_email))
                    } else {
                        showToastMessage(this.resources.getString(R.string.error))
                    }
                }
                return
            }
            // An empty UserModel is saved first, then the real one holding the token and the email
            // field text.
            UserPreferences.getInstance().saveUser(UserModel())
            val userModel = UserModel(response.body()?.token, edtEmail.text.toString())
            UserPreferences.getInstance().saveUser(userModel)
            showToastMessage(this.resources.getString(R.string.register_succes))
            finish()
            val intentDashboard = Intent(this, DashboardActivity::class.java)
            intentDashboard.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intentDashboard)
            VoiceRegistrationManager(this)
        }
    }

}
