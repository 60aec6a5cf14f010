package com.quavovo.hsing.room.live.bean

import android.os.Parcel
import android.os.Parcelable
import com.quavovo.hsing.model.LRoomUserInfo
import com.quavovo.hsing.model.UserInfo
import org.json.JSONObject

/**
 * What the live-end screens show: the anchor, and for the anchor the show's figures (the end
 * event's data: live_count, live_duration (s), users, new_fans, income). Travels as a Parcelable
 * extra.
 */
class LiveEndInfo(
    var anchorUid: Int = 0,
    var anchorNick: String? = null,
    var avatar: String? = null,
    var roomName: String? = null,
    var liveCount: Int = 0,
    var liveDuration: Long = 0,
    var users: Int = 0,
    var newFans: Int = 0,
    var liveIncome: Long = 0
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readLong(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readLong()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(anchorUid)
        parcel.writeString(anchorNick)
        parcel.writeString(avatar)
        parcel.writeString(roomName)
        parcel.writeInt(liveCount)
        parcel.writeLong(liveDuration)
        parcel.writeInt(users)
        parcel.writeInt(newFans)
        parcel.writeLong(liveIncome)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LiveEndInfo> {
            override fun createFromParcel(parcel: Parcel): LiveEndInfo = LiveEndInfo(parcel)
            override fun newArray(size: Int): Array<LiveEndInfo?> = arrayOfNulls(size)
        }

        /** The show ended (or the user was put out): the anchor and the end event's figures. */
        fun newInstance(user: LRoomUserInfo?, data: JSONObject?, isHost: Boolean, roomName: String?): LiveEndInfo {
            val info = LiveEndInfo(
                anchorUid = user?.uid ?: 0,
                anchorNick = user?.nick,
                avatar = user?.avatar,
                roomName = roomName
            )
            if (isHost && data != null) {
                info.liveCount = data.optInt("live_count")
                info.liveDuration = data.optLong("live_duration")
                info.users = data.optInt("users")
                info.newFans = data.optInt("new_fans")
                info.liveIncome = data.optLong("income")
            }
            return info
        }

        /** The anchor of a show the audience saw end. */
        fun newInstance(userInfo: UserInfo?): LiveEndInfo =
            LiveEndInfo(anchorUid = userInfo?.uid ?: 0, anchorNick = userInfo?.nick, avatar = userInfo?.headImg)
    }
}
