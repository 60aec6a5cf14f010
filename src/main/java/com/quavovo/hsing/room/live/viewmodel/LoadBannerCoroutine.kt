/*
 * Fetches the room activity list and converts each Gson JsonObject to an org.json JSONObject so
 * Banner.parseBannerItem can read it. It then stores the collected banners on the view model.
 */
package com.quavovo.hsing.room.live.viewmodel

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.quavovo.hsing.common.BaseViewModel
import com.quavovo.hsing.model.Banner
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.http.HttpRequest.HttpMethod
import org.json.JSONObject

class LoadBannerCoroutine(private val viewModel: BannerViewModel) {
    suspend operator fun invoke() {
        val params = HashMap<String, Any>().apply {
            put("action", "activity.GetRoomActivityList")
            put("pos", 2)
            put("type", 8192)
        }

        // The anonymous TypeToken subclass keeps List<JsonObject> available at runtime for Gson.
        val resource = BaseViewModel.requestResponse<List<JsonObject>>(
            Constants.BASE_URL,
            HttpMethod.GET,
            params,
            object : TypeToken<List<JsonObject>>() {}.type
        )

        if (resource.isError) return
        resource.data?.let {
            val banners = arrayListOf<Banner>()
            for (item in it) {
                // The item's JSON text is reparsed, which is what bridges the Gson and org.json
                // types.
                banners.add(Banner.parseBannerItem(JSONObject(item.toString())))
            }
            // Unlike the other loaders, it assigns value directly rather than posting.
            viewModel.banners.value = banners
        }
    }
}
