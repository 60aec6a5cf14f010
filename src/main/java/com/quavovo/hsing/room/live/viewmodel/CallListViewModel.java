package com.quavovo.hsing.room.live.viewmodel;

import JNI.pack.LiveRoomJNI;

import com.quavovo.hsing.agora.engine.AgoraVideoController;
import com.quavovo.hsing.common.SingleLiveEvent;
import com.quavovo.hsing.model.LGiftInfo;
import com.quavovo.hsing.model.LMicItem;
import com.quavovo.hsing.model.LRoomInfo;
import com.quavovo.hsing.model.LRoomUserInfo;
import com.quavovo.hsing.room.live.base.RoomListener;
import com.quavovo.hsing.room.live.base.ViewModelFactoryProvider;
import com.quavovo.hsing.room.live.base.ViewModelStoreProvider;
import com.quavovo.hsing.room.live.bean.LiveRoomRedPacket;
import com.quavovo.hsing.ui.util.CommonExtKt;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Tracks call-list state for a live room: start time, mic flag, call users, current uid and kick
 * events. It updates them from room callbacks and sends the callbacks it does not use to the
 * interface defaults.
 */
public final class CallListViewModel extends androidx.lifecycle.ViewModel implements RoomListener {
   /**
    * The limit is in milliseconds and is compared with a strict greater-than. A start 600000 ms
    * ago is still returned, while one 600001 ms ago reads as 0.
    */
   private static final long MAX_CALL_TIME = 600000L;
   public static final CallListViewModel.Companion Companion = new CallListViewModel.Companion();
   private long callStartTime;
   /**
    * LiveRoomViewModel4 is resolved on the first getRoomViewModel call, through the given store
    * and factory providers. Any callback that checks isHost triggers that lookup.
    */
   private final kotlin.Lazy roomViewModel$delegate = new androidx.lifecycle.ViewModelLazy<>(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(LiveRoomViewModel4.class), ViewModelStoreProvider.INSTANCE, ViewModelFactoryProvider.INSTANCE);
   private androidx.lifecycle.MutableLiveData<Boolean> micEnabled = new androidx.lifecycle.MutableLiveData<>();
   private androidx.lifecycle.MutableLiveData<List<LRoomUserInfo>> callUsers = new androidx.lifecycle.MutableLiveData<>();
   private androidx.lifecycle.MutableLiveData<Integer> currentUid = new androidx.lifecycle.MutableLiveData<>();
   private SingleLiveEvent<Integer> kickEvent = new SingleLiveEvent<>();
   private androidx.lifecycle.MutableLiveData<Boolean> callActive = new androidx.lifecycle.MutableLiveData<>();

   /**
    * Unused callbacks go to RoomListener.DefaultImpls, which is how a Java class gets the Kotlin
    * interface's default bodies.
    */
   @Override
   public void onRedPacketData(LiveRoomRedPacket redPacket, JSONObject data) {
      RoomListener.DefaultImpls.onRedPacketData(this, redPacket, data);
   }

   @Override
   public void onRedPacketCounts(LiveRoomRedPacket redPacket, int first, int second) {
      RoomListener.DefaultImpls.onRedPacketCounts(this, redPacket, first, second);
   }

   @Override
   public void onStatus(int status) {
      RoomListener.DefaultImpls.onStatus(this, status);
   }

   public final androidx.lifecycle.MutableLiveData<List<LRoomUserInfo>> getCallUsers() {
      return this.callUsers;
   }

   public final androidx.lifecycle.MutableLiveData<Boolean> getCallActive() {
      return this.callActive;
   }

   @Override
   public void onUserKick(LRoomUserInfo kickUser, JSONObject data) {
      RoomListener.DefaultImpls.onUserKick(this, kickUser, data);
   }

   // a start time older than ten minutes counts as unset
   public final long getCallStartTime() {
      long now = System.currentTimeMillis();
      // A stored 0 also comes back as 0 here, because now minus 0 is far past the limit.
      return now - this.callStartTime > MAX_CALL_TIME ? 0L : this.callStartTime;
   }

   public final SingleLiveEvent<Integer> getKickEvent() {
      return this.kickEvent;
   }

   public final androidx.lifecycle.MutableLiveData<Integer> getCurrentUid() {
      return this.currentUid;
   }

   // a uid of 0 means there is no current user
   public final LRoomUserInfo getCurrentUser() {
      Integer uid = CommonExtKt.getValueOrDefault(this.currentUid, Integer.valueOf(0));
      LRoomUserInfo user;
      if (uid == null || uid.intValue() != 0) {
         // A nonzero uid is looked up in the native room state on each call, and the result is not
         // kept.
         user = LiveRoomJNI.getUserInfo(uid.intValue());
      } else {
         user = null;
      }
      return user;
   }

   public final androidx.lifecycle.MutableLiveData<Boolean> getMicEnabled() {
      return this.micEnabled;
   }

   public final boolean hasCurrentUser() {
      Integer uid = CommonExtKt.getValueOrDefault(this.currentUid, Integer.valueOf(0));
      return uid == null || uid.intValue() != 0;
   }

   public final boolean isCurrentUserOwner() {
      Integer uid = CommonExtKt.getValueOrDefault(this.currentUid, Integer.valueOf(0));
      // The owner check uses LiveRoomViewModel4's uid, while the pair handlers compare against
      // LiveRoomJNI.getMyUid.
      int myUid = this.getRoomViewModel().getMyUid();
      return uid != null && uid.intValue() == myUid;
   }

   @Override
   public void onRedPacketCode(int code, String text, LiveRoomRedPacket redPacket, JSONObject data) {
      RoomListener.DefaultImpls.onRedPacketCode(this, code, text, redPacket, data);
   }

   @Override
   public void onRedPacketList(ArrayList<LiveRoomRedPacket> list, JSONObject data) {
      RoomListener.DefaultImpls.onRedPacketList(this, list, data);
   }

   @Override
   public void onStatsUpdate(int code, int arg1, int arg2, int arg3, int arg4, JSONObject data) {
      RoomListener.DefaultImpls.onStatsUpdate(this, code, arg1, arg2, arg3, arg4, data);
   }

   @Override
   public void onCodeJson(int code, String text, JSONObject data) {
      RoomListener.DefaultImpls.onCodeJson(this, code, text, data);
   }

   @Override
   public void onUserUnmute(LRoomUserInfo unmuteUser, JSONObject data) {
      RoomListener.DefaultImpls.onUserUnmute(this, unmuteUser, data);
   }

   @Override
   public void onUserBan(LRoomUserInfo banUser, JSONObject data) {
      this.micEnabled.setValue(Boolean.valueOf(true));
   }

   @Override
   public void onUserLeave(LRoomUserInfo user, JSONObject data) {
      // The start time, the mic flag and the call list are reset together, so getCallStartTime
      // reports 0 at once instead of waiting out the ten-minute window.
      this.callStartTime = 0L;
      this.micEnabled.setValue(Boolean.valueOf(false));
      this.callUsers.setValue(null);
   }

   @Override
   public void onStart() {
      RoomListener.DefaultImpls.onStart(this);
   }

   @Override
   public void onMicTake(LRoomUserInfo user, LMicItem micItem) {
      RoomListener.DefaultImpls.onMicTake(this, user, micItem);
   }

   @Override
   public void onUserListData(List<LRoomUserInfo> list, JSONObject data) {
      RoomListener.DefaultImpls.onUserListData(this, list, data);
   }

   @Override
   public void onUserPairData(LRoomUserInfo user, LRoomUserInfo target, JSONObject data) {
      // Only the host asks for a fresh call list here. Other clients leave callUsers untouched.
      if (this.getRoomViewModel().isHost()) {
         LiveRoomJNI.getCallList();
      }

   }

   @Override
   public void onUserPairLeave(LRoomUserInfo user, LRoomUserInfo target, JSONObject data) {
      // When this client is the pair's target, it resets the start time, switches to role 1 and
      // fires kick event 1. Any other pair leaving only switches a non-host to role 0, and the
      // host keeps its role.
      if (target != null && target.uid == LiveRoomJNI.getMyUid()) {
         this.callStartTime = 0L;
         AgoraVideoController.Companion.getInstance().setRole(1);
         this.kickEvent.b(Integer.valueOf(1));
      } else if (!this.getRoomViewModel().isHost()) {
         AgoraVideoController.Companion.getInstance().setRole(0);
      }

   }

   @Override
   public void onCodeData(int code, JSONObject data) {
      RoomListener.DefaultImpls.onCodeData(this, code, data);
   }

   @Override
   public void onListUpdate(int index, int value, List<? extends LRoomUserInfo> list) {
      RoomListener.DefaultImpls.onListUpdate(this, index, value, list);
   }

   @Override
   public void onTwoTexts(int code, String first, String second) {
      RoomListener.DefaultImpls.onTwoTexts(this, code, first, second);
   }

   @Override
   public void onCodeDataEnd(int code, String text, JSONObject data) {
      RoomListener.DefaultImpls.onCodeDataEnd(this, code, text, data);
   }

   @Override
   public void onUserPairAction(int code, int value, LRoomUserInfo user, LRoomUserInfo target, JSONObject data) {
      RoomListener.DefaultImpls.onUserPairAction(this, code, value, user, target, data);
   }

   @Override
   public void onRedPacketClosed(LiveRoomRedPacket redPacket, JSONObject data) {
      RoomListener.DefaultImpls.onRedPacketClosed(this, redPacket, data);
   }

   @Override
   public void onRedPacketEnd(int code, String text, LiveRoomRedPacket redPacket, JSONObject data) {
      RoomListener.DefaultImpls.onRedPacketEnd(this, code, text, redPacket, data);
   }

   @Override
   public void onUserPairKick(LRoomUserInfo user, LRoomUserInfo target, JSONObject data) {
      RoomListener.DefaultImpls.onUserPairKick(this, user, target, data);
   }

   @Override
   public void onCodeTextEnd(int code, String text) {
      RoomListener.DefaultImpls.onCodeTextEnd(this, code, text);
   }

   @Override
   public void onUserListCounts(int index, int value, List<? extends LGiftInfo> list) {
      RoomListener.DefaultImpls.onUserListCounts(this, index, value, list);
   }

   @Override
   public void onData(JSONObject data) {
      RoomListener.DefaultImpls.onData(this, data);
   }

   @Override
   public void onCodeJsonPair(int code, String text, JSONObject data, JSONObject data2) {
      RoomListener.DefaultImpls.onCodeJsonPair(this, code, text, data, data2);
   }

   @Override
   public void onUserPairBan(LRoomUserInfo user, LRoomUserInfo target, JSONObject data) {
      // currentUid drops to 0, the no-user value, on every pair ban, whoever the target is.
      this.currentUid.setValue(Integer.valueOf(0));
      // The role change and the start-time reset apply only when this client is the target and is
      // not the host.
      if (target != null && target.uid == LiveRoomJNI.getMyUid() && !this.getRoomViewModel().isHost()) {
         this.callStartTime = 0L;
         AgoraVideoController.Companion.getInstance().setRole(0);
      }

      if (this.getRoomViewModel().isHost()) {
         LiveRoomJNI.getCallList();
      }

      // Kick event 0 fires for every pair ban, not only when this client was banned. Observers
      // that need the target must check it themselves.
      this.kickEvent.b(Integer.valueOf(0));
   }

   @Override
   public void onTextCode(int index, int value, String text) {
      RoomListener.DefaultImpls.onTextCode(this, index, value, text);
   }

   @Override
   public void onMicSwap(LRoomUserInfo user, LMicItem micItem1, LMicItem micItem2) {
      RoomListener.DefaultImpls.onMicSwap(this, user, micItem1, micItem2);
   }

   @Override
   public void onUserIndexAction(int index, LRoomUserInfo user, int value, JSONObject data) {
      RoomListener.DefaultImpls.onUserIndexAction(this, index, user, value, data);
   }

   @Override
   public void onUserTarget(LRoomUserInfo user, int value, LRoomUserInfo target) {
      RoomListener.DefaultImpls.onUserTarget(this, user, value, target);
   }

   @Override
   public void onGiftSent(LGiftInfo giftInfo, LRoomUserInfo sender, LRoomUserInfo receiver, int count, List<? extends LRoomUserInfo> users, JSONObject data) {
      RoomListener.DefaultImpls.onGiftSent(this, giftInfo, sender, receiver, count, users, data);
   }

   @Override
   public void onEnd() {
      RoomListener.DefaultImpls.onEnd(this);
   }

   @Override
   public void onUserPairCode(int code, LRoomUserInfo userA, LRoomUserInfo userB, JSONObject data) {
      RoomListener.DefaultImpls.onUserPairCode(this, code, userA, userB, data);
   }

   @Override
   public void onRedPacketRemoved(LiveRoomRedPacket redPacket, int first, int second) {
      RoomListener.DefaultImpls.onRedPacketRemoved(this, redPacket, first, second);
   }

   @Override
   public void onRedPacketListClosed(ArrayList<LiveRoomRedPacket> list, JSONObject data) {
      RoomListener.DefaultImpls.onRedPacketListClosed(this, list, data);
   }

   @Override
   public void onMicListCode(List<? extends LMicItem> list, int code, JSONObject data) {
      RoomListener.DefaultImpls.onMicListCode(this, list, code, data);
   }

   @Override
   public void onMicAction(LRoomUserInfo user, int action, LMicItem micItem) {
      RoomListener.DefaultImpls.onMicAction(this, user, action, micItem);
   }

   @Override
   public void onUserPairText(LRoomUserInfo userA, LRoomUserInfo userB, int code, String text, JSONObject data) {
      RoomListener.DefaultImpls.onUserPairText(this, userA, userB, code, text, data);
   }

   @Override
   public void onTextUserPair(String text, LRoomUserInfo userA, LRoomUserInfo userB, JSONObject data) {
      RoomListener.DefaultImpls.onTextUserPair(this, text, userA, userB, data);
   }

   /**
    * getCallStartTime measures this against System.currentTimeMillis, so it must be on that clock.
    * Storing 0 marks the call as not started.
    */
   public final void setCallStartTime(long callStartTime) {
      this.callStartTime = callStartTime;
   }

   @Override
   public void onDataList(int index, JSONObject data, List<? extends LRoomUserInfo> list) {
      // The interface default runs before micEnabled is recomputed from the native room info.
      RoomListener.DefaultImpls.onDataList(this, index, data, list);
      androidx.lifecycle.MutableLiveData<Boolean> micEnabled = this.micEnabled;
      LRoomInfo roomInfo = LiveRoomJNI.getRoomInfo();
      // micEnabled ends up true only when the room properties carry turn_call_list equal to 1. A
      // missing room info or properties object gives false.
      boolean enabled = false;
      if (roomInfo != null) {
         LRoomInfo.KProperty propers = roomInfo.getPropers();
         if (propers != null && propers.getTurn_call_list() == 1) {
            enabled = true;
         }
      }

      Boolean value = enabled;
      micEnabled.setValue(value);
   }

   @Override
   public void onUserJoin(LRoomUserInfo user) {
      // Every join makes the host request the call list again. Nothing here batches or skips
      // repeated joins.
      if (this.getRoomViewModel().isHost()) {
         LiveRoomJNI.getCallList();
      }
   }

   @Override
   public void onUserListClosed(List<LRoomUserInfo> list, JSONObject data) {
      this.callUsers.setValue(list);
   }

   @Override
   public void onUserData(LRoomUserInfo user, JSONObject data) {
      // Same reset as onUserLeave, plus kick event 0, but micEnabled keeps its value.
      this.callStartTime = 0L;
      this.callUsers.setValue(null);
      this.kickEvent.b(Integer.valueOf(0));
   }

   @Override
   public void onCodeText(int index, String str) {
      // Only these two codes are acted on, and every other code is ignored. The first clears only
      // callUsers. The second resets the start time and fires kick event 0 but leaves callUsers as
      // it was.
      switch(index) {
         case 7209119:
            this.callUsers.setValue(null);
            break;
         case 7209125:
            this.callStartTime = 0L;
            this.kickEvent.b(Integer.valueOf(0));
      }

   }

   @Override
   public void onUserMute(LRoomUserInfo muteUser, JSONObject data) {
      RoomListener.DefaultImpls.onUserMute(this, muteUser, data);
   }

   private final LiveRoomViewModel4 getRoomViewModel() {
      return (LiveRoomViewModel4) this.roomViewModel$delegate.getValue();
   }

   public static final class Companion {
      private Companion() {
      }
   }
}
