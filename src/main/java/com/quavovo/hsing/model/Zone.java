package com.quavovo.hsing.model;

import java.io.Serializable;

/** A zone (area) the user can pick for the profile, and whether it is the checked one. */
public class Zone implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public boolean mIsCheck;
}
