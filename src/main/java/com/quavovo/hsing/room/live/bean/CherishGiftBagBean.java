package com.quavovo.hsing.room.live.bean;

import java.io.Serializable;

/** A fan group gift bag (Gson-parsed): its id, price and whether the user already bought it. */
public class CherishGiftBagBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private int bag_id;
    private String name;
    private String image;
    private int price;
    private boolean done;

    public int getBag_id() {
        return bag_id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public int getPrice() {
        return price;
    }

    public boolean getDone() {
        return done;
    }
}
