/*
 * Retrofit POST that sends a LessonRegisterSendModel body to the MEMBER_CREATE_SERVICE path and
 * returns a LessonRegisterResponseModel; nothing is sent until the caller executes or enqueues the
 * Call.
 */
package com.lanvotec.lanvotec.interfaces;

import com.lanvotec.lanvotec.responseModel.LessonRegisterResponseModel;
import com.lanvotec.lanvotec.sendModel.LessonRegisterSendModel;
import com.lanvotec.lanvotec.util.ServiceLinks;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ILessonRegister {
    @POST(ServiceLinks.MEMBER_CREATE_SERVICE)
    Call<LessonRegisterResponseModel> sendLessonRegisterData(@Body
                                                             LessonRegisterSendModel requestModel);
}
