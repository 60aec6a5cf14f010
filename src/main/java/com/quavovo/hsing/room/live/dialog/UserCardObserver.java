/*
 * Updates LiveUserCardDialog when user info arrives for the uid given at construction. It copies
 * the new fields onto the card's current LRoomUserInfo and sets that object back. It then shows
 * the sent and received gift totals in short number form, using 0 when the ext part is missing.
 * Info for any other uid, or without uinfo, is ignored.
 */
package com.quavovo.hsing.room.live.dialog;

import android.widget.TextView;

import com.quavovo.hsing.model.LRoomUserInfo;
import com.quavovo.hsing.room.live.bean.LiveUserInfo;
import com.quavovo.hsing.room.live.bean.LiveUserInfoExt;
import com.quavovo.hsing.utils.StringUtils;
import kotlin.jvm.internal.Intrinsics;

// Updates the card's user info and gift counters when the matching user's info arrives.
final class UserCardObserver implements androidx.lifecycle.Observer<LiveUserInfo> {
   final /* synthetic */ LiveUserCardDialog dialog;
   /**
    * The uid this card shows; it is fixed for this observer's lifetime.
    */
   final /* synthetic */ int uid;

   @Override // androidx.lifecycle.Observer
   public final void onChanged(LiveUserInfo liveUserInfo) {
      // liveUserInfo itself is dereferenced, so a null value throws; matching on uid keeps updates
      // for other users off this card.
      if (liveUserInfo.getUinfo() != null && liveUserInfo.getUinfo().uid == this.uid) {
         LiveUserCardDialog liveUserCardDialog = this.dialog;
         LRoomUserInfo userInfo = liveUserCardDialog.getCardUser();
         // convertUserInfo copies onto the card's current user object, which is then stored again
         // through setUserInfo.
         LRoomUserInfo.convertUserInfo(userInfo, liveUserInfo.getUinfo());
         Intrinsics.checkNotNullExpressionValue(userInfo, "LRoomUserInfo.convertUserInfo(mUserInfo, it.uinfo)");
         liveUserCardDialog.setUserInfo(userInfo);
         TextView textView = this.dialog.getBinding().sendHoneyTv;
         Intrinsics.checkNotNullExpressionValue(textView, "binding.sendHoneyTv");
         LiveUserInfoExt ext = liveUserInfo.getExt();
         // A missing ext shows 0 instead of failing; formatNumberShort produces the short display
         // form.
         textView.setText(StringUtils.formatNumberShort(ext != null ? ext.getLive_send_gift() : 0L));
         TextView textView2 = this.dialog.getBinding().receiveHoneyTv;
         Intrinsics.checkNotNullExpressionValue(textView2, "binding.receiveHoneyTv");
         LiveUserInfoExt ext2 = liveUserInfo.getExt();
         // The received total is read from ext separately, with the same fallback to 0.
         textView2.setText(StringUtils.formatNumberShort(ext2 != null ? ext2.getLive_recv_gift() : 0L));
      }
   }

   UserCardObserver(LiveUserCardDialog liveUserCardDialog, int i) {
      this.dialog = liveUserCardDialog;
      this.uid = i;
   }

}
