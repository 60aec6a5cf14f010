/*
 * Decodes frames of the video at the "uri" extra with the activity's retriever. Seven evenly
 * spaced thumbnails go to the strip, then a polling loop redraws the preview and cover whenever
 * frameIndex changes. MvFrameExtractor is the coroutine body that only calls extractFrames with
 * itself as host. Each thumbnail is set on the main thread through MvPicThumbnailUpdater.
 */
package com.quavovo.hsing.activity

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.widget.ImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref

/**
 * The frame loading ChooseCustomMVPicActivity launches on its lifecycle scope.
 */
internal class MvFrameExtractor(
    val activity: ChooseCustomMVPicActivity,
    completion: Continuation<Any?>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = activity.extractFrames(this)
}

/**
 * Loads seven thumbnail frames of the chosen video, then keeps showing the
 * frame at the selected [frameIndex] until the coroutine is cancelled.
 */
internal suspend fun ChooseCustomMVPicActivity.extractFrames(host: MvFrameExtractor) {
    with(retriever) {
        setDataSource(this@extractFrames, Uri.parse(intent.getStringExtra("uri")))
        val duration  = extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
        val videoW    = extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)!!.toInt()
        val videoH    = extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)!!.toInt()
        val views     = arrayOf(
            binding.ivFrame1, binding.ivFrame2, binding.ivFrame3, binding.ivFrame4,
            binding.ivFrame5, binding.ivFrame6, binding.ivFrame7
        )
        // Milliseconds per thumbnail slot; getFrameAtTime takes microseconds, hence the factor of
        // 1000. For example, a 70000 ms video gives 10000 ms steps and frame i at i × 10,000,000
        // µs.
        val stepDuration = duration!!.toLong() / views.size
        for (i in views.indices) {
            val bitmap = getFrameAtTime(stepDuration * 1000 * i, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
            withContext(Dispatchers.Main, MvPicThumbnailUpdater(host,
                Ref.ObjectRef<Array<ImageView>>().apply { element = views }, i,
                Ref.ObjectRef<Bitmap>().apply { element = bitmap },
                Ref.IntRef().apply { element = videoW }, Ref.IntRef().apply { element = videoH }))
        }

        // At least seven clips must fit: with a 3500 ms video and a clipDuration of 1000,
        // frameCount would be 3, so it becomes 7 and clipDuration 500.
        frameCount = (duration.toLong() / clipDuration).toInt()
        if (frameCount < 7) {
            frameCount   = 7
            clipDuration = duration.toLong() / 7
        }

        var prevIndex = 0
        // Checks frameIndex every 20 ms and decodes only when it differs from the last one shown,
        // until the scope is cancelled.
        while (coroutineContext.isActive) {
            val index = frameIndex
            if (index != prevIndex) {
                cropBitmap = getFrameAtTime(index * clipDuration * 1000,
                                            MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                withContext(Dispatchers.Main) {
                    binding.ivPreview.setImageBitmap(cropBitmap)
                    binding.ivCover.setImageBitmap(cropBitmap)
                }
                prevIndex = index
            }
            delay(20)
        }
    }
}
