/*
 * Decodes an order reply from its capitalised JSON keys.
 */
package com.lanvotec.lanvotec.responseModel

import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to null, so a no-argument constructor exists and absent keys stay null.
 */
data class OrderResponseModel(
    @SerializedName("ResultStatus") val resultStatus: Boolean? = null,
    @SerializedName("OrderId") val orderId: Int? = null,
    @SerializedName("OrderNumber") val orderNumber: String? = null,
    @SerializedName("Message") val message: String? = null,
    @SerializedName("ErrorNumber") val errorNumber: Int? = null

)
