/*
 * Fetches a live token for the anchor and joins that anchor's channel with audio muted. If no
 * token comes back, it clears the fragment's current holder and joins nothing.
 */
package com.quavovo.hsing.fragment

import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.model.LiveToken
import com.quavovo.hsing.common.BaseViewModel
import com.quavovo.hsing.room.live.bean.LiveRoomAnchorInfo
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.http.HttpRequest

internal suspend fun liveTokenCoroutine(recomMainFragment: RecomMainFragment  , anchorInfo: LiveRoomAnchorInfo) {


    val map = hashMapOf<String, Any>()
    // The !! throws when the anchor info has no user info.
    map["anchor"] = anchorInfo.mUserInfo!!.uid
    map["action"] = "Live.getLiveToken"

    val response = BaseViewModel.requestResponse(Constants.BASE_URL, HttpRequest.HttpMethod.GET, map, LiveToken::class.java)

    val liveToken = response.data
    // Returning here skips the pause, the join and the mute.
    if (liveToken == null) {
        recomMainFragment.setCurrentHolder(null)
        return
    }

    //加入直播频道
    val hSingApp = HSingApplication.getContext()
    // Pauses the app's media playback before joining, when a media service exists.
    hSingApp.getMediaService()?.applyPause(true)

    recomMainFragment.getLiveEngine().
        joinChannel(0, liveToken.token, liveToken.channelName, recomMainFragment.getVideoContainer(), null, true)

    //将本地声音设置成静音
    recomMainFragment.getLiveEngine().setAudioMuted(true)
}
