package com.quavovo.hsing.adapter;

import com.quavovo.hsing.callback.TitleProvider;

/**
 * Tab titles with a "new" dot each (for SpaceTabLayout2): flags[i] true shows the dot on tab i.
 * textSizeRes is the dimension the tabs' text was designed for.
 */
public class TabTitleAdapter implements TitleProvider {
    private final String[] titles;
    private Boolean[] flags;
    private final int textSizeRes;

    public TabTitleAdapter(String[] titles, Boolean[] flags, int textSizeRes) {
        this.titles = titles;
        this.flags = flags;
        this.textSizeRes = textSizeRes;
    }

    public void setFlags(Boolean[] flags) {
        this.flags = flags;
    }

    public int getTextSizeRes() {
        return textSizeRes;
    }

    @Override
    public CharSequence getTitle(int index) {
        return titles == null || index < 0 || index >= titles.length ? "" : titles[index];
    }

    @Override
    public Boolean isSelected(int index) {
        return flags != null && index >= 0 && index < flags.length && Boolean.TRUE.equals(flags[index]);
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.length;
    }
}
