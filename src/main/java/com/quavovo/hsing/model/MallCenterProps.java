package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.List;

/** The mall's front page (Gson-parsed): its items and the recommended ones. */
public class MallCenterProps implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<MallProp> item_list;
    private List<MallProp> recommend_item_list;

    public List<MallProp> getItem_list() {
        return item_list;
    }

    public List<MallProp> getRecommend_item_list() {
        return recommend_item_list;
    }
}
