package sg.bigo.opensdk.rtm.internal.send;

import android.os.Handler;
import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import sg.bigo.opensdk.proto.IProtocol;
import sg.bigo.opensdk.rtm.ChannelSendOpt;
import sg.bigo.opensdk.rtm.internal.ResponseCallback;
import sg.bigo.opensdk.rtm.internal.SendChannel;

/**
 * Messages waiting for their answer. The caller sends a packet once and queues an Item; the queue
 * resends it at nextSendTime (maxResend times, spread over the timeout) and reports a timeout to
 * its callback when the timeout passes unanswered. take(seq) removes the item an answer belongs
 * to.
 */
public final class SendQueue {

    public static final class Item<E extends IProtocol> {
        public ByteBuffer data;
        public ChannelSendOpt opt;
        public long startTime;
        public int timeout;
        public int maxResend;
        public long nextSendTime;
        public int sentCount;
        public int seq;
        public ResponseCallback<E> callback;
        public boolean ackRequired;
        public boolean highPriority;
        public boolean oneShot;
    }

    public final SendChannel channel;
    public final List<Item> pendingItems = new ArrayList<>();
    public volatile int pendingCount;
    private final Handler handler;
    private final Runnable tick = this::check;
    private boolean scheduled;

    public SendQueue(SendChannel channel, Handler handler) {
        this.channel = channel;
        this.handler = handler;
    }

    /**
     * Makes sure a check is coming up for the earliest resend or timeout.
     */
    public synchronized void schedule() {
        long next = Long.MAX_VALUE;
        synchronized (pendingItems) {
            for (Item item : pendingItems) {
                next = Math.min(next, Math.min(item.nextSendTime, item.startTime + item.timeout));
            }
        }
        handler.removeCallbacks(tick);
        scheduled = next != Long.MAX_VALUE;
        if (scheduled) {
            handler.postDelayed(tick, Math.max(0, next - SystemClock.elapsedRealtime()));
        }
    }

    private void check() {
        long now = SystemClock.elapsedRealtime();
        List<Item> expired = new ArrayList<>();
        synchronized (pendingItems) {
            Iterator<Item> it = pendingItems.iterator();
            while (it.hasNext()) {
                Item item = it.next();
                if (now >= item.startTime + item.timeout) {
                    it.remove();
                    expired.add(item);
                } else if (!item.oneShot && item.sentCount < item.maxResend && now >= item.nextSendTime) {
                    channel.send(item.data.duplicate());
                    item.sentCount++;
                    item.nextSendTime = now + item.timeout / (item.maxResend + 1);
                }
            }
            pendingCount = pendingItems.size();
        }
        for (Item item : expired) {
            if (item.callback != null) {
                item.callback.onTimeout();
            }
        }
        schedule();
    }

    /**
     * Removes and returns the item waiting for the answer seq, or null.
     */
    public Item take(int seq) {
        synchronized (pendingItems) {
            Iterator<Item> it = pendingItems.iterator();
            while (it.hasNext()) {
                Item item = it.next();
                if (item.seq == seq) {
                    it.remove();
                    pendingCount = pendingItems.size();
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Drops every waiting item; each callback hears a timeout.
     */
    public void clear() {
        List<Item> all;
        synchronized (pendingItems) {
            all = new ArrayList<>(pendingItems);
            pendingItems.clear();
            pendingCount = 0;
        }
        handler.removeCallbacks(tick);
        for (Item item : all) {
            if (item.callback != null) {
                item.callback.onTimeout();
            }
        }
    }
}
