package com.quavovo.hsing.room.live.viewmodel;

import com.quavovo.hsing.room.live.bean.GuardStarType;

import d.g.b.c.a_2;

import java.util.List;

/**
 * Subclassing keeps List<GuardStarType> in the generic superclass, where reflection can read it.
 */
public final class GuardStarTypeListToken extends a_2<List<GuardStarType>> {
    GuardStarTypeListToken() {}
}
