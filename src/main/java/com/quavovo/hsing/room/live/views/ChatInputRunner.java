/*
 * Runnable that sets the chat input view's binding to active when it runs, so the change can be
 * deferred by posting it.
 */
package com.quavovo.hsing.room.live.views;

final class ChatInputRunner implements Runnable {
    final LiveChatInputView inputView;

    @Override
    public final void run() {
        LiveChatInputView.getBinding(inputView).setActive(true);
    }

    ChatInputRunner(LiveChatInputView view) {
        this.inputView = view;
    }
}
