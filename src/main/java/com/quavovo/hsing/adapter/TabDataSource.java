/*
 * Supplies tab titles and selection flags by position. When the layout is right-to-left it mirrors
 * the position, so tab order flips. The count is fixed to the number of labels given at
 * construction.
 */
package com.quavovo.hsing.adapter;

import com.quavovo.hsing.callback.TitleProvider;
import com.quavovo.hsing.utils.AppUrls;

public class TabDataSource implements TitleProvider {
    private String[] labels;
    private int count;
    private Boolean[] flags;
    private int tabType;


    public TabDataSource(String[] labels, int tabType) {
        this.labels = labels;
        this.count = labels.length;
        // With this constructor there are always four flags, all false, so isSelected only covers
        // positions 0 to 3.
        Boolean[] flags = new Boolean[4];
        flags[0] = false;
        flags[1] = false;
        flags[2] = false;
        flags[3] = false;

        this.flags = flags;
        this.tabType = tabType;
    }

    public TabDataSource(String[] labels, Boolean[] flags,int tabType) {
        this.labels = labels;
        this.count = labels.length;
        this.flags = flags;
        this.tabType = tabType;
    }

    @Override
    public CharSequence getTitle(int position) {
        if (AppUrls.isRtlLayout()) {
            // Right-to-left mirrors the index: with 3 labels, position 0 returns labels[2] and
            // position 2 returns labels[0].
            return labels[getCount() - 1 - position];
        }
        return labels[position];
    }

    @Override
    public Boolean isSelected(int position) {
        if (AppUrls.isRtlLayout()) {
            return flags[getCount() - 1 - position];
        }
        return flags[position];
    }

    @Override
    public int getCount() {
        return count;
    }

    /**
     * Replaces the flags without checking their length against count, and returns this so calls
     * can be chained.
     */
    public TabDataSource setFlags(Boolean[] flags) {
        this.flags = flags;
        return  this;
    }
}
