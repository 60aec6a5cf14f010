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

    class AnchorInfo : Serializable {
        var is_live: Int = 0
        var live_title: String? = null
        var cover: String? = null
        var visitors: Int = 0
        var tag_title: String? = null
        var tag_img: String? = null
        var tips_status: Int = 0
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
                info.anchor_info.tag_title = it.optString("tag_title")
                info.anchor_info.tag_img = it.optString("tag_img")
                info.anchor_info.tips_status = it.optInt("tips_status")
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
