package com.faceunity.a;

/**
 * Stand-in for the FaceUnity effect item the app calls as com.faceunity.a.a_2 (a minified class of the FaceUnity
 * demo code, not served by any registry): an effect bundle, as new a_2(name, type, path, maxFaces, effectType,
 * description). Its type (b) says which slot it fills, so a hand effect of one type replaces the earlier one.
 */
public class a_2 {
    public String a;
    public int b;
    public String c;
    public int d;
    public int e;
    public int f;

    public a_2(String bundleName, int type, String path, int maxFaces, int effectType, int description) {
        this.a = bundleName;
        this.b = type;
        this.c = path;
        this.d = maxFaces;
        this.e = effectType;
        this.f = description;
    }
}
