/*
 * Gson body with optional brand id and email, both defaulting to null.
 */
package com.lanvotec.lanvotec.sendModel

import com.google.gson.annotations.SerializedName

data class ForgotPasswordSendModel(
    @SerializedName("BrandId")
    val brandId: Int? = null,
    @SerializedName("Email")
    val eMail: String? = null
)
