/*
 * Runs HotTopicLoader on request and hands observers the public hotTopicLiveData as read-only
 * LiveData through getHotTopics.
 */
package com.quavovo.hsing.remote

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quavovo.hsing.model.HotTopicPage
import kotlinx.coroutines.launch

/**
 * The hot topics the search screen offers (see HotTopicLoader).
 */
class SearchViewModel : ViewModel() {
    val hotTopicLiveData = MutableLiveData<HotTopicPage>()

    fun getHotTopics(): LiveData<HotTopicPage> = hotTopicLiveData

    fun loadHotTopics() {
        // The loader is given this model, and viewModelScope cancels the work when the model is
        // cleared.
        viewModelScope.launch { HotTopicLoader(this@SearchViewModel)() }
    }
}
