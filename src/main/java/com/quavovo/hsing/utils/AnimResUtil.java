package com.quavovo.hsing.utils;

/**
 * The animation resources of cars: an SVGA resource on disk, as the entrance views read it.
 */
public class AnimResUtil {

    public static class AnimInfo extends AnimController.SvgaRes {
    }
}
