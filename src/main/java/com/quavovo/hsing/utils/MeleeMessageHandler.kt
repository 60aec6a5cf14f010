/*
 * Applies room messages for the melee mode to the melee view, the playback service and the radio
 * seat list, all reached through RoomModuleHub. handleMessage switches on msg.what and reads its
 * data from a Bundle in msg.obj. Messages are ignored unless the Agora service reports
 * isModeSeven. bindView should run before messages arrive: until then every view call is skipped
 * through ?., while service and seat updates still happen. onDestroy sets a flag that the delayed
 * round-reset jobs check after they wake.
 */
package com.quavovo.hsing.utils

import android.os.Bundle
import android.os.Message
import android.view.View
import com.valtemex.hsing.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.kroom.KRoomPresenter
import com.quavovo.hsing.model.KRoomUserInfo
import com.quavovo.hsing.model.SeatInfo
import com.quavovo.hsing.room.kroom.KRoomMeleeView
import com.quavovo.hsing.room.kroom.bean.KRoomRadioSeatInfo
import com.quavovo.hsing.room.kroom.bean.MeleeInfo
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MeleeMessageHandler {
    /**
     * This is null until bindView. A parent without kroom_melee_layout also leaves it null.
     */
    private var meleeView: KRoomMeleeView? = null
    /**
     * This is set only by onDestroy. The GlobalScope jobs below are never cancelled, so each one
     * reads this flag after its delay to avoid touching a destroyed view.
     */
    private var destroyed = false

    fun refresh() {
        updateStatus()
    }

    fun bindView(parent: View) {
        meleeView = parent.findViewById(R.id.kroom_melee_layout)
    }

    fun onDestroy() {
        destroyed = true
        meleeView?.clearBackgrounds()
    }

    /**
     * The view's visibility is refreshed first. Then melee playback is started or stopped to match
     * the current mode.
     */
    fun updateStatus() {
        meleeView?.updateVisibility()
        if (RoomModuleHub.getAgoraService().isModeSeven) {
            RoomModuleHub.getPlaybackService().startMelee()
        } else {
            RoomModuleHub.getPlaybackService().stopMelee()
        }
    }

    fun handleMessage(msg: Message) {
        // Messages outside mode seven are dropped, not queued, so state missed here is only
        // restored by later full messages such as 93 or 138.
        if (!RoomModuleHub.getAgoraService().isModeSeven) {
            return
        }
        // A non-Bundle obj would fail this cast. A null obj makes every branch below do nothing.
        val bundle = msg.obj as Bundle?
        when (msg.what) {
            93 -> if (null != bundle) {
                val infos = bundle.getSerializable("infos") as ArrayList<SeatInfo>?
                meleeView?.updateSeats(infos)
                meleeView?.refreshSeatStates()
            }

            //121:收到用户表情
            121 -> if (null != bundle) {
                // Both "emoji" and "from" must be present, because they are cast to non-null
                // types.
                val bagEmoji = bundle.getSerializable("emoji") as EmojiUtils.BagEmoji
                var fromInfo = bundle.getSerializable("from") as KRoomUserInfo

                meleeView?.showEmoji(fromInfo, bagEmoji)
            }

            133 -> if (null != bundle) {
                // getInt returns 0 when "uid" is absent. Nothing changes if no seat matches the
                // uid.
                val uid = bundle.getInt("uid")
                val radioSeatInfo = RoomModuleHub.getRadioSeats().getSeatByUid(uid)
                radioSeatInfo?.run {
                    // State 3 goes through onSeatChanged, while state 4 in the next branch goes
                    // through updateSeat.
                    meleeUState = 3
                    meleeView?.onSeatChanged(radioSeatInfo)
                }
            }

            134 -> if (null != bundle) {
                val uid = bundle.getInt("uid")
                val radioSeatInfo = RoomModuleHub.getRadioSeats().getSeatByUid(uid)
                radioSeatInfo?.run {
                    meleeUState = 4
                    meleeView?.updateSeat(radioSeatInfo)
                }
            }

            // 设置用户状态
            135 -> if (null != bundle) {
                val uid = bundle.getInt("uid")
                val ready = bundle.getBoolean("ready")
                val radioSeatInfo = RoomModuleHub.getRadioSeats().getSeatByUid(uid)
                radioSeatInfo?.run {
                    if (ready) {
                        meleeUState = 1
                    } else {
                        meleeUState = 0
                        // A seat that is not ready gets state 0 and a fresh countdown. The
                        // countdown comes from the current melee info, or is 10 when there is no
                        // info.
                        meleeCountdown =
                                RoomModuleHub.getPlaybackService().meleeInfo?.readyCountdown ?: 10
                    }
                    meleeView?.setSeatInfo(radioSeatInfo)
                }
            }

            136 -> if (null != bundle) {
                val meleeInfo = bundle.getSerializable("info") as MeleeInfo
                // Message 136 replaces the melee info through setMeleeInfo, whereas 137 merges it
                // through updateMeleeInfo.
                RoomModuleHub.getPlaybackService().setMeleeInfo(meleeInfo)
                meleeView?.updateModeTexts()
            }

            137 -> if (null != bundle) {
                val meleeInfo = bundle.getSerializable("info") as MeleeInfo
                RoomModuleHub.getPlaybackService().updateMeleeInfo(meleeInfo)
                meleeView?.updateModeTexts()
            }

            138 -> {
                // This collects the seats whose incoming propers.lwm_user_state is 6. Copies are
                // taken after updateSeats has applied the new list, so later seat changes do not
                // alter them.
                var delayNextSeats = ArrayList<KRoomRadioSeatInfo>()
                bundle?.apply {
                    val meleeInfo = getSerializable("info") as MeleeInfo?
                    RoomModuleHub.getPlaybackService().updateMeleeInfo(meleeInfo)
                    meleeView?.updateModeTexts()

                    val seats = getSerializable("seats") as ArrayList<SeatInfo>?
                    RoomModuleHub.getRadioSeats().updateSeats(seats)
                    seats?.forEach { seat ->
                        RoomModuleHub.getRadioSeats().getSeatByUid(seat.uid)?.also {
                            val propers = seat.propers
                            if (propers.lwm_user_state == 6) {
                                delayNextSeats.add(it.copy())
                            }
                        }
                    }
                    //检查:人数不够
                    if (getBoolean("not_enough_people")) {
                        if (RoomModuleHub.getRadioSeats().hasLocalUser()) {
                            KRoomPresenter.getInstance().showMessage(
                                    HSingApplication.getStringById(R.string.melee_player_not_enough))
                        }
                        RoomModuleHub.getPlaybackService().setDelayedSeats(null)
                        meleeView?.setPlayerActive(true)

                        // 刷新座位
                        meleeView?.updateSeats(seats)
                        return@apply
                    }
                    //检查:下一轮才更新
                    if (getBoolean("has_delay_next")) {
                        RoomModuleHub.getPlaybackService().setDelayedSeats(delayNextSeats)
                        meleeView?.setPlayerActive(true)
                        return@apply
                    }

                    // On a full reset, both jobs start at the same moment. Waiting mode turns on
                    // at 2 s, and 5 s later, at 7 s, the delayed seats are applied and the player
                    // is deactivated.
                    RoomModuleHub.getPlaybackService().reset()
                    meleeView?.resetRound()
                    meleeView?.updateSeats(seats)

                    GlobalScope.launch(Dispatchers.Main) {
                        delay(2000)
                        if (destroyed) return@launch
                        RoomModuleHub.getPlaybackService().setWaiting(true)
                        meleeView?.resetLayout()
                    }
                    GlobalScope.launch(Dispatchers.Main) {
                        delay(7000)
                        if (destroyed) return@launch
                        RoomModuleHub.getPlaybackService().setDelayedSeats(delayNextSeats)
                        meleeView?.setPlayerActive(false)
                    }
                }
            }

            139 -> {
                bundle?.apply {
                    val meleeInfo = getSerializable("info") as MeleeInfo?
                    RoomModuleHub.getPlaybackService().updateMeleeInfo(meleeInfo)
                    meleeView?.updateModeTexts()

                    val seats = getSerializable("seats") as ArrayList<SeatInfo>?
                    RoomModuleHub.getRadioSeats().updateSeats(seats)
                    // Message 139 resets like 138 but carries no delayed seats. After 2 s it turns
                    // waiting mode off instead of on.
                    RoomModuleHub.getPlaybackService().reset()
                    meleeView?.resetRound()
                    meleeView?.updateSeats(seats)
                    GlobalScope.launch(Dispatchers.Main) {
                        delay(2000)
                        if (destroyed) return@launch

                        RoomModuleHub.getPlaybackService().setWaiting(false)
                        meleeView?.resetLayout()
                    }
                }
            }

            /**
             * 轮开始
             */
            140 -> {
                bundle?.apply {
                    val meleeInfo = getSerializable("info") as MeleeInfo?
                    RoomModuleHub.getPlaybackService().updateMeleeInfo(meleeInfo)
                    meleeView?.updateModeTexts()

                    val seats = getSerializable("seats") as ArrayList<SeatInfo>?
                    seats?.forEach { seat ->
                        RoomModuleHub.getRadioSeats().getSeatByUid(seat.uid)?.also {
                            // Local seats still in state 5 are moved to -2 before the incoming
                            // seat list is applied.
                            if (it.meleeUState == 5) {
                                it.meleeUState = -2
                            }
                        }
                    }
                    RoomModuleHub.getRadioSeats().updateSeats(seats)

                    // The round countdown is 0 if the key is missing, and it is set before
                    // onRoundStart reads the view state.
                    val roundCountDown = getInt("roundCountdown")
                    RoomModuleHub.getPlaybackService().setRoundCountdown(roundCountDown)
                    meleeView?.onRoundStart()
                    meleeView?.updateSeats(seats)
                }
            }

            141 -> {
                bundle?.apply {
                    val meleeInfo = getSerializable("info") as MeleeInfo?
                    RoomModuleHub.getPlaybackService().updateMeleeInfo(meleeInfo)
                    meleeView?.updateModeTexts()

                    val seats = getSerializable("seats") as ArrayList<SeatInfo>?
                    RoomModuleHub.getRadioSeats().updateSeats(seats)
                    // nextRound runs after the new seats are stored, so the round state shown
                    // reflects them.
                    RoomModuleHub.getPlaybackService().nextRound()

                    meleeView?.showRoundState()
                    meleeView?.updateSeats(seats)

                }
            }
            else -> {
            }
        }
    }
}
