/*
 * Holds a token, profile fields and old and new passwords for Gson serialization; isValid reports
 * whether any user-entered field is non-empty.
 */
package com.lanvotec.lanvotec.sendModel

import com.google.gson.annotations.SerializedName

data class ProfileSendModel(
    @SerializedName("Token")
    var token: String? = null,
    @SerializedName("Name")
    var name: String? = "",
    @SerializedName("Surname")
    var surName: String? = "",
    @SerializedName("Email")
    var eMailAddress: String? = "",
    @SerializedName("Skype")
    var skypeAddress: String? = "",
    @SerializedName("MobilPhoneNumber")
    var phoneNumber: String? = "",
    @SerializedName("MobilPhoneCountryCode")
    var phoneCode: String? = "",
    @SerializedName("Password")
    var oldPassword: String? = "",
    @SerializedName("NewPassword")
    var newPassword: String? = "",
    @SerializedName("Country")
    var country: String? = ""
) {
    /**
     * Ignores token, phoneCode and country, so ProfileSendModel(country = "X").isValid is false.
     */
    val isValid: Boolean get() {
        // Each !! throws NullPointerException if a caller set that field to null; the empty-string
        // defaults avoid this.
        return name!!.isNotEmpty() || surName!!.isNotEmpty() || eMailAddress!!.isNotEmpty() ||
                skypeAddress!!.isNotEmpty() || phoneNumber!!.isNotEmpty() || oldPassword!!.isNotEmpty() ||
                newPassword!!.isNotEmpty()
    }
}
