package com.quavovo.hsing.room.live.dialog;

import com.quavovo.hsing.room.live.bean.CherishGiftDetailBean;

import java.util.List;

final class CherishGiftListObserver implements androidx.lifecycle.Observer<List<CherishGiftDetailBean>> {
   final /* synthetic */ LiveCherishBuyDialog dialog;

   @Override // androidx.lifecycle.Observer
   public final void onChanged(List<CherishGiftDetailBean> list) {
      // A null or empty list is ignored, so the previous gifts stay shown. Otherwise gifts is
      // refilled in place and that same list is handed to the adapter.
      if (list != null && list.size() != 0) {
         this.dialog.gifts.clear();
         this.dialog.gifts.addAll(list);
         this.dialog.adapter.setData(this.dialog.gifts);
      }
   }

   CherishGiftListObserver(LiveCherishBuyDialog liveCherishBuyDialog) {
      this.dialog = liveCherishBuyDialog;
   }
}
