/*
 * Fills one ShowGift display slot from a message: arg1 holds a 1-based slot number and obj holds a
 * ShowGift.QueuedGift. It picks noble or plain styling, writes per-slot state into ShowGift's
 * parallel arrays (busy flag, session, sender uid, count indices), builds the caption from the
 * current room state, attaches avatar click listeners and ends with slideInFade. The animation
 * listeners it triggers carry the slot on from there until GiftSlotEndListener frees it. Views are
 * touched directly, so messages must be handled on the UI thread.
 */
package com.quavovo.hsing.views;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.utils.ExitRoomConfirmer;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.image.ImageOptions;
import com.quavovo.hsing.utils.image2.ImageLoader;

import java.util.Locale;

/**
 * Message handler that shows a queued gift in its target slot, updating the slot with sender info,
 * artwork and noble-tier styling, then starts the slot-in animation.
 */
class GiftShowHandler extends Handler {
    final ShowGift showGift;

    GiftShowHandler(ShowGift showGift) {
        this.showGift = showGift;
    }

    public void handleMessage(Message message) {
        super.handleMessage(message);
        // arg1 must be at least 1. For example, arg1 = 2 addresses index 1 of every per-slot
        // array.
        int slot = message.arg1 - 1;
        ShowGift.QueuedGift queued = (ShowGift.QueuedGift) message.obj;
        boolean hasResource;
        // Noble styling needs a noble sender whose nb_type parses to an integer above 200. "201"
        // takes this branch and "200" the plain one, and a non-numeric nb_type throws
        // NumberFormatException here.
        if (queued.sender.getPropers().getIs_noble() && Integer.parseInt(queued.sender.getPropers().getNb_type()) > 200) {
            if (this.showGift.style == 2 || this.showGift.style == 3) {
                this.showGift.nameViews[slot].setTextColor(this.showGift.context.getResources().getColor(R.color.pure_white));
                this.showGift.contentViews[slot].setTextColor(this.showGift.context.getResources().getColor(R.color.pure_white));
            }

            // Noble slots drop the top-layout background and switch from the first avatar view to
            // the second.
            this.showGift.topLayouts[slot].setBackground(null);
            this.showGift.showerIcons[slot].setVisibility(View.GONE);
            this.showGift.showerIcons2[slot].setVisibility(View.VISIBLE);
            this.showGift.showerIcons2[slot].setKRoomUser(queued.sender);
            // The drawable is looked up by name, for example bg_gift_noble_201. If no such
            // drawable exists, getIdentifier returns 0 and setBackgroundResource(0) removes the
            // background.
            this.showGift.nobleBgViews[slot].setBackgroundResource(this.showGift.getResources().getIdentifier("bg_gift_noble_" + queued.sender.getPropers().getNb_type(), "drawable", HSingApplication.getInstance().getPackageName()));
            this.showGift.nobleBgViews[slot].setVisibility(View.VISIBLE);
            this.showGift.star1Views[slot].setVisibility(View.VISIBLE);
            this.showGift.star2Views[slot].setVisibility(View.VISIBLE);
            this.showGift.star3Views[slot].setVisibility(View.VISIBLE);
            this.showGift.lightViews[slot].setVisibility(View.VISIBLE);
        } else {
            // The plain gradient is set first so that styles 2 and 3 can overwrite it with the
            // gradient3 variant. The later call wins.
            this.showGift.topLayouts[slot].setBackgroundResource(R.drawable.shape_gradient_kroom_pk_gift);
            if (this.showGift.style == 2 || this.showGift.style == 3) {
                this.showGift.nameViews[slot].setTextColor(this.showGift.context.getResources().getColor(R.color.pure_white));
                this.showGift.contentViews[slot].setTextColor(this.showGift.context.getResources().getColor(R.color.pure_white));
                this.showGift.topLayouts[slot].setBackgroundResource(R.drawable.shape_gradient_kroom_pk_gift3);
            }

            // Every noble decoration is hidden, so a slot reused after a noble gift shows none of
            // them.
            this.showGift.showerIcons[slot].setVisibility(View.VISIBLE);
            this.showGift.showerIcons2[slot].setVisibility(View.GONE);
            this.showGift.nobleBgViews[slot].setVisibility(View.GONE);
            this.showGift.star1Views[slot].setVisibility(View.GONE);
            this.showGift.star2Views[slot].setVisibility(View.GONE);
            this.showGift.star3Views[slot].setVisibility(View.GONE);
            this.showGift.lightViews[slot].setVisibility(View.GONE);
        }

        this.showGift.requestLayout();
        // A slot counts as busy only when the gift has a resource URL, and both null and "" count
        // as none.
        if (queued.gift.getResource_url() != null && !"".equals(queued.gift.getResource_url())) {
            hasResource = true;
        } else {
            hasResource = false;
        }

        this.showGift.slotBusy[slot] = hasResource;
        // Only global gifts set slotFlags and slotCounts. Other gifts leave whatever values the
        // slot held before.
        if (queued.gift.isGlobalGift()) {
            this.showGift.slotFlags[slot] = true;
            this.showGift.slotCounts[slot] = queued.slotTag;
        }

        this.showGift.senderSessions[slot] = queued.gift.getSession();
        this.showGift.senderUids[slot] = queued.sender.getUid();
        this.showGift.itemViews[slot].setVisibility(View.VISIBLE);
        // Both count indices start at the queued slotTag. Type 2 gifts may replace them below.
        this.showGift.slotTwoIndex[slot] = queued.slotTag;
        this.showGift.slotOneIndex[slot] = this.showGift.slotTwoIndex[slot];
        // For type 2 gifts, a recent gift whose session equals "<senderUid>_<giftSession>"
        // supplies the indices. With shownCount 3 and count 5, slotOneIndex becomes 3 and
        // slotTwoIndex 5, and shownCount moves to 6. If several entries match, the last one wins.
        if (queued.gift.getType() == 2) {
            for (ShowGift.RecentGift recent : this.showGift.recentGifts) {
                if (recent.session.equals(queued.sender.getUid() + "_" + queued.gift.getSession())) {
                    this.showGift.slotOneIndex[slot] = recent.shownCount;
                    this.showGift.slotTwoIndex[slot] = recent.count;
                    recent.shownCount = this.showGift.slotTwoIndex[slot] + 1;
                }
            }

            // The session leaves sessionIds whether or not any recent gift matched.
            this.showGift.sessionIds.remove(queued.gift.getSession());
        }

        this.showGift.nameViews[slot].setText(queued.sender.getNick());
        // Style 3 shows only the post_gift prefix plus the gift name and ignores the receiver.
        if (this.showGift.style == 3) {
            this.showGift.contentViews[slot].setText(ResourceHelper.getInstance().getString(R.string.post_gift) + queued.gift.getName());
        } else {
            SpannableStringBuilder builder;
            // Captions are chosen in this order: a radio room, where the anchor as receiver is
            // shown as the anchor label; then an active ExitRoomConfirmer; then extra values 1 and
            // 2 with fixed highlighted strings; otherwise the send_to2 sentence.
            if (KRoomHandler.getInstance().getCurrentRoom() != null && KRoomHandler.getInstance().getCurrentRoom().isRadio()) {
                if (KRoomHandler.getInstance().getAnchor() != null && KRoomHandler.getInstance().getAnchor().getUid() == queued.receiver.getUid()) {
                    this.showGift.contentViews[slot].setText(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.send_gift_to_s), ResourceHelper.getInstance().getString(R.string.anchor)));
                } else {
                    this.showGift.contentViews[slot].setText(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.send_gift_to_s), queued.receiver.getName()));
                }
            } else if (ExitRoomConfirmer.getInstance().isActive()) {
                this.showGift.contentViews[slot].setText(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.send_gift_to_s), queued.receiver.getName()));
            } else if (queued.extra == 1) {
                builder = new SpannableStringBuilder();
                builder.append(ResourceHelper.getInstance().getString(R.string.send_gift_multi_mic));
                // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, and the span colors the whole fixed
                // string.
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFDA97")), 0, builder.length(), 33);
                this.showGift.contentViews[slot].setText(builder);
            } else if (queued.extra == 2) {
                builder = new SpannableStringBuilder();
                builder.append(ResourceHelper.getInstance().getString(R.string.send_gift_all_mic));
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFDA97")), 0, builder.length(), 33);
                this.showGift.contentViews[slot].setText(builder);
            } else {
                // A host receiver is named by the kroom_host string instead of their own name.
                String receiverName = RoomModuleHub.getInstance().isHost(queued.receiver.getUid())
                        ? ResourceHelper.getInstance().getString(R.string.kroom_host)
                        : queued.receiver.getName();

                builder = new SpannableStringBuilder();
                builder.append(ResourceHelper.getInstance().getString(R.string.send_to2));
                builder.append(" ");
                // The span bounds sit inside the spaces. With a 4-character prefix and the name
                // "Ann", nameStart is 5 and nameEnd is 8.
                int nameStart = builder.length();
                builder.append(receiverName);
                int nameEnd = builder.length();
                builder.append(" ");
                builder.append(queued.gift.getName());
                // Highlight only the receiver's name
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFDA97")), nameStart, nameEnd, 33);
                this.showGift.contentViews[slot].setText(builder);
            }
        }

        // Both avatar views are bound to the sender, whichever one is visible.
        this.showGift.showerIcons[slot].setKRoomUser(queued.sender);
        this.showGift.showerIcons2[slot].setKRoomUser(queued.sender);
        ImageLoader.getInstance().displayUrl(this.showGift.giftImageViews[slot], queued.gift.getUrl(), ImageOptions.giftPlaceholderOptions);
        // These listeners capture this queued gift, and GiftSlotEndListener sets them back to null
        // when the slot's animation ends.
        this.showGift.showerIcons[slot].setOnClickListener(new GiftAvatarClickListener(this, queued));
        this.showGift.showerIcons2[slot].setOnClickListener(new GiftNameClickListener(this, queued));
        // Starts the slot's entry animation using the 0-based slot index.
        this.showGift.slideInFade(this.showGift.itemViews[slot], slot);
    }
}
