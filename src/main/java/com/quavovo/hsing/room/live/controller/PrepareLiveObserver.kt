/*
 * Handles the result of preparing a live broadcast, which arrives as a Resource of PrepareLive. It
 * first posts a dismiss event so the waiting dialog closes. On status 1 it fills room and user
 * info from the room model, shares through the selected share item, sets closeEvent to 1 and
 * releases the controller. Any other status goes to showStatusDialog, and a result with no data
 * shows the error message as a toast.
 */
package com.quavovo.hsing.room.live.controller

import androidx.lifecycle.Observer
import com.quavovo.hsing.common.data.Resource
import com.quavovo.hsing.model.LRoomInfo
import com.quavovo.hsing.model.LRoomUserInfo
import com.quavovo.hsing.model.ShareItem
import com.quavovo.hsing.room.live.base.LiveDialogHelper
import com.quavovo.hsing.room.live.bean.PrepareLive
import com.quavovo.hsing.utils.LiveRoomShare
import com.quavovo.hsing.utils.UserInfoUtil
import com.quavovo.hsing.views.AppToast

class PrepareLiveObserver<T>(private val controller: StartLiveController) : Observer<T> {
    override fun onChanged(it: T) {
        // T is not constrained, so a value that is not a Resource throws ClassCastException here.
        val prepare = it as Resource<PrepareLive>
        controller.audienceModel.postEvent(LiveDialogHelper.dismissDialogEvent())
        when {
            prepare.data != null -> {
                val code = prepare.data!!.status
                when (code) {
                    1 -> {
                        // The room info is filled from roomModel field by field: notice into name,
                        // myUid into roomId and roomName into roomCover.
                        val roomInfo = LRoomInfo().apply {
                            name = controller.roomModel.notice
                            roomId = controller.roomModel.myUid
                            roomCover = controller.roomModel.roomName
                        }
                        val userInfo = LRoomUserInfo().apply {
                            uid = controller.roomModel.myUid
                            nick = UserInfoUtil.getInstance().currentUser.nick
                        }
                        val shareUtil =
                            LiveRoomShare(
                                controller.liveFragment.requireActivity(),
                                roomInfo,
                                userInfo
                            )
                        // Only the first selected child is used, then the loop stops. If no child
                        // is selected, nothing is shared, and a null tag is skipped.
                        for (i in 0 until controller.binding.shareGroup.childCount) {
                            if (controller.binding.shareGroup.getChildAt(i).isSelected) {
                                ((controller.binding.shareGroup.getChildAt(i).tag) as ShareItem?)?.run {
                                    ShareItem.share(mType, shareUtil)
                                }
                                break
                            }
                        }
                        // closeEvent 1 loads the live token; the prepare page's controller is done.
                        controller.roomModel.closeEvent.value = 1
                        // Release comes after closeEvent is set, so the next step is triggered
                        // before this controller stops.
                        controller.release()
                    }
                    else -> controller.showStatusDialog(prepare.data!!.status)
                }
            }
            else -> AppToast.showText(
                controller.liveFragment.requireActivity(),
                prepare.error.message
            )
        }
    }
}
