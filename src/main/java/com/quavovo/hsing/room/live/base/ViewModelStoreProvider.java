package com.quavovo.hsing.room.live.base;

import androidx.lifecycle.ViewModelStore;

import com.quavovo.hsing.room.live.join.LiveRoomService;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Stateless singleton; each invoke looks up the store anew rather than caching it.
 */
public final class ViewModelStoreProvider extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
    public static final ViewModelStoreProvider INSTANCE;

    static {
        INSTANCE = new ViewModelStoreProvider();
    }

    public ViewModelStoreProvider() {
        // Arity 0, matching Function0.
        super(0);
    }

    @Override
    public final ViewModelStore invoke() {
        return LiveRoomService.Companion.getInstance().getStoreOwner().getViewModelStore();
    }
}
