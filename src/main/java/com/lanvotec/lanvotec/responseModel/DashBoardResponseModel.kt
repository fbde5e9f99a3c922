/*
 * Carries the dashboard reply for one user: name and contact details, remaining lesson count,
 * lesson timing and day type, book, teacher and a nested LanvotecCallLessonList. Gson binds each
 * property through its @SerializedName key, so Kotlin names can differ from the JSON ones.
 */
package com.lanvotec.lanvotec.responseModel

import com.google.gson.annotations.SerializedName
import com.lanvotec.lanvotec.model.LanvotecCallLessonList

/**
 * Every property is nullable, so a key missing from the reply becomes null instead of failing the
 * parse. Key strings must match the server exactly, such as "SkypeAdress", and "ShowType" behind
 * lessonType; lessonDate is an Int while lessonRealDate and lessonRealTime arrive as strings.
 */
data class DashBoardResponseModel(

        @SerializedName("Name")
        val name: String?,

        @SerializedName("Surname")
        val surname: String?,

        @SerializedName("ShowType")
        val lessonType: String?,

        @SerializedName("SkypeAdress")
        val skypeAddress: String?,

        @SerializedName("MobilePhone")
        val phoneNumber: String?,

        @SerializedName("Email")
        val emailAddress: String?,

        @SerializedName("LeftLessonCount")
        val leftLessonCount: Int?,

        @SerializedName("LessonRealTime")
        val lessonRealTime: String?,

        @SerializedName("LessonRealDateTime")
        val lessonRealDate: String?,

        @SerializedName("LessonDate")
        val lessonDate: Int?,

        @SerializedName("UserStatus")
        val userStatus: String?,

        @SerializedName("LessonDayType")
        val lessonDayType: String?,

        @SerializedName("SpeakingId")
        val speakingId: Int?,

        @SerializedName("BookLink")
        val bookLink: String?,

        @SerializedName("Book")
        val bookName:String?,

        @SerializedName("TeacherName")
        val teacherName:String?,

        @SerializedName("LanvotecCallLessonList")
        val lanvotecCallLessonList: LanvotecCallLessonList?
) {
}
