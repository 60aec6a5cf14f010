/*
 * Displays one room sticker, either a text bubble or an image, at a position held in
 * FUToolsViewModel as fractions of the parent's size. Construction hooks the view into the owner's
 * lifecycle and into three LiveData streams whose observers feed it. showSticker converts the
 * fractions to pixels and clamps the sticker inside the parent. It then either decodes a cached
 * file at once or starts an async load, and onDownloadComplete finishes the display. Touches move
 * through dragState, and a drag that ends writes the new position back as fractions and sends a
 * notification.
 */
package com.quavovo.hsing.room.live.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.request.target.CustomTarget
import com.valtemex.hsing.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.model.LRoomSticker
import com.quavovo.hsing.room.live.base.getLifecycleOwner
import com.quavovo.hsing.room.live.base.viewModels
import com.quavovo.hsing.room.live.viewmodel.FUToolsViewModel
import com.quavovo.hsing.room.live.viewmodel.LiveRoomViewModel4
import com.quavovo.hsing.room.live.viewmodel.RoomStateViewModel
import com.quavovo.hsing.utils.BitmapUtils
import com.quavovo.hsing.utils.DensityUtils
import com.quavovo.hsing.utils.EmojiUtils
import com.quavovo.hsing.utils.FUToolsUtils
import com.quavovo.hsing.utils.image2.ImageLoader
import com.quavovo.hsing.utils.image2.ImageLoaderStrategy
import com.quavovo.hsing.views.HSingTextXView
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.max

class StickerLayout(context: Context, attr: AttributeSet) :
    ConstraintLayout(context, attr), ImageLoaderStrategy.DownloadListener, LifecycleEventObserver {

    private var bgImageView: ImageView? = null
    var textView: HSingTextXView? = null
    private var closeButton: RelativeLayout? = null
    /**
     * Holds the pending async load. showSticker replaces it under a class lock, and release
     * cancels it.
     */
    internal var imageRequest: CustomTarget<Any>? = null

    private var lastRawX = 0f
    private var lastRawY = 0f
    val typeText = 1
    private val typeImage = 2
    private var touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * Cleared by release. After that, onDownloadComplete no longer applies bitmaps to the views.
     */
    internal var active = true
    /**
     * Holds the task posted on ACTION_DOWN, so that moving past the slop or lifting the finger can
     * remove it before it runs.
     */
    private var resetTask: Runnable? = null


    // 1: pressed, waiting for long press; 2: dragging; otherwise idle
    var dragState  = 0


    val mFUToolsViewModel by viewModels<FUToolsViewModel>()
    private val mInputViewModel by viewModels<RoomStateViewModel>()
    private val mLiveViewModel by viewModels<LiveRoomViewModel4>()

    /**
     * Registering with the owner's lifecycle lets ON_DESTROY reach onStateChanged, which releases
     * the image request.
     */
    init {
        getLifecycleOwner().lifecycle.addObserver(this)
        mLiveViewModel.stickerLive.observe(getLifecycleOwner(), StickerObserver(this))
        mFUToolsViewModel.toolData.observe(getLifecycleOwner(), FuToolObserver(this))
        mInputViewModel.currentText.observe(getLifecycleOwner(), StickerTextObserver(this))
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        bgImageView = findViewById(R.id.iv_sticker_bg)
        textView = findViewById(R.id.tv_sticker_text)
        closeButton = findViewById(R.id.sticker_close)
        // closeButton is non-null only if the layout holds sticker_close, and onTouchEvent
        // dereferences it with !!.
        closeButton?.setOnClickListener(StickerCloseListener(this))
    }

    /**
     * Always returns true, so this view keeps receiving the rest of the gesture after ACTION_DOWN.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastRawX = event.rawX
                lastRawY = event.rawY
                // A press arms the delayed task only while the close button is visible, which
                // showSticker allows only for the owner.
                if (closeButton!!.visibility == View.VISIBLE) {
                    dragState = 1
                    val task = StickerResetTask(this)
                    resetTask = task
                    handler.postDelayed(task, 500L)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - lastRawX
                val dy = event.rawY - lastRawY
                // In state 1, dx and dy measure the distance from the press. Exceeding touchSlop
                // on either axis cancels the pending task and sets -1, so the gesture neither
                // drags nor acts as a tap.
                if (dragState == 1) {
                    if (abs(dx) > touchSlop || abs(dy) > touchSlop) {
                        //move
                        resetTask?.let { handler.removeCallbacks(it) }
                        dragState = -1
                    }
                } else if (dragState == 2) {
                    // Text stickers measure 163 by 62 dp and image stickers 144 by 144 dp, the
                    // same sizes showSticker uses for clamping.
                    val width =
                        if (mFUToolsViewModel.sticker!!.stickerType == typeText) DensityUtils.dp(
                            163f
                        ) else DensityUtils.dp(144f)
                    val height =
                        if (mFUToolsViewModel.sticker!!.stickerType == typeText) DensityUtils.dp(
                            62f
                        ) else DensityUtils.dp(144f)
                    // Keeps the sticker fully inside the parent. For example, with getW() 1000 and
                    // width 300, x 600 plus dx 200 would overflow, so x snaps to 700, while x 50
                    // with dx -80 snaps to 0.
                    if (x + dx < 0) {
                        x = 0f
                    } else if (x + dx + width > getW()) {
                        x = (getW() - width).toFloat()
                    } else {
                        x = x + dx
                    }
                    if (y + dy < 0) {
                        y = 0f
                    } else if (y + dy + height > getH()) {
                        y = (getH() - height).toFloat()
                    } else {
                        y = y + dy
                    }
                    // The reference point moves only while dragging, so in state 2 dx and dy are
                    // increments since the previous move event.
                    lastRawX = event.rawX
                    lastRawY = event.rawY
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                resetTask?.let { handler.removeCallbacks(it) }
                if (mFUToolsViewModel.sticker != null && closeButton!!.visibility == View.VISIBLE) {
                    if (dragState == 2) {
                        // Stores the position as a fraction of the parent's size, never below 0.
                        // For example, x 540 in a width of 1080 gives 0.5.
                        mFUToolsViewModel.sticker?.stickerX =
                            max((x.toDouble()) / (getW().toDouble()), 0.0)
                        mFUToolsViewModel.sticker?.stickerY =
                            max((y.toDouble()) / (getH().toDouble()), 0.0)
                        mFUToolsViewModel.sendStickerNotify()
                    } else {
                        // A press released while still in state 1 counts as a tap, and on a text
                        // sticker it mutes the mic.
                        if (dragState == 1) {
                            if (mFUToolsViewModel.sticker!!.stickerType == typeText) {
                                mInputViewModel.muteMic()
                            }
                        }
                    }
                }
                // Reset on every up or cancel, even when nothing was armed.
                dragState = -1
            }
        }
        return true
    }

    fun clearSticker() {
        // Writes the -1, -1 coordinates that the position check in showSticker rejects, then
        // notifies.
        mFUToolsViewModel.setSticker(LRoomSticker(-1.0, -1.0, null, null, typeText))
        mFUToolsViewModel.sendStickerNotify()
    }


    fun showSticker(liveRoomSticker: LRoomSticker, isOwner: Boolean) {
        // The lock on this serializes concurrent showSticker calls for the same view.
        synchronized(this) {
            mFUToolsViewModel.setSticker(liveRoomSticker)
            // toInt truncates toward zero, so the test yields -1 only for values in (-1.5, -0.5].
            // For example, -1.0 gives -1.5, then -1, and hides the sticker, while 0.0 gives -0.5,
            // then 0, and shows it.
            if ((liveRoomSticker.stickerX - 0.5).toInt() != -1 && (liveRoomSticker.stickerY - 0.5).toInt() != -1) {
                // Converts fractions back to pixels. For example, 0.25 of a 1080 width gives 270.
                x = (getW().toDouble() * liveRoomSticker.stickerX).toFloat()
                y = (getH().toDouble() * liveRoomSticker.stickerY).toFloat()
                val width =
                    if (mFUToolsViewModel.sticker!!.stickerType == typeText) DensityUtils.dp(
                        163f
                    ) else DensityUtils.dp(144f)
                val height =
                    if (mFUToolsViewModel.sticker!!.stickerType == typeText) DensityUtils.dp(
                        62f
                    ) else DensityUtils.dp(144f)
                // The same bounds as dragging: a stored fraction that would push the sticker past
                // the right or bottom edge is pulled back by its width or height.
                if (x < 0) {
                    x = 0f
                } else if (x + width > getW()) {
                    x = (getW() - width).toFloat()
                }
                if (y < 0) {
                    y = 0f
                } else if (y + height > getH()) {
                    y = (getH() - height).toFloat()
                }
                if (liveRoomSticker.stickerType == typeText) {
                    bgImageView?.visibility = View.GONE
                    textView?.visibility = View.VISIBLE
                    textView?.text = EmojiUtils.emojify(
                        HSingApplication.getInstance(), liveRoomSticker.stickerText, 15
                    )
                    // Measures the text with a Paint at 13 dp. Text wider than 110 in
                    // DensityUtils.px units drops to 11 dp with vertical-only centering, and
                    // shorter text stays at 13 dp, fully centered.
                    val p = Paint()
                    p.textSize = DensityUtils.dp(13f).toFloat()
                    if (p.measureText(liveRoomSticker.stickerText) > DensityUtils.px(110f)) {
                        textView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
                        textView?.gravity = Gravity.CENTER_VERTICAL
                    } else {
                        textView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
                        textView?.gravity = Gravity.CENTER
                    }

                } else {
                    bgImageView?.visibility = View.VISIBLE
                    textView?.visibility = View.GONE
                }
                // Only the owner gets the close button, which also enables dragging. The owner
                // resends the sticker notification and, for text stickers, mutes the mic.
                if (isOwner) {
                    closeButton?.visibility = View.VISIBLE
                    mFUToolsViewModel.sendStickerNotify()
                    if (liveRoomSticker.stickerType == typeText) {
                        mInputViewModel.muteMic()
                    }
                } else {
                    closeButton?.visibility = View.GONE
                }
                // When a local file exists for the URL, the bitmap is decoded synchronously and
                // the view shows immediately.
                if (FUToolsUtils.getInstance().getFileByUrl(liveRoomSticker.stickerUrl) != null) {
                    val imgPath = FUToolsUtils.getInstance()
                        .getFileByUrl(liveRoomSticker.stickerUrl)
                    val bitmap = BitmapUtils.decodeFile(imgPath.path, null)
                    // Text stickers use the bitmap as the text view's background, and image
                    // stickers put it on bgImageView.
                    if (mFUToolsViewModel.sticker != null && mFUToolsViewModel.sticker!!.stickerType == typeText) {
                        textView?.background = BitmapDrawable(resources, bitmap)
                    } else {
                        bgImageView?.background = BitmapDrawable(resources, bitmap)
                    }
                    visibility = View.VISIBLE
                } else {
                    // Any earlier pending load is cancelled before a new one starts, so only the
                    // latest request is tracked.
                    synchronized(StickerLayout::class) {
                        if (imageRequest != null) {
                            ImageLoader.getInstance().cancel(
                                imageRequest!!
                            )
                            imageRequest = null
                        }
                        imageRequest = ImageLoader.getInstance()
                            .loadBitmapAsync(liveRoomSticker.stickerUrl, this)
                    }
                    // The view stays invisible until onDownloadComplete delivers the bitmap.
                    visibility = View.INVISIBLE
                }
            } else {
                // Rejected coordinates only hide the view and leave its content and close button
                // as they were.
                visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Returns the parent's height, or the screen height while the parent has not been laid out and
     * reports 0. The cast requires the parent to be a ViewGroup.
     */
    fun getH(): Int {
        val parent = parent as ViewGroup
        val height = parent.height
        return if (height > 0) {
            height
        } else {
            DensityUtils.screenHeight()
        }
    }

    /**
     * The width counterpart of getH, with the same fallback to the screen size when the parent
     * reports 0.
     */
    fun getW(): Int {
        val parent = parent as ViewGroup
        val width = parent.width
        return if (width > 0) {
            width
        } else {
            DensityUtils.screenWidth()
        }
    }

    /**
     * Marks the view inactive and cancels any pending load. imageRequest is not cleared here.
     */
    fun release() {
        active = false;
        imageRequest?.let {
            ImageLoader.getInstance().cancel(
                it
            )
        }
    }

    override fun onDownloadStart(url: String?) {
        // showSticker already keeps the view invisible until onDownloadComplete.
    }

    /**
     * The bitmap is applied only if it matches the current sticker URL and the view is still
     * active, so a stale or post-destroy load never overwrites the display.
     */
    override fun onDownloadComplete(bitmap: Bitmap, url: String?) {
        if (mFUToolsViewModel.sticker != null && mFUToolsViewModel.sticker?.stickerUrl == url && active) {
            if (mFUToolsViewModel.sticker != null && mFUToolsViewModel.sticker!!.stickerType == typeText) {
                textView?.background = BitmapDrawable(resources, bitmap)
            } else {
                bgImageView?.background = BitmapDrawable(resources, bitmap)
            }
            visibility = View.VISIBLE
        }
        // The bitmap is saved to the FUToolsUtils path for the URL in every case, including stale
        // or inactive ones.
        BitmapUtils.saveBitmap(FUToolsUtils.getInstance().getFilePath(url), bitmap)
    }

    override fun onDownloadFailed(url: String?) {

    }

    /**
     * ON_DESTROY is the only event handled, and it triggers release.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            release()
        }
    }

}
