/*
 * Gson request body carrying a token and speaking id under capitalized keys.
 */
package com.lanvotec.lanvotec.sendModel

import com.google.gson.annotations.SerializedName

data class DashBoardSendModel(
    @SerializedName("Token")
    val token: String,
    @SerializedName("SpeakingId")
    val speakingId: Int
)
