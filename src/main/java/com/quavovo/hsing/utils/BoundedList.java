/*
 * An ArrayList that, once it reaches maxSize, drops the oldest items after index keepStart on each
 * add, so the first item always stays.
 */
package com.quavovo.hsing.utils;

import java.util.ArrayList;

public class BoundedList<E> extends ArrayList<E> {
    private int maxSize = 100;
    private int keepStart = 1;

    public BoundedList(int size) {
        this.maxSize = size;
    }

    public BoundedList() {
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public boolean add(E object) {
        if (this.size() >= this.maxSize) {
            super.add(object);
            // Size is read after the add. With maxSize 3 and [a,b,c], adding d gives size 4 and
            // removeRange(1, 2), so b goes and [a,c,d] is left.
            this.removeRange(this.keepStart, this.keepStart + this.size() - this.maxSize);
            return true;
        } else {
            return super.add(object);
        }
    }
}
