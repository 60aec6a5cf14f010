/*
 * Makes one pass that sends again each failed message not yet in resentMessages, and adds each one
 * there so later passes skip it.
 */
package com.quavovo.hsing.utils;

import JNI.pack.ProtoInterface;

import com.valtemex.hsing.R;
import com.quavovo.hsing.model.FailIM;

class ResendThread extends Thread {
    final FailedMessageManager manager;

    ResendThread(FailedMessageManager manager, String name) {
        super(name);
        this.manager = manager;
    }

    @Override
    public void run() {
        super.run();
        // Holds the failed list's lock for the whole pass, so addFailedMessage and the cleaner
        // wait until every send has been issued.
        synchronized (this.manager.failedMessages) {
            int index = 0;

            while (index < this.manager.failedMessages.size()) {
                FailIM failIM = this.manager.failedMessages.get(index);
                if (!this.manager.resentMessages.contains(failIM)) {
                    LogUtil.info("FialIMManager", "---------resend-----------" + failIM.imm.toString());
                    // Marked before sending; the cleaner removes it from both lists once it
                    // expires.
                    this.manager.resentMessages.add(failIM);
                    int requestId;
                    requestId = ProtoInterface.getInstance().getConfig().sendProtoMessage(failIM.imm.oppositeId, failIM.imm.type, failIM.imm.body, failIM.obj);
                    // Stores the pairing of the request id from sendProtoMessage with the
                    // message's local _id.
                    ProtoInterface.getInstance().getConfig().putSentMsgId(requestId, failIM.imm._id);
                    ReportUtil.trackImEvent(StringResolver.getInstance().getString(R.string.resend_success));
                }

                ++index;
            }

        }
    }
}
