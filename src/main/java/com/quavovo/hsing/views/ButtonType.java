package com.quavovo.hsing.views;

/**
 * Which buttons a CustomDialog shows: CONFIRM both cancel and ok, SINGLE only ok.
 */
public enum ButtonType {
    CONFIRM,
    SINGLE
}
