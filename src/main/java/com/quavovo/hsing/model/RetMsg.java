package com.quavovo.hsing.model;

import java.io.Serializable;

/** A plain result of a mall action (Gson-parsed): ret 0 for success and a message. */
public class RetMsg implements Serializable {
    private static final long serialVersionUID = 1L;

    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
