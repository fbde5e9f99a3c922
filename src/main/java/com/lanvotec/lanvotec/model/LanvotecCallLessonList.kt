/*
 * Gson-mapped response holding a speaking id, a remaining lesson count, an old-user flag, and
 * active and passive missed-call lesson lists.
 */
package com.lanvotec.lanvotec.model

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so either list may be absent and should be treated as empty.
 */
class LanvotecCallLessonList(
    @SerializedName("SpeakingId")
    var speakingId: Int?,
    @SerializedName("RemainingLessons")
    var remainingLessons: Int?,
    @SerializedName("IsOldUser")
    var isOlderUser: Boolean?,
    @SerializedName("LanvoTecMissedCallActiveLessonList")
    var lanvoTecMissedCallActiveLessonList: List<LanvoTecMissedCallActiveLessonList>?,
    @SerializedName("LanvoTecMissedCallPassiveLessonList")
    var lanvoTecMissedCallPassiveLessonList: List<LanvoTecMissedCallPassiveLessonList>?
) {
}
