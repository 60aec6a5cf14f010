package com.quavovo.hsing.model;

import java.io.Serializable;

/**
 * A reward notice carried by a chat message ("toast", Gson-parsed): type 0 a reward of num with
 * a title; otherwise a level-up (lv_type) from level from to level to.
 */
public class ImToast implements Serializable {
    private static final long serialVersionUID = 1L;

    private int type;
    private int lv_type;
    private String title;
    private int num;
    private int from;
    private int to;

    public int getType() {
        return type;
    }

    public int getLv_type() {
        return lv_type;
    }

    public String getTitle() {
        return title;
    }

    public int getNum() {
        return num;
    }

    public int getFrom() {
        return from;
    }

    public int getTo() {
        return to;
    }
}
