/*
 * Carries a token, order ID and order number under Gson key names.
 */
package com.lanvotec.lanvotec.sendModel

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * orderId has no default, so callers must pass it explicitly, even as null.
 */
@Parcelize
data class PaymentSendModel(
    @SerializedName("Token")
    val token: String? = null,
    @SerializedName("OrderId")
    val orderId: Int?,
    @SerializedName("OrderNumber")
    val orderNumber: String? = null
): Parcelable
