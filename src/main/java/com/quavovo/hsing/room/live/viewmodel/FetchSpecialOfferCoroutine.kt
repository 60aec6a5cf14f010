/*
 * Fetches the gift special offer and returns it to the caller instead of writing it to a view
 * model.
 */
package com.quavovo.hsing.room.live.viewmodel

import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.model.SpecialOffer
import com.quavovo.hsing.common.BaseViewModel
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.http.HttpRequest.HttpMethod
import java.util.HashMap

class FetchSpecialOfferCoroutine {

    suspend fun fetch(): SpecialOffer? {

        val paramsMap = HashMap<String, Any>()
        // uid and token are read from the application context when fetch runs, not when the object
        // is built.
        paramsMap["uid"] = HSingApplication.getContext().uid
        paramsMap["token"] = HSingApplication.getContext().token
        paramsMap["action"] = "Gift.specialOffer"
        val url = Constants.BASE_URL

        val response =
            BaseViewModel.requestResponse(url, HttpMethod.GET, paramsMap, SpecialOffer::class.java)
        // The response status is dropped here, so callers see only the nullable data.
        return response.data
    }
}
