/*
 * Retrofit declaration of one POST call that sends a FeedBackSendModel body to the
 * FEEDBACK_SERVICE path and returns FeedBackResponseModel.
 */
package com.lanvotec.lanvotec.interfaces;

import com.lanvotec.lanvotec.responseModel.FeedBackResponseModel;
import com.lanvotec.lanvotec.sendModel.FeedBackSendModel;
import com.lanvotec.lanvotec.util.ServiceLinks;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IFeedback {
    @POST(ServiceLinks.FEEDBACK_SERVICE)
    Call<FeedBackResponseModel> sendFeedBack(@Body FeedBackSendModel requestModel);
}
