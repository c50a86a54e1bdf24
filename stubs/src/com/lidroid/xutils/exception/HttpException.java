package com.lidroid.xutils.exception;

/**
 * Replacement for xUtils, which is not served: a failed request.
 */
public class HttpException extends Exception {
    public HttpException(Throwable cause) {
        super(cause);
    }
}
