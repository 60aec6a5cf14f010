/*
 * Handles the cover upload result for LiveCoverActivity. It stops the loading view and drops the
 * pending cover file in every case. It then shows the auditing state on true, a generic error on
 * false, or the status message when there is no data.
 */
package com.quavovo.hsing.room.live.ui

import android.view.View
import androidx.lifecycle.Observer
import com.valtemex.hsing.R
import com.quavovo.hsing.common.data.Resource
import com.quavovo.hsing.views.AppToast

class LiveCoverAuditObserver<T>(private val activity: LiveCoverActivity): Observer<T> {
    override fun onChanged(t: T) {
        // The casts throw unless t is a Resource and any non-null data is a Boolean.
        val result = t as Resource<*>
        activity.binding.loadingView.hide()
        activity.coverFile = null
        if (result.data != null) {
            if (result.data as Boolean) {
                activity.binding.tvAuditing.visibility = View.VISIBLE
                AppToast.showTextRes(activity, R.string.cover_auditing_tip)
            } else {
                AppToast.showTextRes(activity, R.string.error)
            }
        } else {
            AppToast.showText(activity, result.status.message)
        }
    }

}
