/*
 * Decodes each file of a folder on the IO dispatcher: a file whose name contains "resident"
 * becomes the renderer's current bitmap, and all the others are appended to its cycle images at
 * the end.
 */
package com.quavovo.hsing.lyric.effect

import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.quavovo.hsing.HSingApplication
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LoadBitmapsCoroutine(
    private val renderer: LyricRotateImageEffect,
    private val folderPath: String

) {

    suspend fun load() {
        withContext(Dispatchers.IO) {
            val list = ArrayList<Bitmap>()
            // File.list() gives null when the path is not a readable folder, so the !! throws
            // there, and file order is not guaranteed.
            for (item in File(folderPath).list()!!) {
                // the "resident" image is kept apart from the cycling ones
                if (item.contains("resident")) {
                    // get() blocks the IO thread until a 375 by 375 decode finishes, and a later
                    // resident file replaces an earlier one.
                    renderer.setCurrentBitmap(
                        Glide.with(HSingApplication.getContext())
                            .asBitmap().load("$folderPath/$item")
                            .submit(375,375)
                            .get()
                    )
                } else {
                    list.add(
                        Glide.with(HSingApplication.getContext())
                            .asBitmap().load("$folderPath/$item")
                            .submit(375,375)
                            .get()
                    )
                }
            }
            // Added only after every decode succeeds, so a failing file leaves the cycle list
            // unchanged.
            renderer.getCycleImages().addAll(list)
        }
    }
}
