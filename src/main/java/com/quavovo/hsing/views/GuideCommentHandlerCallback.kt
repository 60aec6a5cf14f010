package com.quavovo.hsing.views

import android.os.Handler
import android.os.Message

/**
 * Message 0 from the ticker moves the comment chips one step.
 */
internal class GuideCommentHandlerCallback(private val layout: GuideCommentLayout) : Handler.Callback {
    override fun handleMessage(msg: Message): Boolean {
        if (msg.what == 0) {
            layout.tick()
        }
        return true
    }
}
