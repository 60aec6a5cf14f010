/*
 * Loads the opening records of one room red packet and stores them in the view model's details
 * holder. Anchor packets use the AnchorGiftPacket action and an rtype key, while other packets use
 * the GiftPacket action and a type key, both with value 1.
 */
package com.quavovo.hsing.room.live.viewmodel

import com.quavovo.hsing.common.BaseViewModel
import com.quavovo.hsing.model.RedEnvelopeDetailsModel
import com.quavovo.hsing.room.live.bean.LiveRoomRedPacket
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.http.HttpRequest.HttpMethod

internal class RedPacketDetailsRequest(
    private val viewModel: LiveRedPacketViewModel,
    private val packet: LiveRoomRedPacket
) {
    suspend fun invokeSuspend() {
        val anchor = packet.isAnchorType()
        val params = hashMapOf<String, Any>()
        params.put("action", if (anchor) "AnchorGiftPacket.GetOpenDetail" else "GiftPacket.GetOpenDetail")
        params.put("rid", viewModel.getRoomId())
        params.put("id", packet.getId().toString())
        params.put("authtoken", packet.getAuthtoken().toString())
        // Only one page is requested: starting at entry 0, at most 100 opening records come back.
        params.put("start", 0)
        params.put("num", 100)
        params.put(if (anchor) "rtype" else "type", 1)
        val result = BaseViewModel.requestResponse(Constants.BASE_URL, HttpMethod.POST, params, RedEnvelopeDetailsModel.RedEnvelopeDatas::class.java)
        // Failure or absent data leaves the details holder unchanged.
        if (result.getFailed()) {
            return
        }
        val datas = result.getData()
        if (datas == null) {
            return
        }

        viewModel.getDetailsLive().setValue(datas)
    }
}
