package com.quavovo.hsing.event;

import com.quavovo.hsing.model.IMMessage;

/**
 * Hears the private messages the chat link delivers, and the link's state (0 closed, 1 connected).
 */
public interface ChatMessageListener {
    void onMessageReceived(IMMessage message);

    default void onStatusChanged(int status) {
    }
}
