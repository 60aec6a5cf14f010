/*
 * Posts bus event 6601 whose extraA is a Bundle holding the tapped view's tag under
 * "extra_kroom_id"; the tag must be an Int or the cast throws.
 */
package com.quavovo.hsing.activity

import android.os.Bundle
import android.view.View
import com.quavovo.hsing.event.EventBus

internal object KRoomClickListener : View.OnClickListener {

    override fun onClick(view: View) {
        val roomId = view.tag as Int
        val extra = Bundle()
        extra.putInt("extra_kroom_id", roomId)
        val event = EventBus.BusEvent(6601).apply {
            extraA = extra
        }
        EventBus.getDefault().post(event)
    }

}
