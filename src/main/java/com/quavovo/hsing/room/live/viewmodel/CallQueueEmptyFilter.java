package com.quavovo.hsing.room.live.viewmodel;

// lets a tick through only while messages are waiting
final class CallQueueEmptyFilter implements io.reactivex.rxjava3.functions.Predicate<Long> {
   final LiveMsgViewModel owner;

   @Override
   public final boolean test(Long it) {
      // Returns false on an empty buffer, and the tick value itself is ignored.
      return !LiveMsgViewModel.getMsgList(this.owner).isEmpty();
   }

   CallQueueEmptyFilter(LiveMsgViewModel owner) {
      this.owner = owner;
   }
}
