/*
 * Retrofit interface whose single call returns a RegisterResponseModel; the Call it yields sends
 * nothing until the caller executes or enqueues it.
 */
package com.lanvotec.lanvotec.interfaces;

import com.lanvotec.lanvotec.responseModel.RegisterResponseModel;
import com.lanvotec.lanvotec.sendModel.RegisterSendModel;
import com.lanvotec.lanvotec.util.ServiceLinks;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IRegister {
    /**
     * Posts a RegisterSendModel to the mail sign-up path.
     */
    @POST(ServiceLinks.REGISTER_BY_EMAIL_SERVICE)
    Call<RegisterResponseModel> sendRegisterData(@Body RegisterSendModel registerSendModel);
}
