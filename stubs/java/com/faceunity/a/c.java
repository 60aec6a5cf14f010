package com.faceunity.a;

/**
 * Stand-in for the FaceUnity filter table the app calls as com.faceunity.a.c (minified FaceUnity demo code, not
 * served by any registry): a(filterName) gives a filter's default intensity (0..1), the same per-family levels
 * the app's FaceEffectManager applies; a filter outside these families starts at full strength.
 */
public final class c {
    private c() {
    }

    public static float a(String filterName) {
        if (filterName == null) {
            return 1f;
        }
        if (filterName.startsWith("ziran")) {
            return .35f;
        }
        if (filterName.startsWith("xiaoqingxin") || filterName.startsWith("bailiang")) {
            return .2f;
        }
        if (filterName.startsWith("lengsediao")) {
            return .4f;
        }
        if (filterName.startsWith("zhiganhui")) {
            return .3f;
        }
        if (filterName.startsWith("nuansediao")) {
            return .25f;
        }
        return 1f;
    }
}
