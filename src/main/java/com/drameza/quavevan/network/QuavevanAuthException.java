package com.drameza.quavevan.network;

/**
 * The server refused the credentials (HTTP 401): the user has to log in again.
 */
public class QuavevanAuthException extends Exception {
    private final int code;

    public QuavevanAuthException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int code() {
        return code;
    }
}
