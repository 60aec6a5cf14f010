/*
 * Dismisses the dialog that hosts the audience contribution fragment, then asks that fragment's
 * audienceViewModel to open the user dialog for the room user info from LiveRoomJNI.
 */
package com.quavovo.hsing.room.live.ui

import JNI.pack.LiveRoomJNI
import android.view.View
import androidx.fragment.app.DialogFragment
import com.quavovo.hsing.room.live.base.LiveDialogHelper

/**
 * 关闭父弹窗后通过viewModel打开弹窗
 */
internal class AudienceOptionClickListener(private val fragment: LiveContributeAudienceFragment)
    : View.OnClickListener {

    /**
     * The parent fragment must be a DialogFragment, or the cast throws before anything opens.
     */
    override fun onClick(v: View?) {

        (fragment.parentFragment as DialogFragment).dismiss()

        val userInfo = LiveRoomJNI.getLRoomUserInfo()

        fragment.audienceViewModel.openDialog(LiveDialogHelper.DialogConstants.userDialogType,
                userInfo)
    }
}
