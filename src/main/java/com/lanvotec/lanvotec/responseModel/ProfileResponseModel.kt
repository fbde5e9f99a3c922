package com.lanvotec.lanvotec.responseModel

import com.google.gson.annotations.SerializedName

/**
 * isSurnameUploaded is filled from the IsSurnameUpdated key; the annotation, not the property
 * name, decides which JSON key is read.
 */
class ProfileResponseModel(
    @SerializedName("IsNameUpdated") val isNameUpdated: Boolean,
    @SerializedName("IsSurnameUpdated") val isSurnameUploaded: Boolean,
    @SerializedName("IsEmailUpdated") val isEmailUpdated: Boolean,
    @SerializedName("IsPasswordUpdated") val isPasswordUpdated: Boolean,
    @SerializedName("IsSkypeUpdated") val isSkypeUpdated: Boolean,
    @SerializedName("IsMobilePhoneUpdated") val isMobilePhoneUpdated: Boolean,
    @SerializedName("ErrorNumber") val errorNumber: Int,
    @SerializedName("Message") val message: String,
    @SerializedName("ResultStatus") val resultStatus: Boolean)
