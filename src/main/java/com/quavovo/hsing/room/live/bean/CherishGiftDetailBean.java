package com.quavovo.hsing.room.live.bean;

import java.io.Serializable;

/** One gift inside a fan group gift bag (Gson-parsed): what and how many. */
public class CherishGiftDetailBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String image;
    private int num;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public int getNum() {
        return num;
    }
}
