/*
 * Counts pages at ten items each, rounding up.
 */
package com.quavovo.hsing.utils;

public class PageUtils {

    /**
     * 按每页10条计算页数，0条时为1页
     */
    public static int pageCount(int songCount) {
        if (songCount == 0) {
            return 1;
        }

        byte songPageParciSize = 10;
        int x;
        int y;
        int z;
        // 25 gives x=2 with remainder 5, so 3 pages; 20 gives remainder 0, so 2 pages.
        x = songCount / songPageParciSize;
        y = songCount - songPageParciSize * x;
        if (y == 0) {
            z = x;

        } else {
            z = x + 1;
        }

        return z;
    }
}
