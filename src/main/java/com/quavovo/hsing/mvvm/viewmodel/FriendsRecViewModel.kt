package com.quavovo.hsing.mvvm.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quavovo.hsing.common.data.Resource
import com.quavovo.hsing.model.FriendsRec
import com.quavovo.hsing.remote.FriendsRecLoader
import kotlinx.coroutines.launch

/**
 * The recommended users, one page per loadData call (see FriendsRecLoader); page is the last page
 * loaded.
 */
class FriendsRecViewModel : ViewModel() {
    val listLiveData = MutableLiveData<Resource<List<FriendsRec>>>()
    var page = 0

    fun getData(): LiveData<Resource<List<FriendsRec>>> = listLiveData

    fun loadData() {
        viewModelScope.launch { FriendsRecLoader(this@FriendsRecViewModel)() }
    }
}
