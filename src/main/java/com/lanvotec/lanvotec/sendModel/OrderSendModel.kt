/*
 * Bundles a token with product and category IDs, using the Gson key names shown.
 */
package com.lanvotec.lanvotec.sendModel

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class OrderSendModel (
    @SerializedName("Token")
    val token: String? = null,
    @SerializedName("ProductId")
    val productId: Int?,
    @SerializedName("CategoryId")
    val categoryId: Int?
): Parcelable
