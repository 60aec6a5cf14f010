package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.List;

/** The user's own items of one kind (Gson-parsed), with the kinds and their "new" marks. */
public class MallPersonalityProps implements Serializable {
    private static final long serialVersionUID = 1L;

    private int selected_item_type;
    private List<MallProp> item_list;
    private List<MallPropType> item_type_list;

    public int getSelected_item_type() {
        return selected_item_type;
    }

    public List<MallProp> getItem_list() {
        return item_list;
    }

    public List<MallPropType> getItem_type_list() {
        return item_type_list;
    }
}
