/*
 * Holds the registration fields that Gson writes under the JSON keys shown, and checks them on
 * demand. Reading isValid runs the email checks and then the password checks. The first check that
 * fails throws ValidationFailedException, which wraps a specific exception carrying a message from
 * App resources and a code from 2 to 5. If every check passes it returns true, so it never returns
 * false.
 */
package com.lanvotec.lanvotec.sendModel

import com.google.gson.annotations.SerializedName
import com.lanvotec.lanvotec.R
import com.lanvotec.lanvotec.application.App
import com.lanvotec.lanvotec.exception.EmailInvalidException
import com.lanvotec.lanvotec.exception.EmailIsEmptyException
import com.lanvotec.lanvotec.exception.PasswordIsEmptyException
import com.lanvotec.lanvotec.exception.PasswordIsInvalidException
import com.lanvotec.lanvotec.exception.ValidationFailedException
import java.util.regex.Pattern

data class RegisterSendModel(
    @SerializedName("Email") val eMail: String,
    @SerializedName("Password") val password: String,
    @SerializedName("UtcTimeZone") val utc: String,
    @SerializedName("Country") val country: String,
    @SerializedName("BrandId") var brandId: Int
) {

    @get:Throws(ValidationFailedException::class)
    val isValid: Boolean get() {
        val emailRegex = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");
        // The password must be 6 to 10 letters or digits only: "abc12" fails on length, and
        // "abc_123" fails on the underscore.
        val passwordRegex = Pattern.compile("[a-zA-Z0-9]{6,10}")

        val formInvalidException: Throwable

        // An empty email gets code 2 before the regex runs, so the user sees the empty-email
        // message rather than the wrong-format one.
        if (eMail.isEmpty()) {
            formInvalidException =
                EmailIsEmptyException(App.getInstance().resources.getString(R.string.empty_email), 2)
            throw ValidationFailedException(
                formInvalidException
            )
        }
        if (!emailRegex.matcher(eMail).matches()) {
            formInvalidException =
                EmailInvalidException(App.getInstance().resources.getString(R.string.wrong_email), 3)
            throw ValidationFailedException(
                formInvalidException
            )
        }
        if (password.isEmpty()) {
            formInvalidException =
                PasswordIsEmptyException(App.getInstance().resources.getString(R.string.password_empty), 4)
            throw ValidationFailedException(
                formInvalidException
            )
        }
        if (!passwordRegex.matcher(password).matches()) {
            formInvalidException =
                PasswordIsInvalidException(App.getInstance().applicationContext.resources.getString(R.string.password_must_be_between_6_10_charactersand), 5)
            throw ValidationFailedException(
                formInvalidException
            )
        }
        return true
    }
}
