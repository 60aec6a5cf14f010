/*
 * Shows the chat input on every emission regardless of the Boolean, opposite to
 * ChatInputDisableObserver.
 */
package com.quavovo.hsing.room.live.views;

import androidx.lifecycle.Observer;

final class ChatInputEnableObserver implements Observer<Boolean> {
  final LiveChatInputView chatInputView;

  ChatInputEnableObserver(LiveChatInputView liveChatInputView) {
    this.chatInputView = liveChatInputView;
  }

  @Override // androidx.lifecycle.Observer
  public final void onChanged(Boolean bool) {
    LiveChatInputView.setInputVisible(this.chatInputView, true);
  }
}
