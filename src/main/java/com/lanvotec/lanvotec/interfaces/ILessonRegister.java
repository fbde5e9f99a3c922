package com.lanvotec.lanvotec.interfaces;

import com.lanvotec.lanvotec.responseModel.LessonRegisterResponseModel;
import com.lanvotec.lanvotec.sendModel.LessonRegisterSendModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ILessonRegister {
    /**
     * The leading slash makes Retrofit resolve this from the host root, dropping any path in the
     * base URL.
     */
    @POST("/api/lanvotec/addteacherspecialpacket")
    Call<LessonRegisterResponseModel> sendLessonRegisterData(@Body
                                                             LessonRegisterSendModel requestModel);
}
