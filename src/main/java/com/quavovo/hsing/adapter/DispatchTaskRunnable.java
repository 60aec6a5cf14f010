package com.quavovo.hsing.adapter;

/**
 * One step of a seat's gift count: the next number ("x2", "x3", ...) pops on the seat, and the
 * animation chain (ExpandEndListener, CollapseEndListener, ExpandRetryListener) posts the next
 * step. After the last number the overlay goes and the seat may show its next gift.
 */
final class DispatchTaskRunnable implements Runnable {
    final RadioSeatAdapter.SeatViewHolder holder;
    final RadioSeatAdapter adapter;

    DispatchTaskRunnable(RadioSeatAdapter.SeatViewHolder holder, RadioSeatAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        if (holder.stopped || holder.seatIndex > holder.giftCount) {
            holder.finishGift();
            return;
        }
        holder.talkDuration = holder.price;
        holder.giftNumView.setNumText("x" + holder.seatIndex);
        holder.giftNumView.setVisibility(android.view.View.VISIBLE);
        holder.seatIndex++;
        holder.playShrinkOut(holder.giftNumView);
    }
}
