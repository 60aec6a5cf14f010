package com.quavovo.hsing.room.live.base

import androidx.lifecycle.ViewModelProvider

/**
 * Singleton supplying the ViewModel factory shared by the live room's view models.
 */
object ViewModelFactoryProvider : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return holder
    }
}
