/*
 * Retrofit POST to the EMPTY_TEST_TIME_SERVICE path that sends a TestLessonFreeTimeSendModel body
 * and yields TestLessonFreeTimeResponseModel; nothing is sent until the returned Call is executed
 * or enqueued.
 */
package com.lanvotec.lanvotec.interfaces;

import com.lanvotec.lanvotec.responseModel.TestLessonFreeTimeResponseModel;
import com.lanvotec.lanvotec.sendModel.TestLessonFreeTimeSendModel;
import com.lanvotec.lanvotec.util.ServiceLinks;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IFreeLessonTestTime {
    @POST(ServiceLinks.EMPTY_TEST_TIME_SERVICE)
    Call<TestLessonFreeTimeResponseModel> getFreeLessonTestTimes(@Body
                                                                 TestLessonFreeTimeSendModel requestModel);
}
