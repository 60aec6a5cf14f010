/*
 * Tracks the state of a live-room call link and feeds it to observers as LiveData, all driven by
 * RoomListener callbacks. Room events set whether the mic is enabled, the list of call users, the
 * uid of the linked user and one-shot kick events. For the host, joins, pair changes and closed
 * calls also ask the native layer for a fresh call list through LiveRoomJNI.getCallList. Host and
 * own-uid checks go through a LiveRoomViewModel4 taken from the shared store and factory
 * providers. callStartTime is a plain field that several events reset to 0, and it is treated as
 * unset once it is too old.
 */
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

public final class CallListViewModel extends androidx.lifecycle.ViewModel implements RoomListener {
   /**
    * Measured in milliseconds and compared against differences of System.currentTimeMillis in
    * getCallStartTime.
    */
   private static final long MAX_CALL_TIME = 600000L;
   public static final CallListViewModel.Companion Companion = new CallListViewModel.Companion();
   private long callStartTime;
   /**
    * Resolved on first use from ViewModelStoreProvider and ViewModelFactoryProvider, so the room
    * view model comes from that shared store, not from this view model's owner.
    */
   private final kotlin.Lazy roomViewModel$delegate = new androidx.lifecycle.ViewModelLazy<>(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(LiveRoomViewModel4.class), ViewModelStoreProvider.INSTANCE, ViewModelFactoryProvider.INSTANCE);
   private androidx.lifecycle.MutableLiveData<Boolean> micEnabled = new androidx.lifecycle.MutableLiveData<>();
   private androidx.lifecycle.MutableLiveData<List<LRoomUserInfo>> callUsers = new androidx.lifecycle.MutableLiveData<>();
   private androidx.lifecycle.MutableLiveData<Integer> currentUid = new androidx.lifecycle.MutableLiveData<>();
   /**
    * Fires 1 when this client is removed as a pair's target, and 0 when a call closes, on a user
    * event or on message 7209125.
    */
   private SingleLiveEvent<Integer> kickEvent = new SingleLiveEvent<>();
   private androidx.lifecycle.MutableLiveData<Boolean> callActive = new androidx.lifecycle.MutableLiveData<>();

   public final androidx.lifecycle.MutableLiveData<List<LRoomUserInfo>> getCallUsers() {
      return this.callUsers;
   }

   public final androidx.lifecycle.MutableLiveData<Boolean> getCallActive() {
      return this.callActive;
   }

   // a start time older than ten minutes counts as unset
   public final long getCallStartTime() {
      long now = System.currentTimeMillis();
      // For example, a start of 1,000,000 read at 1,700,000 gives a gap of 700,000, which exceeds
      // the limit, so 0 is returned. A start of 0 always yields 0.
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
         // A nonzero uid is resolved through the native room data.
         user = LiveRoomJNI.getUserInfo(uid.intValue());
      } else {
         user = null;
      }
      return user;
   }

   public final androidx.lifecycle.MutableLiveData<Boolean> getMicEnabled() {
      return this.micEnabled;
   }

   /** Whether the applicant list dialog is open (LiveLinkApplyListDialog sets callActive). */
   public final androidx.lifecycle.MutableLiveData<Boolean> getApplicantListShown() {
      // Returns the same object as getCallActive, so a value written through either getter is seen
      // by both.
      return this.callActive;
   }

   /** The uid of the linked user: 0 when nobody is linked. */
   public final androidx.lifecycle.MutableLiveData<Integer> getLinkStatus() {
      // Returns the same object as getCurrentUid.
      return this.currentUid;
   }

   public final void setRemoteUid(long uid) {
      // The narrowing cast wraps values beyond the int range, so 4294967297 is stored as 1.
      this.currentUid.setValue(Integer.valueOf((int) uid));
   }

   /** Someone is on the link. */
   public final boolean isLinking() {
      // isLinking, isLinkBusy and isLinkConnected all reduce to hasCurrentUser, so the three
      // always agree.
      return hasCurrentUser();
   }

   public final boolean isLinkBusy() {
      return hasCurrentUser();
   }

   public final boolean isLinkConnected() {
      return hasCurrentUser();
   }

   public final boolean hasCurrentUser() {
      Integer uid = CommonExtKt.getValueOrDefault(this.currentUid, Integer.valueOf(0));
      // Any nonzero uid, including a negative one, counts as a current user.
      return uid == null || uid.intValue() != 0;
   }

   public final boolean isCurrentUserOwner() {
      Integer uid = CommonExtKt.getValueOrDefault(this.currentUid, Integer.valueOf(0));
      int myUid = this.getRoomViewModel().getMyUid();
      // True only when the linked uid equals the uid the room view model reports for this client.
      return uid != null && uid.intValue() == myUid;
   }

   @Override
   public void onUserRemoved(LRoomUserInfo banUser, JSONObject data) {
      this.micEnabled.setValue(Boolean.valueOf(true));
   }

   @Override
   public void onUserBlocked(LRoomUserInfo user, JSONObject data) {
      // A block clears every piece of call state: the start time, the mic flag and the list. The
      // list becomes null rather than empty, so observers must handle null.
      this.callStartTime = 0L;
      this.micEnabled.setValue(Boolean.valueOf(false));
      this.callUsers.setValue(null);
   }

   @Override
   public void onPairChanged(LRoomUserInfo user, LRoomUserInfo target, JSONObject data) {
      // Only the host refreshes the list; other clients ignore pair changes.
      if (this.getRoomViewModel().isHost()) {
         LiveRoomJNI.getCallList();
      }

   }

   @Override
   public void onPairRemoved(LRoomUserInfo user, LRoomUserInfo target, JSONObject data) {
      // When this client is the pair's target, it resets the start time, switches to role 0 and
      // fires kick event 1. Any other pair leaving only switches a non-host to role 0, and the
      // host keeps its role.
      if (target != null && target.uid == LiveRoomJNI.getMyUid()) {
         this.callStartTime = 0L;
         AgoraVideoController.Companion.getInstance().setRole(0);
         this.kickEvent.setValue(Integer.valueOf(1));
      } else if (!this.getRoomViewModel().isHost()) {
         AgoraVideoController.Companion.getInstance().setRole(0);
      }

   }

   @Override
   public void onCallClosed(LRoomUserInfo user, LRoomUserInfo target, JSONObject data) {
      // The linked uid is cleared before any role check, for every client.
      this.currentUid.setValue(Integer.valueOf(0));
      // Only a non-host target drops to role 0; a host that is the target keeps its role.
      if (target != null && target.uid == LiveRoomJNI.getMyUid() && !this.getRoomViewModel().isHost()) {
         this.callStartTime = 0L;
         AgoraVideoController.Companion.getInstance().setRole(0);
      }

      if (this.getRoomViewModel().isHost()) {
         LiveRoomJNI.getCallList();
      }

      // Fires for every client, not only for the target.
      this.kickEvent.setValue(Integer.valueOf(0));
   }

   public final void setCallStartTime(long callStartTime) {
      this.callStartTime = callStartTime;
   }

   @Override
   public void onUserListReceived(int index, JSONObject data, List<LRoomUserInfo> list) {
      androidx.lifecycle.MutableLiveData<Boolean> micEnabled = this.micEnabled;
      LRoomInfo roomInfo = LiveRoomJNI.getRoomInfo();
      // The mic stays disabled unless room info and its properties both exist and turn_call_list
      // is exactly 1.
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
   public void onUserJoined(LRoomUserInfo user) {
      if (this.getRoomViewModel().isHost()) {
         LiveRoomJNI.getCallList();
      }
   }

   @Override
   public void onUserListUpdated(List<LRoomUserInfo> list, JSONObject data) {
      // The list is stored as given, so a null list also reaches observers.
      this.callUsers.setValue(list);
   }

   @Override
   public void onUserEvent(LRoomUserInfo user, JSONObject data) {
      // Same resets as message 7209125, plus clearing the call users.
      this.callStartTime = 0L;
      this.callUsers.setValue(null);
      this.kickEvent.setValue(Integer.valueOf(0));
   }

   @Override
   public void onMessageReceived(int index, String message) {
      // Only these two indices are handled; any other message leaves the state untouched.
      switch(index) {
         case 7209119:
            this.callUsers.setValue(null);
            break;
         case 7209125:
            this.callStartTime = 0L;
            this.kickEvent.setValue(Integer.valueOf(0));
      }

   }

   private final LiveRoomViewModel4 getRoomViewModel() {
      return (LiveRoomViewModel4) this.roomViewModel$delegate.getValue();
   }

   /**
    * Has a private constructor and no members; its only instance is the static Companion field.
    */
   public static final class Companion {
      private Companion() {
      }
   }
}
