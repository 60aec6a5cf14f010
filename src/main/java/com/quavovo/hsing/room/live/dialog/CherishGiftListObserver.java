/*
 * Copies a non-empty gift list from LiveData into the buy dialog's own list and hands that list to
 * its adapter.
 */
package com.quavovo.hsing.room.live.dialog;

import com.quavovo.hsing.room.live.bean.CherishGiftDetailBean;

import java.util.List;

final class CherishGiftListObserver implements androidx.lifecycle.Observer<List<CherishGiftDetailBean>> {
   final /* synthetic */ LiveCherishBuyDialog dialog;

   @Override // androidx.lifecycle.Observer
   public final void onChanged(List<CherishGiftDetailBean> list) {
      // A null or empty list is ignored, so the gifts already shown stay in place.
      if (list != null && list.size() != 0) {
         List<CherishGiftDetailBean> gifts = LiveCherishBuyDialog.getGifts(this.dialog);
         // The dialog's list is cleared and refilled in place, so the adapter always receives that
         // same list object.
         gifts.clear();
         gifts.addAll(list);
         LiveCherishBuyDialog.getAdapter(this.dialog).setData(gifts);
      }
   }

   CherishGiftListObserver(LiveCherishBuyDialog liveCherishBuyDialog) {
      this.dialog = liveCherishBuyDialog;
   }
}
