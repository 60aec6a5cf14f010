/*
 * Estimates the bitmap memory held by the SVGA shown in a `WrapSVGAImageView`. It reads the video
 * item's private `imageMap` by reflection, counting 4 bytes per pixel, and reports a caught
 * exception to Bugly when the total reaches 10 MB. Any failure, such as a drawable that is not an
 * `SVGADrawable` or a missing field, is swallowed silently.
 */
package com.quavovo.hsing.views

import android.graphics.Bitmap
import com.opensource.svgaplayer.SVGADrawable
import com.tencent.bugly.crashreport.CrashReport

class SvgaMemoryWarningTask(private val view: WrapSVGAImageView) : Runnable {
    override fun run() {
        try {
            val videoItem = (view.drawable as SVGADrawable).videoItem
            val imageMapField = videoItem.javaClass.getDeclaredField("imageMap")
            imageMapField.isAccessible = true
            val imageMap = imageMapField.get(videoItem) as HashMap<String, Bitmap>
            var size = 0f
            for (entry in imageMap) {
                // A 1000 x 1000 image adds 4,000,000 bytes.
                size += (entry.value.height * entry.value.width * 4).toFloat()
            }
            // Bytes are converted to MB, so 4,000,000 bytes is about 3.81 MB, below the 10 MB
            // threshold.
            size = size / 1024 / 1024
            if (size >= 10) {
                val throwable = Throwable("SVGA MEMORY WARNING: url is ${view.url}, memory size is $size")
                CrashReport.postCatchedException(
                    throwable,
                    Thread.currentThread(),
                    true
                )
            }
        } catch (e: Exception) {

        }
    }
}
