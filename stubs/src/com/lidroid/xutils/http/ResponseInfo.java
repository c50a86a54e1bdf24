package com.lidroid.xutils.http;

/**
 * Replacement for xUtils, which is not served: what a finished request produced.
 */
public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
