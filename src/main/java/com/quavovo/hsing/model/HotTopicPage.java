package com.quavovo.hsing.model;

import java.util.List;

/** A page of hot topics (Gson-parsed). */
public class HotTopicPage {
    private List<HotTopic> list;

    public List<HotTopic> getList() {
        return list;
    }
}
