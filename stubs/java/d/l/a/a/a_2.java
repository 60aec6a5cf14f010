package d.l.a.a;

/**
 * Stand-in for the camera-size constants the app calls as d.l.a.a.a_2 (a minified helper of the FaceUnity demo
 * code, not served by any registry): the size of the camera texture handed to the face renderer, e wide and
 * f high (the 640x480 preview the app's camera views ask for).
 */
public final class a_2 {
    public static final int e = 640;
    public static final int f = 480;

    private a_2() {
    }
}
