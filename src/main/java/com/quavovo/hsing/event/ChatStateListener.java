package com.quavovo.hsing.event;

import com.quavovo.hsing.utils.ItemKey;

/**
 * Told when the connection changes: the current network (see NetworkUtils), or null when there is
 * none. The chat link reports a fresh key when it connects and null when it closes.
 */
public interface ChatStateListener {
    void onChatStateChanged(ItemKey network);
}
