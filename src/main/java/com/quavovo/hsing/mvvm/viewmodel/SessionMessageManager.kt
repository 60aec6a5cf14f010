package com.quavovo.hsing.mvvm.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quavovo.hsing.common.data.Resource
import com.quavovo.hsing.model.FriendsNearby
import com.quavovo.hsing.remote.NearbyFriendLoader
import kotlinx.coroutines.launch

/**
 * The people near a position, one page per loadNearbyUsers call (see NearbyFriendLoader); refresh
 * starts again from the first page.
 */
class SessionMessageManager : ViewModel() {
    val nearbyLiveData = MutableLiveData<Resource<List<FriendsNearby>>>()
    var page = 0

    fun getNearbyUsers(): LiveData<Resource<List<FriendsNearby>>> = nearbyLiveData

    fun loadNearbyUsers(latitude: Double, longitude: Double, sex: Int, refresh: Boolean) {
        if (refresh) {
            page = 0
        }
        viewModelScope.launch { NearbyFriendLoader(this@SessionMessageManager, latitude, longitude, sex)() }
    }
}
