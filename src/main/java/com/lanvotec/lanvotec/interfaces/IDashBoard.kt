package com.lanvotec.lanvotec.interfaces

import com.lanvotec.lanvotec.responseModel.DashBoardResponseModel
import com.lanvotec.lanvotec.sendModel.DashBoardSendModel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Path resolves against the Retrofit base URL; its spelling must match the server's route.
 */
interface IDashBoard {
    @POST("api/lanvotec/getmemberdashboardforrenenlish")
    fun openingDashBoard(@Body token: DashBoardSendModel) : Call<DashBoardResponseModel>
}
