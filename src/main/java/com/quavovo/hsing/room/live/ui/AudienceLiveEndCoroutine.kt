/*
 * Looks up the profile of the anchor named in the activity's live-end info, passing a
 * UserInfoLoadHandler built from this object and the caller's coroutine scope as the callback.
 */
package com.quavovo.hsing.room.live.ui

import com.quavovo.hsing.utils.UserInfoManager
import kotlinx.coroutines.CoroutineScope

class AudienceLiveEndCoroutine(val activity: AudienceLiveEndActivity) {
    operator fun invoke(scope: CoroutineScope) {
        scope.run {
            UserInfoManager.getInstance().getUserInfo(
                activity.peekLiveEndInfo().anchorUid,
                UserInfoLoadHandler(this@AudienceLiveEndCoroutine, this),
                null,
                true,
                true
            )
        }
    }
}
