package com.quavovo.hsing.model;

import java.io.Serializable;

/**
 * A gift sent in a karaoke or radio room as the room engine reports it (Gson-parsed; keys are
 * the field names). session ties the sends of one combo together; type 2 is a combo gift.
 */
public class GiftBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public int giftId;
    public String name;
    public String url;
    public int price;
    public int type;
    public String session;
    public int resource_idx;
    public String resource_url;
    public String resource_new;
    public boolean globalGift;

    public int getGiftId() {
        return giftId;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public int getPrice() {
        return price;
    }

    public int getType() {
        return type;
    }

    public String getSession() {
        return session;
    }

    public int getResource_idx() {
        return resource_idx;
    }

    public String getResource_url() {
        return resource_url;
    }

    public String getResource_new() {
        return resource_new;
    }

    public void setResource_new(String resource_new) {
        this.resource_new = resource_new;
    }

    public boolean isGlobalGift() {
        return globalGift;
    }

    public void setGlobalGift(boolean globalGift) {
        this.globalGift = globalGift;
    }
}
