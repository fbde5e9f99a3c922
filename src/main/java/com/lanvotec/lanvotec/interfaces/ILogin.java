/*
 * Retrofit POST that sends a LoginSendModel body to the LOGIN_SERVICE path and returns a Call
 * producing LoginResponseModel.
 */
package com.lanvotec.lanvotec.interfaces;

import com.lanvotec.lanvotec.responseModel.LoginResponseModel;
import com.lanvotec.lanvotec.sendModel.LoginSendModel;
import com.lanvotec.lanvotec.util.ServiceLinks;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ILogin {
    @POST(ServiceLinks.LOGIN_SERVICE)
    Call<LoginResponseModel> sendLoginData(@Body LoginSendModel loginSendModel);
}
