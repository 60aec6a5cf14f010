package com.quavovo.hsing.remote.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quavovo.hsing.remote.NewUserLoader
import kotlinx.coroutines.launch

/**
 * Asks the server whether the user is new (see NewUserLoader); the answer, or null when there was
 * none, comes through getResult.
 */
class RemoteViewModel : ViewModel() {
    val newUserLiveData = MutableLiveData<Boolean?>()

    fun getResult(): LiveData<Boolean?> = newUserLiveData

    fun request(checkMode: Int) {
        viewModelScope.launch { NewUserLoader(this@RemoteViewModel, checkMode)() }
    }
}
