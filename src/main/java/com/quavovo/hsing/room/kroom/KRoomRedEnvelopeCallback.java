/*
 * Handles the two taps of a red-envelope message view. A tip tap asks KRoomPresenter to open that
 * envelope. The all tap passes the envelope scroll view's auth-token map to the presenter. Each
 * tap then queues a report event.
 */
package com.quavovo.hsing.room.kroom;

import com.quavovo.hsing.kroom.KRoomPresenter;
import com.quavovo.hsing.model.RoomRedEnvelope;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.RedEnvelopeMessageView;

import java.util.Map;

/**
 * 房间红包消息回调
 */
class KRoomRedEnvelopeCallback implements RedEnvelopeMessageView.MessageCallback {
    final KRoomMsgView msgView;

    KRoomRedEnvelopeCallback(KRoomMsgView msgView) {
        this.msgView = msgView;
    }

    @Override
    public void onTipClick(RoomRedEnvelope envelope) {
        KRoomPresenter.getInstance().openRedEnvelope(envelope);
        ReportUtil.reportEventLater(100223);
    }

    @Override
    public void onAllClick() {
        // Without a redEnvelopeScrollView no tokens are passed, but the report below still fires.
        if (msgView.redEnvelopeScrollView != null) {
            Map<String, String> authentications = msgView.redEnvelopeScrollView.getAuthtokens();
            KRoomPresenter.getInstance().setAuthtokens(authentications);
        }
        ReportUtil.reportEventLater(100224);
    }
}
