/*
 * Gson body sending a token and an integer duration under capitalized keys.
 */
package com.lanvotec.lanvotec.sendModel

import com.google.gson.annotations.SerializedName

data class LessonFreeTimeSendModel (
    @SerializedName("Token")
    val token: String,
    @SerializedName("Duration")
    val duration: Int,
)
