/*
 * Opens a room when a tapped view's tag, which must be an Int room id, is posted on the event bus
 * under code 6601.
 */
package com.quavovo.hsing.adapter

import android.os.Bundle
import android.view.View
import com.quavovo.hsing.event.EventBus

internal object OpenRoomClickListener : View.OnClickListener{

    override fun onClick(v: View) {
        val roomId = v.tag as Int
        val b = Bundle()
        b.putInt("extra_kroom_id", roomId)
        val eb = EventBus.BusEvent(6601)
        eb.extraA = b
        EventBus.getDefault().post(eb)
    }

}
