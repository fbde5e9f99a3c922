/*
 * Gson-mapped entry for a passive missed-call lesson, holding a teacher name and date.
 */
package com.lanvotec.lanvotec.model

import com.google.gson.annotations.SerializedName

/**
 * Unlike the active entry, it has no book field.
 */
class LanvoTecMissedCallPassiveLessonList(
    @SerializedName("TeacherName")
    var teacherName: String?,
    @SerializedName("LessonDate")
    var lessonDate: String?,
) {
}
