/*
 * Starts a Glide bitmap load for an ImageSlot: invoke posts run to the main thread's Handler, and
 * run loads the slot's image into a BitmapTarget sized to the slot's showRect.
 */
package com.quavovo.hsing.imagehelper

import android.os.Handler
import android.os.Looper
import com.bumptech.glide.Glide
import com.quavovo.hsing.HSingApplication
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

internal class ImageHelperLoadCoroutine(@JvmField val helper: ImageSlot, completion: Continuation<Any?>?) :
    Function2<CoroutineScope, Continuation<in Unit>, Any?> {

    /** The coroutine ImageSlot launches: the load itself is started on the main thread, as Glide wants. */
    override fun invoke(scope: CoroutineScope, continuation: Continuation<in Unit>): Any? {
        Handler(Looper.getMainLooper()).post { run() }
        // Returns before the load has even started, so the bitmap only arrives later through
        // BitmapTarget.
        return Unit
    }

    fun run() {
        Glide.with(HSingApplication.getInstance())
            .asBitmap()
            .load(ImageSlot.getImageRes(helper))
            .into(BitmapTarget(this, helper.showRect.width(), helper.showRect.height()))
    }
}
