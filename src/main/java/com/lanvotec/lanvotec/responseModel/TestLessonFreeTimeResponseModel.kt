/*
 * Decodes the free test-lesson time slots from a reply, the Times array becoming testTimesList,
 * next to result status, message and error number.
 */
package com.lanvotec.lanvotec.responseModel

import com.google.gson.annotations.SerializedName
import com.lanvotec.lanvotec.model.TestTimesModel

class TestLessonFreeTimeResponseModel(@SerializedName("Times") val testTimesList: List<TestTimesModel>,
                                      @SerializedName("ResultStatus") val resultStatus: Boolean,
                                      @SerializedName("Message") val message: String,
                                      @SerializedName("ErrorNumber") val errorNumber: Int)
