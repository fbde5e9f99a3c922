/*
 * Holds the outcome of a test-lesson registration: result status, message and error number, all
 * declared non-null.
 */
package com.lanvotec.lanvotec.responseModel

import com.google.gson.annotations.SerializedName

class TestLessonRegisterResponseModel(@SerializedName("ResultStatus") val resultStatus: Boolean,
                                      @SerializedName("Message") val message: String,
                                      @SerializedName("ErrorNumber") val errorNumber: Int)
