/*
 * Passes each emitted user to LiveChatInputView.setReplyUser, making that user the chat input's
 * reply target.
 */
package com.quavovo.hsing.room.live.views;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.model.LRoomUserInfo;

import kotlin.jvm.internal.Intrinsics;

final class ChatUserObserver implements Observer<LRoomUserInfo> {
  final LiveChatInputView chatInputView;

  ChatUserObserver(LiveChatInputView liveChatInputView) {
    this.chatInputView = liveChatInputView;
  }

  @Override // androidx.lifecycle.Observer
  public final void onChanged(LRoomUserInfo lRoomUserInfo) {
    LiveChatInputView liveChatInputView = this.chatInputView;
    // A null user throws here rather than clearing the reply target.
    Intrinsics.checkNotNullExpressionValue(lRoomUserInfo, "it");
    LiveChatInputView.setReplyUser(liveChatInputView, lRoomUserInfo);
  }
}
