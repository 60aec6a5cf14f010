package com.quavovo.hsing.model;

/** A tab of a title bar: its text and the id the bar checks it by. */
public class TitleLayoutModel {
    public String mTitle;
    public int mTitleTabId;

    public TitleLayoutModel(String title, int titleTabId) {
        this.mTitle = title;
        this.mTitleTabId = titleTabId;
    }
}
