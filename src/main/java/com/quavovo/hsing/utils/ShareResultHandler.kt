package com.quavovo.hsing.utils

import android.os.Handler
import android.os.Message
import com.valtemex.hsing.R
import com.quavovo.hsing.event.EventBus
import com.quavovo.hsing.views.DialogHelper

class ShareResultHandler(private val shareUtil: InviteShareHelper) : Handler.Callback {

    /**
     * msg.obj must be an EventBus.BusEvent. Statistics and dialog dismissal run for every result, and
     * returning true skips Handler's own handleMessage.
     */
    override fun handleMessage(msg: Message): Boolean {
        val e = msg.obj as EventBus.BusEvent
        val statistics = shareUtil.statistics
        statistics?.share(0)
        DialogHelper.dismissCurrent()
        e.showErrorIfAny()
        if (e.showToast) {
            shareUtil.openPrivateChat(ActivityLauncher.currentActivity())
            ReportUtil.reportShare(R.string.qsing_friends)
            shareUtil.callback?.onShareFinished()
        }
        return true
    }
}
