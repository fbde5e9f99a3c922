/*
 * Carries the lesson registration reply's result flag, message and error number, each read from
 * its @SerializedName key.
 */
package com.lanvotec.lanvotec.responseModel

import com.google.gson.annotations.SerializedName

class LessonRegisterResponseModel(@SerializedName("ResultStatus")val resultStatus : Boolean,
                                  @SerializedName("Message") val message : String,
                                  @SerializedName("ErrorNumber") val errorNumber : Int)
