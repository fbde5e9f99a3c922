/*
 * Gson body of a token, nullable teacher id, lesson time and date as strings, and speaking id; no
 * format checking happens here.
 */
package com.lanvotec.lanvotec.sendModel

import com.google.gson.annotations.SerializedName

data class LessonRegisterSendModel (

    @SerializedName("Token")
    val token: String,
    @SerializedName("TeacherId")
    val teacherId: Int?,
    @SerializedName("LessonTime")
    val lessonTime: String,
    @SerializedName("LessonDate")
    val lessonDate: String,
    @SerializedName("SpeakingId")
    val speakingId: Int

)
