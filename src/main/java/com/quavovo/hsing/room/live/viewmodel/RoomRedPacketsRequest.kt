/*
 * Loads the first page of a room's red packets, either anchor or regular, and publishes the raw
 * record to the view model. When append is set, it also merges new unopened packets into the
 * matching held list. The record is posted on every successful response, whether or not append is
 * set. After the merge, the whole held list, not just the new items, is set on its live holder.
 */
package com.quavovo.hsing.room.live.viewmodel

import com.quavovo.hsing.common.BaseViewModel
import com.quavovo.hsing.model.GiftRedEnvelopeInfoModel
import com.quavovo.hsing.model.RedEnvelopeRoomRecordModel
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.http.HttpRequest.HttpMethod

internal class RoomRedPacketsRequest(
    private val viewModel: LiveRedPacketViewModel,
    private val anchor: Boolean,
    private val append: Boolean
) {
    suspend fun invokeSuspend() {
        val params = hashMapOf<String, Any>()
        params.put("action", if (anchor) "AnchorGiftPacket.GetRoomGPList" else "GiftPacket.GetRoomGPInfo")
        params.put("rid", viewModel.getRoomId())
        // This always requests the first 20 entries; append skips the packets already held.
        params.put("start", 0)
        params.put("num", 20)
        // Anchor lists use the rtype key and regular lists use the type key, both set to 1.
        params.put(if (anchor) "rtype" else "type", 1)
        val result = BaseViewModel.requestResponse(Constants.BASE_URL, HttpMethod.POST, params, RedEnvelopeRoomRecordModel.RedEnvelopeDatas::class.java)
        // A failed request or null data returns before anything is posted or merged.
        if (result.getFailed()) {
            return
        }
        val datas = result.getData()
        if (datas == null) {
            return
        }

        viewModel.getRecordLive().setValue(datas)
        if (append) {
            // Only packets not yet opened and not already held are converted and added.
            val held = (if (anchor) viewModel.getAnchorPackets() else viewModel.getRoomPackets()).map { it.id }
            val roomRedPackets = datas.getGplist().filterNot(GiftRedEnvelopeInfoModel::isOpended)
                .map { LiveRedPacketViewModel.convertGift(viewModel, it) }
                .filterNot { it.id in held }
            if (anchor) {
                // Anchor packets must also pass checkAvailable before they are added; regular
                // packets are added without that check.
                viewModel.getAnchorPackets().addAll(roomRedPackets.filter { LiveRedPacketViewModel.checkAvailable(viewModel, it) })
                viewModel.getAnchorPacketsLive().setValue(viewModel.getAnchorPackets())
            } else {
                viewModel.getRoomPackets().addAll(roomRedPackets)
                viewModel.getRoomPacketsLive().setValue(viewModel.getRoomPackets())
            }
        }
    }
}
