/*
 * Key for a grid cell whose equality compares row, column and selected but ignores label.
 */
package com.quavovo.hsing.utils;

public class ItemKey {
    public int row;
    public int column;
    public String label;
    public boolean selected;

    @Override
    public boolean equals(Object o) {
        ItemKey bkey = (ItemKey) o;
        return this.selected == bkey.selected &&
                this.row == bkey.row && this.column == bkey.column;
    }

    @Override
    public int hashCode() {
        // Equal keys share row and column, so their hashes match; row 2, column 3 gives 23.
        return row * 10 + column;
    }
}
