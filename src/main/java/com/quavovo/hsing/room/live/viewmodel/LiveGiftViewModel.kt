/*
 * Holds the gift panel state for a live room: a balance and coin pair plus several gift lists,
 * each exposed as LiveData. Lists arrive by two routes: ConfigCache calls onAllGiftsLoaded, and
 * EventBus code 6202 reaches bindFooter. Both routes act only on a duration of 4, and both write a
 * list only when isSameList reports a change. Send results come back through onTextWithData, which
 * updates the balance, posts a dialog through the shared dialogModel, or shows a toast.
 * Registrations made in init are undone in onCleared.
 */
package com.quavovo.hsing.room.live.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.valtemex.hsing.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.event.EventBus
import com.quavovo.hsing.model.FriendsSongMenuGiftItem
import com.quavovo.hsing.model.LRoomUserInfo
import com.quavovo.hsing.room.live.base.LiveDialogHelper
import com.quavovo.hsing.room.live.base.RoomListener
import com.quavovo.hsing.room.live.join.LiveRoomService
import com.quavovo.hsing.utils.ConfigCache
import com.quavovo.hsing.utils.LogUtil
import com.quavovo.hsing.utils.StringResolver
import com.quavovo.hsing.utils.UserInfoManager
import com.quavovo.hsing.utils.firebase.AnalyticsTracker
import kotlinx.coroutines.launch
import org.json.JSONObject

class LiveGiftViewModel : ViewModel(), ConfigCache.GiftListener, RoomListener, EventBus.Subscriber {

    /**
     * Fetched from the room service's store owner, so every caller using that owner shares this
     * one LiveEventViewModel for dialog events.
     */
    val dialogModel: LiveEventViewModel =
        ViewModelProvider(LiveRoomService.getLazyInstance().storeOwner)[LiveEventViewModel::class.java]

    /**
     * The first value is the balance and the second is the coin, matching the argument order of
     * updateBalance.
     */
    val balanceAndCoin = MutableLiveData<Pair<Int, Int>>()
    val menuGifts = MutableLiveData<List<FriendsSongMenuGiftItem>>()
    val luxuryGifts = MutableLiveData<List<FriendsSongMenuGiftItem>>()
    val commonGifts = MutableLiveData<List<FriendsSongMenuGiftItem>>()

    val songMenuGifts = MutableLiveData<List<FriendsSongMenuGiftItem>>()
    val packGifts = MutableLiveData<List<FriendsSongMenuGiftItem>>()

    init {
        // Subscribing with code 6202 is what lets bindFooter receive song menu lists.
        EventBus.getDefault().subscribe(this, 6202)
        ConfigCache.getInstance().addListener(this)
        // Seeds the pair from the cached current user, so observers have a value before any send
        // result arrives.
        updateBalance(
            UserInfoManager.getInstance().currentUser.balance,
            UserInfoManager.getInstance().currentUser.coin
        )
    }

    fun loadGifts() {
        // Launched in viewModelScope, so the work is cancelled when this model is cleared.
        viewModelScope.launch { sendGiftSuspend() }
    }

    fun observeUserInfo() {
        UserInfoManager.getInstance().fetchMyselfInfo(BalanceUpdateCallback(this))
    }

    override fun onUserListReceived(code: Int, json: JSONObject?, users: List<LRoomUserInfo>?) {
        // Reloads on every call, whatever the code or the user list holds.
        loadGifts()
    }

    /**
     * Empty: this class takes gift lists only from onAllGiftsLoaded.
     */
    override fun onGiftSent(code: Int, json: JSONObject?, value1: Int, value2: Int, value3: Int, value4: Int) {
    }

    override fun onGiftsLoaded(
        menu: ArrayList<FriendsSongMenuGiftItem>?, gifts: ArrayList<FriendsSongMenuGiftItem>?,
        cars: ArrayList<FriendsSongMenuGiftItem>?, packs: ArrayList<FriendsSongMenuGiftItem>?,
        duration: Int
    ) {
    }

    override fun onAllGiftsLoaded(
        menu: ArrayList<FriendsSongMenuGiftItem>?, gifts: ArrayList<FriendsSongMenuGiftItem>?,
        cars: ArrayList<FriendsSongMenuGiftItem>?, specials: ArrayList<FriendsSongMenuGiftItem>?,
        packs: ArrayList<FriendsSongMenuGiftItem>?, songMenus: ArrayList<FriendsSongMenuGiftItem>?,
        duration: Int, success: Boolean
    ) {
        // Any other duration leaves all lists untouched. The specials and songMenus lists are
        // ignored here, and song menus come through bindFooter instead.
        if (duration != 4) {
            return
        }
        // Assigns only on change, so observers are not notified again with the same list. This
        // uses setValue, so the callback must run on the main thread.
        if (!isSameList(menuGifts.value, menu)) {
            menuGifts.value = menu
        }
        if (!isSameList(luxuryGifts.value, cars)) {
            luxuryGifts.value = cars
        }
        if (!isSameList(commonGifts.value, gifts)) {
            commonGifts.value = gifts
        }
        if (!isSameList(packGifts.value, packs)) {
            packGifts.value = packs
        }
    }

    private fun isSameList(
        list1: List<FriendsSongMenuGiftItem>?,
        list2: List<FriendsSongMenuGiftItem>?
    ): Boolean {
        // Order is ignored, so [a, b] and [b, a] count as the same list. Two null lists count as
        // different, so a null list is assigned again.
        return list1 != null && list2 != null && list1.size == list2.size && list1.containsAll(list2)
    }

    override fun bindFooter(event: EventBus.BusEvent?) {
        // Drops any event that does not carry the subscribed code 6202.
        if (event == null || event.code != 6202) {
            return
        }

        // An event with showToast set to false is dropped, even when it carries a list.
        if (!event.showToast) {
            return
        }

        // The payload must be an Int; a value of any other type makes the cast throw
        // ClassCastException.
        when (val duration = event.payload as Int) {
            4 -> {
                // Only the List type is checked at runtime, not the element type, so wrong
                // elements fail later, when the items are read.
                @Suppress("UNCHECKED_CAST")
                val songMenus = event.extraB as List<FriendsSongMenuGiftItem>?
                if (!isSameList(songMenuGifts.value, songMenus)) {
                    songMenuGifts.value = songMenus
                }
            }
        }
    }

    override fun onCleared() {
        EventBus.getDefault().unsubscribe(this)
        ConfigCache.getInstance().removeListener(this)
    }

    @Suppress("NAME_SHADOWING")
    override fun onTextWithData(code: Int, text: String?, json: JSONObject?) {
        LogUtil.debug("LiveSendGiftViewModel", "onSendGiftResult: $code $text $json")
        // The local copy lets the empty-text branch swap in a fallback message.
        var text = text
        when {
            // Branches are tried in order, so codes 200 and 10022 never reach the text checks.
            code == 200 -> {
                // A 200 with null json does nothing. getInt throws JSONException if either key is
                // missing.
                json?.run {
                    val balance = getInt("walletBalance")
                    val coin = getInt("coin")
                    updateBalance(balance, coin)
                    // Writing back to the cached user keeps the value seeded by a later init in
                    // step with this result.
                    UserInfoManager.getInstance().currentUser.balance = balance
                    UserInfoManager.getInstance().currentUser.coin = coin
                    AnalyticsTracker.INSTANCE.logEvent("Gave_gifts_in_Live_room")
                }
            }
            code == 10022 -> {
                // Shows a confirm dialog with a pay button and a cancel button, and passes
                // BalanceCheckCallback for the user's choice.
                dialogModel.postEvent(
                    LiveDialogHelper.DialogConstants.confirmDialogType(),
                    StringResolver.getInstance().getString(R.string.error_10022),
                    StringResolver.getInstance().getString(R.string.go_to_pay), true,
                    StringResolver.getInstance().getString(R.string.cancel), BalanceCheckCallback(this@LiveGiftViewModel)
                )
            }
            text.isNullOrEmpty() -> {
                // Any other code with null or empty text falls back to the generic send-failure
                // string.
                text = HSingApplication.getResString(R.string.send_gift_fail)
                dialogModel.postEvent(LiveDialogHelper.DialogConstants.toastDialogType(), text)
            }
            else -> dialogModel.postEvent(LiveDialogHelper.DialogConstants.toastDialogType(), text)
        }
    }

    fun updateBalance(balance: Int, coin: Int) {
        // This uses setValue, so callers must be on the main thread; init and onTextWithData both
        // call it directly.
        balanceAndCoin.value = Pair(balance, coin)
    }
}
