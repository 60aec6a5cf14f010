/*
 * Builds a GET request to the base URL carrying the current user's uid, token and the
 * MyMusic.getMusicTags action. It parses the response with the type from SongTagsTypeToken and
 * hands any data to the owning view model.
 */
package com.quavovo.hsing.ui.songbook

import androidx.lifecycle.MutableLiveData

import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.common.BaseViewModel
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.http.HttpRequest

/**
 * 歌曲标签 ViewModel 内部：拉取歌曲分类标签的网络请求子逻辑。
 */
internal class MusicTagsFetcher(private val viewModel: SongTagsViewModel) {

    suspend fun fetch() {
        val params = hashMapOf<String, Any>()
        params["uid"] = HSingApplication.getContext().uid
        params["token"] = HSingApplication.getContext().token
        params["action"] = "MyMusic.getMusicTags"
        val resource = BaseViewModel.requestResponse<Any>(
            Constants.BASE_URL,
            HttpRequest.HttpMethod.GET,
            params,
            SongTagsTypeToken().type
        )
        // postValue lets this suspend call run off the main thread; when the response has no data,
        // pages keeps its previous value.
        resource.data?.let { (viewModel.pages as MutableLiveData<Any>).postValue(it) }
    }
}
