package com.quavovo.hsing.model;

import java.io.Serializable;

/**
 * The envelope every HTTP answer comes in: {"response_status": {...}, "response_data": ...}.
 * A response_status holding a code (and an error text) marks a failure. Gson fills it with the
 * data type of the call's TypeToken.
 */
public class BaseResponse<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private ResponseStatus response_status;
    private T response_data;

    public ResponseStatus getResponse_status() {
        return response_status;
    }

    public void setResponse_status(ResponseStatus response_status) {
        this.response_status = response_status;
    }

    public T getResponse_data() {
        return response_data;
    }

    public void setResponse_data(T response_data) {
        this.response_data = response_data;
    }

    /** The status part: empty on success, a code and an error text on failure. */
    public static class ResponseStatus implements Serializable {
        private static final long serialVersionUID = 1L;
        private int code;
        private String error;

        public int getCode() {
            return code;
        }

        public String getError() {
            return error;
        }
    }
}
