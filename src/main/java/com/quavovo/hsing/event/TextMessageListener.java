package com.quavovo.hsing.event;

/**
 * Hears the plain-text content pushes of the chat link.
 */
public interface TextMessageListener {
    void onTextMessage(String content);
}
