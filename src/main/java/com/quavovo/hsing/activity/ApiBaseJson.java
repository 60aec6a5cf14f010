package com.quavovo.hsing.activity;

/**
 * The reply of the account scripts: {"rescode": 200 on success, else the error code, "message"}.
 */
class ApiBaseJson {
    int rescode;
    String message;

    /** 0 on success, else the script's result code. */
    int getErrorCode() {
        return rescode == 200 ? 0 : rescode;
    }
}
