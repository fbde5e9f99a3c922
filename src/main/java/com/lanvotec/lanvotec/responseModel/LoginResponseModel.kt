/*
 * Gson maps the capitalised keys of a login reply onto these properties.
 */
package com.lanvotec.lanvotec.responseModel

import com.google.gson.annotations.SerializedName

/**
 * Only fullName and message may be null; errorNumber alone is a var and can be reassigned after
 * decoding.
 */
class LoginResponseModel(@SerializedName("Token") val token: String,
                         @SerializedName("FullName") val fullName: String?,
                         @SerializedName("UtcTimeZone") val utcTimeZone: String,
                         @SerializedName("Message") val message: String?,
                         @SerializedName("ResultStatus") val resultStatus: Boolean,
                         @SerializedName("ErrorNumber") var errorNumber: Int)
