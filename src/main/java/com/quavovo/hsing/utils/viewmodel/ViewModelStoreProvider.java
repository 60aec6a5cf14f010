/*
 * ViewModelStoreOwner holding one store for as long as this object exists, so view models kept in
 * it are not bound to an activity or fragment lifecycle.
 */
package com.quavovo.hsing.utils.viewmodel;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

public final class ViewModelStoreProvider implements ViewModelStoreOwner {
    private final ViewModelStore store = new ViewModelStore();

    @Override
    public ViewModelStore getViewModelStore() {
        return store;
    }
}
