/*
 * Gson-mapped lesson slot holding a teacher's id, name, time, date, duration and gender.
 */
package com.lanvotec.lanvotec.model

import com.google.gson.annotations.SerializedName

/**
 * Gson fills fields without Kotlin's null checks, so these non-null types can still hold null when
 * keys are missing.
 */
class TestTimesModel (
        @SerializedName("TeacherId")
        val teacherId: Int,
        @SerializedName("Name")
        val teacherName: String,
        @SerializedName("LessonTimes")
        val lessonTime: String,
        @SerializedName("LessonDate")
        val lessonDate: String,
        @SerializedName("Duration")
        val duration: String,
        @SerializedName("Gender")
        val gender: String,
)
