/*
 * Sends login and registration requests without blocking the caller. Each method first reads its
 * model's isValid, then asks ApiClient for a Retrofit client for the context, creates the matching
 * service interface and enqueues the call with the caller's callback. Server results arrive only
 * through that callback. The returned true means only that validation did not throw.
 */
package com.lanvotec.lanvotec

import android.content.Context
import com.lanvotec.lanvotec.exception.LoginException
import com.lanvotec.lanvotec.exception.ValidationFailedException
import com.lanvotec.lanvotec.interfaces.ILogin
import com.lanvotec.lanvotec.interfaces.IRegister
import com.lanvotec.lanvotec.responseModel.LoginResponseModel
import com.lanvotec.lanvotec.responseModel.RegisterResponseModel
import com.lanvotec.lanvotec.retrofit.ApiClient
import com.lanvotec.lanvotec.sendModel.LoginSendModel
import com.lanvotec.lanvotec.sendModel.RegisterSendModel
import retrofit2.Call
import retrofit2.Callback

class AccountManager(val context: Context) {

    @Throws(ValidationFailedException::class, LoginException::class)
    fun logIn(loginModel: LoginSendModel, resultCallback: Callback<LoginResponseModel>): Boolean {
        // Validation reports failures by throwing
        loginModel.isValid
        val call: Call<LoginResponseModel>?
        val retrofit = ApiClient.getClient(context)
        val iLogin = retrofit?.create(ILogin::class.java)
        call = iLogin?.sendLoginData(loginModel)
        // Retrofit runs the request in the background and reports success or failure to
        // resultCallback; if the client, service or call is null, the safe calls skip sending and
        // no callback fires.
        call?.enqueue(resultCallback)
        return true
    }

    @Throws(ValidationFailedException::class)
    fun signUp(registerSendModel: RegisterSendModel, resultCallback: Callback<RegisterResponseModel>): Boolean {
        // Validation reports failures by throwing
        registerSendModel.isValid
        val call: Call<RegisterResponseModel>?
        val retrofit = ApiClient.getClient(context)
        val iSignUp = retrofit?.create(IRegister::class.java)
        call = iSignUp?.sendRegisterData(registerSendModel)
        call?.enqueue(resultCallback)
        return true
    }
}
