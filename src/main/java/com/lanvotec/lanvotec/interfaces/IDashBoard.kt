/*
 * Retrofit service interface that posts a DashBoardSendModel as the request body to the dashboard
 * endpoint and returns a Call for a DashBoardResponseModel.
 */
package com.lanvotec.lanvotec.interfaces

import com.lanvotec.lanvotec.responseModel.DashBoardResponseModel
import com.lanvotec.lanvotec.sendModel.DashBoardSendModel
import com.lanvotec.lanvotec.util.ServiceLinks
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface IDashBoard {
    /**
     * No request is sent until the returned Call is executed or enqueued.
     */
    @POST(ServiceLinks.DASHBOARD_SERVICE)
    fun openingDashBoard(@Body token: DashBoardSendModel) : Call<DashBoardResponseModel>
}
