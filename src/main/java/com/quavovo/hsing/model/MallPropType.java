package com.quavovo.hsing.model;

import java.io.Serializable;

/** A kind of mall item and whether the user has a new one of it (has_new 1). */
public class MallPropType implements Serializable {
    private static final long serialVersionUID = 1L;

    private int item_type;
    private int has_new;

    public int getItem_type() {
        return item_type;
    }

    public int getHas_new() {
        return has_new;
    }
}
