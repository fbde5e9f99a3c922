/*
 * Reports which profile fields an update changed, one boolean flag per field, alongside the shared
 * status trio of result, message and error number.
 */
package com.lanvotec.lanvotec.responseModel

import com.google.gson.annotations.SerializedName

/**
 * Unlike the data-class replies, instances compare by identity.
 */
class ProfileResponseModel(
    @SerializedName("IsNameUpdated") val isNameUpdated: Boolean,
    @SerializedName("IsSurnameUpdated") val isSurnameUpdated: Boolean,
    @SerializedName("IsEmailUpdated") val isEmailUpdated: Boolean,
    @SerializedName("IsPasswordUpdated") val isPasswordUpdated: Boolean,
    @SerializedName("IsSkypeUpdated") val isSkypeUpdated: Boolean,
    @SerializedName("IsMobilePhoneUpdated") val isMobilePhoneUpdated: Boolean,
    @SerializedName("ErrorNumber") val errorNumber: Int,
    @SerializedName("Message") val message: String,
    @SerializedName("ResultStatus") val resultStatus: Boolean)
