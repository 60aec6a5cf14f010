/*
 * Switches the live room layout in and out of audio mode whenever the observed flag changes. When
 * the flag is true it loads the room cover from the native room info, shows the background and
 * cover images, and anchors the message view below the cover. When it is false it clears and hides
 * both images and gives the message view a fixed height again. Both branches edit the same layout
 * params object, which is then assigned back to the view.
 */
package com.quavovo.hsing.room.live.controller

import JNI.pack.LiveRoomJNI
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.valtemex.hsing.R
import com.quavovo.hsing.model.LRoomInfo
import com.quavovo.hsing.ui.util.setGone
import com.quavovo.hsing.ui.util.setVisible
import com.quavovo.hsing.ui.util.toPx
import com.quavovo.hsing.utils.image2.ImageLoader
import com.quavovo.hsing.utils.image2.ImageRequest

class AudioModeObserver(host: LiveRoomEventHandler) : Observer<Boolean> {
    private val host: LiveRoomEventHandler = host

    override fun onChanged(isOpened: Boolean) {
        // This params object is changed in place by either branch, and the reassignment at the end
        // is what applies the change.
        val layoutParams = host.binding.liveMsgView.layoutParams as ConstraintLayout.LayoutParams
        if (isOpened) {
            // If no room info comes back, the cover keeps whatever image it had, but the
            // background and cover views are still shown.
            val info: LRoomInfo? = LiveRoomJNI.getRoomInfo()
            info?.let {
                ImageLoader.getInstance().display(
                    host.binding.ivAudioModeCover,
                    ImageRequest.Builder().apply {
                        enableOverrideSize()
                        setUrl(it.roomCover)
                    }.build()
                )
            }
            host.binding.ivAudioModeBg.setImageResource(R.drawable.bg_live_audio_mode)
            host.binding.ivAudioModeBg.setVisible()
            host.binding.ivAudioModeCover.setVisible()
            layoutParams.topToBottom = host.binding.ivAudioModeCover.id
            // A height of 0 lets the constraints decide the message view's size instead of a fixed
            // value.
            layoutParams.height = 0
        } else {
            host.binding.ivAudioModeBg.setImageDrawable(null)
            host.binding.ivAudioModeBg.setGone()
            host.binding.ivAudioModeCover.setGone()
            // -1 is ConstraintLayout's unset value, so this removes the top-to-bottom link made in
            // audio mode.
            layoutParams.topToBottom = -1
            layoutParams.height = 240.toPx()
        }
        host.binding.liveMsgView.layoutParams = layoutParams
    }
}
