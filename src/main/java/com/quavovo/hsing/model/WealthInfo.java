package com.quavovo.hsing.model;

import java.io.Serializable;

/** The user's wealth level: level, its name, the wealth value and the level's exp range. */
public class WealthInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int richLv;
    public String level_name;
    public int wealthValue;
    public int low_exp;
    public int high_exp;
    public int need_exp;
}
