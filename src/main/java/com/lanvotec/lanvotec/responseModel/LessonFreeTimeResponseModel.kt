/*
 * Holds the free lesson times reply: Gson maps the "Times" array into TimesModel entries, next to
 * the result flag, message and error number.
 */
package com.lanvotec.lanvotec.responseModel

import com.google.gson.annotations.SerializedName
import com.lanvotec.lanvotec.model.TimesModel

/**
 * A plain class, so no data-class equals, toString or copy is generated.
 */
class LessonFreeTimeResponseModel(@SerializedName("Times") val timesList : List<TimesModel>,
                                  @SerializedName("ResultStatus") val resultStatus : Boolean,
                                  @SerializedName("Message") val message : String,
                                  @SerializedName("ErrorNumber") val errorNumber : Int )
