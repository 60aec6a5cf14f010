/*
 * Hides the chat input on every emission; the Boolean is ignored, so false also hides it.
 */
package com.quavovo.hsing.room.live.views;

import androidx.lifecycle.Observer;

final class ChatInputDisableObserver implements Observer<Boolean> {
  final LiveChatInputView chatInputView;

  ChatInputDisableObserver(LiveChatInputView liveChatInputView) {
    this.chatInputView = liveChatInputView;
  }

  @Override // androidx.lifecycle.Observer
  public final void onChanged(Boolean bool) {
    LiveChatInputView.setInputVisible(this.chatInputView, false);
  }
}
