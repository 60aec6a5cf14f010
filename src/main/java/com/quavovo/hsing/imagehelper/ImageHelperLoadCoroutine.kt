package com.quavovo.hsing.imagehelper

import com.bumptech.glide.c_2
import com.quavovo.hsing.HSingApplication

internal class ImageHelperLoadCoroutine(private val helper: ImageSlot) {

    fun run() {
        // The target is sized from helper.showRect as it stands when run() is called.
        c_2.b(HSingApplication.c())
            .b()
            .a(helper.getImageRes())
            .a(BitmapTarget(this, helper.showRect.width(), helper.showRect.height()))
    }
}
