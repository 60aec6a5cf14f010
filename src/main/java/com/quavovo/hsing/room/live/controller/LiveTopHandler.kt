/*
 * Keeps the member list and member count in LiveTopViewModel in step with room events, and loads
 * the guard rank when the user list first arrives. Every override calls the superclass handler
 * first and then updates the view models. The count is refreshed on leave, update, interaction,
 * mic and list-change events, while a gift event only replaces the list when users are supplied.
 * The layout binding is shared with LiveRoomEventHandler through the same ViewStub, and its
 * lifecycle owner is set so that LiveData bound in the layout updates on screen.
 */
package com.quavovo.hsing.room.live.controller

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelLazy
import com.valtemex.hsing.databinding.FragmentLiveRoomBinding
import com.valtemex.hsing.databinding.LayoutLiveBinding
import com.quavovo.hsing.model.LGiftInfo
import com.quavovo.hsing.model.LRoomUserInfo
import com.quavovo.hsing.room.live.LiveRoomFragment
import com.quavovo.hsing.room.live.base.ViewModelFactoryProvider
import com.quavovo.hsing.room.live.base.ViewModelStoreProvider
import com.quavovo.hsing.room.live.viewmodel.GuardViewModel
import com.quavovo.hsing.room.live.viewmodel.LiveTopViewModel
import com.quavovo.hsing.room.live.viewmodel.LiveRoomViewModel4
import com.quavovo.hsing.utils.LogUtil
import org.json.JSONObject

class LiveTopHandler(liveFragment: LiveRoomFragment, mRootBinding: FragmentLiveRoomBinding) :
    BaseLiveController(liveFragment.lifecycle) {

    private val memberViewModel: LiveTopViewModel by ViewModelLazy(
        LiveTopViewModel::class,
        ViewModelStoreProvider,
        ViewModelFactoryProvider
    )
    private val giftViewModel: GuardViewModel by ViewModelLazy(
        GuardViewModel::class,
        ViewModelStoreProvider,
        ViewModelFactoryProvider
    )
    private val liveRoomViewModel: LiveRoomViewModel4 by ViewModelLazy(
        LiveRoomViewModel4::class,
        ViewModelStoreProvider,
        ViewModelFactoryProvider
    )

    private val binding: LayoutLiveBinding
    private var liveFragment: Fragment

    init {
        // Inflate-or-reuse, so the order in which this handler and LiveRoomEventHandler are
        // constructed does not matter.
        binding = if (!mRootBinding.liveView.isInflated) {
            val view = mRootBinding.liveView.viewStub!!.inflate()
            DataBindingUtil.getBinding<LayoutLiveBinding>(view)!!
        } else {
            mRootBinding.liveView.binding as LayoutLiveBinding
        }
        this.liveFragment = liveFragment
        // Without a lifecycle owner, LiveData expressions in the layout would not update the
        // views.
        this.binding.setLifecycleOwner(liveFragment.viewLifecycleOwner)

    }

    override fun onUserListReceived(roomId: Int, data: JSONObject, users: MutableList<LRoomUserInfo>) {
        super.onUserListReceived(roomId, data, users)
        LogUtil.error("Live Top onJoinSuccess roomId", "$roomId")
        // The list is stored before refreshUserNumber so the count is computed from the new users.
        // The guard rank is loaded with this same roomId.
        memberViewModel.setUserList(users)
        memberViewModel.refreshUserNumber()
        giftViewModel.loadGuardRank(roomId)
    }

    override fun onUsersBatch(roomId: Int, usersNum: Int, vipUsers: MutableList<LRoomUserInfo>?) {
        // This override only delegates, so batch counts and VIP users do not change the member
        // list or count.
        super.onUsersBatch(roomId, usersNum, vipUsers)
    }

    override fun onUserLeft(user: LRoomUserInfo, data: JSONObject) {
        super.onUserLeft(user, data)
        // Leave, update, interaction and mic events refresh only the count and keep the stored
        // list as it is.
        memberViewModel.refreshUserNumber()
    }

    override fun onUserUpdated(user: LRoomUserInfo, data: JSONObject?) {
        super.onUserUpdated(user, data)
        memberViewModel.refreshUserNumber()
    }

    override fun onUsersChanged(users: MutableList<LRoomUserInfo>, data: JSONObject) {
        super.onUsersChanged(users, data)
        // The list is replaced and the count is refreshed from it.
        memberViewModel.setUserList(users)
        memberViewModel.refreshUserNumber()
    }

    override fun onInteractionReceived(
        sender: LRoomUserInfo?,
        target: LRoomUserInfo?,
        type: Int,
        message: String?,
        data: JSONObject?
    ) {
        super.onInteractionReceived(sender, target, type, message, data)
        memberViewModel.refreshUserNumber()
    }

    override fun onMicUserChanged(user: LRoomUserInfo?, state: Int, other: LRoomUserInfo?) {
        super.onMicUserChanged(user, state, other)
        memberViewModel.refreshUserNumber()
    }


    override fun onGiftSent(
        giftInfo: LGiftInfo,
        sender: LRoomUserInfo,
        target: LRoomUserInfo,
        number: Int,
        users: MutableList<LRoomUserInfo>?,
        data: JSONObject?
    ) {
        super.onGiftSent(giftInfo, sender, target, number, users, data)
        // A gift with a null users list leaves the list unchanged, and no count refresh follows
        // either way.
        if (users != null) {
            memberViewModel.setUserList(users)
        }

    }
}
