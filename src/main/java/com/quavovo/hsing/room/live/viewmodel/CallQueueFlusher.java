package com.quavovo.hsing.room.live.viewmodel;

import java.util.ArrayList;

// hands the waiting messages on as one list and empties the buffer
final class CallQueueFlusher implements io.reactivex.rxjava3.functions.Consumer<Long> {
   final LiveMsgViewModel owner;

   @Override
   public final void accept(Long it) {
      // Copying before the clear keeps the handed-on list intact after the buffer is emptied.
      ArrayList list = new ArrayList<>(LiveMsgViewModel.getMsgList(this.owner));
      LiveMsgViewModel.getMsgList(this.owner).clear();
      LiveMsgViewModel.getMsgListLive(this.owner).setValue(list);
   }

   CallQueueFlusher(LiveMsgViewModel owner) {
      this.owner = owner;
   }
}
