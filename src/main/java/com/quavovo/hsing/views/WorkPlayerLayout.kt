/*
 * Shows one song or MV work as a feed card: cover, labels, progress bar, lyrics and a video
 * TextureView that is driven by the shared MediaService. Callers hand the card its data through
 * setData and move it between cover, loading and playing states through setMode; each state change
 * re-runs bindItem, which sets the views and, only when the state differs from lastMode, attaches
 * the surface and loads lyrics or stops the worker. Clicks start the queue through the service, or
 * pause or resume it. For solo video works, a background thread copies each decoded frame from the
 * video TextureView into a bitmap and paints it stretched onto a second TextureView behind it. The
 * UI thread and that worker share the frame bitmap, the rects, the paint and the volatile running
 * and surfaceReady flags.
 */
package com.quavovo.hsing.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group

import com.valtemex.hsing.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.adapter.SongFriendsWorkAdapter
import com.quavovo.hsing.background.PhotoLoader
import com.quavovo.hsing.event.EventBus
import com.quavovo.hsing.lyric.effect.LyricFadeEffect
import com.quavovo.hsing.model.LyricObject
import com.quavovo.hsing.model.SongFriendsCircleItem
import com.quavovo.hsing.model.SongKRoom
import com.quavovo.hsing.service.MediaService
import com.quavovo.hsing.ui.util.gone
import com.quavovo.hsing.ui.util.visible
import com.quavovo.hsing.ui.util.toPx
import com.quavovo.hsing.ui.util.toPxFloat
import com.quavovo.hsing.utils.BackgroundBuilder
import com.quavovo.hsing.utils.DensityUtils
import com.quavovo.hsing.utils.LyricParser
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.StringResolver
import com.quavovo.hsing.utils.StringUtils
import com.quavovo.hsing.utils.image2.loader.ImageFetcher
import com.quavovo.hsing.utils.image2.ImageLoaderStrategy
import com.quavovo.hsing.utils.image2.ImageRequest
import com.quavovo.hsing.views.marquee.MarqueeHSingTextView

import java.lang.ref.WeakReference
import java.util.LinkedList

import org.json.JSONObject

/**
 * 作品卡片
 */
class WorkPlayerLayout(context: Context, attr: AttributeSet?) : ConstraintLayout(context, attr), View.OnClickListener, TextureView.SurfaceTextureListener {
    private lateinit var cover_mask: View
    private lateinit var coverIv: ImageView
    private lateinit var control_iv: ImageView
    private lateinit var ly_video: ViewGroup
    private lateinit var videoView: TextureView
    private lateinit var bgTextureView: TextureView
    private lateinit var pb_progress: ProgressBar
    private lateinit var song_name_tv: TextView
    private lateinit var song_chorus_count_tv: TextView
    private lateinit var title_layout: ViewGroup
    private lateinit var song_type_tv: TextView
    private lateinit var song_score_iv: ImageView
    private lateinit var song_private_iv: ImageView
    private lateinit var heard_count_tv: TextView
    private lateinit var clan_best: TextView
    private lateinit var song_tag_tv: MarqueeHSingTextView
    private lateinit var lyricView: VELyricView
    private lateinit var holder: Group
    /**
     * Strong reference to the cover listener; WeakCoverCallback holds it only weakly, so this
     * field keeps it alive until the card is detached.
     */
    private var coverCallback: WeakCoverCallback.CoverCallback? = null
    /**
     * Passed as extraB of the bus event posted when this card starts a new queue.
     */
    var mHolder: SongFriendsWorkAdapter.WorkHolder? = null
    private var uid: Int = 0
    /**
     * Song id of the last bindItem; setData compares against it to decide whether the card must
     * reset to the cover state.
     */
    private var songId: Int = 0
    private var mLyricController: PhotoLoader? = null
    private val service: MediaService? = HSingApplication.getInstance()?.getMediaService()
    private var mode = MODE_COVER
    /**
     * State that the previous bindItem finished in; bindItem runs its per-state side effects only
     * when mode differs from it.
     */
    private var lastMode = 0
    private var position: Int = 0
    lateinit var item: SongFriendsCircleItem
        private set
    private lateinit var items: List<SongFriendsCircleItem>
    /**
     * Latest video SurfaceTexture, or null after it is destroyed; handed to the service whenever
     * this card starts or resumes output.
     */
    private var surface: SurfaceTexture? = null
    private var best: Boolean = false
    private val tempRect = Rect()
    private val rect = Rect()
    private lateinit var ivMusic: ImageView
    /**
     * Last MV dimensions applied by updateVideoTransform, cached so the matrix and bitmap are
     * rebuilt only when the size changes.
     */
    private var w: Int = 0
    private var h: Int = 0
    /**
     * Read by the worker loop and written from the UI thread; volatile so the loop sees a stop
     * request without other locking.
     */
    @Volatile
    private var running: Boolean = false
    /**
     * Set by onSurfaceTextureUpdated for each new frame and cleared by the worker before copying
     * it, so each frame is drawn about once.
     */
    @Volatile
    private var surfaceReady: Boolean = false
    private val paint = Paint()
    /**
     * Frame buffer sized to the MV dimensions; replaced only after stopThread so the worker never
     * draws from a recycled bitmap.
     */
    private var bitmap: Bitmap? = null
    private var autoPlay: Boolean = true
    private var thread: Thread? = null
    private lateinit var song_mask: View //歌曲作品的蒙层
    private lateinit var mv_mask: View //mv作品的蒙层
    var fromType = 0 //1个人主页 2收藏 3歌友圈 6合唱过的人 7家族主页 8发现页面

    // 把视频帧绘制到背景纹理上
    private var playbackRunnable: Runnable = object : Runnable {
        override fun run() {
            while (running) {
                // No new frame yet: poll again after 16 ms instead of spinning.
                if (!surfaceReady) {
                    Thread.sleep(16)
                    continue
                }
                // Cleared before the copy, so a frame that arrives during the draw sets the flag
                // again and is picked up on the next pass.
                surfaceReady = false
                val frame = bitmap ?: continue
                // Copies the current video frame, scaled into the bitmap's own size.
                videoView.getBitmap(frame)
                // lockCanvas gives null when the background surface is not usable; that frame is
                // skipped.
                val canvas = bgTextureView.lockCanvas() ?: continue
                tempRect.set(0, 0, frame.width, frame.height)
                rect.set(0, 0, bgTextureView.width, bgTextureView.height)
                // Stretches the whole frame over the whole background view, for example a 720x1280
                // frame onto a 1080x1080 view, with no aspect correction.
                canvas.drawBitmap(frame, tempRect, rect, paint)
                bgTextureView.unlockCanvasAndPost(canvas)
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.control_iv -> {
                // The work was stored in the view tag by bindItem, so the click reports the item
                // currently bound.
                val item = v.tag as SongFriendsCircleItem
                togglePlayback()
                // Play clicks are reported only for these four sources; each branch below adds the
                // page label for its source.
                if (fromType == 8 || fromType == 3 || fromType == 2 || fromType == 6) {
                    val map = java.util.HashMap<String, String>()
                    map.put("sid", item.mSong.songId.toString() + "")
                    // song_type is 3 or 4 for MV works and 0 or 1 otherwise, the first of each
                    // pair when mMode is 0 and the second for any other mode.
                    if (item.mType == 1) {
                        map.put("song_type", if (item.mMode == 0) "3" else "4")
                    } else {
                        map.put("song_type", if (item.mMode == 0) "0" else "1")
                    }
                    if (fromType == 8) {
                        map.put("click_content", "首页发现-发现-作品点击播放")
                    } else if (fromType == 3) {
                        map.put("click_content", "首页发现-歌友圈-作品点击播放")
                    } else if (fromType == 2) {
                        map.put("click_content", "收藏-点击播放")
                    } else if (fromType == 6) {
                        map.put("click_content", "合唱过的人-点击播放作品")
                    } else if (fromType == 1) {
                        map.put("click_content", "个人主页-点击播放")
                    } else if (fromType == 7) {
                        map.put("click_content", "家族主页-点击播放")
                    }
                    ReportUtil.trackAppClick(map)
                }
            }
            // With the play button showing, a tap on the cover or video starts or resumes; once it
            // is hidden, the tap pauses.
            R.id.cover_iv, R.id.texture_view -> {
                if (control_iv.visibility == View.VISIBLE) {
                    togglePlayback()
                } else {
                    pausePlayback()
                }
            }
        }
    }


    /**
     * Output goes to this new surface only when the service is playing an MV whose song id matches
     * this card, so a recycled card does not take another work's video.
     */
    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        this.surface = surface
        val currentItem = service?.getCurrentItem()
        if (currentItem != null && currentItem.mType == 1 && service != null) {

            if (currentItem.mSong?.songId == item.mSong?.songId) {
                service.attachSurface(surface)
                updateVideoTransform()
            }
        }

    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {

    }

    /**
     * The frame worker is stopped first, because it reads videoView and would otherwise keep
     * running against a dead surface.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        stopThread()
        this.surface = null
        val currentItem = service?.getCurrentItem()

        if (currentItem != null && currentItem.mType == 1 && service?.isPlaying() == true) {
            if (currentItem.mSong?.songId == item.mSong?.songId) {
                // Shows the cover again if one is loaded, otherwise the placeholder group, so the
                // card is not left blank.
                if (coverIv.drawable != null) coverIv.visible() else holder.visible()
                // When the service is playing this card's MV, it decides whether the TextureView
                // may release the surface; in every other case the view releases it.
                return service.releaseSurface(surface)
            }
        }
        return true
    }

    /**
     * Called for each decoded frame; keeps the surface field current and wakes the background copy
     * worker.
     */
    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        this.surface = surface
        val currentItem = service?.getCurrentItem()
        if (currentItem != null && currentItem.mType == 1 && service?.isPlaying() == true) {
            if (currentItem.mSong?.songId == service.getCurrentItem()?.mSong?.songId) {
                // Only solo works (mMode 0) get the mirrored background, and only after
                // updateVideoTransform has created the frame bitmap.
                if (videoView.isAvailable && currentItem.mMode == 0) {
                    if (bitmap == null) {
                        return
                    }
                    surfaceReady = true
                    // Starts the worker only if it is not already running; later frames just raise
                    // the flag.
                    startPlaybackThread()
                }
            }
        }

    }


    /**
     * Looks up every child once and sets fixed styling; the lateinit fields are only valid after
     * this has run.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        // In the layout editor no lookups are done, so no other method may run there.
        if (isInEditMode) return
        holder = findViewById(R.id.holder) as Group
        ivMusic = findViewById(R.id.ivMusic) as ImageView
        song_mask = findViewById(R.id.song_mask) as View
        mv_mask = findViewById(R.id.mv_mask) as View
        coverIv = findViewById(R.id.cover_iv) as ImageView
        coverIv.setOnClickListener(this)
        cover_mask = findViewById(R.id.cover_mask) as View
        control_iv = findViewById(R.id.control_iv) as ImageView
        control_iv.setOnClickListener(this)
        ly_video = findViewById(R.id.ly_video) as ViewGroup
        videoView = findViewById(R.id.texture_view) as TextureView
        bgTextureView = findViewById(R.id.video_bg_texture) as TextureView
        videoView.setOnClickListener(this)
        videoView.setSurfaceTextureListener(this)
        // The background view is only drawn on by the worker, so its listener does nothing besides
        // letting the view release the texture.
        bgTextureView.setSurfaceTextureListener(object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, i: Int, i1: Int) {

            }

            override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, i: Int, i1: Int) {
            }

            // Returning true lets the TextureView release this SurfaceTexture.
            override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
                return true
            }

            override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {
            }
        })
        pb_progress = findViewById(com.valtemex.hsing.R.id.progress_bar) as ProgressBar
        song_name_tv = findViewById(R.id.song_name_tv) as TextView
        song_chorus_count_tv = findViewById(R.id.song_chorus_count_tv) as TextView
        title_layout = findViewById(R.id.title_layout) as ViewGroup
        song_type_tv = findViewById(R.id.song_type_tv) as TextView
        song_score_iv = findViewById(R.id.song_score_iv) as ImageView
        song_private_iv = findViewById(R.id.song_private_iv) as ImageView
        heard_count_tv = findViewById(R.id.heard_count_tv) as TextView
        clan_best = findViewById(R.id.clan_best) as TextView
        clan_best.setText(HSingApplication.getResString(R.string.best))
        // Count badges get a translucent white fill with 2 dp corners; the best badge gets a solid
        // orange fill.
        val bgBuilder = BackgroundBuilder.create(heard_count_tv)
        bgBuilder.setSolidBackground(Color.parseColor("#33ffffff"), DensityUtils.dpToPx(2f))
        val bgBuilder2 = BackgroundBuilder.create(song_chorus_count_tv)
        bgBuilder2.setSolidBackground(Color.parseColor("#33ffffff"), DensityUtils.dpToPx(2f))
        val bgBuilder3 = BackgroundBuilder.create(clan_best)
        bgBuilder3.setSolidBackground(Color.parseColor("#FCA82A"), DensityUtils.dpToPx(2f))
        song_tag_tv = findViewById(R.id.song_tag_tv) as MarqueeHSingTextView
        val bgBuilder4 = BackgroundBuilder.create(song_tag_tv)
        bgBuilder4.setGradientBackground(intArrayOf(0xFFC348FF.toInt(), 0xFF794AFF.toInt()), GradientDrawable.Orientation.LEFT_RIGHT, 0, 0f, 0, 0)
        // Rounds only the first and last of the four corners, by 9 dp, leaving the other two
        // square.
        bgBuilder4.setCornerRadii2(DensityUtils.dpToPx(9f).toFloat(), 0f, 0f, DensityUtils.dpToPx(9f).toFloat())
        lyricView = this.findViewById(R.id.lyric_view) as VELyricView
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Joins the worker before the views go away, so it cannot touch a detached TextureView.
        stopThread()
        // Dropping the strong reference lets a pending cover load find its weak target gone and do
        // nothing.
        coverCallback = null
    }

    /**
     * Pausing is skipped in MODE_ON; in the cover and loading states it asks the service to pause.
     */
    private fun pausePlayback() {
        if (mode == MODE_ON) return
        service?.applyPause(true)
    }

    /**
     * No-op while loading; in MODE_ON it resumes the paused service; in MODE_COVER it builds a new
     * queue from the list and starts at this work.
     */
    private fun togglePlayback() {
        if (mode == MODE_LOADING) return
        // Any state other than the cover, here only MODE_ON after the loading guard, means this
        // card already owns the playback.
        val on = (mode != MODE_COVER)
        control_iv.visibility = View.GONE
        if (on) {
            service?.applyPause(false)
        } else {
            // Event 2042 carries this card's holder on the shared bus before the queue is
            // replaced.
            val event = EventBus.BusEvent(2042)
            event.extraB = (mHolder)
            EventBus.getInstance().post(event)

            val songs = items
            // Karaoke room entries are left out of the queue, so the start index counts only song
            // works; for [A, room, B] with B bound, the ids are [A, B] and the index is 1. It
            // stays 0 if no id matches.
            var itemPostion = 0
            val songIds = ArrayList<Int>(songs.size)
            for (i in songs.indices) {
                if (songs[i] !is SongKRoom) {
                    songIds.add((songs[i]).mSong.songId)
                    if (songs[i].mSong.songId == item.mSong.songId) {
                        itemPostion = songIds.size - 1
                    }
                }
            }
            // Playback is stopped before the new list and index are set, then unpaused.
            service?.stopPlayback()
            service?.setPlayList(songIds)
            service?.setPlayIndex(itemPostion)
            service?.setPaused(false)

            // Video output goes to this card's current surface, which may be null if the
            // TextureView is not yet available.
            service?.attachSurface(surface)
            service?.checkCurrentDeleted()
        }
    }

    /**
     * Creates a new thread only when none is running; the running flag is set before start so the
     * loop does not exit at once.
     */
    fun startPlaybackThread() {
        if (!running) {
            running = true
            thread = Thread(playbackRunnable)
            thread?.start()
        }
    }

    /**
     * Clears the flag and joins, so the caller, usually the UI thread, blocks until the current
     * loop pass ends; safe to call when no thread exists.
     */
    private fun stopThread() {
        running = false
        thread?.join()
        thread = null
    }


    /**
     * Fits the MV inside videoView by width, keeping its aspect ratio and centering it, and
     * recreates the frame bitmap for the new size.
     */
    fun updateVideoTransform() {
        val dimen = IntArray(2)
        item.getMvDimension(dimen)
        val w = dimen[0]
        val h = dimen[1]

        // Returns when the view is not ready or the size is unchanged; a size of 0 is still
        // cached, so the same empty size is not tried again.
        if (videoView.isAvailable && (this.w != w || this.h != h)) {
            this.w = w
            this.h = h
        } else {
            return
        }

        if (videoView.isAvailable && w != 0 && h != 0) {

            // The worker must stop before the old bitmap is recycled and replaced.
            stopThread()
            bitmap?.recycle()
            // RGB_565 frames use 2 bytes per pixel; no alpha is needed for the mirrored
            // background.
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565)
            val viewWidth = videoView.width
            val viewHeight = videoView.height
            val matrix = Matrix()
            // TextureView stretches the frame to the view, so the first scale undoes that, the
            // translate centers the native-size frame, and the last scale fits its width. For a
            // 1080x1080 view and 720x1280 video: scale 0.667 by 1.185, translate (180, -100), then
            // scale 1.5 about (540, 540), giving 1080x1920 centered, with its top and bottom
            // cropped.
            val viewRatio = viewWidth.toFloat() / w
            val scaleHorizontal = w / viewWidth.toFloat()
            val scaleVertical = h.toFloat() / viewHeight
            matrix.postScale(scaleHorizontal, scaleVertical)
            val tx = (viewWidth - w) / 2
            val ty = (viewHeight - h) / 2
            matrix.postTranslate(tx.toFloat(), ty.toFloat())
            matrix.postScale(viewRatio, viewRatio, (viewWidth / 2).toFloat(), (viewHeight / 2).toFloat())
            videoView.setTransform(matrix)
        }
    }


    /**
     * Cancels any pending work on the lyric controller; nothing happens when none was set.
     */
    private fun releaseLyric() {
        mLyricController?.cancel()
    }


    /**
     * Parses the song's lyrics and hands the view a fade effect; runs for audio works and for MVs
     * that are not user MVs and have a ratio of exactly 1f, and for no other type.
     */
    fun loadLyrics() {
        when (item.mType) {
            0 -> {
            }
            1 -> {
                if (item.getMvRatio() != 1f) {
                    return
                }
                if (item.isUserMv) {
                    return
                }
            }
            else -> {
                return
            }
        }

        val lyricSize = toPxFloat(15)
        val smoothScrolling = true
        val scrollOnly = false
        val sleepTime = null
        // Lyrics are wrapped to the card width less 24 dp of padding; width is 0 if the card has
        // not been laid out yet.
        val width = width - toPx(24)

        val lyricList: LinkedList<LyricObject> = LyricParser.parseLyrics(lyricSize, item.mSong.songId, smoothScrolling, scrollOnly, sleepTime, width)
        LyricParser.applyArea(lyricList, item.mSong.area)

        val config = JSONObject()
        // Audio works get a semi-transparent black lyric backdrop, while MVs get a fully
        // transparent one so the video shows through.
        if (item.mType == 0) {
            val bgColor = "#66000000"
            config.put("bgColor", bgColor)
        } else {
            val bgColor = "#00000000"
            config.put("bgColor", bgColor)
        }

        val alignType = "left"
        config.put("alignType", alignType)

        val jsonString = config.toString()
        val effect = LyricFadeEffect(lyricList, jsonString)
        lyricView.render(effect)
    }

    /**
     * Delivers image loader results to a CoverCallback held weakly, so a pending download does not
     * keep the card or its views alive.
     */
    class WeakCoverCallback(callback: CoverCallback?) : ImageLoaderStrategy.DownloadListener {
        private val callbackRef: WeakReference<CoverCallback>

        init {
            callbackRef = WeakReference(callback)
        }

        interface CoverCallback {
            fun onSuccess(url: String?, bitmap: Bitmap)

            fun onError(url: String?)
        }


        override fun onDownloadStart(url: String?) {

        }

        /**
         * Results are dropped when the callback has already been collected.
         */
        override fun onDownloadComplete(bitmap: Bitmap, url: String?) {
            var coverCallback = callbackRef.get()
            coverCallback?.onSuccess(url, bitmap)
        }

        override fun onDownloadFailed(url: String?) {
            var coverCallback = callbackRef.get()
            coverCallback?.onError(url)
        }

    }


    /**
     * 调整视频和背景纹理的层级顺序
     */
    fun reorderVideoViews() {
        // Outside the loading state it only clears autoPlay; in the loading state it rebuilds the
        // video container with the background view added first, so the video is drawn on top.
        if (mode != MODE_LOADING) {
            autoPlay = false
        } else {
            // removeAllViews clears every child of the video's parent, so the container must hold
            // just these two views.
            val container = videoView.getParent() as ViewGroup
            container.removeAllViews()
            container.addView(bgTextureView)
            container.addView(videoView)
        }
    }

    private fun onItemBound(item: SongFriendsCircleItem) {
    }

    /**
     * Applies item, best and mode to the views; setMode and setData call it, and it requires
     * onFinishInflate to have run and item to be set.
     */
    fun bindItem() {
        uid = item.mUid
        songId = item.mSong.songId
        song_name_tv.visibility = View.VISIBLE
        song_chorus_count_tv.visibility = View.VISIBLE
        song_type_tv.visibility = View.VISIBLE
        song_score_iv.visibility = View.VISIBLE
        song_private_iv.visibility = View.VISIBLE
        heard_count_tv.visibility = View.VISIBLE
        clan_best.visibility = View.VISIBLE
        // Picks up a changed MV size before the labels and state are applied.
        updateVideoTransform()
        // Type label by mMode: 0 shows an MV tag only for MVs, 1 shows a chorus or MV-chorus tag,
        // 2 shows the chorus count and a gradient tag only for audio works. Other mMode values
        // keep the visibilities set above.
        when (item.mMode) {
            0 -> {
                song_chorus_count_tv.visibility = View.GONE
                song_type_tv.setCompoundDrawables(null, null, null, null)
                if (item.mType == 1) {
                    song_type_tv.visibility = View.VISIBLE
                    song_type_tv.setText(HSingApplication.getResString(R.string.mv))
                    song_type_tv.setBackgroundResource(R.drawable.shape_tag_mv)
                } else {
                    song_type_tv.visibility = View.GONE
                }
            }
            1 -> {
                song_type_tv.setCompoundDrawables(null, null, null, null)
                song_chorus_count_tv.visibility = View.GONE
                song_type_tv.visibility = View.VISIBLE
                if (item.mType == 1) {
                    song_type_tv.setBackgroundResource(R.drawable.tag_chorus_mv2)
                    song_type_tv.setText(StringResolver.getInstance().getString(R.string.mv_chorus))
                } else {
                    song_type_tv.setBackgroundResource(R.drawable.tag_chorus2)
                    song_type_tv.setText(StringResolver.getInstance().getString(R.string.chorus))
                }
            }
            2 -> {
                song_chorus_count_tv.visibility = View.VISIBLE
                song_chorus_count_tv.setText(StringUtils.formatCount(item.mChorusCount))
                if (item.mType == 0) {
                    song_type_tv.visibility = View.VISIBLE
                    song_type_tv.setText(HSingApplication.getResString(R.string.chrous_tag))
                    song_type_tv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.chrous_tag, 0, 0, 0)
                    val builder = BackgroundBuilder.create(song_type_tv)
                    builder.setGradientBackground(intArrayOf(Color.parseColor("#FF6363"), Color.parseColor("#8C54FF")), GradientDrawable.Orientation.LEFT_RIGHT, 0, toPxFloat(10), 0, 0)
                } else {
                    song_type_tv.visibility = View.GONE
                }
            }
        }

        // scoreLevelImg is the url of the score badge; empty means no score image.
        val level = item.scoreLevelImg
        if (level.isNullOrEmpty()) {
            song_score_iv.visibility = View.GONE
        } else {
            song_score_iv.visibility = View.VISIBLE
            com.bumptech.glide.Glide.with(song_score_iv).load(level).into(song_score_iv)
        }

        if (item.isPrivacy) {
            song_private_iv.visibility = View.VISIBLE
        } else {
            song_private_iv.visibility = View.GONE
        }

        song_name_tv.text = item.mSong.songName
        heard_count_tv.text = StringUtils.formatCount(item.mListenCount)
        // The best badge is driven by the flag passed to setData, not by the item.
        if (best) {
            clan_best.visibility = View.VISIBLE
        } else {
            clan_best.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(item.mSongTag)) {
            song_tag_tv.visibility = View.VISIBLE
            song_tag_tv.text = item.mSongTag
        } else {
            song_tag_tv.visibility = View.GONE
        }
        // The item is stored on the cover and the play button, and onClick reads it back from the
        // button.
        coverIv.setTag(item)
        control_iv.tag = item
        // Visibility for each state: the cover with its play button, the loading state with
        // progress and lyrics only, or the playing state with the cover masked and all labels
        // hidden.
        when (mode) {
            MODE_COVER -> {
                if (item.mType == 1) {
                    mv_mask.visible()
                    song_mask.gone()
                } else {
                    song_mask.visible()
                    mv_mask.gone()
                }
                control_iv.visibility = View.VISIBLE
                cover_mask.visibility = View.GONE
                coverIv.visibility = View.VISIBLE
                pb_progress.visibility = View.GONE
                lyricView.visibility = View.GONE
                pb_progress.setProgress(0)
            }

            MODE_LOADING -> {
                control_iv.visibility = View.GONE
                cover_mask.visibility = View.GONE
                song_mask.visibility = View.GONE
                mv_mask.visibility = View.GONE
                pb_progress.visibility = View.VISIBLE
                lyricView.visibility = View.VISIBLE
                song_name_tv.visibility = View.GONE
                song_chorus_count_tv.visibility = View.GONE
                song_type_tv.visibility = View.GONE
                song_score_iv.visibility = View.GONE
                song_private_iv.visibility = View.GONE
                heard_count_tv.visibility = View.GONE
                clan_best.visibility = View.GONE
            }

            MODE_ON -> {
                song_mask.visibility = View.GONE
                mv_mask.visibility = View.GONE
                control_iv.visibility = View.VISIBLE
                cover_mask.visibility = View.VISIBLE
                coverIv.visibility = View.VISIBLE
                song_name_tv.visibility = View.GONE
                song_chorus_count_tv.visibility = View.GONE
                song_type_tv.visibility = View.GONE
                song_score_iv.visibility = View.GONE
                song_private_iv.visibility = View.GONE
                heard_count_tv.visibility = View.GONE
                clan_best.visibility = View.GONE
            }
        }


        // Side effects run only on a real state change, so rebinding the same state does not
        // reattach the surface or reload lyrics.
        if (mode != lastMode) {
            when (mode) {
                MODE_LOADING -> {
                    onItemBound(item)
                    service?.attachSurface(surface)
                    loadLyrics()
                }

                // Going back to the cover stops the frame worker, cancels the lyric work, detaches
                // the millisecond provider and rewinds the lyrics to 0.
                MODE_COVER -> {
                    stopThread()
                    releaseLyric()
                    lyricView.callback = null
                    lyricView.setMillisecond(0)
                }

                MODE_ON -> {
                    stopThread()
                    releaseLyric()
                    lyricView.callback = null
                }
            }
        }

        // Audio works hide the video container and use an 83x90 dp music icon; others use 100x109
        // dp. The width test avoids a layout request when the size is already right.
        if (item.mType == 0) {
            ly_video.visibility = View.GONE
            var ivMusicLayoutParams = ivMusic.getLayoutParams()
            if (ivMusicLayoutParams.width != toPx(83)) {
                ivMusicLayoutParams.width = toPx(83)
                ivMusicLayoutParams.height = toPx(90)
                ivMusic.setLayoutParams(ivMusicLayoutParams)
            }

        } else {
            ly_video.visibility = View.VISIBLE
            var ivMusicLayoutParams = ivMusic.getLayoutParams()
            if (ivMusicLayoutParams.width != toPx(100)) {
                ivMusicLayoutParams.width = toPx(100)
                ivMusicLayoutParams.height = toPx(109)
                ivMusic.setLayoutParams(ivMusicLayoutParams)
            }

        }

        // Cover source: the MV cover for MV works, otherwise the song cover, and the uploader's
        // head image when that is empty.
        var url: String? = item.mSongCover
        if (item.mType == 1) {
            url = item.mMVCover
        }

        if (TextUtils.isEmpty(url)) {
            url = item.mUserInfo.headImg
        }

        // Same url already shown: hide the placeholder and return without reloading or replacing
        // the callback.
        if (coverIv.getTag(R.id.tag_id_position) == url) {
            if (coverIv.drawable != null) {
                holder.gone()
                return
            }
        }
        // Created per bind and kept in coverCallback, because the loader only holds it weakly.
        coverCallback = object : WeakCoverCallback.CoverCallback {
            override fun onError(url: String?) {
                holder.visible()
            }

            override fun onSuccess(url: String?, bitmap: Bitmap) {
                // The tag check drops results for a url this card no longer shows, so a recycled
                // card does not show another work's cover.
                if (coverIv.getTag(R.id.tag_id_position) == url) {
                    coverIv.setImageBitmap(bitmap)
                    holder.gone()
                }
            }
        }
        // The url is tagged before the request, so a load that completes right away already passes
        // the check in onSuccess.
        coverIv.setTag(R.id.tag_id_position, url)
        var imageRequestBuilder = ImageRequest.ImageRequestBuilder()
        imageRequestBuilder.setUrl(url)
        ImageFetcher.getInstance().loadFile(imageRequestBuilder.build(), WeakCoverCallback(coverCallback))
    }

    /**
     * Progress tick with pos in the same units as the service duration; for MVs the cover and
     * placeholder are hidden once the video surface exists.
     */
    fun updateProgress(pos: Int) {
        if (this.item.mType == 1) {
            if (videoView.isAvailable) {
                coverIv.visibility = View.GONE
                holder.gone()
            }
        }
        if (service != null) {
            // The bar's max is reset to the service duration on each tick, with the secondary bar
            // filled to it.
            pb_progress.setMax(service.getDuration(true, true))
            pb_progress.setSecondaryProgress(pb_progress.getMax())
            pb_progress.setProgress(pos)
            // The lyric view is given a time source once; leaving the loading state clears it
            // through bindItem.
            if (lyricView.callback == null) {
                lyricView.callback = WorkPlayerMillisecondProvider(this)
            }
        }
    }


    /**
     * A different song forces the cover mode and binds the new item's labels, also when the card
     * already shows a cover. songId itself is updated in bindItem.
     */
    fun setData(position: Int, item: SongFriendsCircleItem, items: List<SongFriendsCircleItem>, best: Boolean) {
        this.position = position
        // Compared before the fields are overwritten; songId itself only changes inside bindItem.
        val changed = songId != item.mSong.songId
        this.item = item
        this.items = items
        this.best = best
        if (changed) {
            // Setting 0, a value no state uses, makes setMode see a change even if the card
            // already shows the cover, so it always rebinds.
            mode = 0
            setMode(MODE_COVER)
            // Overrides the lastMode written by setMode, so the next bind in the cover state runs
            // the cover cleanup again.
            lastMode = 0
        }
    }

    companion object {
        /**
         * States: 1 loading, 2 cover, 3 playing; setData uses 0 only as a temporary value.
         */
        const val MODE_COVER = 2

        // Accessors for WorkPlayerFrameRenderer and WorkPlayerImageListener.
        @JvmStatic fun isRunning(layout: WorkPlayerLayout): Boolean = layout.running
        @JvmStatic fun isSurfaceReady(layout: WorkPlayerLayout): Boolean = layout.surfaceReady
        @JvmStatic fun setSurfaceReady(layout: WorkPlayerLayout, ready: Boolean) {
            layout.surfaceReady = ready
        }
        @JvmStatic fun getVideoView(layout: WorkPlayerLayout): TextureView = layout.videoView
        @JvmStatic fun getBgTextureView(layout: WorkPlayerLayout): TextureView = layout.bgTextureView
        @JvmStatic fun getFrameBitmap(layout: WorkPlayerLayout): Bitmap? = layout.bitmap
        @JvmStatic fun getTempRect(layout: WorkPlayerLayout): Rect = layout.tempRect
        @JvmStatic fun getRect(layout: WorkPlayerLayout): Rect = layout.rect
        @JvmStatic fun getPaint(layout: WorkPlayerLayout): Paint = layout.paint
        @JvmStatic fun getService(layout: WorkPlayerLayout): MediaService? = layout.service
        @JvmStatic fun getCoverIv(layout: WorkPlayerLayout): ImageView = layout.coverIv
        @JvmStatic fun getHolderView(layout: WorkPlayerLayout): Group = layout.holder
        /**
         * Stops only the frame-copy thread; the media service keeps playing.
         */
        @JvmStatic fun stopPlayback(layout: WorkPlayerLayout) {
            layout.stopThread()
        }

        const val MODE_LOADING = 1

        const val MODE_ON = 3

    }

    /**
     * Ignores a repeated state; otherwise rebinds, and lastMode is updated only after bindItem so
     * it can still compare against the old state.
     */
    fun setMode(mode: Int) {
        if (this.mode == mode) return
        this.mode = mode
        bindItem()
        lastMode = this.mode
    }
}
