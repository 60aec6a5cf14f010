/*
 * Pairs an IMMessage with a string; both public fields start as null.
 */
package com.quavovo.hsing.model;

public class FailIM {
    public IMMessage imm;
    public String obj;
}
