/*
 * Carries optional category, product and speaking IDs plus a token under Gson key names.
 */
package com.lanvotec.lanvotec.sendModel

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so any subset can be passed by name.
 */
data class ProductSendModel (
    @SerializedName("CategoryId")
    val categoryId: Int? = null,
    @SerializedName("ProductId")
    val productId: Int? = null,
    @SerializedName("SpeakingId")
    val speakingId: Int? = null,
    @SerializedName("Token")
    val token: String? = null
)
