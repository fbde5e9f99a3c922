package com.lanvotec.lanvotec.interfaces;

import com.lanvotec.lanvotec.responseModel.LessonFreeTimeResponseModel;
import com.lanvotec.lanvotec.sendModel.LessonFreeTimeSendModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IFreeLessonTime {
    /**
     * Shares its endpoint with IFreeLessonTestTime. Only the request and response model types
     * differ.
     */
    @POST("api/lanvotec/getmembercreatedemofreetimelist")
    Call<LessonFreeTimeResponseModel> sendLessonRegisterData(@Body
    LessonFreeTimeSendModel requestModel);
}
