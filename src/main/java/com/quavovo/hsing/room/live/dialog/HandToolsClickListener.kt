/*
 * Follows the same flow as the face tools listener, but for HandToolsDialog: dismiss the dialog,
 * select the tagged FUTool in the room-scoped FUToolsViewModel, then log the click.
 */
package com.quavovo.hsing.room.live.dialog

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.quavovo.hsing.model.FUTool
import com.quavovo.hsing.room.live.join.LiveRoomService
import com.quavovo.hsing.room.live.viewmodel.FUToolsViewModel

internal class HandToolsClickListener(private val dialog: HandToolsDialog) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(view: View?) {
        dialog.dismissAllowingStateLoss()
        // The ViewModel is fetched from the store owner exposed by LiveRoomService, so the
        // selection goes to that shared store rather than to this dialog.
        ViewModelProvider(LiveRoomService.getLazyInstance().storeOwner).get(FUToolsViewModel::class.java)
                .setTool((view!!.tag as FUTool))
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

}
