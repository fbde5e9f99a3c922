/*
 * Retrofit POST to the EMPTY_TIME_SERVICE path that sends a LessonFreeTimeSendModel body and
 * yields a LessonFreeTimeResponseModel once the Call is run.
 */
package com.lanvotec.lanvotec.interfaces;

import com.lanvotec.lanvotec.responseModel.LessonFreeTimeResponseModel;
import com.lanvotec.lanvotec.sendModel.LessonFreeTimeSendModel;
import com.lanvotec.lanvotec.util.ServiceLinks;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IFreeLessonTime {
    @POST(ServiceLinks.EMPTY_TIME_SERVICE)
    Call<LessonFreeTimeResponseModel> getFreeLessonTimes(@Body
    LessonFreeTimeSendModel requestModel);
}
