/*
 * Retrofit POST that sends a TestLessonRegisterSendModel body to the MEMBER_CREATE_TESTS_SERVICE
 * path; the returned Call yields TestLessonRegisterResponseModel and sends nothing until it is
 * executed or enqueued.
 */
package com.lanvotec.lanvotec.interfaces;

import com.lanvotec.lanvotec.responseModel.TestLessonRegisterResponseModel;
import com.lanvotec.lanvotec.sendModel.TestLessonRegisterSendModel;
import com.lanvotec.lanvotec.util.ServiceLinks;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ILessonRegisterTest {
    @POST(ServiceLinks.MEMBER_CREATE_TESTS_SERVICE)
    Call<TestLessonRegisterResponseModel> sendLessonRegisterTestData(@Body
                                                                 TestLessonRegisterSendModel requestModel);
}
