package com.quavovo.hsing.room.live.viewmodel;

import com.quavovo.hsing.common.BaseViewModel;
import com.quavovo.hsing.model.Banner;
import com.quavovo.hsing.model.LGiftInfo;
import com.quavovo.hsing.model.LMicItem;
import com.quavovo.hsing.model.LRoomUserInfo;
import com.quavovo.hsing.room.live.base.RoomListener;
import com.quavovo.hsing.room.live.bean.LiveRoomRedPacket;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds the room's banner list. The only room event it reacts to is onDataList, which reloads the
 * banners, and every other RoomListener callback goes unchanged to the interface defaults.
 */
public final class BannerViewModel extends BaseViewModel implements RoomListener {
   /**
    * Nothing in this class writes banners directly. It is read through getBanners and filled by
    * the load started in loadBanners.
    */
   private final androidx.lifecycle.MutableLiveData<List<Banner>> banners = new androidx.lifecycle.MutableLiveData<>();

   /**
    * RoomListener.DefaultImpls holds the Kotlin interface's default bodies. Calling it keeps these
    * callbacks behaving as if this class did not override them.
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
   public void onUserPairData(LRoomUserInfo user, LRoomUserInfo target, JSONObject data) {
      RoomListener.DefaultImpls.onUserPairData(this, user, target, data);
   }

   @Override
   public void onUserPairLeave(LRoomUserInfo user, LRoomUserInfo target, JSONObject data) {
      RoomListener.DefaultImpls.onUserPairLeave(this, user, target, data);
   }

   @Override
   public void onUserLeave(LRoomUserInfo user, JSONObject data) {
      RoomListener.DefaultImpls.onUserLeave(this, user, data);
   }

   @Override
   public void onUserKick(LRoomUserInfo kickUser, JSONObject data) {
      RoomListener.DefaultImpls.onUserKick(this, kickUser, data);
   }

   // loads the banners in the view model's coroutine scope
   private final void loadBanners() {
      // viewModelScope is cancelled when the view model is cleared, so a load still running at
      // that point is dropped instead of writing to banners.
      kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new LoadBannerCoroutine(this, null));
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
   public void onStatus(int status) {
      RoomListener.DefaultImpls.onStatus(this, status);
   }

   @Override
   public void onUserBan(LRoomUserInfo banUser, JSONObject data) {
      RoomListener.DefaultImpls.onUserBan(this, banUser, data);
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
   public void onUserUnmute(LRoomUserInfo unmuteUser, JSONObject data) {
      RoomListener.DefaultImpls.onUserUnmute(this, unmuteUser, data);
   }

   /**
    * Every caller gets the same holder, so all observers see the same banner list.
    */
   public final androidx.lifecycle.MutableLiveData<List<Banner>> getBanners() {
      return this.banners;
   }

   @Override
   public void onUserJoin(LRoomUserInfo user) {
      RoomListener.DefaultImpls.onUserJoin(this, user);
   }

   @Override
   public void onListUpdate(int index, int value, List<? extends LRoomUserInfo> list) {
      RoomListener.DefaultImpls.onListUpdate(this, index, value, list);
   }

   @Override
   public void onUserData(LRoomUserInfo user, JSONObject data) {
      RoomListener.DefaultImpls.onUserData(this, user, data);
   }

   @Override
   public void onUserPairBan(LRoomUserInfo user, LRoomUserInfo target, JSONObject data) {
      RoomListener.DefaultImpls.onUserPairBan(this, user, target, data);
   }

   @Override
   public void onCodeData(int code, JSONObject data) {
      RoomListener.DefaultImpls.onCodeData(this, code, data);
   }

   @Override
   public void onCodeDataEnd(int code, String text, JSONObject data) {
      RoomListener.DefaultImpls.onCodeDataEnd(this, code, text, data);
   }

   @Override
   public void onTwoTexts(int code, String first, String second) {
      RoomListener.DefaultImpls.onTwoTexts(this, code, first, second);
   }

   @Override
   public void onRedPacketClosed(LiveRoomRedPacket redPacket, JSONObject data) {
      RoomListener.DefaultImpls.onRedPacketClosed(this, redPacket, data);
   }

   @Override
   public void onUserPairAction(int code, int value, LRoomUserInfo user, LRoomUserInfo target, JSONObject data) {
      RoomListener.DefaultImpls.onUserPairAction(this, code, value, user, target, data);
   }

   @Override
   public void onRedPacketEnd(int code, String text, LiveRoomRedPacket redPacket, JSONObject data) {
      RoomListener.DefaultImpls.onRedPacketEnd(this, code, text, redPacket, data);
   }

   @Override
   public void onCodeJson(int code, String text, JSONObject data) {
      RoomListener.DefaultImpls.onCodeJson(this, code, text, data);
   }

   @Override
   public void onCodeTextEnd(int code, String text) {
      RoomListener.DefaultImpls.onCodeTextEnd(this, code, text);
   }

   @Override
   public void onUserListClosed(List<LRoomUserInfo> list, JSONObject data) {
      RoomListener.DefaultImpls.onUserListClosed(this, list, data);
   }

   @Override
   public void onUserMute(LRoomUserInfo muteUser, JSONObject data) {
      RoomListener.DefaultImpls.onUserMute(this, muteUser, data);
   }

   @Override
   public void onUserPairKick(LRoomUserInfo user, LRoomUserInfo target, JSONObject data) {
      RoomListener.DefaultImpls.onUserPairKick(this, user, target, data);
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
   public void onTextCode(int index, int value, String str) {
      RoomListener.DefaultImpls.onTextCode(this, index, value, str);
   }

   @Override
   public void onCodeJsonPair(int code, String text, JSONObject data, JSONObject data2) {
      RoomListener.DefaultImpls.onCodeJsonPair(this, code, text, data, data2);
   }

   @Override
   public void onCodeText(int index, String text) {
      RoomListener.DefaultImpls.onCodeText(this, index, text);
   }

   @Override
   public void onStatsUpdate(int code, int arg1, int arg2, int arg3, int arg4, JSONObject data) {
      RoomListener.DefaultImpls.onStatsUpdate(this, code, arg1, arg2, arg3, arg4, data);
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

   @Override
   public void onDataList(int index, JSONObject data, List<? extends LRoomUserInfo> list) {
      // Every onDataList starts a new banner load with no check for one already running. Unlike
      // CallListViewModel, the interface default for this callback is not run here.
      this.loadBanners();
   }
}
