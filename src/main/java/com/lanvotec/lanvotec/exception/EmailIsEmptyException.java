package com.lanvotec.lanvotec.exception;

/**
 * A failed form check, carried as the cause of ValidationFailedException; code tells which check.
 */
public class EmailIsEmptyException extends Exception {

    private final int code;

    public EmailIsEmptyException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
