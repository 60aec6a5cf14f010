package com.quavovo.hsing.room.live.bean

import com.quavovo.hsing.common.data.Resource
import com.quavovo.hsing.model.UserInfo
import org.json.JSONObject
import java.io.Serializable

/**
 * A live anchor of the live lists: the anchor's profile ("uinfo") and the show ("anchor_info":
 * is_live, live_title, cover, visitors, tag, and whether the user is told when it starts).
 */
class LiveRoomAnchorInfo : Serializable {
    var mUserInfo: UserInfo? = null
    var anchor_info: AnchorInfo = AnchorInfo()

    /**
     * The show's state. The fields are plain JVM fields (@JvmField) so that the Java-style
     * accessors below, which Java and some Kotlin callers use, do not clash with generated ones.
     */
    class AnchorInfo : Serializable {
        @JvmField var is_live: Int = 0
        @JvmField var live_title: String? = null
        @JvmField var cover: String? = null
        @JvmField var visitors: Int = 0
        @JvmField var live_onlines: Int = 0
        @JvmField var tag_title: String? = null
        @JvmField var tag_img: String? = null
        /** 1 when the user is told when this anchor starts a show. */
        @JvmField var tips_status: Int = 0
        /** 1 when the anchor has a red packet running. */
        @JvmField var gptag: Int = 0
        /** 1 when the red packet running is the anchor's own. */
        @JvmField var gptag_anchor: Int = 0
        /** 1 when the anchor is rising in the ranking. */
        @JvmField var raise: Int = 0

        fun is_live(): Int = is_live

        fun getLive_title(): String? = live_title

        fun getTips_status(): Int = tips_status

        fun setTips_status(status: Int) {
            tips_status = status
        }
    }

    companion object {
        fun parseLiveRoomAnchorJson(json: JSONObject): LiveRoomAnchorInfo {
            val info = LiveRoomAnchorInfo()
            info.mUserInfo = UserInfo.parseFromJson(json.optJSONObject("uinfo") ?: json)
            json.optJSONObject("anchor_info")?.let {
                info.anchor_info.is_live = it.optInt("is_live")
                info.anchor_info.live_title = it.optString("live_title")
                info.anchor_info.cover = it.optString("cover")
                info.anchor_info.visitors = it.optInt("visitors")
                info.anchor_info.live_onlines = it.optInt("live_onlines")
                info.anchor_info.tag_title = it.optString("tag_title")
                info.anchor_info.tag_img = it.optString("tag_img")
                info.anchor_info.tips_status = it.optInt("tips_status")
                info.anchor_info.gptag = it.optInt("gptag")
                info.anchor_info.gptag_anchor = it.optInt("gptag_anchor")
                info.anchor_info.raise = it.optInt("raise")
            }
            return info
        }

        /** A whole answer: its status, and the anchors of response_data's "list". */
        fun parseLiveRoomAnchorInfoList(json: JSONObject?): Resource<List<LiveRoomAnchorInfo>> {
            if (json == null) return Resource.failure()
            val resource = Resource<List<LiveRoomAnchorInfo>>()
            json.optJSONObject("response_status")?.let {
                resource.status.code = it.optInt("code")
                resource.status.message = it.optString("error", null)
            }
            val list = ArrayList<LiveRoomAnchorInfo>()
            val array = json.optJSONObject("response_data")?.optJSONArray("list")
                ?: json.optJSONArray("response_data")
            if (array != null) {
                for (i in 0 until array.length()) {
                    array.optJSONObject(i)?.let { list.add(parseLiveRoomAnchorJson(it)) }
                }
            }
            resource.data = list
            return resource
        }
    }
}
