/*
 * Checked exception for failed validation, carrying either a message or a wrapped cause.
 */
package com.lanvotec.lanvotec.exception;

public class ValidationFailedException extends Exception {

    public ValidationFailedException(Throwable cause) {
        super(cause);
    }


    public ValidationFailedException(String errorMessage) {
        super(errorMessage);
    }
}
