/*
 * Runs a fixed-size modal progress dialog that saves a sung work under the Camera folder of
 * external storage as .m4a, .mp3 or .mp4. showM4aWork and showMp3Work reset the views and build
 * the output path. They then either download the source through DownloadManager or pass an
 * existing local file straight to a worker task. The download callbacks choose the next task by
 * the temp file name in the key. For video, run() paints a 1080×1080 cover, creates the mp4 with
 * Mp4Muxer, encodes the cover as H.264 frames, and starts an Mp3SoftDecoder on path next to the
 * shared saveThread. The shown, dismissed2, cancelled and downloadId fields tie these steps to the
 * dialog's life: onDismiss releases the decoder, clears the handler and cancels a pending
 * download.
 */
package com.quavovo.hsing.dialog

import JNI.pack.Mp4Muxer
import JNI.pack.yuv
import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.valtemex.hsing.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.model.MySong
import com.quavovo.hsing.model.SongFriendsCircleItem
import com.quavovo.hsing.model.UserInfo
import com.quavovo.hsing.utils.AppUrls
import com.quavovo.hsing.utils.DimenUtil
import com.quavovo.hsing.utils.HSingFileProvider
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.TimeFormatUtils
import com.quavovo.hsing.utils.UserInfoManager
import com.quavovo.hsing.utils.http.DownloadCallbacks
import com.quavovo.hsing.utils.http.DownloadManager
import com.quavovo.hsing.views.AppToast
import com.quavovo.hsing.views.CountdownDialog
import com.quavovo.hsing.views.ProgressView
import com.syderia.H264Encoder
import app.audio.decode.Mp3SoftDecoder
import app.audio.decode.PlayerListener
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.ImageSize
import java.io.File
import java.util.Locale

class SaveWorksDialog(context: Context) : CountdownDialog(context, R.style.dialog),
    View.OnClickListener, Runnable, PlayerListener, DialogInterface.OnDismissListener,
    DownloadCallbacks.DownloadListener {
    private val view: View
    val cancelView: TextView
    val hintView: TextView
    val costTimeView: TextView
    val pathView: TextView
    val progressView: ProgressView
    val countdownView2: TextView
    val finishIcon: ImageView

    val handler: Handler
    private lateinit var userInfo: UserInfo
    /**
     * Created anew in each startCountdown and released both in onDecodeFinished and in onDismiss.
     */
    var player: Mp3SoftDecoder? = null
    /**
     * Set by onDismiss and cleared by the show methods, so a cancel tap after dismissal does
     * nothing.
     */
    var dismissed2 = false
    /**
     * Makes both show methods return at once until onDismiss clears it, so a second save cannot
     * start over a running one.
     */
    private var shown = false
    var cancelled = false

    lateinit var outFilePath: String
    /**
     * Holds either a MySong or a SongFriendsCircleItem; run() and the show methods cast to the
     * second type whenever it is not the first.
     */
    private lateinit var song: Any
    /**
     * False from startCountdown until the decoder reports the end through onDecodeFinished.
     */
    var idle = true
    /**
     * -1 means no download is in flight; otherwise it holds the id given to DownloadManager, which
     * onDismiss uses to cancel.
     */
    private var downloadId = -1L
    private lateinit var songName: String


    /**
     * Local source file, set by the show methods when a file is at hand, or by onDownloadFinished
     * from the download key.
     */
    lateinit var path: String
    /**
     * Built once in init and started again on each startCountdown call.
     */
    private val saveThread: Runnable

    init {
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setOnDismissListener(this)
        view = View.inflate(context, R.layout.dialog_save_works, null)
        cancelView = view.findViewById(R.id.save_works_cancel)
        cancelView.text = HSingApplication.getStringById(R.string.cancel_download_works)
        cancelView.setOnClickListener(this)
        hintView = view.findViewById(R.id.save_works_hint)
        hintView.text = HSingApplication.getStringById(R.string.download_works)
        costTimeView = view.findViewById(R.id.save_works_hint1)
        costTimeView.text = HSingApplication.getStringById(R.string.cost_time)
        pathView = view.findViewById(R.id.save_works_hint2)
        pathView.text = HSingApplication.getStringById(R.string.camera_path)
        progressView = view.findViewById(R.id.save_works_progress)
        progressView.setup(
            DimenUtil.dp2px(5.3f),
            HSingApplication.getColorById(R.color.color_f5f5f5),
            HSingApplication.getColorById(R.color.color_ff693e),
            DimenUtil.dp2px(19f)
        )
        countdownView2 = view.findViewById(R.id.save_works_countdown)
        finishIcon = view.findViewById(R.id.save_works_finicon)
        handler = DownloadProgressHandler(this)
        saveThread = AacEncodeTask(this)
    }

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        // The label's text doubles as state: while it reads the cancel string a tap cancels the
        // save, and with any other text a tap opens the output file.
        if (cancelView.text.toString() == HSingApplication.getStringById(R.string.cancel_download_works)) {
            if (!dismissed2) {
                ReportUtil.reportEventLater(100241)
                cancelled = true
                dismiss()
            }
        } else {
            val intent = Intent(Intent.ACTION_VIEW)
            // The file is shared as a provider content URI with a read grant and a wildcard type,
            // so any viewer app may be offered.
            intent.setDataAndType(HSingFileProvider.getUriForFile(File(outFilePath)), "*/*")
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            context.startActivity(intent)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        window!!.setContentView(view)
        val lp = window.attributes
        lp.width = DimenUtil.dp2px(182f)
        lp.height = DimenUtil.dp2px(250f)
        lp.gravity = Gravity.CENTER
        // A dim amount of 0 leaves the screen behind the dialog undimmed.
        lp.dimAmount = 0.0f
        window.attributes = lp
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
    }

    override fun onDismiss(dialog: DialogInterface) {
        dismissed2=true
        if (player != null) {
            player!!.release()
        }
        shown = false
        // Drops any queued progress or failure messages so none reach a closed dialog.
        handler.removeCallbacksAndMessages(null)
        if (downloadId != -1L) {
            DownloadManager.getInstance().cancel(downloadId)
        }
    }

    override fun run() {
        // Draws the cover image with the song name and the singers' cards, then encodes it into the mp4.
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.isAntiAlias = true
        paint.textSize = DimenUtil.dp2px(23f).toFloat()
        paint.color = HSingApplication.getColorById(R.color.pure_white)
        val context = context
        val bitmap = BitmapFactory.decodeResource(context!!.resources, R.drawable.works_bg)
        // The cover is always 1080×1080, matching the encoder size in applyWatermark; the
        // background is drawn at its own size from the top-left corner without scaling.
        var corBitmap = Bitmap.createBitmap(1080, 1080, Bitmap.Config.ARGB_4444)
        val canvas = Canvas(corBitmap)
        canvas.drawBitmap(bitmap, 0f, 0f, paint)
        val fontMetricsInt = paint.fontMetricsInt
        val rect = Rect()
        paint.getTextBounds(songName, 0, songName.length, rect)
        // Text height from the font metrics gives the baseline; the title sits 34dp below that,
        // centred horizontally as (1080 − text width) / 2.
        var baseline = fontMetricsInt.bottom - fontMetricsInt.ascent
        canvas.drawText(
            songName,
            ((corBitmap.width - rect.width()) / 2).toFloat(),
            (baseline + DimenUtil.dp2px(34f)).toFloat(),
            paint
        )

        // In duet mode (mode 1) two cards are drawn. drawUserCard centres on cx / 2, so width / 2
        // = 540 puts a card at x 270, width × 1.5 = 1620 puts one at x 810, and width = 1080
        // centres a single card at 540.
        if (song is MySong) {
            if (((song as MySong).mode) == 1) {
                // If the partner's info is not at hand this returns null, and only the user's own
                // card is drawn, centred.
                val info =
                    UserInfoManager.getInstance().getUserInfoAsync(((song as MySong).mChorusUid), null, 0)
                if (info != null) {
                    drawUserCard(canvas, paint, userInfo, corBitmap.width / 2)
                    drawUserCard(
                        canvas,
                        paint,
                        info,
                        (corBitmap.width.toDouble() * 1.5).toInt()
                    )
                } else {
                    drawUserCard(canvas, paint, userInfo, corBitmap.width)
                }
            } else drawUserCard(canvas, paint, userInfo, corBitmap.width)
        } else {
            if (((song as SongFriendsCircleItem).mMode) == 1) {
                drawUserCard(canvas, paint, userInfo, corBitmap.width / 2)
                val info = (song as SongFriendsCircleItem).mPartnerUserInfo
                drawUserCard(
                    canvas,
                    paint,
                    info,
                    (corBitmap.width.toDouble() * 1.5).toInt()
                )
            } else drawUserCard(canvas, paint, userInfo, corBitmap.width)
        }

        // The pixels are copied out before recycle(), because a recycled bitmap can no longer be
        // read; 1080 × 1080 gives 1,166,400 ints.
        val rgba = IntArray(corBitmap.width * corBitmap.height)
        corBitmap.getPixels(
            rgba,
            0,
            corBitmap.width,
            0,
            0,
            corBitmap.width,
            corBitmap.height
        )
        corBitmap.recycle()
        // Replaces the .m4a path set by showM4aWork with an .mp4 path stamped with the current
        // time.
        outFilePath = Environment.getExternalStorageDirectory().toString() + "/Camera/" + fileNamePart(songName) + "-" + fileNamePart(userInfo.nick) + "-" + TimeFormatUtils.formatDateTime(
            System.currentTimeMillis()
        ) + ".mp4"
        File(outFilePath).parentFile.mkdirs()
        // The mp4 file is created before applyWatermark encodes frames and before the audio thread
        // starts, matching the order the later steps run in.
        Mp4Muxer.createMp4File(outFilePath)
        applyWatermark(rgba)
        startCountdown()
    }

    private fun startCountdown() {
        idle = false
        player = Mp3SoftDecoder()
        // Passing this as the listener routes the end of decoding back to onDecodeFinished.
        player!!.open(path, true, this, false)
        player!!.start()

        // The encode task runs in parallel with the decoder started just above.
        Thread(saveThread, "SaveWorksDialogThread2").start()
    }

    /**
     * Shows the dialog and saves an MV work, downloading it first when the local file is missing.
     */
    fun showM4aWork(url: String?, path: String?, userInfo: UserInfo, song: Any) {
        if (shown) {
            return
        }
        downloadId = -1L
        cancelled = false
        shown = true
        dismissed2 = false

        // Any song that is not a MySong is cast to SongFriendsCircleItem; other types throw
        // ClassCastException.
        if ((song is MySong)) this.songName = song.SongName else this.songName = (song as SongFriendsCircleItem).mSong.songName
        this.song = song
        this.userInfo = userInfo
        countdownView2.visibility = View.INVISIBLE
        finishIcon.visibility = View.GONE
        progressView.visibility = View.VISIBLE
        hintView.text = HSingApplication.getStringById(R.string.download_works)
        costTimeView.visibility = View.VISIBLE
        pathView.text = HSingApplication.getStringById(R.string.camera_path)
        cancelView.text = HSingApplication.getStringById(R.string.cancel_download_works)
        cancelView.setTextColor(HSingApplication.getColorById(R.color.gray))
        cancelView.setBackgroundResource(R.drawable.shape_save_word_cancel)
        // fileNamePart keeps slashes and NUL in the song name or nick from adding path segments;
        // the parent folder is created before any writer runs.
        outFilePath =
            Environment.getExternalStorageDirectory().toString() + "/Camera/" + fileNamePart(songName) + "-" + fileNamePart(this.userInfo.nick) + "-" + TimeFormatUtils.formatDateTime(
                System.currentTimeMillis()
            ) + ".m4a"
        val f = File(outFilePath)
        f.parentFile.mkdirs()
        ReportUtil.reportEventLater(100240)
        super.show()
        // A download starts only when a URL is given and the local file is missing. Its id is the
        // current time in ms, and the temp name "w_mv.temp" later sends the callbacks to the video
        // branch.
        if (url != null && !File(path).exists()) {
            downloadId = System.currentTimeMillis()
            DownloadManager.getInstance().download(
                url, downloadId, "w_mv.temp",
                AppUrls.TEMP_DIR, this, true, false, null, false
            )
        } else {
            // With no URL and no path nothing starts, and the dialog stays shown until cancelled.
            if (path != null) {
                this.path = path
                val thread = Thread(AacMuxTask(this), "SaveMvWorks")
                thread.start()
            }
        }
    }

    override fun onDecodeFinished() {
        idle = true
        player!!.release()
    }

    /**
     * Ends a save whose copy failed: the partial file is deleted, and a dialog still showing closes
     * with a toast instead of the saved state.
     */
    fun onSaveFailed() {
        File(outFilePath).delete()
        // The failure UI is queued on handler, and the isShowing check skips it when the user has
        // already dismissed the dialog.
        handler.post {
            if (isShowing) {
                dismiss()
                AppToast.showTextRes(context, R.string.save_failed)
            }
        }
    }

    /**
     * Inserts the saved file into the MediaStore video table.
     */
    @SuppressLint("NewApi")
    fun saveToMediaStore(context: Context, saveFile: File) {
        val resolver = context.contentResolver
        val n = System.currentTimeMillis()
        val image = ContentValues()
        image.put(MediaStore.Video.Media.TITLE, saveFile.name)
        image.put(MediaStore.Video.Media.DISPLAY_NAME, saveFile.name)
        // DATE_TAKEN reuses n while the modified and added times read the clock again, so they may
        // differ by a few ms. The MIME type is fixed at video/mp4.
        image.put(MediaStore.Video.Media.DATE_TAKEN, n)
        image.put(MediaStore.Video.Media.DATE_MODIFIED, System.currentTimeMillis())
        image.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis())
        image.put(MediaStore.Video.Media.DATA, saveFile.absolutePath)
        image.put(MediaStore.Video.Media.SIZE, saveFile.length())
        image.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
        // A failed insert is only logged and the returned URI is ignored, so the saved file itself
        // is kept either way.
        try {
            resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, image)
        } catch (e: Exception) {
            Log.w("debugg", "Failed to write MediaStore", e)
        }

    }

    /**
     * Shows the dialog and saves a music work as .mp3, downloading it first when the local file is missing.
     */
    fun showMp3Work(url: String?, path: String?, userInfo: UserInfo, song: Any) {
        if (shown) {
            return
        }
        downloadId = -1L
        cancelled = false
        shown = true
        dismissed2 = false
        if ((song is MySong)) this.songName = song.SongName else this.songName = (song as SongFriendsCircleItem).mSong.songName
        this.song = song
        this.userInfo = userInfo
        countdownView2.visibility = View.INVISIBLE
        finishIcon.visibility = View.GONE
        progressView.visibility = View.VISIBLE
        hintView.text = HSingApplication.getStringById(R.string.download_works)
        costTimeView.visibility = View.VISIBLE
        pathView.text = HSingApplication.getStringById(R.string.camera_path)
        cancelView.text = HSingApplication.getStringById(R.string.cancel_download_works)
        cancelView.setTextColor(HSingApplication.getColorById(R.color.gray))
        cancelView.setBackgroundResource(R.drawable.shape_save_word_cancel)

        outFilePath =
            Environment.getExternalStorageDirectory().toString() + "/Camera/" + fileNamePart(songName) + "-" + fileNamePart(this.userInfo.nick) + "-" + TimeFormatUtils.formatDateTime(
                System.currentTimeMillis()
            ) + ".mp3"
        val f = File(outFilePath)
        f.parentFile.mkdirs()
        ReportUtil.reportEventLater(100240)
        super.show()

        // Same choice as in showM4aWork, but the temp name "w_music.temp" sends the download
        // callbacks to the music branch.
        if (url != null && !File(path).exists()) {
            downloadId = System.currentTimeMillis()
            DownloadManager.getInstance().download(
                url, downloadId, "w_music.temp",
                AppUrls.TEMP_DIR, this, true, false, null, false
            )
        } else {
            if (path != null) {
                this.path = path
                val thread = Thread(ExportFinishTask(this), "SaveMusicWorks")
                thread.start()
            }
        }
    }


    /**
     * Builds the two-byte AAC AudioSpecificConfig from profile, sample rate and channel count.
     */
    fun buildHeader(format: Int, rate: Int, channels: Int): ByteArray {
        val buffer = ByteArray(2)
        // Fixed-width bit fields: 5 bits of profile, 4 of rate index, 4 of channels and 3 zero
        // bits, 16 characters in all. Each value is zero-padded on the left by replacing the tail
        // of its field, and a value wider than its field gives a negative start and throws.
        val sss1 = StringBuffer("00000")
        val sss2 = StringBuffer("0000")
        val sss3 = StringBuffer("0000")
        val sss4 = StringBuffer("000")

        val str1 = Integer.toBinaryString(format)
        sss1.replace(sss1.length - str1.length, sss1.length - str1.length + str1.length, str1)

        val str2 = Integer.toBinaryString(toRateIndex(rate))
        sss2.replace(sss2.length - str2.length, sss2.length - str2.length + str2.length, str2)

        val str3 = Integer.toBinaryString(channels)
        sss3.replace(sss3.length - str3.length, sss3.length - str3.length + str3.length, str3)

        // Example: format 2, rate 44100 (index 4), 2 channels give "00010" + "0100" + "0010" +
        // "000" = 0001001000010000, which yields the bytes 0x12 and 0x10.
        val append = sss1.toString() + sss2.toString() + sss3.toString() + sss4.toString()
        for (i in 0..1) {
            // Each 8-bit chunk becomes a signed byte. With the top bit clear the low seven bits
            // are the value. With it set, e.g. 10010000, the low bits give 16; −16 in two's
            // complement ends in 1110000 = 112, and negating that gives −112, the signed value of
            // 0x90.
            if (append[i * 8] == '0') {
                buffer[i] = Integer.valueOf(append.substring(i * 8 + 1, i * 8 + 1 + 7), 2).toByte()
            } else {
                val num =
                    Integer.valueOf(append.substring(i * 8 + 1, i * 8 + 1 + 7), 2).toByte()
                val binary = Integer.toBinaryString(num.toInt().inv() + 1)
                val str2 = binary.substring(binary.length - 7, binary.length)
                buffer[i] = (Integer.valueOf(str2, 2) * -1).toByte()
            }
        }
        return buffer
    }

    private fun fileNamePart(name: String?): String {
        // A null name yields an empty part, so the file name still has its dashes.
        return (name ?: "").replace('/', '_').replace('\\', '_').replace('\u0000', '_')
    }

    /**
     * cx is twice the card's centre x, since every x position below is halved, and the vertical
     * layout is fixed in dp. The paint leaves with alpha 0xff, text size 15dp and no xfermode.
     */
    private fun drawUserCard(canvas: Canvas, paint: Paint, info: UserInfo, cx: Int) {
        val rect = Rect()
        // Alpha 0x5b draws a translucent white ring disc of radius 41dp behind the avatar.
        paint.alpha = 0x5b
        canvas.drawCircle(cx / 2f, DimenUtil.dp2pxF(150f), DimenUtil.dp2pxF(41f), paint)

        paint.alpha = 0xff
        paint.textSize = DimenUtil.dp2px(17f).toFloat()
        var fontMetricsInt = paint.fontMetricsInt
        var baseline = fontMetricsInt.bottom - fontMetricsInt.ascent
        paint.getTextBounds(info.nick, 0, info.nick.length, rect)
        canvas.drawText(
            info.nick,
            ((cx - rect.width()) / 2).toFloat(),
            (baseline + DimenUtil.dp2px(200f)).toFloat(), paint
        )

        paint.alpha = 0x99
        paint.textSize = DimenUtil.dp2px(15f).toFloat()
        fontMetricsInt = paint.fontMetricsInt
        baseline = fontMetricsInt.bottom - fontMetricsInt.ascent
        // Locale.US keeps the uid digits in ASCII whatever the device locale.
        val ID = String.format(Locale.US, HSingApplication.getStringById(R.string.hsing_uid_d), info.uid)
        paint.getTextBounds(ID, 0, ID.length, rect)
        canvas.drawText(
            ID,
            ((cx - rect.width()) / 2).toFloat(), (baseline + DimenUtil.dp2px(228f)).toFloat(), paint
        )

        // Clip the avatar to a circle using SRC_IN on a separate layer
        paint.alpha = 0xff
        // The offscreen layer confines SRC_IN to this card: the 39dp opaque circle is the
        // destination, so only avatar pixels inside it survive, and restore() composites the
        // result onto the cover.
        canvas.saveLayer(
            0f,
            0f,
            1080f,
            1080f,
            paint, Canvas.ALL_SAVE_FLAG
        )
        canvas.drawCircle(cx / 2f, DimenUtil.dp2pxF(150f), DimenUtil.dp2pxF(39f), paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        // Loads the avatar synchronously, blocking this thread; if no bitmap is returned, only the
        // plain filled circle remains.
        val headBitmap = ImageLoader.getInstance().loadImageSync(
            info.middleHeadImg, ImageSize(
                DimenUtil.dp2px(78f), DimenUtil.dp2px(78f)
            )
        )
        if (headBitmap != null) canvas.drawBitmap(
            headBitmap,
            null,
            RectF(
                (cx - DimenUtil.dp2pxF(78f)) / 2,
                DimenUtil.dp2pxF(112f),
                (cx - DimenUtil.dp2pxF(78f)) / 2 + DimenUtil.dp2pxF(78f),
                DimenUtil.dp2pxF(190f)
            ), paint
        )
        paint.xfermode = null
        canvas.restore()
    }

    private fun applyWatermark(rgba: IntArray) {
        // 15 fps at 1080×1080. The YUV 4:2:0 buffer needs 1.5 bytes per pixel: 1,166,400 × 1.5 =
        // 1,749,600.
        val encoder = H264Encoder(1080, 1080, 15f)
        val format = encoder.getColorFormat()
        val bArray: ByteArray = ByteArray((rgba.size * 1.5f).toInt())
        // The conversion is chosen by the colour format code the encoder reports; for any other
        // code the buffer stays all zeros.
        if (19 == format) {
            yuv.intargbtoi420(rgba, bArray, 1080, 1080)
        } else if (21 == format) {
            yuv.intargbtonv12(rgba, bArray, 1080, 1080)
        } else if (20 == format) {
            yuv.intargbtoyv12(rgba, bArray, 1080, 1080)
        } else if (39 == format) {
            yuv.intargbtonv21(rgba, bArray, 1080, 1080)
        }
        var presentationTimeUs: Long = 0
        // The same frame is encoded 20 times, 66,666 µs apart, so timestamps run from 0 to
        // 1,266,654 µs.
        for (i in 1..20) {
            encoder.addTimestamp(presentationTimeUs)
            encoder.encodeFrame(bArray)
            presentationTimeUs += (1000000 / 15).toLong()
        }
        encoder.shutdown()

        // The cover stage ends at the halfway mark of the progress bar.
        progressView.setDownloadProgress(50)
    }

    override fun onDownloadProgress(i: Long, finished: Long, total: Long, key: String?) {

        // Music downloads fill the bar to 49 at most and video downloads to 99, so 300 of 600
        // bytes shows 24 or 49.
        if (key!!.contains("w_music.temp")) {
            progressView.setDownloadProgress((49 * finished / total).toInt())
        } else {
            progressView.setDownloadProgress((99 * finished / total).toInt())
        }
    }

    override fun onDownloadFinished(i: Long, code: Int, total: Long, key: String?) {
        if (key!!.contains("w_music.temp")) {
            // The key, which the video branch also uses as the downloaded file's path, is handed
            // to the copy task.
            val thread = Thread(PathCopyTask(this, key), "SaveMusicWorks")
                thread.start()
        } else {
            path = key
            val thread: Thread = Thread(AudioMuxTask(this), "SaveMvWorks2")
            thread.start()
        }

    }

    /**
     * Maps a sample rate to the AAC sampling frequency index.
     */
    private fun toRateIndex(rate: Int): Int {
        // Checked from the highest threshold down, so the first match wins: 48000 gives 3, 44100
        // gives 4, 8000 gives 11, and anything from 92017 up gives 0.
        if (92017 <= rate) {
            return 0
        }
        if (75132 <= rate) {
            return 1
        }
        if (55426 <= rate) {
            return 2
        }
        if (46009 <= rate) {
            return 3
        }
        if (37566 <= rate) {
            return 4
        }
        if (27713 <= rate) {
            return 5
        }
        if (23004 <= rate) {
            return 6
        }
        if (18783 <= rate) {
            return 7
        }
        if (13856 <= rate) {
            return 8
        }
        if (11502 <= rate) {
            return 9
        }
        if (9391 <= rate) {
            return 10
        }
        // Rates below 9391, including zero and negative ones, fall through to index 11.
        return 11
    }
}
