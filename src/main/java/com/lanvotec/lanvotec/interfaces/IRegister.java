package com.lanvotec.lanvotec.interfaces;

import com.lanvotec.lanvotec.responseModel.RegisterResponseModel;
import com.lanvotec.lanvotec.sendModel.RegisterSendModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IRegister {
    /**
     * The method is named sendLoginData but posts a RegisterSendModel to the mail sign-up path.
     */
    @POST("api/register/signup_bymail")
    Call<RegisterResponseModel> sendLoginData(@Body RegisterSendModel loginSendModel);
}
