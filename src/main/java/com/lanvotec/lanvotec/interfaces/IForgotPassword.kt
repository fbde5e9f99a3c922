/*
 * Retrofit service interface that posts a ForgotPasswordSendModel as the request body to the
 * forgot-password endpoint and returns a Call for the response model.
 */
package com.lanvotec.lanvotec.interfaces

import com.lanvotec.lanvotec.responseModel.ForgotPasswordResponseModel
import com.lanvotec.lanvotec.sendModel.ForgotPasswordSendModel
import com.lanvotec.lanvotec.util.ServiceLinks
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface IForgotPassword {
    /**
     * The path must be a compile-time constant, which is why it comes from ServiceLinks.
     */
    @POST(ServiceLinks.FORGOT_PASSWORD)
    fun sendPassword(@Body forgotPasswordSendModel : ForgotPasswordSendModel) : Call<ForgotPasswordResponseModel>
}
