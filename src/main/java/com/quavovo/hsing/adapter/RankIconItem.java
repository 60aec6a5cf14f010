package com.quavovo.hsing.adapter;

/**
 * One entry of the ranking icons: its type (the ranking it opens), its title and its icon.
 */
public class RankIconItem {
    public final int type;
    public final int titleRes;
    public final int iconRes;

    public RankIconItem(int type, int titleRes, int iconRes) {
        this.type = type;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
    }

    public int getType() {
        return type;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getIconRes() {
        return iconRes;
    }
}
