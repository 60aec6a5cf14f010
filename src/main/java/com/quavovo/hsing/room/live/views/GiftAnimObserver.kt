/*
 * Turns each Bundle it observes into an auto-playing SVGA animation on the layout's animation
 * view. The animation carries the gift image URL and a handler message that wraps the original
 * bundle.
 */
package com.quavovo.hsing.room.live.views

import JNI.pack.LiveRoomJNI
import android.os.Bundle
import android.os.Message
import androidx.lifecycle.Observer
import com.quavovo.hsing.model.LGiftInfo
import com.quavovo.hsing.model.LRoomUserInfo
import com.quavovo.hsing.utils.AnimController

/**
 * @description : 礼物提示消息
 *
 */

class GiftAnimObserver (private val layout: LiveAnimLayout) : Observer<Bundle> {

    override fun onChanged(bundle: Bundle) {

        // The message targets the layout's handler and carries the whole bundle as obj.
        val mesage = Message.obtain(layout.mHandler, 13)
        mesage.obj = bundle
        val animInfo = AnimController.AnimInfo()
        animInfo.fileName = "fuyunlihe.svga"
        animInfo.type = "svga"
        // If the bundle has no "from" entry, the cast yields null and the sender id falls back to
        // the local user's uid.
        val sender = bundle.getSerializable("from") as LRoomUserInfo?
        animInfo.senderUid = sender?.uid ?: LiveRoomJNI.getMyUid()
        animInfo.isAutoPlay = true

        // The "gift" entry is cast to a non-null LGiftInfo, so a bundle without it throws here.
        animInfo.setParam(
            "gift",
            (bundle.getSerializable("gift") as LGiftInfo).url
        )
        animInfo.message = mesage
        animInfo.animId = -11
        layout.animController.setAnimView(layout.binding.animView)
        layout.animController.play(animInfo)
    }
}
