package com.quavovo.hsing.adapter;

import java.io.File;
import java.util.Comparator;

/**
 * Orders a gift preview's frame files by the number in their names (2.png before 10.png); names
 * without a number go after, by name.
 */
final class PreviewFileComparator implements Comparator<File> {
    final GiftResManager manager;

    PreviewFileComparator(GiftResManager manager) {
        this.manager = manager;
    }

    @Override
    public int compare(File a, File b) {
        long na = number(a.getName());
        long nb = number(b.getName());
        if (na >= 0 && nb >= 0 && na != nb) {
            return na < nb ? -1 : 1;
        }
        if (na >= 0 && nb < 0) {
            return -1;
        }
        if (na < 0 && nb >= 0) {
            return 1;
        }
        return a.getName().compareTo(b.getName());
    }

    /** The digits in the name as a number, or -1 when there are none. */
    private static long number(String name) {
        long value = 0;
        boolean found = false;
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c >= '0' && c <= '9') {
                found = true;
                value = value * 10 + (c - '0');
                if (value > Long.MAX_VALUE / 10) {
                    break;
                }
            } else if (found) {
                break;
            }
        }
        return found ? value : -1;
    }
}
