package com.quavovo.hsing.activity

import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.view.View
import com.valtemex.hsing.R
import com.quavovo.hsing.utils.AppUrls
import com.quavovo.hsing.utils.ImagePicker
import com.quavovo.hsing.utils.StorageUtil
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reads the video picked for a custom MV: its duration, size and first frame, and keeps a copy as the MV file
 * and the first frame as its cover until one is chosen. A readable video becomes the MV; otherwise the mv_not_valid toast
 * shows and confirm stays disabled.
 */
class UploadCustomMvExtractCoroutine(
    val activity: UploadCustomMVActivity,
    private val data: Intent
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val retriever = MediaMetadataRetriever()
        try {
            val frame: Bitmap? = withContext(Dispatchers.IO) {
                retriever.setDataSource(activity, data.data)
                activity.songDuration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
                activity.videoWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull() ?: 0
                activity.videoHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull() ?: 0
                val first = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                // the upload sends secondaryDir/<startTime>.mv and the cover <startTime>.jpg (ChooseCustomMVPicActivity
                // replaces it when another frame is chosen)
                ImagePicker.getPath(activity, data.data)?.let { File(it).copyTo(File(AppUrls.secondaryDir, "${activity.startTime}.mv"), true) }
                first?.let { frame -> File(StorageUtil.getConverDir(), "${activity.startTime}.jpg").outputStream().use { frame.compress(Bitmap.CompressFormat.JPEG, 90, it) } }
                first
            }
            activity.videoValid = activity.songDuration > 0 && activity.videoWidth > 0 && activity.videoHeight > 0
            if (activity.videoValid) {
                activity.binding.mvAvatar.setImageBitmap(frame)
                activity.findViewById<View>(R.id.chooseMv).visibility = View.GONE
                activity.binding.reChooseMv.visibility = View.VISIBLE
                activity.binding.changePic.visibility = View.VISIBLE
            } else {
                showMvNotValidToast(this)
            }
        } catch (e: Exception) {
            activity.videoValid = false
            showMvExtractFailedToast(this)
        } finally {
            retriever.release()
        }
        activity.refreshConfirmButton()
    }
}
