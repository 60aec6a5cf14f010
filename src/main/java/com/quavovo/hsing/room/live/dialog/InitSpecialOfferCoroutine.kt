/*
 * Sends the special-offer init request for this SpecialGiftDialog with the current user's uid,
 * token and its specialId, and returns the server's Boolean result or null.
 */
package com.quavovo.hsing.room.live.dialog

import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.common.BaseViewModel
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.http.HttpRequest

internal suspend fun SpecialGiftDialog.initForSpecialOffer(): Boolean? {
    val params = HashMap<String, Any>()
    params["uid"] = HSingApplication.getContext().uid
    params["token"] = HSingApplication.getContext().token
    params["special_id"] = specialId
    params["action"] = "Gift.initForSpecialOffer"
    val resource = BaseViewModel.requestResponse(
        Constants.BASE_URL, HttpRequest.HttpMethod.GET, params, Boolean::class.java
    )
    // canRequest is reset once requestResponse returns, so the dialog may send again.
    canRequest = true
    return resource.data
}
