package com.quavovo.hsing.model;

import java.io.Serializable;

/** A special offer shown in a live room (Gson-parsed): the pack, its picture, page and price. */
public class SpecialOffer implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String special_id;
    public String name;
    public String image;
    public String web_preview_url;
    public String special_price;
}
