/*
 * Holds a payment package reply decoded from its capitalised JSON keys.
 */
package com.lanvotec.lanvotec.responseModel

import com.google.gson.annotations.SerializedName

/**
 * All properties are nullable without defaults; resultStatus alone is a var.
 */
data class PaymentResponseModel(
    @SerializedName("PackageId") val packageId: Int?,
    @SerializedName("PackageStatus") val packageStatus: String?,
    @SerializedName("PageTitle") val pageTitle: String?,
    @SerializedName("ResultStatus") var resultStatus: Boolean?,
    @SerializedName("Message") val message: String?,
    @SerializedName("ErrorNumber") val errorNumber: Int?
    )
