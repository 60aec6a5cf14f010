/*
 * Keeps failed chat messages for the cleaner and resend threads: failedMessages holds them, and
 * resentMessages marks those already sent again. The constructor starts one ExpiredMessageCleaner
 * per instance, and each startResend call starts a new ResendThread over the same lists.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.model.FailIM;
import com.quavovo.hsing.model.IMMessage;

import java.util.ArrayList;

public class FailedMessageManager {
    private static FailedMessageManager instance;
    boolean destroyed = false;
    ArrayList<FailIM> failedMessages = new ArrayList();
    ArrayList<FailIM> resentMessages = new ArrayList();

    private FailedMessageManager() {
        this.destroyed = false;
        (new ExpiredMessageCleaner(this, "delFailIM")).start();
    }

    public static FailedMessageManager getInstance() {
        if (instance == null) {
            synchronized (FailedMessageManager.class) {
                if (instance == null) {
                    instance = new FailedMessageManager();
                }
            }
        }

        return instance;
    }

    public void startResend() {
        (new ResendThread(this, "resend")).start();
    }

    public void destroy() {
        this.destroyed = true;
        // Dropping the singleton makes the next getInstance build a fresh manager with a new
        // cleaner; this instance's cleaner exits after its current pass.
        instance = null;
        this.failedMessages.clear();
        this.resentMessages.clear();
    }

    public void addFailedMessage(IMMessage imm, String obj) {
        synchronized (this.failedMessages) {
            FailIM failIM = new FailIM();
            failIM.imm = imm;
            failIM.obj = obj;
            // No duplicate check: adding the same message twice keeps two entries.
            this.failedMessages.add(failIM);
        }
    }

    public boolean containsMessage(IMMessage message) {
        for (int i = 0; i < this.failedMessages.size(); ++i) {
            IMMessage imm = this.failedMessages.get(i).imm;
            // Matches on both _id and oppositeId.
            if (imm._id == message._id && imm.oppositeId == message.oppositeId) {
                return true;
            }
        }

        return false;
    }

    /** On leaving the main screen: the resending stops and the failed messages are forgotten. */
    public void clear() {
        destroy();
    }
}
