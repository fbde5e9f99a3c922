/*
 * Runs the login screen. The login button reads the trimmed email and password and passes them to
 * AccountManager.logIn, with this activity as the Retrofit callback. A progress dialog is shown
 * only when a connection is detected. The reply arrives in onResponse or onFailure, and both
 * dismiss the dialog first. On a successful result status, the token and email are saved through
 * UserPreferences and the dashboard replaces this screen; otherwise a toast is picked from the
 * server message.
 */
package com.lanvotec.lanvotec.ui

import android.content.Context
import android.content.Intent
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.lanvotec.lanvotec.AccountManager
import com.lanvotec.lanvotec.R
import com.lanvotec.lanvotec.exception.ValidationFailedException
import com.lanvotec.lanvotec.responseModel.LoginResponseModel
import com.lanvotec.lanvotec.sendModel.LoginSendModel
import com.lanvotec.lanvotec.util.ConnectionDetector
import com.lanvotec.lanvotec.util.UserModel
import com.lanvotec.lanvotec.util.UserPreferences
import com.lanvotec.lanvotec.voiceSystem.manager.VoiceRegistrationManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginActivity : BaseActivity(), Callback<LoginResponseModel> {
    override fun getLayoutResourceId(): Int {
        return R.layout.activity_login
    }

    override fun getContext(): Context {
        return this@LoginActivity
    }

    override fun initViews() {
        val btnLogin = findViewById<AppCompatButton>(R.id.btnLogin)
        btnLogin.setOnClickListener {
            // The request below is still attempted when no connection is detected; only the dialog
            // is skipped.
            if (ConnectionDetector(this).isConnected) {
                showDialog()
            }
            try {
                val email = findViewById<AppCompatEditText>(R.id.edtEmail)
                    .text.toString().trim()
                val password = findViewById<AppCompatEditText>(R.id.edtPassword)
                    .text.toString().trim()

                val sendModel = LoginSendModel(email, password)
                // Passing this activity as the Callback routes the result to onResponse or
                // onFailure below.
                AccountManager(getContext()).logIn(sendModel, this)
            } catch (e: ValidationFailedException) {
                dismissDialog()
                // Only the cause's message is shown, so a validation failure with no cause, or
                // with a null or empty cause message, shows no toast.
                val message = e.cause?.message.takeIf { !it.isNullOrEmpty() }
                message?.let { showToastMessage(it) }
            } catch (e: Exception) {
                dismissDialog()
                e.printStackTrace()
            }
        }

        // Register button
        val txtRegister = findViewById<AppCompatTextView>(R.id.txtRegister)
        txtRegister.setOnClickListener {
            // Login is finished before registration starts, so it leaves the back stack; the
            // forgot-password link below keeps it.
            finish()
            startActivity(
                Intent(this, RegisterActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            )
        }

        // Forgot password
        val txtForgotPassword = findViewById<AppCompatTextView>(R.id.txtForgotPassword)
        txtForgotPassword.setOnClickListener {
            startActivity(
                Intent(this, ForgotPasswordActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            )
        }
    }

    override fun onFailure(call: Call<LoginResponseModel>, t: Throwable) {
        dismissDialog()
        showToastMessage(resources.getString(R.string.error))
    }

    override fun onResponse(
        call: Call<LoginResponseModel>,
        response: Response<LoginResponseModel>,
    ) {
        dismissDialog()
        // Retrofit leaves the body null for non-2xx replies, so those end silently once the dialog
        // is closed.
        if (response.body() == null) return
        if (response.body()?.resultStatus == true) {
            val userModel =
                UserModel(response.body()?.token,  //add userToken to userModel
                    findViewById<AppCompatEditText>(R.id.edtEmail).text.toString().trim()) //add userEmail to userModel
            UserPreferences.getInstance().saveUser(userModel)     //put user to preferences
            showToastMessage(resources.getString(R.string.login_succes))
            finish()
            startActivity(Intent(this, DashboardActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })

            VoiceRegistrationManager(this)
        } else {
            // Without a message from the server nothing is shown
            if (response.body()?.message?.isNotEmpty() == true) {
                // All three words must appear, ignoring case, to show the wrong-credentials text;
                // any other non-empty message shows the generic error.
                if (response.body()?.message?.contains("E-Posta", ignoreCase = true) == true &&
                    response.body()?.message?.contains("şifreniz", ignoreCase = true) == true &&
                    response.body()?.message?.contains("hatalı", ignoreCase = true) == true
                ) {
                    showToastMessage(resources.getString(R.string.incorrect_email_or_pass))
                } else {
                    showToastMessage(resources.getString(R.string.error))
                }
            }

        }

    }

    /**
     * With no super call, the back button does nothing on this screen.
     */
    override fun onBackPressed() {

    }
}
