/*
 * Groups the test-lesson booking fields under the JSON keys Gson writes. teacherId can be null,
 * and lessonDate is sent as an Int while lessonTime is sent as a String.
 */
package com.lanvotec.lanvotec.sendModel

import com.google.gson.annotations.SerializedName

data class TestLessonRegisterSendModel(
    @SerializedName("Token") val token: String,
    @SerializedName("TeacherID") val teacherId: Int?,
    @SerializedName("MobilPhoneCountryCode") val countryCode: String,
    @SerializedName("MobilPhoneNumber") val phoneNumber: String,
    @SerializedName("LessonTime") val lessonTime: String,
    @SerializedName("Name") val name: String,
    @SerializedName("Surname") val surName: String,
    @SerializedName("LessonDate") val lessonDate: Int
)
