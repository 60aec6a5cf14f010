/*
 * Waits three seconds, then reloads the sticker bitmap, but only if the view model's current
 * sticker still has this URL and the layout is still active. Any pending image request is
 * cancelled before a new one is started. The check-and-replace runs under a lock on the
 * StickerLayout class object.
 */
package com.quavovo.hsing.room.live.views

import com.quavovo.hsing.utils.image2.ImageLoader
import kotlinx.coroutines.delay

internal suspend fun StickerLayout.reloadSticker(
    stickerUrl: String
) {
    delay(3000) // 3秒后执行

    synchronized(StickerLayout::class) {
        val sSticker = mFUToolsViewModel.sticker
        // If the sticker changed or the layout went inactive during the wait, nothing is reloaded.
        if (sSticker != null && sSticker.stickerUrl == stickerUrl && active) {
            val request = imageRequest
            if (request != null) {
                ImageLoader.getInstance().cancel(request)
                imageRequest = null;
            }

            imageRequest = ImageLoader.getInstance().loadBitmapAsync(stickerUrl, this);
        }
    }
}
