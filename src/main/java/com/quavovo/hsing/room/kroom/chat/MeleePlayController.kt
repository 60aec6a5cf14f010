/*
 * Tracks the current play state of a room game and passes changes on to registered listeners.
 * onPlayInfoChanged stores the new info, marks the controller running, notifies listeners and
 * posts a chat message. onStopped only clears the running flag and notifies. The last info
 * survives a stop until clear() is called.
 */
package com.quavovo.hsing.room.kroom.chat

import JNI.pack.RoomFacade
import com.quavovo.hsing.model.MsgItem
import com.quavovo.hsing.room.kroom.bean.KRoomPlayInfo

/**
 * 游戏状态控制器
 */
class MeleePlayController {
    interface PlayStateListener {
        fun onPlayInfoChanged(playInfo: KRoomPlayInfo?)
        fun onStopped()
    }

    private var playInfo: KRoomPlayInfo? = null // 停止后保留最后一个状态，clear() 时才清空
    private var running = false
    /**
     * Because this is a HashSet, adding the same listener twice registers it once. Callbacks must
     * not add or remove listeners while being notified.
     */
    private val listeners = HashSet<PlayStateListener>()

    /**
     * Posts nothing when there is no info or the creator's user info is not found. Otherwise it
     * posts message type 14 for running info and 15 for info that is not running.
     */
    private fun sendStateMessage() {
        playInfo ?: return
        val userInfo = RoomFacade.getUserInfo(playInfo!!.creator_id)
        userInfo?.let {
            if (playInfo!!.isRunning()) {
                val msgItem = MsgItem(userInfo, null, playInfo, 14)
                RoomModuleHub.getChatService().addMessage(msgItem)
            } else {
                val msgItem = MsgItem(userInfo, null, playInfo, 15)
                RoomModuleHub.getChatService().addMessage(msgItem)
            }
        }
    }

    fun onPlayInfoChanged(gamePlayInfo: KRoomPlayInfo?) {
        running = true
        playInfo = gamePlayInfo
        for (listener in listeners) {
            listener.onPlayInfoChanged(playInfo)
        }
        sendStateMessage()
    }

    fun isRunning(): Boolean {
        // Both the flag and the stored info must report running, so a null info or a stop gives
        // false.
        return running && playInfo?.isRunning() == true
    }

    fun onStopped() {
        running = false
        for (listener in listeners) {
            listener.onStopped()
        }
    }

    /**
     * Does not notify listeners and leaves the running flag unchanged.
     */
    fun clear() {
        playInfo = null
    }

    fun removeListener(callback: PlayStateListener?) {
        (listeners as MutableCollection<PlayStateListener?>).remove(callback)
    }

    fun getPlayInfo(): KRoomPlayInfo? {
        return playInfo
    }

    fun addListener(callback: PlayStateListener) {
        listeners.add(callback)
    }
}
