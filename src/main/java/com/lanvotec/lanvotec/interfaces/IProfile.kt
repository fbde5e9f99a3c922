/*
 * Retrofit service interface that posts a ProfileSendModel to the profile endpoint and returns a
 * Call for a ProfileResponseModel.
 */
package com.lanvotec.lanvotec.interfaces

import com.lanvotec.lanvotec.responseModel.ProfileResponseModel
import com.lanvotec.lanvotec.sendModel.ProfileSendModel
import com.lanvotec.lanvotec.util.ServiceLinks
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Only one endpoint is declared here, and its Call sends nothing until it is executed or enqueued.
 */
interface IProfile {
    @POST(ServiceLinks.PROFILE_SERVICE)
    fun updateProfile(@Body sendModel: ProfileSendModel) : Call<ProfileResponseModel>

}
