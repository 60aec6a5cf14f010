/*
 * Kotlin two-argument callback that routes a value to the beauty adapter: kind 0 parses the string
 * as an integer effect, and any other kind forwards the string as a filter.
 */
package com.quavovo.hsing.room.live.views;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class BeautyValueApplier extends Lambda<Unit> implements Function2<Integer, String, Unit> {
    final LiveFaceEffectDialog.BeautyAdapter owner;

    public final void applyValue(int isEffect, String val) {
        if (isEffect == 0) {
            // Integer.parseInt throws NumberFormatException if the string is not an integer, for
            // example "abc".
            this.owner.dispatchEffect(Integer.parseInt(val));
        } else {
            this.owner.dispatchFilter(val);
        }

    }

    @Override
    public Unit invoke(Integer kind, String value) {
        this.applyValue(((Number) kind).intValue(), value);
        return Unit.INSTANCE;
    }

    BeautyValueApplier(LiveFaceEffectDialog.BeautyAdapter adapter) {
        // Passing 2 sets the Kotlin lambda arity to match Function2.
        super(2);
        this.owner = adapter;
    }
}
