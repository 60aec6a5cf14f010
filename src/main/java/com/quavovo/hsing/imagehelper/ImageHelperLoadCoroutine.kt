package com.quavovo.hsing.imagehelper

import com.bumptech.glide.Glide
import com.quavovo.hsing.HSingApplication

internal class ImageHelperLoadCoroutine(private val helper: ImageSlot) {

    fun run() {
        // The target is sized from helper.showRect as it stands when run() is called.
        Glide.with(HSingApplication.c())
            .asBitmap()
            .load(helper.getImageRes())
            .into(BitmapTarget(this, helper.showRect.width(), helper.showRect.height()))
    }
}
