/*
 * A Kotlin function with no arguments that returns the FriendsRecFragment it was built with, so
 * each invoke yields that same fragment as view model owner.
 */
package com.quavovo.hsing.fragment;

import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Names FriendsRecFragment itself as the owner of its view models.
 */
final class OwnerProvider extends Lambda<ViewModelStoreOwner> implements Function0<ViewModelStoreOwner> {
    final FriendsRecFragment fragment;

    OwnerProvider(FriendsRecFragment fragment) {
        // The 0 passed to Lambda is the function's arity.
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final ViewModelStoreOwner invoke() {
        return fragment;
    }
}
