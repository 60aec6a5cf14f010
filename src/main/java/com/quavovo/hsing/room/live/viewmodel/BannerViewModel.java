/*
 * Keeps a live list of room banners and asks for a fresh load each time the room delivers its user
 * list. The room calls onUserListReceived, which starts a LoadBannerCoroutine in the view model's
 * coroutine scope, so a pending load is cancelled when the view model is cleared. Observers read
 * the banner list through getBanners.
 */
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

public final class BannerViewModel extends BaseViewModel implements RoomListener {
   /**
    * Holds no value until something sets it, so observers must cope with a first read of null.
    */
   private final androidx.lifecycle.MutableLiveData<List<Banner>> banners = new androidx.lifecycle.MutableLiveData<>();

   // loads the banners in the view model's coroutine scope
   private final void loadBanners() {
      // Each call starts its own coroutine and does not cancel earlier ones, so several user-list
      // events in a row can leave several loads running at once.
      kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> new LoadBannerCoroutine(this).invoke(cont));
   }

   public final androidx.lifecycle.MutableLiveData<List<Banner>> getBanners() {
      return this.banners;
   }

   /**
    * Every user-list delivery triggers a new banner load, whatever the index, data or list.
    */
   @Override
   public void onUserListReceived(int index, JSONObject data, List<LRoomUserInfo> list) {
      this.loadBanners();
   }
}
