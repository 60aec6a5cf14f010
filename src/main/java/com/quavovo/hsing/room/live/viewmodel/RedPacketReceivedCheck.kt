/*
 * Asks the server whether a room red packet has finished and turns the answer into a status text
 * in the view model's status holder. The action name and key choice follow the packet kind, as in
 * the open and details requests.
 */
package com.quavovo.hsing.room.live.viewmodel

import com.valtemex.hsing.R
import com.quavovo.hsing.common.BaseViewModel
import com.quavovo.hsing.room.live.bean.LiveRoomRedPacket
import com.quavovo.hsing.ui.util.getStringById
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.http.HttpRequest.HttpMethod

internal class RedPacketReceivedCheck(
    private val viewModel: LiveRedPacketViewModel,
    private val packet: LiveRoomRedPacket
) {
    suspend fun invokeSuspend() {
        val anchor = packet.isAnchorType();
        val params = hashMapOf<String, Any>()
        params.put("action", if (anchor) "AnchorGiftPacket.CheckFinish" else "GiftPacket.CheckFinish");
        params.put("rid", viewModel.getRoomId());
        params.put("id", packet.getId().toString());
        params.put("authtoken", packet.getAuthtoken().toString());
        params.put(if (anchor) "rtype" else "type", 1);
        val result = BaseViewModel.requestResponse(Constants.BASE_URL, HttpMethod.POST, params, Boolean::class.java)
        // On failure, the server's status message becomes the status text.
        if (result.getFailed()) {
            viewModel.getStatusLive().setValue(result.status.message);
            return;
        }

        val bool = result.getData()
        // Null data posts nothing, so the earlier status text stays.
        if (bool == null) {
            return;
        }

        // True posts the open_hongbao_later string; false posts an empty string, replacing any
        // earlier text.
        if (bool) {
            viewModel.getStatusLive().setValue(getStringById(R.string.open_hongbao_later));
        } else {
            viewModel.getStatusLive().setValue("");
        }
    }
}
