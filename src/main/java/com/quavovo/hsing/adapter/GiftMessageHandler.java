/*
 * Applies one pending gift to a seat row on the handler's thread. It copies price, session and
 * sender into the holder, shows the gift views, loads the gift image and then posts the holder's
 * dispatch task. For gift type 2, the combo values come from the owning RadioSeatAdapter's
 * giftCounters, and the session is removed from its sessions collection.
 */
package com.quavovo.hsing.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.quavovo.hsing.utils.image.ImageOptions;
import com.quavovo.hsing.utils.image2.ImageLoader;

class GiftMessageHandler extends Handler {
    final RadioSeatAdapter.SeatViewHolder holder;
    final RadioSeatAdapter owner;
    GiftMessageHandler(RadioSeatAdapter.SeatViewHolder seatHolder, RadioSeatAdapter adapter) {
        holder=seatHolder; owner=adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // msg.obj must be a PendingGift, or this cast throws.
        RadioSeatAdapter.PendingGift pending = (RadioSeatAdapter.PendingGift) msg.obj;

        holder.price = pending.gift.getPrice();
        holder.session = pending.gift.getSession();
        holder.senderUid = pending.sender.getUid();
        holder.giftLayout.setVisibility(View.VISIBLE);
        holder.giftIcon.setVisibility(View.VISIBLE);
        // Clearing the bitmap first keeps the previous gift's image off screen until the new URL
        // loads.
        holder.giftIcon.setImageBitmap(null);
        holder.maskView.setVisibility(View.VISIBLE);
        holder.giftCount = pending.type;
        holder.seatIndex = holder.giftCount;
        if (pending.gift.getType() == 2) {
            // Every counter whose key equals uid_session (for example "42_7") sets seatIndex from
            // its combo and giftCount from its count, then stores count + 1 as the next combo:
            // combo 3 and count 5 give seatIndex 3, giftCount 5 and a new combo of 6.
            for (RadioSeatAdapter.GiftCounter item : owner.giftCounters) {
                if (item.key.equals(pending.sender.getUid() + "_" + pending.gift.getSession())) {
                    holder.seatIndex = item.combo;
                    holder.giftCount = item.count;
                    item.combo = holder.giftCount + 1;
                }
            }
            owner.sessions.remove(pending.gift.getSession());
        }

        ImageLoader.getInstance().displayUrl(holder.giftIcon,
                pending.gift.getUrl(), ImageOptions.giftPlaceholderOptions);
        // Posted to this same handler, so the dispatch task runs after this message finishes.
        post(holder.dispatchTask);

    }
}
