/*
 * Runs a confirm-then-send flow that shares one item with one friend in private chat.
 * readIntentExtras fills the payload fields and the dialog texts according to selectType. show
 * records the target uid and nick, then shows a yes/no dialog that is built once and reused. The
 * positive button dispatches on selectType either to a send method or to a background
 * ShareInviteTask. Each path checks the network, builds a JSON payload, sends it through
 * ProtoInterface with a numeric message type, opens PrivateChatActivity for the target and
 * notifies callback. readIntentExtras must run before the first show, because the dialog copies
 * shareTitle and confirmText only when it is created.
 */
package com.quavovo.hsing.utils

import JNI.pack.ProtoInterface
import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Gravity
import android.view.View
import com.valtemex.hsing.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.PrivateChatActivity
import com.quavovo.hsing.event.EventBus
import com.quavovo.hsing.model.Clan
import com.quavovo.hsing.model.GRoomInfo
import com.quavovo.hsing.model.KRoom
import com.quavovo.hsing.model.LRoomInfo
import com.quavovo.hsing.model.SongFriendsCircleItem
import com.quavovo.hsing.utils.http.NetworkUtils
import com.quavovo.hsing.views.AppToast
import com.quavovo.hsing.views.TipDialog
import org.json.JSONException
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.Locale

open class InviteShareHelper {
    /**
     * Created lazily on the first show and then kept, so its title and message stay as they were
     * at creation even if readIntentExtras runs again later.
     */
    private var shareDialog: TipDialog? = null
    /**
     * Assigned only through setCallback; every send path invokes it after opening the private
     * chat, and it may stay null.
     */
    var callback: ShareCallback? = null
        private set

    /**
     * Default 1 matches no branch in readIntentExtras or in the click listener, so confirming with
     * type 1 only dismisses the dialog.
     */
    var selectType: Int = 1
    var body: String? = null
    var songId: Int = 0
    var songName: String? = null
    var songUserNick: String? = null
    var songUserImage: String? = null
    var songItem: SongFriendsCircleItem? = null
    /**
     * -1 means no score; ShareInviteTask adds score and level to the payload only when score >= 0
     * and level is non-null.
     */
    var score: Int = -1
    var level: String? = null

    private var clan: Clan? = null

    private var ktvRoom: KRoom? = null
    private var liveRoom: LRoomInfo? = null
    /**
     * ktvLiving, ktvAnchor and ktvPk become 0/1 flags in the ktv payload, and they also pick which
     * invite text template sendKtvInvite uses.
     */
    private var ktvLiving: Boolean = false
    private var ktvAnchor: Boolean = false
    private var ktvPk: Boolean = false
    private var anchorName: String? = null
    /**
     * Filled from KRoomHandler's sessionId for type 3; it replaces the room name only for a radio
     * room shared by its anchor.
     */
    private var radioRoomName: String? = null

    private var gameRoom: GRoomInfo? = null
    private var webBanner: String? = null

    var oppositeUid: Int = 0
    var oppositeNick: String? = null

    private var shareTitle: String? = null
    private var confirmText: String? = null

    var statistics: ShareHelper? = null

    /**
     * Zero means no extra event; it is read only for types 7 and 10, and the clan, game, ktv and
     * live send paths post a BusEvent with it when non-zero.
     */
    private var shareEventId = 0

    interface ShareCallback {
        fun onShareFinished()
    }

    /**
     * Holds the helper weakly so a queued message cannot keep it alive. It marks the event to show
     * a toast and posts it, and it consumes the message only while the helper is still reachable.
     */
    private class ShareResultHandler(helper: InviteShareHelper) : Handler.Callback {
        private val helper = WeakReference(helper)
        override fun handleMessage(msg: Message): Boolean {
            msg.obj?.let { obj ->
                if (obj is EventBus.BusEvent) {
                    if (helper.get() != null) {
                        obj.showToast = true
                        EventBus.getDefault().post(obj)
                        return true
                    }
                }
            }
            return false
        }
    }

    /**
     * Bound to the main looper so that ShareInviteTask, which runs on its own thread, has its
     * result event posted on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper(), ShareResultHandler(this))

    /**
     * Common song extras are read for every type, then the branch for selectType reads its own
     * extras and dialog texts. Types 3, 7, 9 and 10 cast their serializable extra to a non-null
     * type, so the intent must carry that extra or this call throws.
     */
    fun readIntentExtras(intent: Intent) {
        selectType = intent.getIntExtra("select_type", 1)
        body = intent.getStringExtra("extra_body")
        songId = intent.getIntExtra("song_id", 0)
        songName = intent.getStringExtra("extra_song_name")
        songUserNick = intent.getStringExtra("extra_song_user_nick")
        songUserImage = intent.getStringExtra("extra_song_user_image")
        songItem = intent.getSerializableExtra("extra_song_item") as SongFriendsCircleItem?
        score = intent.getIntExtra("extra_score", -1)
        level = intent.getStringExtra("extra_level")
        when (selectType) {
            // Types 2, 5 and 6 read nothing beyond the common song extras; the click listener
            // treats them, together with type 4, as a song share.
            2, 5, 6 -> {
                shareTitle = ValuesUtil.getInstance().getText(R.string.share_to_friend)
                confirmText = ValuesUtil.getInstance().getText(R.string.confirm_share_to_this_friend)
            }
            3 -> {
                ktvRoom = intent.getSerializableExtra("ktv_room") as KRoom
                ktvLiving = intent.getBooleanExtra("extra_ktv_is_living", false)
                ktvAnchor = intent.getBooleanExtra("extra_ktv_is_anchor", false)
                ktvPk = intent.getBooleanExtra("extra_ktv_is_pk_mode", false)
                anchorName = intent.getStringExtra("extra_ktv_anchor_name")
                radioRoomName = KRoomHandler.getInstance().sessionId
                shareTitle = ValuesUtil.getInstance().getText(R.string.invite_friend)
                confirmText = ValuesUtil.getInstance().getText(R.string.confirm_invite_friend)
            }
            4 -> {
                shareTitle = ValuesUtil.getInstance().getText(R.string.invite_friend)
                confirmText = ValuesUtil.getInstance().getText(R.string.confirm_invite_friend)
            }
            7 -> {
                shareTitle = ValuesUtil.getInstance().getText(R.string.share_to_friend)
                confirmText = ValuesUtil.getInstance().getText(R.string.confirm_share_to_this_friend)
                clan = intent.getSerializableExtra("extra_clan") as Clan
                shareEventId = intent.getIntExtra("extra_share_event_id", 0)
            }
            8 -> {
                shareTitle = ValuesUtil.getInstance().getText(R.string.share_to_friend)
                confirmText = ValuesUtil.getInstance().getText(R.string.confirm_share_to_this_friend)
                webBanner = intent.getStringExtra("extra_web_banner")
            }
            9 -> {
                gameRoom = intent.getSerializableExtra("extra_game_room") as GRoomInfo
                shareTitle = ValuesUtil.getInstance().getText(R.string.invite_friend)
                confirmText = ValuesUtil.getInstance().getText(R.string.confirm_invite_friend)
            }
            10 -> {
                liveRoom = intent.getSerializableExtra("live_room") as LRoomInfo
                ktvAnchor = intent.getBooleanExtra("extra_ktv_is_anchor", false)
                anchorName = intent.getStringExtra("extra_ktv_anchor_name")
                shareTitle = ValuesUtil.getInstance().getText(R.string.invite_friend)
                confirmText = ValuesUtil.getInstance().getText(R.string.confirm_invite_friend)
                shareEventId = intent.getIntExtra("extra_share_event_id", 0)
            }
        }
        // Chooses the statistics target: a song id wins; otherwise a ktv room gives ShareHelper(1
        // for radio, else 0, rid), and otherwise a game room gives ShareHelper(2, roomId). For
        // example, songId 0 with a radio room of rid 123 gives ShareHelper(1, 123). Clan, banner
        // and live shares without a song id leave statistics null.
        if (songId != 0) {
            statistics = ShareHelper(songId)
        } else {
            ktvRoom?.let { ktv ->
                statistics = ShareHelper(if (ktv.isRadio) 1 else 0, ktv.rid)
            } ?: gameRoom?.let { game ->
                statistics = ShareHelper(2, game.getRoomId())
            }
        }
    }

    /**
     * Sends the banner share as message type 67, with body as the text. Unlike the other send
     * paths it posts no share event and calls no statistics.
     */
    fun sendWebBanner() {
        if (!NetworkUtils.isNetworkAvailable()) {
            AppToast.showText(HSingApplication.getContext(), ValuesUtil.getInstance().getText(R.string.net_is_invalid_tip))
            return
        }
        // A null webBanner leaves the "banner" key out, because JSONObject.put with a null value
        // removes the key.
        val json = JSONObject().apply { put("banner", webBanner) }
        ProtoInterface.getInstance().config.sendTextMessage(0, 0, oppositeUid, 67, body, 0L, UserInfoUtil.getInstance().currentUser.nick, oppositeNick, json)
        openPrivateChat(ActivityLauncher.getCurrentActivity())
        callback?.onShareFinished()
    }

    fun dismissShareDialog() {
        dismiss()
    }

    /**
     * Requires clan, which readIntentExtras sets only for type 7, and sends message type 64.
     */
    fun sendClanInvite() {
        if (!NetworkUtils.isNetworkAvailable()) {
            AppToast.showText(HSingApplication.getContext(), ValuesUtil.getInstance().getText(R.string.net_is_invalid_tip))
            return
        }
        val json = JSONObject()
        val clanObj = JSONObject()
        try {
            clanObj.put("clan_id", clan!!.fid)
            clanObj.put("clan_name", clan!!.familyName)
            clanObj.put("clan_img", clan!!.avatar)
            clanObj.put("clan_desc", clan!!.description)
            clanObj.put("clan_url", AppUrls.CLAN_SHARE_URL)
            json.put("clan", clanObj)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val str = ValuesUtil.getInstance().getText(R.string.clan_invite)
        val share = String.format(Locale.US, ValuesUtil.getInstance().getText(R.string.clan_share_content_s), clan!!.familyName)
        // The text is the invite label in 【】 brackets followed by the formatted share sentence,
        // for example "【label】sentence with the clan name".
        val msgBody = "\u3010$str\u3011$share"
        ProtoInterface.getInstance().config.sendTextMessage(0, 0, oppositeUid, 64, msgBody, 0L, UserInfoUtil.getInstance().currentUser.nick, oppositeNick, json)
        openPrivateChat(ActivityLauncher.getCurrentActivity())
        callback?.onShareFinished()
        // This is posted after the chat has opened and the callback has run, so listeners see it
        // last.
        if (shareEventId != 0) {
            EventBus.getDefault().post(EventBus.BusEvent(shareEventId))
        }
    }

    /**
     * Requires gameRoom (type 9) and sends message type 66; the payload's rname is the app name,
     * not a room name.
     */
    fun sendGameInvite() {
        if (!NetworkUtils.isNetworkAvailable()) {
            AppToast.showText(HSingApplication.getContext(), ValuesUtil.getInstance().getText(R.string.net_is_invalid_tip))
            return
        }
        val json = JSONObject()
        val gameObj = JSONObject()
        try {
            gameObj.put("rid", gameRoom!!.getRoomId())
            gameObj.put("rname", ValuesUtil.getInstance().getText(com.valtemex.hsing.R.string.app_name))
            gameObj.put("cover", gameRoom!!.getPic_url())
            json.put("game", gameObj)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val msgBody = ValuesUtil.getInstance().getText(R.string.invite_game_body)
        ProtoInterface.getInstance().config.sendTextMessage(0, 0, oppositeUid, 66, msgBody, 0L, UserInfoUtil.getInstance().currentUser.nick, oppositeNick, json)
        openPrivateChat(ActivityLauncher.getCurrentActivity())
        callback?.onShareFinished()
        if (shareEventId != 0) {
            EventBus.getDefault().post(EventBus.BusEvent(shareEventId))
        }
        statistics?.share(0)
    }

    /**
     * Requires ktvRoom (type 3). Type 65 is used for radio rooms and 55 for all others, and the
     * invite text depends on the room kind and the living, anchor and pk flags.
     */
    fun sendKtvInvite() {
        if (!NetworkUtils.isNetworkAvailable()) {
            AppToast.showText(HSingApplication.getContext(), ValuesUtil.getInstance().getText(R.string.net_is_invalid_tip))
            return
        }
        val radioSong = ktvRoom!!.isRadio
        val json = JSONObject()
        val ktvObj = JSONObject()
        try {
            ktvObj.put("rid", ktvRoom!!.rid)
            if (radioSong) {
                if (ktvAnchor && radioRoomName != null) { // 主播电台
                    ktvObj.put("rname", radioRoomName)
                } else {// 听歌电台
                    ktvObj.put("rname", ktvRoom!!.rname)
                }
            } else {
                ktvObj.put("rname", ktvRoom!!.rname)
            }
            ktvObj.put("cover", ktvRoom!!.pic_url)
            // own is 1 only when the room owner equals the current application uid.
            ktvObj.put("own", if (ktvRoom!!.owner == HSingApplication.getContext().uid) 1 else 0)
            ktvObj.put("live", if (ktvLiving) 1 else 0)
            ktvObj.put("anchor", if (ktvAnchor) 1 else 0)
            ktvObj.put("anchorName", anchorName)
            ktvObj.put("pk", if (ktvPk) 1 else 0)
            json.put("ktv", ktvObj)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Non-radio rooms keep 55 and the default invite_ktv text unless living or pk applies.
        // living is checked before pk, so a room that is both gets the living text. For example, a
        // non-radio, non-living pk room formats share_ktv_pk_content with rname and rid and is
        // sent as 55.
        var type = 55
        var inviteMsg: String = String.format(Locale.US, ValuesUtil.getInstance().getText(R.string.invite_ktv), ktvRoom!!.rname)
        if (radioSong) {
            if (ktvAnchor) {
                // XX正在直播
                inviteMsg = String.format(Locale.US, ValuesUtil.getInstance().getText(R.string.share_kroom_radio_in_live), anchorName, ktvRoom!!.rid)
            } else {
                inviteMsg = String.format(Locale.US, ValuesUtil.getInstance().getText(R.string.share_kroom_radio), anchorName, ktvRoom!!.rid)
            }
            type = 65
        } else {
            if (ktvLiving) {
                if (ktvAnchor) {
                    inviteMsg = String.format(Locale.US, ValuesUtil.getInstance().getText(R.string.share_ktv_living_anchor), ktvRoom!!.rname)
                } else {
                    inviteMsg = String.format(Locale.US, ValuesUtil.getInstance().getText(R.string.share_ktv_living), anchorName, ktvRoom!!.rname)
                }
            } else if (ktvPk) {
                inviteMsg = String.format(Locale.US, ValuesUtil.getInstance().getText(R.string.share_ktv_pk_content), ktvRoom!!.rname, ktvRoom!!.rid)
            }
        }
        ProtoInterface.getInstance().config.sendTextMessage(0, 0, oppositeUid, type, inviteMsg, 0L, UserInfoUtil.getInstance().currentUser.nick, oppositeNick, json)
        openPrivateChat(ActivityLauncher.getCurrentActivity())
        callback?.onShareFinished()
        if (shareEventId != 0) {
            EventBus.getDefault().post(EventBus.BusEvent(shareEventId))
        }
        statistics?.share(0)
    }

    /**
     * Requires liveRoom (type 10) and sends message type 68. The payload goes under the "liveroom"
     * key with live fixed at 1, and the text reuses the ktv living templates.
     */
    fun sendLiveInvite() {
        if (!NetworkUtils.isNetworkAvailable()) {
            AppToast.showText(HSingApplication.getContext(), ValuesUtil.getInstance().getText(R.string.net_is_invalid_tip))
            return
        }
        val json = JSONObject()
        val ktvObj = JSONObject()
        try {
            ktvObj.put("rid", liveRoom!!.getRoomId())
            ktvObj.put("rname", liveRoom!!.getName())
            ktvObj.put("cover", liveRoom!!.getRoomCover())
            // The owner value is converted with toInt before it is compared with the current uid;
            // the result sets own to 1 or 0.
            ktvObj.put("own", if (liveRoom!!.getOwner().toInt() == HSingApplication.getContext().uid) 1 else 0)
            ktvObj.put("live", 1)
            ktvObj.put("anchor", if (ktvAnchor) 1 else 0)
            ktvObj.put("anchorName", anchorName)
            json.put("liveroom", ktvObj)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val inviteMsg: String =
            if (ktvAnchor) {
                StringUtils.format2(ValuesUtil.getInstance().getText(R.string.share_ktv_living_anchor), liveRoom!!.getName())
            } else {
                StringUtils.format2(ValuesUtil.getInstance().getText(R.string.share_ktv_living), anchorName, liveRoom!!.getName())
            }
        ProtoInterface.getInstance().config.sendTextMessage(0, 0, oppositeUid, 68, inviteMsg, 0L, UserInfoUtil.getInstance().currentUser.nick, oppositeNick, json)
        openPrivateChat(ActivityLauncher.getCurrentActivity())
        callback?.onShareFinished()
        if (shareEventId != 0) {
            EventBus.getDefault().post(EventBus.BusEvent(shareEventId))
        }
        statistics?.share(0)
    }

    /**
     * Does nothing when activity is null, which can happen because callers pass ActivityLauncher's
     * current activity.
     */
    fun openPrivateChat(activity: Activity?) {
        if (activity != null) {
            val intent = Intent(activity, PrivateChatActivity::class.java)
            intent.putExtra("opposite_uid", oppositeUid)
            intent.putExtra("opposite_nick", oppositeNick)
            activity.startActivity(intent)
        }
    }

    fun dismiss() {
        shareDialog?.dismiss()
    }

    /**
     * uid and nick are overwritten on every call, and the send paths read them at click time, so a
     * reused dialog always targets the latest friend.
     */
    fun show(activity: Activity, uid: Int, nick: String) {
        oppositeUid = uid
        oppositeNick = nick

        if (shareDialog == null) {
            shareDialog = createShareDialog(activity)
        }
        if (!shareDialog!!.isShowing) {
            shareDialog!!.show()
        }
    }

    /**
     * Stores the dialog in shareDialog itself and sets the title and message from the values
     * readIntentExtras prepared. The positive listener holds the helper and the activity only
     * weakly.
     */
    private fun createShareDialog(activity: Activity): TipDialog {
        val dialog = TipDialog(activity)
        shareDialog = dialog
        dialog.setGravity(Gravity.CENTER)
        dialog.setNegativeButton(ValuesUtil.getInstance().getText(R.string.no), View.OnClickListener { })
        dialog.setPositiveButton(ValuesUtil.getInstance().getText(R.string.yes), ShareOptionClickListener(this, activity))
        dialog.setTitle(shareTitle)
        dialog.setMessage(confirmText)
        return dialog
    }

    /**
     * Runs the share chosen by selectType once the user confirms. It does nothing if the helper or
     * the activity has been collected, or if the activity is finishing.
     */
    private class ShareOptionClickListener internal constructor(presenter: InviteShareHelper, activity: Activity) : View.OnClickListener {

        private val presenterWr: WeakReference<InviteShareHelper> = WeakReference(presenter)
        private val activityWr: WeakReference<Activity> = WeakReference(activity)

        override fun onClick(v: View) {
            // Disabling the button blocks repeated taps; it is enabled again 5000 ms later.
            v.isEnabled = false
            if (presenterWr.get() == null || activityWr.get() == null || activityWr.get()!!.isFinishing) {
                return
            }
            presenterWr.get()!!.dismissShareDialog()
            // For types 2, 4, 5 and 6 nothing is sent unless songItem is set. These shares always
            // use code 67, so the duet-partner branch in ShareInviteTask is not reached from here.
            when (presenterWr.get()!!.selectType) {
                2, 4, 5, 6 -> {
                    val presenter = presenterWr.get()!!
                    val item = presenter.songItem
                    if (item != null) {
                        // The first argument, which fills mType, is the recipient uid; run passes
                        // it into sendTextMessage at the recipient position.
                        Thread(presenter.ShareInviteTask(presenter.oppositeUid, presenter.songId,
                                presenter.songName ?: "", presenter.songUserNick ?: "", presenter.songUserImage ?: "",
                                presenter.body ?: "", presenter.oppositeNick ?: "",
                                67, item, presenter.score, presenter.level)).start()
                        // The chat opens and the callback fires right away, without waiting for
                        // the background send to finish.
                        presenter.openPrivateChat(activityWr.get())
                        presenter.callback?.onShareFinished()
                    }
                }
                3 -> presenterWr.get()!!.sendKtvInvite()
                7 -> presenterWr.get()!!.sendClanInvite()
                8 -> presenterWr.get()!!.sendWebBanner()
                9 -> presenterWr.get()!!.sendGameInvite()
                10 -> presenterWr.get()!!.sendLiveInvite()
            }
            v.postDelayed({ v.isEnabled = true }, 
                    5000L
            )
        }

    }

    fun setCallback(callback: ShareCallback) {
        this.callback = callback
    }

    /**
     * An inner class so it can reach the helper's handler; it runs on a plain Thread. The result
     * is carried by a BusEvent with id 206.
     */
    inner class ShareInviteTask
    (private val mType: Int, private val songId: Int,
     private val mSongName: String, private val mNick: String,
     private val mHeadImg: String, private val mBody: String, private val mSelectName: String,
     private val mCode: Int, mItem: SongFriendsCircleItem, private val score: Int, private val level: String?) : Runnable {
        private val songItem: SongFriendsCircleItem = mItem
        private val event: EventBus.BusEvent = EventBus.BusEvent(206)

        override fun run() {
            // When the network is down, the event is posted straight from this thread with
            // netInvalid set and showToast false, and nothing is sent.
            event.showToast = false
            if (!NetworkUtils.isNetworkAvailable()) {
                event.netInvalid = true
                EventBus.getDefault().post(event)
                return
            }
            val json = JSONObject()
            val songObj = JSONObject()
            val partnerObj = JSONObject()
            val userObj = JSONObject()
            try {
                // these song message types carry the duet partner's nick
                if (mCode == 52
                        || mCode == 58
                        || mCode == 60
                        || mCode == 53
                        || mCode == 50) {
                    // Only these codes read mPartnerUserInfo, so other song shares do not need
                    // partner data on the item.
                    partnerObj.put("nick", songItem.mPartnerUserInfo.nick)
                    songObj.put("partner", partnerObj)
                }
                songObj.put("id", songId)
                songObj.put("name", mSongName)
                if (level != null && score >= 0) {
                    songObj.put("level", level)
                    songObj.put("score", score)
                }
                userObj.put("nick", mNick)
                userObj.put("headImg", mHeadImg)
                json.put("song", songObj)
                json.put("user", userObj)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            ProtoInterface.getInstance().config.sendTextMessage(0, 0, mType, mCode, mBody, 0L, UserInfoUtil.getInstance().currentUser.nick, mSelectName, json)
            // ShareResultHandler sets the flag again before posting. The event reaches the bus
            // only while the helper is still reachable; otherwise the message is left unconsumed.
            event.showToast = true
            // what is 0; the handler looks only at obj, and it must be a BusEvent.
            val msg = Message.obtain(handler, 0, event)
            msg.sendToTarget()
        }
    }

    companion object
}
