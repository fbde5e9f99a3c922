package com.lanvotec.lanvotec.exception;

/**
 * A failed form check, carried as the cause of ValidationFailedException; code tells which check.
 */
public class EmailInvalidException extends Exception {

    private final int code;

    public EmailInvalidException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
