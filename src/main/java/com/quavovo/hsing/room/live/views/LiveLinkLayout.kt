/*
 * Shows a small draggable video window for a live-room call, with a local camera preview and a
 * remote video view. Lifecycle events start and stop the local preview when
 * `linkViewModel.isCurrentUserOwner` is true. `onLinkStateChanged` builds or tears down the local
 * views on the viewer side. `showRemoteView` and `clearRemoteView` attach and detach a remote
 * surface for a call id through `AgoraVideoController`, and record that id in
 * `linkViewModel.currentUid`. Both close buttons post a confirmation dialog, with a different
 * handler for host and viewer, and touches pass through `dragHelper` so child windows can be
 * dragged.
 */
package com.quavovo.hsing.room.live.views

import JNI.pack.LiveRoomJNI
import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.opengl.GLSurfaceView
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelLazy
import com.valtemex.hsing.R
import com.quavovo.hsing.agora.engine.AgoraVideoController
import com.quavovo.hsing.room.live.base.LiveDialogHelper
import com.quavovo.hsing.room.live.base.ViewModelFactoryProvider
import com.quavovo.hsing.room.live.base.ViewModelStoreProvider
import com.quavovo.hsing.room.live.base.getLifecycleOwner
import com.quavovo.hsing.room.live.viewmodel.CallListViewModel
import com.quavovo.hsing.room.live.viewmodel.LiveEventViewModel
import com.quavovo.hsing.room.live.viewmodel.LiveRoomViewModel4
import com.quavovo.hsing.ui.util.getStringById
import com.quavovo.hsing.ui.util.requestPermissions
import com.quavovo.hsing.ui.util.setGone
import com.quavovo.hsing.ui.util.setInvisible
import com.quavovo.hsing.ui.util.setVisible
import com.quavovo.hsing.ui.util.toPx
import com.quavovo.hsing.ui.util.toPxFloat
import com.quavovo.hsing.utils.ActivityLauncher
import com.quavovo.hsing.utils.DragHelper
import java.util.Locale

class LiveLinkLayout : ConstraintLayout, View.OnClickListener {

    /**
     * Holds the local preview; stays null until `ensureLinkViews` first runs, so callers use safe
     * calls.
     */
    var linkContainer: FrameLayout? = null
    private var localTexture: TextureView? = null
    internal var localOverlay: View? = null
    var closeButton: ImageView? = null

    /**
     * Holds the remote video; created lazily by `ensureMiniViews` and only hidden, never removed,
     * by `clearRemoteView`.
     */
    var miniContainer: FrameLayout? = null
    private var miniLayout: FrameLayout? = null
    internal var remoteOverlay: View? = null
    /**
     * Replaced on every `ensureMiniViews` call and nulled by `clearRemoteView`, so an older
     * reference may point at a detached view.
     */
    private var remoteSurface: GLSurfaceView? = null
    private var miniCloseButton: ImageView? = null

    /**
     * Each view model is created on first access from the shared store and factory providers;
     * `liveViewModel` is first touched in `init`.
     */
    val liveViewModel by ViewModelLazy(LiveRoomViewModel4::class, ViewModelStoreProvider, ViewModelFactoryProvider)
    val linkViewModel by ViewModelLazy(CallListViewModel::class, ViewModelStoreProvider, ViewModelFactoryProvider)
    private val dialogViewModel by ViewModelLazy(LiveEventViewModel::class, ViewModelStoreProvider, ViewModelFactoryProvider)

    /**
     * True only for the first `startPreview` call made by this instance; `startLocalPreview`
     * clears it afterwards.
     */
    private var isFirstStart = true
    /**
     * Created with this layout and a `LiveLinkDragCallback` bound to it; both touch overrides
     * below delegate to it.
     */
    private val dragHelper: DragHelper = DragHelper.create(this, 1f, LiveLinkDragCallback(this))

    constructor(context: Context) : super(context)

    constructor(context: Context, atts: AttributeSet?) : super(context, atts)

    /**
     * Runs after the field initializers, so `dragHelper` and the view-model delegates already
     * exist when the observers are registered.
     */
    init {
        getLifecycleOwner().lifecycle.addObserver(
            object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    when (event) {
                        Lifecycle.Event.ON_START -> {
                            if (linkViewModel.isCurrentUserOwner) {
                                startLocalPreview()
                            }
                        }

                        // Only stops capture; the preview views stay visible and keep their place.
                        Lifecycle.Event.ON_STOP -> {
                            if (linkViewModel.isCurrentUserOwner) {
                                stopLocalPreview()
                            }
                        }

                        else -> {
                        }
                    }
                }
            }
        )
        liveViewModel.giftPanelOpen
            .observe(getLifecycleOwner(), LinkStateObserver(this))
    }

    override fun onClick(v: View?) {
        // 点击界面上的挂断按钮
        if (v == closeButton || v == miniCloseButton) {
            // The host is asked about a specific user. The nick falls back to an empty string when
            // the user or the nick is null, so a nick "Ann" is formatted into the message while a
            // missing one leaves the name blank.
            if (liveViewModel.isHost) {
                // 主播端与某个用户通话中，要先询问是否挂断对应用户
                val user = linkViewModel.currentUser
                var userNick = user?.nick
                if (user == null || userNick == null) {
                    userNick = ""
                }
                dialogViewModel.postEvent(
                    LiveDialogHelper.DialogConstants.confirmDialogType(),
                    String.format(
                        Locale.US,
                        getStringById(R.string.anchor_hangup_link_confirm),
                        userNick
                    ),
                    getStringById(R.string.confirm),
                    true,
                    null,
                    LinkHangupHandler(this)
                )
            } else {
                // 观众端退出通话，需要先询问
                dialogViewModel.postEvent(
                    LiveDialogHelper.DialogConstants.confirmDialogType(),
                    getStringById(R.string.caller_hangup_link_confirm),
                    getStringById(R.string.confirm),
                    true,
                    null,
                    LinkHangupAgoraHandler(this)
                )
            }
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return dragHelper.shouldInterceptTouchEvent(ev)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        dragHelper.processTouchEvent(event)

        // DOWN 事件若没有落在任何子 view 上，则不消费该事件
        return event.action != MotionEvent.ACTION_DOWN || dragHelper.findTopChildUnder(
            event.x.toInt(),
            event.y.toInt()
        ) != null
    }

    /**
     * Builds the local window once. `linkContainer` is sized `toPx(91)` by `toPx(159)`, anchored
     * to the bottom-end with margins, and added at index 0 so it draws beneath other children. It
     * contains a rounded card sized `toPx(86)` by `toPx(153)` at bottom-start.
     */
    private fun ensureLinkViews() {
        if (linkContainer == null) {
            linkContainer = FrameLayout(context)

            val root = CardView(context)
            root.setCardBackgroundColor(Color.TRANSPARENT)
            root.cardElevation = 0f
            root.radius = toPxFloat(4)
            val rootPa = ConstraintLayout.LayoutParams(toPx(91), toPx(159))
            rootPa.apply {
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                marginEnd = toPx(9)
                bottomMargin = toPx(108)
            }
            this.addView(linkContainer!!, 0, rootPa)

            localTexture = TextureView(context)

            localOverlay = View(context)
            localOverlay!!.setBackgroundColor(Color.parseColor("#33000000"))
            localOverlay?.setGone()

            val parent = FrameLayout(context)
            parent.addView(localOverlay!!, -1, -1)
            // Index 0 places the texture under the overlay added just before, so the
            // semi-transparent overlay dims the preview when shown.
            parent.addView(localTexture!!, 0, ViewGroup.LayoutParams(-1, -1))

            root.addView(parent, -1, -1)

            val pa = FrameLayout.LayoutParams(toPx(86), toPx(153))
            pa.gravity = (Gravity.BOTTOM or Gravity.START)

            linkContainer!!.addView(root, pa)
        }
        // Checked separately from the container, and attached to it with a safe call; it starts
        // gone and is shown by `startLocalPreview`.
        if (closeButton == null) {
            closeButton = ImageView(context)
            val pa = FrameLayout.LayoutParams(toPx(19), toPx(19))
            closeButton!!.setOnClickListener(this)
            pa.gravity = (Gravity.TOP or Gravity.END)
            closeButton!!.setGone()
            closeButton!!.setImageResource(R.drawable.live_link_close)
            linkContainer?.addView(closeButton, pa)
        }
    }

    /**
     * Mirrors `ensureLinkViews` for the remote window, except that the render surface is rebuilt
     * on every call.
     */
    private fun ensureMiniViews() {
        if (miniContainer == null) {
            miniContainer = FrameLayout(context)

            val root = CardView(context)
            root.setCardBackgroundColor(Color.TRANSPARENT)
            root.cardElevation = 0f
            root.radius = toPxFloat(4)

            miniLayout = FrameLayout(context)

            remoteOverlay = View(context)
            remoteOverlay!!.setBackgroundColor(Color.parseColor("#33000000"))
            remoteOverlay?.setGone()

            miniLayout!!.addView(remoteOverlay!!, -1, -1)
            root.addView(miniLayout!!, -1, -1)

            val rootPa = ConstraintLayout.LayoutParams(toPx(91), toPx(159))
            rootPa.apply {
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                marginEnd = toPx(9)
                bottomMargin = toPx(108)
            }
            this.addView(miniContainer!!, 0, rootPa)

            val pa = FrameLayout.LayoutParams(toPx(86), toPx(153))
            pa.gravity = (Gravity.BOTTOM or Gravity.START)

            miniContainer!!.addView(root, pa)
        }

        // The old surface is removed and a new one is inserted at index 0, under the overlay.
        // `setZOrderMediaOverlay` makes it draw above other surface views in the window.
        miniLayout?.apply {
            removeView(remoteSurface)
            remoteSurface = GLSurfaceView(context)
            remoteSurface!!.setZOrderMediaOverlay(true)
            addView(remoteSurface!!, 0, ViewGroup.LayoutParams(-1, -1))
        }

        if (miniCloseButton == null) {
            miniCloseButton = ImageView(context)
            val pa = FrameLayout.LayoutParams(toPx(19), toPx(19))
            miniCloseButton!!.setOnClickListener(this)
            pa.gravity = (Gravity.TOP or Gravity.END)
            miniCloseButton!!.setGone()
            miniCloseButton!!.setImageResource(R.drawable.live_link_close)
            miniContainer?.addView(miniCloseButton, pa)
        }
    }

    /**
     * `ensureLinkViews` must run first: `localTexture!!` would throw if the views had not been
     * built yet.
     */
    fun startLocalPreview() {
        ensureLinkViews()
        linkContainer?.setVisible()
        closeButton?.setVisible()
        AgoraVideoController.getInstance().apply {
            startPreview(localTexture!!, isFirstStart, false)
        }
        isFirstStart = false
    }

    private fun stopLocalPreview() {
        AgoraVideoController.getInstance().stopCapture()
    }

    /**
     * Hosts ignore link-state changes. Only 0→1 and 1→0 act, so a call with `from` 1 and `to` 1
     * does nothing.
     */
    fun onLinkStateChanged(from: Int, to: Int) {
        if (liveViewModel.isHost) {
            return
        }
        if (from == 0 && to == 1) {
            linkViewModel.currentUid.setValue(LiveRoomJNI.getMyUid())
            ensureLinkViews()
            linkContainer?.setVisible()
            // Camera permission is requested only when a current activity exists, and that
            // activity is cast to `FragmentActivity`; the listener decides what happens next.
            ActivityLauncher.getCurrentActivity()?.let {
                (it as FragmentActivity).requestPermissions(Manifest.permission.CAMERA)
                    .request(LiveLinkPermissionListener(this))
            }
        } else if (from == 1 && to == 0) {
            // Resets the uid and stops capture, then hides the window and its close button; the
            // views are kept for reuse.
            linkViewModel.currentUid.setValue(0)
            stopLocalPreview()
            linkContainer?.setInvisible()
            closeButton?.setGone()
        }
    }

    /**
     * The surface is removed from the layout before `setRenderView(null, callId)` unbinds it, and
     * only then is the reference dropped. `callId` serves only for the unbind, since the uid is
     * reset to 0.
     */
    fun clearRemoteView(callId: Long) {
        linkViewModel.currentUid.setValue(0)
        miniContainer?.setGone()
        closeButton?.setGone()
        miniCloseButton?.setGone()
        miniLayout?.removeView(remoteSurface)
        AgoraVideoController.getInstance().setRenderView(null, callId)
        remoteSurface = null
    }

    fun showRemoteView(callId: Long) {
        // `toInt` keeps only the low 32 bits, so `4294967297L` is stored as 1.
        linkViewModel.currentUid.setValue(callId.toInt())
        ensureMiniViews()
        miniContainer?.setVisible()
        // `ensureMiniViews` has just created a fresh surface, and that surface is what gets bound
        // to `callId` here.
        AgoraVideoController.getInstance().setRenderView(remoteSurface, callId)

        // Only the host gets a hang-up button on the remote window.
        if (liveViewModel.isHost) {
            miniCloseButton?.setVisible()
        }
    }

}
