package com.quavovo.hsing.activity;

/**
 * The outcome of a verification: resultOk 1 when it passed, and the account it stands for.
 */
class AuthResponse {
    private int resultOk;
    private Object resultInfo;

    void setResultOk(int resultOk) {
        this.resultOk = resultOk;
    }

    void setResultInfo(Object resultInfo) {
        this.resultInfo = resultInfo;
    }

    boolean isResultOk() {
        return resultOk == 1;
    }

    Object getResultInfo() {
        return resultInfo;
    }
}
