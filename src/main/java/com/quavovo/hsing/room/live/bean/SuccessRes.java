package com.quavovo.hsing.room.live.bean;

import java.io.Serializable;

/** The plain answer of a live room setting change (Gson-parsed). */
public class SuccessRes implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean success;
}
