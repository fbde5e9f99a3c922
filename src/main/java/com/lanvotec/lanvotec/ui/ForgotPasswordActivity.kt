/*
 * Lets a user request a password reset by email: the click handler checks the typed address, then
 * posts it to the forgot-password service, and the activity itself receives the Retrofit callback.
 * The progress dialog is shown only when a client is available, and both onResponse and onFailure
 * dismiss it before showing a toast. A successful result closes the screen, while a failed result
 * or a transport error leaves it open so the user can try again.
 */
package com.lanvotec.lanvotec.ui

import android.content.Context

import com.lanvotec.lanvotec.R
import com.lanvotec.lanvotec.interfaces.IForgotPassword
import com.lanvotec.lanvotec.responseModel.ForgotPasswordResponseModel
import com.lanvotec.lanvotec.retrofit.ApiClient
import com.lanvotec.lanvotec.sendModel.ForgotPasswordSendModel

import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_forgot_password.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ForgotPasswordActivity : BaseActivity(), Callback<ForgotPasswordResponseModel> {

    override fun getContext(): Context {
        return this
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_forgot_password
    }

    override fun initViews() {
        imgBack.setOnClickListener {
            finish()
        }

        btnSendPassword.setOnClickListener {
            val email = edtEmail.text.toString()

            // The empty check runs first so a blank field gets its own message instead of the
            // format error.
            if (email.isEmpty()) {
                showToastMessage(resources.getString(R.string.empty_email))
                return@setOnClickListener
            } else if (!Pattern.compile(MY_EMAIL_PATTERN).matcher(email).matches()) {
                showToastMessage(resources.getString(R.string.wrong_email))
                return@setOnClickListener
            }

            val client = ApiClient.getClient(getContext())
            // When ApiClient returns null, no dialog is shown and no request is made, so the click
            // does nothing visible.
            val service = if (client != null) {
                showDialog()
                client.create(IForgotPassword::class.java)
            } else null
            val sendData = service?.sendPassword(ForgotPasswordSendModel(19, email))
            sendData?.enqueue(this)
        }
    }

    override fun onFailure(call: Call<ForgotPasswordResponseModel>, t: Throwable) {
        dismissDialog()
        showToastMessage(resources.getString(R.string.error))
    }

    override fun onResponse(call: Call<ForgotPasswordResponseModel>, response: Response<ForgotPasswordResponseModel>) {
        dismissDialog()

        val responseData = response.body()

        // body() is null for non-2xx responses: the screen stays open with the error message.
        if (responseData == null) {
            showToastMessage(resources.getString(R.string.error))
        } else {
            // A true resultStatus always closes the screen; when confirmSendingStatus is false it
            // closes without any toast.
            when (responseData.resultStatus!!) {
                true -> {
                    if (responseData.confirmSendingStatus!!) {
                        // The server's message is preferred, with the local string as a fallback
                        // when the message is null.
                        responseData.message?.let {
                            showToastMessage(it)
                        } ?: kotlin.run {
                            showToastMessage(resources.getString(R.string.changed_password))
                        }

                    }
                    finish()
                }
                else -> {
                    showToastMessage(
                        responseData.message
                            ?: resources.getString(R.string.error)
                    )
                }
            }
        }
    }

    companion object {
        private const val MY_EMAIL_PATTERN =
            "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+"
    }
}
