/*
 * Holds login credentials for Gson and validates them through isValid, checking email emptiness,
 * email format, password emptiness and password format in turn. The first failure throws
 * ValidationFailedException wrapping a specific exception with a localized resource message and a
 * code from 2 to 5; success returns true.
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

data class LoginSendModel(
    @SerializedName("Email")
    val email: String,

    @SerializedName("Password")
    val password: String,

    ) {
    /**
     * Declared in the body, so every instance sends 19 and it stays out of equals and copy.
     */
    @SerializedName("BrandId")
    val brandId = 19
    private constructor() : this("", "")

    /**
     * Reading this throws rather than returning false; callers must catch
     * ValidationFailedException.
     */
    @get:Throws(ValidationFailedException::class)
    val isValid: Boolean get() {
        // Only the first failing check is reported: an empty email with an empty password gives
        // code 2.
        if (email.isNotEmpty()) {
            val mPattern = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" +
                    "\\@" +
                    "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
                    "(" +
                    "\\." +
                    "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" +
                    ")+")
            // The whole password must be 6 to 10 ASCII letters or digits: abc123 passes, abc12 and
            // abc-123 fail.
            val mPasswordPattern = Pattern.compile("[a-zA-Z0-9]{6,10}")
            if (mPattern.matcher(email).matches()) {
                if (password.isNotEmpty()) {
                    if (mPasswordPattern.matcher(password).matches()

                    ) {
                        return true
                    } else {
                        throw ValidationFailedException(
                            PasswordIsInvalidException(
                                App.getInstance()
                                    .applicationContext
                                    .resources
                                    .getString(R.string.password_must_be_between_6_10_charactersand),
                                5
                            )
                        )
                    }

                } else {
                    throw ValidationFailedException(
                        PasswordIsEmptyException(
                            App.getInstance().applicationContext.resources.getString(R.string.password_empty),
                            4
                        )
                    )
                }
            } else {
                throw ValidationFailedException(
                    EmailInvalidException(
                        App.getInstance().applicationContext.resources.getString(R.string.wrong_email),
                        3
                    )
                )
            }
        } else {
            throw ValidationFailedException(
                EmailIsEmptyException(
                    App.getInstance().applicationContext.resources.getString(R.string.empty_email),
                    2
                )
            )
        }
    }
}
