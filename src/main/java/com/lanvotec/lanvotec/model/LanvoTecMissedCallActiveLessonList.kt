/*
 * Gson-mapped entry for an active missed-call lesson, holding a teacher name, lesson date and
 * book.
 */
package com.lanvotec.lanvotec.model

import com.google.gson.annotations.SerializedName

/**
 * All three properties are nullable and mutable.
 */
class LanvoTecMissedCallActiveLessonList(
    @SerializedName("TeacherName")
    var teacherName: String?,
    @SerializedName("LessonDate")
    var lessonDate: String?,
    @SerializedName("LessonBook")
    var lessonBook: String?
) {
}
