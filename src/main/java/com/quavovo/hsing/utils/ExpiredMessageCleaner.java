/*
 * Background loop that about once a second removes messages failed for over two minutes from the
 * manager's shared lists, posting a bus event for some of them.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.FailIM;

class ExpiredMessageCleaner extends Thread {
    final FailedMessageManager manager;

    ExpiredMessageCleaner(FailedMessageManager manager, String name) {
        super(name);
        this.manager = manager;
    }

    @Override
    public void run() {
        super.run();

        // Checked once per pass, so after destroy the thread can still finish one sleep and one
        // scan.
        while (!this.manager.destroyed) {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Same lock as addFailedMessage and ResendThread, so a scan never overlaps a resend
            // pass.
            synchronized (this.manager.failedMessages) {
                int index = 0;

                while (true) {
                    if (index >= this.manager.failedMessages.size()) {
                        break;
                    }

                    FailIM itemFailIM = this.manager.failedMessages.get(index);
                    // 超过两分钟仍未成功的消息从队列中移除
                    if (System.currentTimeMillis() - itemFailIM.imm.timestamp > 120000L) {
                        LogUtil.info("FialIMManager", "---------del-----------" + itemFailIM.imm.toString());
                        // The event goes out only for types outside this list whose message was
                        // never resent.
                        if (itemFailIM.imm.type != 101
                                && itemFailIM.imm.type != 106
                                && itemFailIM.imm.type != 102
                                && itemFailIM.imm.type != 103
                                && itemFailIM.imm.type != 97
                                && itemFailIM.imm.type != 96
                                && itemFailIM.imm.type != 94
                                && itemFailIM.imm.type != 95
                                && !this.manager.resentMessages.contains(itemFailIM)) {

                            // Carries the opposite id as payload, 6 as extraB and the message's
                            // _id as extraC.
                            EventBus.BusEvent event = new EventBus.BusEvent(-100);
                            event.payload = itemFailIM.imm.oppositeId;
                            event.extraB = 6;
                            event.extraC = itemFailIM.imm._id;
                            EventBus.getDefault().post(event);
                        }

                        this.manager.failedMessages.remove(index);
                        this.manager.resentMessages.remove(itemFailIM);
                        // Offsets the ++index below: with [A, B] and A expired, A is removed at 0,
                        // and B, now at 0, is checked next.
                        --index;
                    }
                    ++index;
                }
            }
        }
    }
}
