/*
 * Checked exception for login failures, built from a message or cause.
 */
package com.lanvotec.lanvotec.exception;

public class LoginException extends Exception {

    public LoginException(Throwable cause) {
        super(cause);
    }


    public LoginException(String errorMessage) {
        super(errorMessage);
    }
}
