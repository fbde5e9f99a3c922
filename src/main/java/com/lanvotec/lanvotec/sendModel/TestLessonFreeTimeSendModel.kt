/*
 * Carries only a token, which Gson writes under the JSON key "Token".
 */
package com.lanvotec.lanvotec.sendModel

import com.google.gson.annotations.SerializedName

data class TestLessonFreeTimeSendModel(
    @SerializedName("Token") val token: String
)
