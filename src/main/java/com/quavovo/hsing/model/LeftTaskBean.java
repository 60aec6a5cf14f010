package com.quavovo.hsing.model;

import java.io.Serializable;

/** The beans the user can still earn from today's tasks (Gson-parsed): ret 0 ok. */
public class LeftTaskBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private int ret;
    private int bean;

    public int getRet() {
        return ret;
    }

    public int getBean() {
        return bean;
    }
}
