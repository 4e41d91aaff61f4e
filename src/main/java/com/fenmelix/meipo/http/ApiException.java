package com.fenmelix.meipo.http;

/**
 * A server reply whose code is not "1", or an empty reply, with the server's code and message.
 * Unchecked, so the Rx map steps can throw it.
 */
public class ApiException extends RuntimeException {
    private final String code;

    /**
     * The message is returned by getMessage(). The server code is kept apart and read with
     * getCode().
     */
    public ApiException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
