/*
 * Once every requested permission is granted, reads the last known GPS location, or the network
 * location if there is none, and writes latitude into roomModel.zoom and longitude into
 * roomModel.ratio.
 */
package com.quavovo.hsing.room.live.controller

import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.permissionx.guolindev.callback.RequestCallback

internal class LocationPermissionCallback(private val controller: StartLiveController) : RequestCallback {
    override fun onResult(allGranted: Boolean, grantedList: MutableList<String>, deniedList: MutableList<String>) {
        if (allGranted) {
            val locationManager = controller.liveFragment.requireContext()
                .getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // Either provider can return null when it has no cached fix. If both do, the room
            // model is left unchanged, as it is when any permission is denied.
            val location: Location? = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                ?: locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            location?.let {
                controller.roomModel.zoom = it.latitude.toFloat()
                controller.roomModel.ratio = it.longitude.toFloat()
            }
        }
    }
}
