/*
 * Holds the feedback reply's message, success flag and error number; errorNumber is a var, so
 * callers can change it after parsing.
 */
package com.lanvotec.lanvotec.responseModel

import com.google.gson.annotations.SerializedName

class FeedBackResponseModel(

        @SerializedName("Message")
        val message: String?,

        @SerializedName("ResultStatus")
        val resultStatus: Boolean,

        @SerializedName("ErrorNumber")
        var errorNumber: Int
)
