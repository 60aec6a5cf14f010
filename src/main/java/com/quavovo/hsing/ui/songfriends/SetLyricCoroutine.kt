/*
 * Loads lyrics for a song on a background thread, laying them out with the view model's template
 * font and width, then asks the view model to re-check playback. start() launches the work in
 * viewModelScope, and the private setLyric extension runs it. The template must already be set
 * when start() is called, because it is dereferenced with !! inside the background block. The
 * lyric list is stored via setLyrics before requestPlaybackCheck runs back on the launching
 * dispatcher.
 */
package com.quavovo.hsing.ui.songfriends

import android.graphics.Typeface
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.model.Song
import com.quavovo.hsing.ui.util.toPxFloat
import com.quavovo.hsing.utils.DensityUtils
import com.quavovo.hsing.utils.LyricParser
import com.quavovo.hsing.utils.StorageUtil
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Loads the song's lyrics for the view model's template (SongFriendsPlaybackViewModel.loadLyrics). */
internal class SetLyricCoroutine(private val viewModel: SongFriendsPlaybackViewModel, private val song: Song) {
    fun start() {
        // The work is tied to viewModelScope, so clearing the view model cancels any load still in
        // progress.
        viewModel.viewModelScope.launch { viewModel.setLyric(song) }
    }
}

private suspend fun SongFriendsPlaybackViewModel.setLyric(song: Song) {
    val template = SongFriendsPlaybackViewModel.getTemplate(this)
    withContext(Dispatchers.Default) {

        //加载字体
        var typeface: Typeface? = null

        template!!.lyric?.also {
            val ttf = it.ttf
            if (ttf?.isNotEmpty() == true) {
                // The font path is the template directory, then the template name, then the ttf
                // file name. The font is only loaded when the ttf name is non-empty; otherwise
                // typeface stays null.
                var path = StorageUtil.getMvTemplateDir()
                path += "${template!!.name}/${it.ttf}"
                typeface = Typeface.createFromFile(path)
            }
        }

        //歌词宽度
        val screenLyricWidth = (DensityUtils.getScreenWidth() * (template!!.lyric?.maxWidth ?: 0.75f)).toInt()
        // The width is a fraction of the screen, 0.75 by default. For example, a 1080 px screen
        // with no maxWidth gives 810. A maxWidth of 0, or one small enough to round down to 0,
        // falls back to the same 810.
        val lyricWidth = if (screenLyricWidth == 0) {
            (DensityUtils.getScreenWidth() * 0.75f).toInt()
        } else {
            screenLyricWidth
        }


        val lyrics: List<com.quavovo.hsing.model.LyricObject> = LyricParser.parse(
                24.toPxFloat(),
                song.songId,
                true,
                false,
                typeface,
                lyricWidth)

        // The second parse overload runs on the list just built, and its return value is ignored.
        // The same list object is what gets stored.
        LyricParser.parse(lyrics, song.area)
        SongFriendsPlaybackViewModel.setLyrics(this@setLyric, lyrics)
    }
    // This runs after withContext returns, so the check only sees the lyrics once they have been
    // stored.
    requestPlaybackCheck()
}
