package com.quavovo.hsing.model;

import java.io.Serializable;

/** The clan as it stands after a background change (Gson-parsed). */
public class Family implements Serializable {
    private static final long serialVersionUID = 1L;

    public int fid;
    public int backgroundId;
    public String backgroundUrl;
    public String backgroundSvga;
    public String backgroundName;
}
