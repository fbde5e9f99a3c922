package com.lanvotec.lanvotec.exception;

/**
 * A failed form check, carried as the cause of ValidationFailedException; code tells which check.
 */
public class PasswordIsInvalidException extends Exception {

    private final int code;

    public PasswordIsInvalidException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
