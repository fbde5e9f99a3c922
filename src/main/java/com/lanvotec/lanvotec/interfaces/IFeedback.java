package com.lanvotec.lanvotec.interfaces;

import com.lanvotec.lanvotec.responseModel.FeedBackResponseModel;
import com.lanvotec.lanvotec.sendModel.FeedBackSendModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IFeedback {
    /**
     * Retrofit resolves this relative path against the base URL, and its converter serializes the
     * body.
     */
    @POST("api/member/sendmembermailforrenenglish")
    Call<FeedBackResponseModel> sendFeedBack(@Body FeedBackSendModel requestModel);
}
