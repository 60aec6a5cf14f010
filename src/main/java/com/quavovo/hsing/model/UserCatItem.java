package com.quavovo.hsing.model;

import java.io.Serializable;

/** A car (entry effect) on the user's achievements page (Gson-parsed). */
public class UserCatItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String picture;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }
}
