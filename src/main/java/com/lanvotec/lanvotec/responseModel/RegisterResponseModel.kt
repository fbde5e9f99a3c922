/*
 * Decodes a registration reply, token and StackId included.
 */
package com.lanvotec.lanvotec.responseModel

import com.google.gson.annotations.SerializedName

/**
 * errorNumber is a Long here, while the other replies use Int.
 */
data class RegisterResponseModel(
    @SerializedName("Token") val token: String?,
    @SerializedName("ResultStatus") val resultStatus: Boolean?,
    @SerializedName("Message") val message: String?,
    @SerializedName("ErrorNumber") val errorNumber: Long?,
    @SerializedName("StackId") val stackId: Int?
)
