/*
 * Fills one gift display slot of a LiveShowGift from a message, then passes the slot to
 * scheduleNext. arg1 is the 1-based slot number and obj is a GiftEntry. Noble senders whose
 * nb_type is above 200 get the alternate icon and a per-type background; everyone else gets the
 * gradient style. The handler then records per-slot state, applies clear-screen visibility and
 * reads combo progress from the shared comboList.
 */
package com.quavovo.hsing.views;

import JNI.pack.LiveRoomJNI;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.room.live.base.LiveDialogHelper;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.utils.image.ImageOptions;
import com.quavovo.hsing.utils.image2.ImageLoader;

class LiveGiftHandler extends Handler {
  final LiveShowGift gift;

  LiveGiftHandler(LiveShowGift gift, Looper looper) {
    super(looper);
    this.gift = gift;
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);

    // arg1 1 maps to index 0; arg1 0 or a value past the array length throws.
    int idx = msg.arg1 - 1;

    LiveShowGift.GiftEntry e = (LiveShowGift.GiftEntry) msg.obj;
    // nb_type is parsed as an int, so a non-numeric value throws NumberFormatException.
    if (e.sender.getPropers().getIs_noble() == true &&
      Integer.parseInt(e.sender.getPropers().getNb_type()) > 200) {
      gift.topLayoutsAlt[idx].setBackground(null);
      gift.showerIcons[idx].setVisibility(View.GONE);
      gift.showerIcons2[idx].setVisibility(View.VISIBLE);
      gift.showerIcons2[idx].setLRoomUser(e.sender);

      // The drawable name is built from the type, for example nb_type "300" looks up
      // bg_gift_noble_300 in the app package.
      int nobleResId = gift.getResources().getIdentifier(
        "bg_gift_noble_" + e.sender.getPropers().getNb_type(),
        "drawable", HSingApplication.getInstance().getPackageName());
      gift.nobleBgs[idx].setBackgroundResource(nobleResId);
      gift.nobleBgs[idx].setVisibility(View.VISIBLE);
      gift.star1Views[idx].setVisibility(View.VISIBLE);
      gift.star2Views[idx].setVisibility(View.VISIBLE);
      gift.star3Views[idx].setVisibility(View.VISIBLE);
      gift.lightViews[idx].setVisibility(View.VISIBLE);
    } else {
      gift.topLayoutsAlt[idx].setBackgroundResource(R.drawable.shape_gradient_kroom_pk_gift);
      gift.topLayoutsAlt[idx].setBackgroundResource(R.drawable.shape_gradient_kroom_pk_gift3);

      gift.showerIcons[idx].setVisibility(View.VISIBLE);
      gift.showerIcons2[idx].setVisibility(View.GONE);

      gift.nobleBgs[idx].setVisibility(View.GONE);
      gift.star1Views[idx].setVisibility(View.GONE);
      gift.star2Views[idx].setVisibility(View.GONE);
      gift.star3Views[idx].setVisibility(View.GONE);
      gift.lightViews[idx].setVisibility(View.GONE);
    }

    // A slot counts as active only when the gift has a non-empty resource URL.
    gift.slotActive[idx] = !TextUtils.isEmpty(e.giftInfo.getResource_url());
    gift.slotSessions[idx] = e.giftInfo.getSession();
    gift.slotUids[idx] = e.sender.getUid();
    // In clear-screen mode only the current user's own gifts are shown.
    Boolean b = gift.giftViewModel.getClearModelOpenLive().getValue();
    // A null clear-screen value counts as off, so every gift is shown.
    if (b != null && true == b) {
      if (e.sender.getUid() == LiveRoomJNI.getMyUid()) {
        gift.itemViews[idx].setVisibility(View.VISIBLE);
      } else {
        gift.itemViews[idx].setVisibility(View.GONE);
      }
    } else {
      gift.itemViews[idx].setVisibility(View.VISIBLE);
    }

    // For a non-combo gift both numbers equal the count, so no counting run happens.
    gift.targetNums[idx] = e.count;
    gift.displayedNums[idx] = gift.targetNums[idx];

    // For a combo the count starts at the combo's next hit and runs to its count, then the next
    // hit moves past the target. For example, 1 to 5 now and 6 onward next time. Entries match on
    // uid_session.
    if (e.giftInfo.getType() == 2) {  // Combo gift
      // The scan and updates happen under the list's own lock. For example, a matching combo with
      // hits 6 and count 10 sets displayed 6 and target 10 and moves hits to 11; with no match
      // both numbers keep e.count.
      synchronized (gift.comboList) {
      for (LiveShowGift.GiftCombo combo : gift.comboList) {
        if (combo.key.equals(e.sender.getUid() + "_" + e.giftInfo.getSession())) {
          gift.displayedNums[idx] = combo.hits;
          gift.targetNums[idx] = combo.count;
          combo.hits = gift.targetNums[idx] + 1;
        }
      }
      }

      // The session key is removed only for combo gifts.
      gift.sessionKeys.remove(e.giftInfo.getSession());
    }

    gift.nameViews[idx].setText(e.sender.getNick());
    gift.contentViews[idx].setText(StringUtils.format2(
      StringResolver.getInstance().getString(R.string.post_gift2),
      new Object[]{e.giftInfo.getName()}));
    gift.showerIcons[idx].setLRoomUser(e.sender);
    gift.showerIcons2[idx].setLRoomUser(e.sender);
    ImageLoader.getInstance().displayUrl(gift.giftImages[idx],
      e.giftInfo.getUrl(), ImageOptions.giftPlaceholderOptions);

    // Each message replaces both listeners, so a tap always opens the card of the slot's latest
    // sender.
    gift.showerIcons[idx].setOnClickListener(v -> {
      gift.viewModel.showDialog(LiveDialogHelper.showUserCardKey, e.sender);
      SensorsDataAutoTrackHelper.trackViewOnClick(v);
    });
    gift.showerIcons2[idx].setOnClickListener(v -> {
      gift.viewModel.showDialog(LiveDialogHelper.showUserCardKey, e.sender);
      SensorsDataAutoTrackHelper.trackViewOnClick(v);
    });

    // Runs last, after every view of the slot is filled.
    gift.scheduleNext(gift.itemViews[idx], idx);
  }
}
