/*
 * Models the password-reset reply: email, whether a confirmation was sent, the result flag, a
 * message and an error number.
 */
package com.lanvotec.lanvotec.responseModel

import com.google.gson.annotations.SerializedName

/**
 * All fields are nullable, so any key the server leaves out reads as null.
 */
data class ForgotPasswordResponseModel(

        @SerializedName("Email")
        val email: String?,
        @SerializedName("ConfirmSendingStatus")
        val confirmSendingStatus: Boolean?,
        @SerializedName("ResultStatus")
        val resultStatus: Boolean?,
        @SerializedName("Message")
        val message: String?,
        @SerializedName("ErrorNumber")
        val errorNumber: Int?
) {
}
