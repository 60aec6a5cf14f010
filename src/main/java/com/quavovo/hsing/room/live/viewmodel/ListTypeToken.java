package com.quavovo.hsing.room.live.viewmodel;

import java.util.List;

/**
 * This empty subclass exists only to record its List type argument in its superclass signature.
 */
public final class ListTypeToken extends d.g.b.c.a_2<List<? extends d.g.b.z>> {
    ListTypeToken() {}
}
