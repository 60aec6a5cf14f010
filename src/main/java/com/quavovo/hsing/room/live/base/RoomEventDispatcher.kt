/*
 * Receives room events as a RoomEventListener and replays each one on the main thread to its own
 * list of registered listeners. The constructor subscribes the instance to SharedLiveDispatcher,
 * and release() undoes that, cancels pending posts and drops the handler. Most callbacks wrap
 * their arguments in a task object built with this dispatcher; the companion gives code outside
 * the class the live listener list and the priority update. Delivery order is the list order. That
 * order is registration order until updatePriorities receives a non-empty class order. From then
 * on, each updatePriorities call rebuilds the priority map and re-sorts the list.
 */
package com.quavovo.hsing.room.live.base

import android.os.Handler
import android.os.Looper
import com.quavovo.hsing.event.LiveRoomEventDispatcher
import com.quavovo.hsing.event.RoomEventListener
import com.quavovo.hsing.model.LGiftInfo
import com.quavovo.hsing.model.LMicItem
import com.quavovo.hsing.model.LRoomUserInfo
import com.quavovo.hsing.room.live.bean.LiveRoomRedPacket
import org.json.JSONObject

class RoomEventDispatcher : RoomEventListener {
    /**
     * Nullable so release() can drop it; every callback posts through ?.post, so events that
     * arrive after release are silently discarded.
     */
    private var mainHandler: Handler? = Handler(Looper.getMainLooper())
    /**
     * The order of this list is the delivery order; register appends to it and updatePriorities
     * re-sorts it.
     */
    private val listeners: ArrayList<RoomEventListener> = ArrayList<RoomEventListener>()
    /**
     * Keyed by class, so two instances of the same class share one entry. LinkedHashMap keeps the
     * first insertion position when a key is put again, so re-registering a class does not move
     * it. Only the keys are read, by updatePriorities.
     */
    private val registrationOrder: LinkedHashMap<Class<out RoomEventListener?>, Int?> = LinkedHashMap<Class<out RoomEventListener?>, Int?>()
    /**
     * Read by the comparator. A listener whose class has no entry compares as null, and compareBy
     * places null before every numbered class. This can happen when one instance of a class is
     * unregistered while another instance of the same class stays in the list.
     */
    val priorities: LinkedHashMap<Class<out RoomEventListener?>, Int?> = LinkedHashMap<Class<out RoomEventListener?>, Int?>()
    /**
     * Scratch set reused by updatePriorities; it holds the registered classes that the explicit
     * order did not name.
     */
    private val remainingClasses: LinkedHashSet<Class<out RoomEventListener?>> = LinkedHashSet<Class<out RoomEventListener?>>()
    /**
     * Once set, this stays true for the life of the dispatcher; nothing resets it.
     */
    private var priorityEnabled: Boolean = false // 是否启用优先级机制

    /**
     * Subscribes as soon as the dispatcher is built, so release() must be called to detach it from
     * the shared dispatcher.
     */
    init {
        SharedLiveDispatcher.get().addListener(this)
    }

    // 按预设优先级排序
    private val comparator: Comparator<RoomEventListener> = compareBy { priorities[it.javaClass] }

    /**
     * The check compares exact classes, so only a plain RoomEventDispatcher is ignored; subclasses
     * are accepted.
     */
    fun register(event: RoomEventListener) {
        if (event.javaClass == RoomEventDispatcher::class.java) {
            return
        }
        // Removing the instance first keeps it out of the list twice and moves it to the end. For
        // example, [A, B] with A registered again becomes [B, A]. A new listener is not
        // priority-sorted until the next updatePriorities call.
        listeners.remove(event)
        registrationOrder.put(event.javaClass, listeners.size)
        listeners.add(event)
    }

    fun addListener(listener: RoomEventListener) = register(listener)

    fun removeListener(listener: RoomEventListener?) = unregister(listener)

    /**
     * The class entry is dropped even if another instance of that class is still in the list; a
     * null listener changes nothing.
     */
    fun unregister(listener: RoomEventListener?) {
        listeners.remove(listener)
        listener?.let { registrationOrder.remove(it.javaClass) }
    }

    /**
     * removeCallbacksAndMessages(null) discards every queued task, so events not yet delivered are
     * lost. The priority maps are left as they are.
     */
    fun release() {
        SharedLiveDispatcher.get().removeListener(this)
        mainHandler?.removeCallbacksAndMessages(null)
        mainHandler = null
        listeners.clear()
    }

    override fun onUserLeft(followedUserId: LRoomUserInfo?, `object`: JSONObject?) {
        // The callback may run on any thread; the listeners only see the event later, on the main
        // looper.
        mainHandler?.post(UserEventNotifyTask(this, followedUserId, `object`))
    }

    override fun onUserJoined(userInfo: LRoomUserInfo?) {
        mainHandler?.post(UserEventTask(this, userInfo))
    }

    override fun onUserEvent(user: LRoomUserInfo?, `object`: JSONObject?) {
        mainHandler?.post(UserJsonEventTask(this, user, `object`))
    }

    override fun onRawEvent(`object`: JSONObject?) {
        mainHandler?.post(JsonNotifier(this, `object`))
    }

    override fun onCountChanged(value: Int) {
        mainHandler?.post(IntNotifier(this, value))
    }

    override fun onCommandReceived(command: Int, reason: String?, `object`: JSONObject?) {
        mainHandler?.post(IntStringJsonNotifier(this, command, reason, `object`))
    }

    override fun onClosed() {
        mainHandler?.post(VoidNotifier(this))
    }

    override fun onReset() {
        mainHandler?.post(EmptyNotifier(this))
    }

    override fun onMicUserChanged(mic: LRoomUserInfo?, index: Int, leaving: LRoomUserInfo?) {
        mainHandler?.post(UserIntUserNotifier(this, mic, index, leaving))
    }

    override fun onInteractionReceived(mic: LRoomUserInfo?, targetA: LRoomUserInfo?, type: Int, targetB: String?, `object`: JSONObject?) {
        mainHandler?.post(UserPairNotifyTask(this, mic, targetA, type, targetB, `object`))
    }

    override fun onGiftsReceived(
        giftId: Int, count: Int, benefits: MutableList<LGiftInfo?>?
    ) {
        mainHandler?.post(IntIntListANotifier(this, giftId, count, benefits))
    }

    override fun onUsersChanged(
        roomUsers: MutableList<LRoomUserInfo?>?, operType: JSONObject?) {
        mainHandler?.post(ListJsonNotifier(this, roomUsers, operType))
    }

    override fun onUserListUpdated(userInfo: MutableList<LRoomUserInfo?>?, raw: JSONObject?) {
        mainHandler?.post(ListJsonANotifier(this, userInfo, raw))
    }

    override fun onScoreUpdated(first: Int, flag: Int, rangeFrom: Int, rangeTo: Int, third: Int, `object`: JSONObject?) {
        mainHandler?.post(SixParamNotifier(this, first, flag, rangeFrom, rangeTo, third, `object`))
    }

    override fun onUserListReceived(code: Int, `object`: JSONObject?, userList: MutableList<LRoomUserInfo?>?) {
        mainHandler?.post(IntJsonListNotifier(this, code, `object`, userList))
    }

    override fun onUserUpdated(user: LRoomUserInfo?, `object`: JSONObject?) {
        mainHandler?.post(UserNotifyTask(this, user, `object`))
    }

    override fun onUserKicked(roomUser: LRoomUserInfo?, `object`: JSONObject?) {
        mainHandler?.post(UserJsonFNotifier(this, roomUser, `object`))
    }

    override fun onUserInteraction(roomUser: LRoomUserInfo?, target: LRoomUserInfo?, `object`: JSONObject?) {
        mainHandler?.post(UserUserStringJsonNotifier(this, roomUser, target, `object`))
    }

    override fun onMicListUpdated(list: MutableList<LMicItem?>?, subscriptionListType: Int,
        `object`: JSONObject?) {
        mainHandler?.post(UserListNotifyTask(this, list, subscriptionListType, `object`))
    }

    override fun onUsersBatch(addResult: Int, initType: Int, users: MutableList<LRoomUserInfo?>?) {
        mainHandler?.post(IntIntListNotifier(this, addResult, initType, users))
    }

    override fun onRedPacketReceived(
        first: Int,
        item: String?,
        redPacket: LiveRoomRedPacket?,
        `object`: JSONObject?
    ) {
        mainHandler?.post(RedPacketEventTask(this, first, item, redPacket, `object`))
    }

    override fun onUserSeatChanged(type: Int, userInfo: LRoomUserInfo?, value: Int, `object`: JSONObject?) {
        mainHandler?.post(IntUserIntJsonNotifier(this, type, userInfo, value, `object`))
    }

    override fun onGiftSent(
        gift: LGiftInfo?, user: LRoomUserInfo?, targetUser: LRoomUserInfo?, count: Int,
        secondaryUsers: MutableList<LRoomUserInfo?>?, extra: JSONObject?
    ) {
        mainHandler?.post(
            GiftNotifier(
                this,
                gift,
                user,
                targetUser,
                count,
                secondaryUsers,
                extra
            )
        )
    }

    override fun onUserBlocked(oper: LRoomUserInfo?, `object`: JSONObject?) {
        mainHandler?.post(UserJsonNotifier(this, oper, `object`))
    }

    override fun onPkStarted(initiatorType: Int, itemType: Int, firstUser: LRoomUserInfo?, secondUser: LRoomUserInfo?, raw: JSONObject?) {
        mainHandler?.post(IntIntTwoUserJsonNotifier(this, initiatorType, itemType, firstUser, secondUser, raw))
    }

    override fun onUserPairUpdated(first: LRoomUserInfo?, second: LRoomUserInfo?, `object`: JSONObject?) {
        mainHandler?.post(TwoUserJsonBNotifier(this, first, second, `object`))
    }

    override fun onPairChanged(first: LRoomUserInfo?, second: LRoomUserInfo?, `object`: JSONObject?) {
        mainHandler?.post(UserPairEventTask(this, first, second, `object`))
    }

    override fun onPairRemoved(user1: LRoomUserInfo?, user2: LRoomUserInfo?, `object`: JSONObject?) {
        mainHandler?.post(TwoUserJsonNotifier(this, user1, user2, `object`))
    }

    override fun onUserPairChanged(subsSource: Int, itemType: LRoomUserInfo?, kolAiTempSub: LRoomUserInfo?, `object`: JSONObject?) {
        mainHandler?.post(IntTwoUserJsonNotifier(this, subsSource, itemType, kolAiTempSub, `object`))
    }

    override fun onUserRemoved(userInfo: LRoomUserInfo?, operType: JSONObject?) {
        mainHandler?.post(UserJsonDNotifier(this, userInfo, operType))
    }

    override fun onNamedInteraction(name: String?, user1: LRoomUserInfo?, user2: LRoomUserInfo?, `object`: JSONObject?) {
        mainHandler?.post(UserPairStringNotifyTask(this, name, user1, user2, `object`))
    }

    override fun onCodeReceived(code: Int, `object`: JSONObject?) {
        mainHandler?.post(IntJsonNotifier(this, code, `object`))
    }

    override fun onMicSwapped(user: LRoomUserInfo?, otherUser: LMicItem?, targetItem: LMicItem?) {
        mainHandler?.post(UserMicNotifier(this, user, otherUser, targetItem))
    }

    override fun onCommandWithExtra(
        code: Int,
        reason: String,
        first: JSONObject?,
        `object`: JSONObject?
    ) {
        mainHandler?.post(
            IntStringTwoJsonNotifier(
                this,
                code,
                reason,
                first,
                `object`
            )
        )
    }

    override fun onRedPacketUpdated(
        redPacket: LiveRoomRedPacket?,
        `object`: JSONObject?
    ) {
        mainHandler?.post(RedPacketUpdatedNotifyTask(this, redPacket, `object`))
    }

    override fun onTextWithData(first: Int, item: String?, `object`: JSONObject?) {
        mainHandler?.post(IntStringJsonBNotifier(this, first, item, `object`))
    }

    override fun onRedPacketNotice(second: Int, item: String?, redPacket: LiveRoomRedPacket?, `object`: JSONObject?) {
        mainHandler?.post(RedPacketEventNotifyTask(this, second, item, redPacket, `object`))
    }

    override fun onMicAssigned(userInfo: LRoomUserInfo?, microphoneItem: LMicItem?) {
        mainHandler?.post(MicEventTask(this, userInfo, microphoneItem))
    }

    override fun onTextNotice(type: Int, message: String?) {
        mainHandler?.post(NotifyStringTask(this, type, message))
    }

    override fun onMessageReceived(code: Int, message: String?) {
        mainHandler?.post(IntStringNotifier(this, code, message))
    }

    override fun onRedPacketListReceived(first: ArrayList<LiveRoomRedPacket?>?, `object`: JSONObject?) {
        mainHandler?.post(ListJsonBNotifier(this, first, `object`))
    }

    override fun onRedPacketsChanged(second: ArrayList<LiveRoomRedPacket?>?, `object`: JSONObject?) {
        mainHandler?.post(ListNotifyTask(this, second, `object`))
    }

    override fun onRedPacketCounted(redPackBean: LiveRoomRedPacket?, imgHead: Int, type: Int) {
        mainHandler?.post(RedPacketCountNotifyTask(this, redPackBean, imgHead, type))
    }

    override fun onRedPacketChanged(redPacket: LiveRoomRedPacket?, `object`: JSONObject?) {
        mainHandler?.post(RedPacketReceivedNotifyTask(this, redPacket, `object`))
    }

    override fun onMicChanged(userInfo: LRoomUserInfo?, micIndex: Int, microphoneItem: LMicItem?) {
        mainHandler?.post(MicItemNotifyTask(this, userInfo, micIndex, microphoneItem))
    }

    override fun onRedPacketOpened(imgHead: LiveRoomRedPacket?, type: Int, itemType: Int) {
        mainHandler?.post(RedPacketNotifier(this, imgHead, type, itemType))
    }

    override fun onTextAction(first: Int, second: String?, item: String?) {
        mainHandler?.post(IntTwoStringNotifier(this, first, second, item))
    }

    override fun onNotice(type: Int, first: Int, second: String?) {
        mainHandler?.post(IntIntStringNotifier(this, type, first, second))
    }

    override fun onCallClosed(operator: LRoomUserInfo?, target: LRoomUserInfo?, extra: JSONObject?) {
        // updatePriorities() with no arguments re-sorts only if an order was given earlier.
        // toList() iterates over a snapshot, so listeners may register or unregister during
        // delivery.
        mainHandler?.post {
            updatePriorities()
            for (listener in listeners.toList()) listener.onCallClosed(operator, target, extra)
        }
    }

    override fun onFinished() {
        // Same pattern as onCallClosed: optional re-sort, then delivery over a snapshot copy.
        mainHandler?.post {
            updatePriorities()
            for (listener in listeners.toList()) listener.onFinished()
        }
    }

    override fun onRedPacketSent(code: Int, message: String?, redPacket: LiveRoomRedPacket?, data: JSONObject?) {
        mainHandler?.post {
            updatePriorities()
            // This loop walks the live list rather than a copy, so a listener that registers or
            // unregisters from inside onRedPacketSent makes the iterator throw
            // ConcurrentModificationException.
            for (listener in listeners) listener.onRedPacketSent(code, message, redPacket, data)
        }
    }

    /**
     * For the tasks posted above, which run outside this class.
     */
    companion object {
        /**
         * Static bridge that spreads the array into the vararg form.
         */
        @JvmStatic
        fun updatePriorities(dispatcher: RoomEventDispatcher, order: Array<Class<out RoomEventListener?>>) {
            dispatcher.updatePriorities(*order)
        }

        /**
         * Returns the internal list itself, not a copy; changes made by the caller change delivery
         * directly.
         */
        @JvmStatic
        fun getListeners(dispatcher: RoomEventDispatcher): ArrayList<RoomEventListener> = dispatcher.listeners
    }

    /**
     * Example: classes A, B, C, D registered in that order, with order = [C, A], give C=0, A=1,
     * B=2 and D=3, and the list sorts to C, A, B, D. An empty order before any non-empty call
     * returns at once. An empty order afterwards numbers all registered classes from 0 in
     * registration order. The sort is stable, so instances of one class keep their relative order.
     */
    fun updatePriorities(vararg order: Class<out RoomEventListener?>) {
        if (order.size > 0) { // 只要设定过一次优先级，之后都按优先级机制处理
            priorityEnabled = true
        }
        if (!priorityEnabled) return
        priorities.clear()
        remainingClasses.clear()

        // 记录所有已注册的类（保留注册顺序）
        remainingClasses.addAll(registrationOrder.keys)

        // 1. 按传入顺序设置预设优先级
        for (i in order.indices) {
            // If a class appears twice, the later index overwrites the earlier one, leaving a gap.
            // For example, [C, C] gives C=1, and the remaining classes start at 2.
            priorities.put(order[i], i)
        }
        val regularStart = order.size

        // 2. 其余类优先级从 order.length 开始，按注册顺序排列
        remainingClasses.removeAll(priorities.keys)
        var i = 0
        // Iteration follows registrationOrder's insertion order, so the classes that were not
        // named keep their registration sequence.
        for (clazz in remainingClasses) {
            priorities.put(clazz, regularStart + i)
            i++
        }

        // 按优先级排序监听器
        listeners.sortWith(comparator)
    }
}
