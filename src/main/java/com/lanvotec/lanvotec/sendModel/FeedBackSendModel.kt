/*
 * Gson body of token and message; message defaults to empty, token to null.
 */
package com.lanvotec.lanvotec.sendModel

import com.google.gson.annotations.SerializedName

data class FeedBackSendModel(
    @SerializedName("Token")
    var token: String? = null,

    @SerializedName("Message")
    var message: String? = ""
)
