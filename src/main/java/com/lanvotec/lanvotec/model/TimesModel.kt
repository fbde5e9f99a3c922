/*
 * Gson-mapped lesson slot with teacher id, name, time, date and duration, with no gender field.
 */
package com.lanvotec.lanvotec.model

import com.google.gson.annotations.SerializedName

/**
 * Missing JSON keys can still leave these non-null properties null under Gson.
 */
class TimesModel(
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
)
