package com.quavovo.hsing.views

import androidx.lifecycle.Observer

/**
 * Follows the live room's clear-screen mode for the full-width announcement.
 */
internal class ClearModeObserver(private val view: LiveFullScaleAnnouncementView) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        view.applyClearMode(value)
    }
}
