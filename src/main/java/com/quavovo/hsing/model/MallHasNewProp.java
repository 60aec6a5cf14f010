package com.quavovo.hsing.model;

import java.io.Serializable;

/** Whether the user got a new mall item since the last look (has_new_item 1). */
public class MallHasNewProp implements Serializable {
    private static final long serialVersionUID = 1L;

    private int has_new_item;

    public int getHas_new_item() {
        return has_new_item;
    }
}
