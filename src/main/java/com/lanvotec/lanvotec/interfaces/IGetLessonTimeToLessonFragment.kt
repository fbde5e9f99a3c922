/*
 * Callback that hands a chosen lesson hour, date and teacher id to its implementer.
 */
package com.lanvotec.lanvotec.interfaces

interface IGetLessonTimeToLessonFragment {
    fun selectedHour(selectedHour : String, selectedDate : String, teacherId : Int)
}
