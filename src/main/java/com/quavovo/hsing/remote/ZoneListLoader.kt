/*
 * Fetches the zone list from the index endpoint and posts the parsed list to the view model's
 * zoneLiveData. Failures are dropped silently, so observers only ever receive a list.
 */
package com.quavovo.hsing.remote

import com.google.gson.reflect.TypeToken
import com.quavovo.hsing.common.BaseViewModel
import com.quavovo.hsing.common.data.Resource
import com.quavovo.hsing.model.SwitchZone
import com.quavovo.hsing.utils.AppUrls
import com.quavovo.hsing.utils.http.HttpRequest
import com.quavovo.hsing.common.remote.SwitchZoneViewModel

class ZoneListLoader(
    private val viewModel: SwitchZoneViewModel
) {

    suspend operator fun invoke() {
        val params = HashMap<String, Any>()
        params["action"] = "GetZoneList"
        // The TypeToken keeps the List<SwitchZone> element type for parsing.
        val type = object : TypeToken<List<SwitchZone>>() {}.type
        val resource: Resource<List<SwitchZone>> = BaseViewModel.requestResponse(
                AppUrls.indexPhpUrl,
                HttpRequest.HttpMethod.GET,
                params,
                type)
        // An error returns before anything is posted. A null list is also skipped below, so
        // zoneLiveData keeps its last value in both cases.
        if (resource.isError) {
            return
        }
        val data = resource.data
        if (data != null) {
            viewModel.zoneLiveData.postValue(data)
        }
    }
}
