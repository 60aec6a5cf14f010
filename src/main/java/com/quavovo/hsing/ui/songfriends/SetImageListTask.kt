/*
 * Prepares the cover, media URIs and MV template file for a SongFriendsPlaybackViewModel, then
 * asks it for a playback check. start launches load in the view model's scope. load decodes the
 * default cover and copies assets on the IO dispatcher. When no URLs were given, it fills in up to
 * four randomly chosen default album images.
 */
package com.quavovo.hsing.ui.songfriends

import android.net.Uri

import com.valtemex.hsing.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.imagehelper.AssetCopier
import com.quavovo.hsing.imagehelper.ImageLoadHelper
import com.quavovo.hsing.utils.StorageUtil

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.io.File

/**
 * 设置图片列表任务
 */
internal class SetImageListTask(
    private val viewModel: SongFriendsPlaybackViewModel,
    private val urls: List<String>?
) {
    /** Runs load in the view model's scope. */
    fun start() {
        viewModel.viewModelScope.launch { load() }
    }

    /**
     * 设置图片列表
     */
    suspend fun load() {
        // The bitmap is decoded on Dispatchers.IO, and setCover then runs back on the caller's
        // context.
        SongFriendsPlaybackViewModel.setCover(viewModel,
            withContext(Dispatchers.IO) {
                ImageLoadHelper.loadBitmap(R.drawable.default_template_red)
            })

        SongFriendsPlaybackViewModel.setMediaUris(viewModel, urls?.map { Uri.parse(it) })

        // 拷贝MV模版到本地指定路径
        val mvTemplateFile = File(StorageUtil.getMvTemplateDir() + SongFriendsPlaybackViewModel.getTemplate(viewModel)!!.name)
        // getTemplate must be non-null here or the !! throws; the copy happens only when the file
        // is absent, so later loads reuse it.
        if (!mvTemplateFile.exists()) {
            withContext(Dispatchers.IO) {
                AssetCopier.copyAssets(
                    HSingApplication.getContext(),
                    SongFriendsPlaybackViewModel.getTemplatePath(viewModel),
                    mvTemplateFile.absolutePath
                )
            }
        }

        // 媒体uri不为空时直接请求播放检查
        if (!SongFriendsPlaybackViewModel.getMediaUris(viewModel).isNullOrEmpty()) {
            // When URLs were supplied, the default album is never copied or used.
            viewModel.requestPlaybackCheck()
            return
        }

        // 没有照片，拷贝一套默认图片到本地指定路径
        val defaultAlbumDirFile = File(StorageUtil.getMvTemplateDir() + "default_album")
        if (!defaultAlbumDirFile.exists()) {
            withContext(Dispatchers.IO) {
                AssetCopier.copyAssets(
                    HSingApplication.getContext(),
                    "template/default_album",
                    defaultAlbumDirFile.absolutePath
                )
            }
        }

        // 随机抽取4张不重复的照片
        if (defaultAlbumDirFile.exists()) {
            val allCovers = defaultAlbumDirFile.listFiles()
            if (!allCovers.isNullOrEmpty()) {
                // Shuffles in place, then takes the first min(4, size) files: with 10 files four
                // are picked, with 3 files all three.
                allCovers.shuffle()
                SongFriendsPlaybackViewModel.setMediaUris(viewModel, allCovers.slice(
                    0 until 4.coerceAtMost(allCovers.size)
                ).map { Uri.fromFile(it) })
            }
        }

        // Also reached when the default album is missing or empty, in which case the media URIs
        // stay as set above, null or empty.
        viewModel.requestPlaybackCheck()
    }
}
