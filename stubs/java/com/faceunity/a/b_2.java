package com.faceunity.a;

/**
 * Stand-in for the FaceUnity effect list the app calls as com.faceunity.a.b_2 (minified FaceUnity demo code, not
 * served by any registry); EffectNone.a() gives the empty effect that clears a slot.
 */
public final class b_2 {
    private b_2() {
    }

    public static final class EffectNone {
        private EffectNone() {
        }

        public static a_2 a() {
            return new a_2("none", 0, "", 1, 0, 0);
        }
    }
}
