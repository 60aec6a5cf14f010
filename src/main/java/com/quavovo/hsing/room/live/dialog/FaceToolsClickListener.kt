/*
 * Handles clicks on face tool items in FaceToolsDialog. It closes the dialog, makes the clicked
 * tool current in the live room's shared FUToolsViewModel, and then reports the click for
 * analytics.
 */
package com.quavovo.hsing.room.live.dialog

import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import androidx.lifecycle.ViewModelProvider
import com.quavovo.hsing.model.FUTool
import com.quavovo.hsing.room.live.join.LiveRoomService
import com.quavovo.hsing.room.live.viewmodel.FUToolsViewModel

class FaceToolsClickListener internal constructor(private val dialog: FaceToolsDialog) : View.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        dialog.dismissAllowingStateLoss()
        // The view's tag must hold an FUTool; a null view or any other tag throws.
        ViewModelProvider(LiveRoomService.getLazyInstance().storeOwner).get(FUToolsViewModel::class.java).setTool(v!!.tag as FUTool)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
