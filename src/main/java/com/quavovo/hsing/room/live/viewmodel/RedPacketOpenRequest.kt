/*
 * Opens a room red packet on the server and reports the outcome to the view model as a pair of a
 * code and the opened data. A failure pairs the response status code with null data, and a success
 * uses 0 as the code.
 */
package com.quavovo.hsing.room.live.viewmodel

import com.quavovo.hsing.common.BaseViewModel
import com.quavovo.hsing.model.RedEnvelopeOpenModel
import com.quavovo.hsing.room.live.bean.LiveRoomRedPacket
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.http.HttpRequest.HttpMethod

internal class RedPacketOpenRequest(
    private val viewModel: LiveRedPacketViewModel,
    private val packet: LiveRoomRedPacket
) {
    suspend fun invokeSuspend() {
        val anchor = packet.isAnchorType();
        val params = hashMapOf<String, Any>()
        params.put("action", if (anchor) "AnchorGiftPacket.Open" else "GiftPacket.Open");
        params.put("rid", viewModel.getRoomId());
        params.put("id", packet.getId().toString());
        params.put("authtoken", packet.getAuthtoken().toString());
        // The key name depends on the packet kind, the same way as in the details and check
        // requests.
        params.put(if (anchor) "rtype" else "type", 1);
        val result =  BaseViewModel.requestResponse(Constants.BASE_URL, HttpMethod.POST, params, RedEnvelopeOpenModel.RedEnvelopeDatas::class.java)
        if (result.getFailed()) {
            viewModel.getOpenResultLive().setValue(result.status.code to null)
        } else {
            val datas = result.getData()
            // Anchor packets are reported only when data came back. Other packets report success
            // even when the data is null, so observers of the open result must handle 0 paired
            // with null.
            if (anchor) {
                if (datas != null) {
                    viewModel.getOpenResultLive().setValue(0 to datas);
                }
            } else {
                viewModel.getOpenResultLive().setValue(0 to datas);
            }
        }
    }
}
