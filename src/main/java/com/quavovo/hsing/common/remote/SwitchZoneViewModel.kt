/*
 * Each loadZones call runs a ZoneListLoader in viewModelScope, so clearing the view model cancels
 * it; zoneLiveData is the exposed SingleLiveEvent for the zone list.
 */
package com.quavovo.hsing.common.remote

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quavovo.hsing.common.SingleLiveEvent
import com.quavovo.hsing.model.SwitchZone
import com.quavovo.hsing.remote.ZoneListLoader
import kotlinx.coroutines.launch

/**
 * The zones the user can switch to (see ZoneListLoader).
 */
class SwitchZoneViewModel : ViewModel() {
    val zoneLiveData = SingleLiveEvent<List<SwitchZone>>()

    fun loadZones() {
        viewModelScope.launch { ZoneListLoader(this@SwitchZoneViewModel)() }
    }
}
