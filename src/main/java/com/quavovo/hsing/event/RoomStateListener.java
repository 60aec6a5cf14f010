package com.quavovo.hsing.event;

/**
 * Hears the result of sending a chat message: success, the message id and its length.
 */
public interface RoomStateListener {
    void onSendResult(boolean success, long messageId, int length);
}
