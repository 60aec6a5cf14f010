/*
 * Supplies a ViewModelStore created once per owner and returns that same store on every call.
 */
package com.quavovo.hsing.room.live.base;

public final class LiveViewModelStoreOwner implements androidx.lifecycle.ViewModelStoreOwner {
    private final androidx.lifecycle.ViewModelStore viewModelStore = new androidx.lifecycle.ViewModelStore();

    @Override
    public androidx.lifecycle.ViewModelStore getViewModelStore() {
        return this.viewModelStore;
    }
}
