package com.quavovo.hsing.common.data;

import android.text.TextUtils;

/**
 * The result of one API call as the view models hand it on: the parsed response_data in data, and
 * the response_status (code, error text) in status. error is the same status object. A call that
 * failed before the server answered gets a negative code: -1 error, -2 unreadable body, -3 HTTP error.
 */
public class Resource<T> {

    public static class ResponseStatus {
        public int code;
        public String message;
        public String detail;
    }

    public T data;
    public final ResponseStatus status = new ResponseStatus();
    public final ResponseStatus error = status;

    public Resource() {
    }

    private static <T> Resource<T> withCode(int code) {
        Resource<T> resource = new Resource<>();
        resource.status.code = code;
        return resource;
    }

    public static <T> Resource<T> error() {
        return withCode(-1);
    }

    public static <T> Resource<T> failure() {
        return withCode(-2);
    }

    public static <T> Resource<T> serverError() {
        return withCode(-3);
    }

    /** An answer without data. */
    public static <T> Resource<T> empty() {
        return new Resource<>();
    }

    public boolean isError() {
        return status.code != 0 || !TextUtils.isEmpty(status.message);
    }

    public boolean isSuccess() {
        return !isError();
    }

    public boolean isSuc() {
        return isSuccess();
    }

    public boolean getFailed() {
        return isError();
    }

    public T getData() {
        return data;
    }

    public T getResult() {
        return data;
    }
}
