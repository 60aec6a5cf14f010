/*
 * Gives Gson a concrete type token for deserialising a List of GuardStarType.
 */
package com.quavovo.hsing.room.live.viewmodel;

import com.quavovo.hsing.room.live.bean.GuardStarType;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class GuardStarTypeListToken extends TypeToken<List<GuardStarType>> {
    /**
     * Package-private, so only this package can create the token.
     */
    GuardStarTypeListToken() {}
}
