/*
 * Requests one emoticon by id from the index endpoint and stores each returned entry in
 * EmojiManager's shared map. It then posts the whole resource to the manager's resLiveData,
 * whether it holds data or an error.
 */
package com.quavovo.hsing.remote

import com.quavovo.hsing.common.BaseViewModel
import com.quavovo.hsing.common.data.Resource
import com.quavovo.hsing.model.EmojiCallback
import com.quavovo.hsing.utils.AppUrls
import com.quavovo.hsing.utils.http.HttpRequest

class EmojiResFetcher(
    private val viewModel: EmojiManager,
    private val emojiId: Int
) {

    suspend operator fun invoke() {
        val params = HashMap<String, Any>()
        params["action"] = "emoticon.getEmoticonList"
        // The id is sent as a one-element array string, so emojiId 7 is sent as [7].
        params["id_array"] = "[$emojiId]"
        val resource: Resource<EmojiCallback> = BaseViewModel.requestResponse(
                AppUrls.indexPhpUrl,
                HttpRequest.HttpMethod.GET,
                params,
                EmojiCallback::class.java)
        val data = resource.data
        // Cache every returned emoticon by its id
        data?.emoticonList?.forEach {
            EmojiManager.emojiMap().put(it.id, it)
        }
        // This runs after the caching loop, so the map already holds the entries when the value is
        // posted.
        viewModel.resLiveData.postValue(resource)
    }
}
