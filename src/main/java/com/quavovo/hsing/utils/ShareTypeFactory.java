package com.quavovo.hsing.utils;

/**
 * The share options of this build (ShareItemFactory) under the name the share popup uses.
 */
public final class ShareTypeFactory {
    /** The share popup of a work: the list with copy link. */
    public static final int TYPE_SHARE_POP = 1;

    private ShareTypeFactory() {
    }

    public static ShareItemFactory createFactory() {
        return ShareItemFactory.create();
    }
}
