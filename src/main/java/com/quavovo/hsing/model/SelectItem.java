package com.quavovo.hsing.model;

/** A value of a choice list and whether it is the chosen one. */
public class SelectItem {
    private final int value;
    private boolean selected;

    public SelectItem(int value, boolean selected) {
        this.value = value;
        this.selected = selected;
    }

    public int getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
