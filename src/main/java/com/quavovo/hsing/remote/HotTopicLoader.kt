/*
 * Fetches the hot topic list for the signed-in user, sending uid and token from the application
 * context. The parsed page is posted to the search view model's hotTopicLiveData.
 */
package com.quavovo.hsing.remote

import androidx.lifecycle.MutableLiveData
import com.google.gson.reflect.TypeToken
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.common.BaseViewModel
import com.quavovo.hsing.common.data.Resource
import com.quavovo.hsing.model.HotTopicPage
import com.quavovo.hsing.utils.AppUrls
import com.quavovo.hsing.utils.http.HttpRequest

class HotTopicLoader(
    private val viewModel: SearchViewModel
) {

    suspend operator fun invoke() {
        val params = HashMap<String, Any>()
        params["action"] = "songTopic.getHotTopicList"
        params["uid"] = HSingApplication.getContext().uid
        params["token"] = HSingApplication.getContext().token
        val type = object : TypeToken<HotTopicPage>() {}.type
        val resource: Resource<HotTopicPage> = BaseViewModel.requestResponse(
                AppUrls.indexPhpUrl,
                HttpRequest.HttpMethod.GET,
                params,
                type)
        // Only the data is posted, never the Resource. An error or empty reply therefore posts
        // nothing, and observers keep their previous value.
        if (resource.data != null) {
            viewModel.hotTopicLiveData.postValue(resource.data)
        }
    }

}
