/*
 * Shows queued gifts on two banners, and a worker thread hands out the gifts while the main thread
 * draws them. onAttachedToWindow starts the thread that runs run(): it asks nextSlot for a free
 * banner, takes a gift from the queue, marks that banner busy and posts the gift with its 1-based
 * slot number to GiftShowHandler on the main thread. The banner is later freed through
 * setSlotFree. addGift feeds the queue, and for combo gifts (type 2) it keeps a running total per
 * "uid_session" in recentGifts. slotFree is guarded by the instance lock, recentGifts by its own
 * lock, and sessionIds is a synchronized list. onFinishInflate must run before any banner is used,
 * and detaching stops the thread and clears all queued and combo state.
 */
package com.quavovo.hsing.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.model.GiftBean;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.AppUrls;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * The two gift banners of a room ("X sent Y a gift  xN"). Gifts wait in a queue and take the
 * first free banner (GiftShowHandler fills it); the number then counts up with a bounce for each
 * step (GiftCountdownRunnable and the scale listeners) and the banner slides out. Combo gifts of
 * the same sender and session raise the number of the banner already showing them.
 * Banner layout: R.layout.item_showgift.
 */
public class ShowGift extends LinearLayout implements Runnable {

    /**
     * A gift waiting for a banner. extra: 1 to several mics, 2 to all mics; slotTag: the number
     * to count to.
     */
    static class QueuedGift {
        GiftBean gift;
        KRoomUserInfo sender;
        KRoomUserInfo receiver;
        int extra;
        /**
         * Set from addGift's count, the amount in this single send; a combo's running total is
         * kept in RecentGift.count.
         */
        int slotTag;
    }

    /**
     * A combo gift session ("uid_session"): how many were sent and how far the number has shown.
     */
    static class RecentGift {
        /**
         * Key built in addGift as sender uid, an underscore and the gift session; uid 1024 with
         * session "s9" gives "1024_s9".
         */
        String session;
        int count;
        /**
         * Set to 1 when addGift creates the entry.
         */
        int shownCount;
        /**
         * Refreshed on every send of the session; dropOldCombos removes an entry once 300000 ms
         * have passed since this time.
         */
        long lastTime;
    }

    /**
     * Indexed by digit, so entry 3 is the picture for 3; onFinishInflate decodes each picture once
     * and gives the same bitmaps to both GiftNum views.
     */
    static final int[] numDrawables = {
            R.drawable.num_0, R.drawable.num_1, R.drawable.num_2, R.drawable.num_3, R.drawable.num_4,
            R.drawable.num_5, R.drawable.num_6, R.drawable.num_7, R.drawable.num_8, R.drawable.num_9,
    };
    /**
     * Refers to the same array object, so both names see the same ten pictures.
     */
    static final int[] radioNumDrawables = numDrawables;

    /**
     * Five minutes, in milliseconds.
     */
    private static final long COMBO_KEEP_MILLIS = 300000L;

    final Context context;
    /**
     * 0 radio, 1 live show, 2 room, 3 plain text (no sender card on tap).
     */
    int style;
    /**
     * Defaults to false, so the lower banner (slot 2) is tried first.
     */
    private boolean orderPriority;

    /**
     * Each array below holds one entry per banner; index 0 is slot 1 and index 1 is slot 2.
     */
    final View[] itemViews = new View[2];
    final ImageView[] nobleBgViews = new ImageView[2];
    final ImageView[] lightViews = new ImageView[2];
    final ImageView[] star1Views = new ImageView[2];
    final ImageView[] star2Views = new ImageView[2];
    final ImageView[] star3Views = new ImageView[2];
    final HeadPortraitView[] showerIcons = new HeadPortraitView[2];
    final HeadPortraitView[] showerIcons2 = new HeadPortraitView[2];
    final TextView[] nameViews = new TextView[2];
    final TextView[] contentViews = new TextView[2];
    final GiftNum[] numViews = new GiftNum[2];
    final ImageView[] giftImageViews = new ImageView[2];
    final LinearLayout[] topLayouts = new LinearLayout[2];
    final View[] infoLayouts = new View[2];

    final int[] slotOneIndex = new int[2];
    /**
     * addGift writes a combo's new running total here when this banner is already showing that
     * combo.
     */
    final int[] slotTwoIndex = new int[2];
    final boolean[] slotBusy = new boolean[2];
    final boolean[] slotFlags = new boolean[2];
    final int[] slotCounts = new int[2];
    final String[] senderSessions = new String[2];
    /**
     * onFinishInflate sets each entry to -1, which marks a banner with no sender yet.
     */
    final int[] senderUids = new int[2];
    final Runnable[] slotRunnables = new Runnable[2];

    /**
     * Newest combo first, because new entries are inserted at index 0; addGift and the worker
     * thread both use it, so every access locks on the list itself.
     */
    final List<RecentGift> recentGifts = new ArrayList<>();
    /**
     * A combo session enters the queue only while its id is not in this list, so repeated sends of
     * one session do not queue extra banners.
     */
    final List<String> sessionIds = Collections.synchronizedList(new ArrayList<>());

    /**
     * 0-based free flags that back the 1-based slot numbers; only nextSlot and setSlotFree touch
     * it, both under the instance lock.
     */
    private final boolean[] slotFree = {true, true};
    /**
     * Unbounded, so offerLast never blocks; run takes from it with a one-second timeout.
     */
    private final LinkedBlockingDeque<QueuedGift> pending = new LinkedBlockingDeque<>();
    private final GiftShowHandler handler = new GiftShowHandler(this);
    private Thread thread;
    /**
     * Volatile because attach and detach write it on the main thread while the loop in run reads
     * it on the worker thread.
     */
    private volatile boolean stopped;

    public ShowGift(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(VERTICAL);
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * With priority the upper banner fills first, otherwise the lower one.
     */
    public void setOrderPriority(boolean orderPriority) {
        this.orderPriority = orderPriority;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Decoded once per inflate and shared by both banners, instead of once per banner.
        Bitmap[] numBitmaps = new Bitmap[10];
        for (int j = 0; j < 10; j++) {
            numBitmaps[j] = BitmapFactory.decodeResource(getResources(), numDrawables[j]);
        }
        for (int i = 0; i < 2; i++) {
            // Inflated without attaching and then added by hand; INVISIBLE, unlike GONE, keeps its
            // space, so both banners hold their positions while hidden.
            itemViews[i] = LayoutInflater.from(context).inflate(R.layout.item_showgift, this, false);
            itemViews[i].setVisibility(INVISIBLE);
            addView(itemViews[i]);
            nobleBgViews[i] = itemViews[i].findViewById(R.id.item_showgift_noble_bg);
            lightViews[i] = itemViews[i].findViewById(R.id.item_showgift_light);
            star1Views[i] = itemViews[i].findViewById(R.id.item_showgift_star1);
            star2Views[i] = itemViews[i].findViewById(R.id.item_showgift_star2);
            star3Views[i] = itemViews[i].findViewById(R.id.item_showgift_star3);
            showerIcons[i] = itemViews[i].findViewById(R.id.item_showgift_showerIcon);
            showerIcons2[i] = itemViews[i].findViewById(R.id.item_showgift_showerIcon2);
            nameViews[i] = itemViews[i].findViewById(R.id.item_showgift_name);
            contentViews[i] = itemViews[i].findViewById(R.id.item_showgift_content);
            numViews[i] = itemViews[i].findViewById(R.id.item_showgift_num);
            numViews[i].setNumPics(numBitmaps);
            giftImageViews[i] = itemViews[i].findViewById(R.id.item_showgift_gift);
            topLayouts[i] = itemViews[i].findViewById(R.id.item_showgift_top);
            infoLayouts[i] = itemViews[i].findViewById(R.id.item_showgift_ll);
            itemViews[i].findViewById(R.id.item_showgift_x).setBackgroundResource(R.drawable.x);
            // Each banner gets its own countdown runnable, built with the banner's 0-based index.
            slotRunnables[i] = new GiftCountdownRunnable(this, i);
            senderUids[i] = -1;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resets state a previous detach may have left behind; a fresh Thread is made each time
        // because a finished Thread cannot be started again.
        stopped = false;
        slotFree[0] = true;
        slotFree[1] = true;
        thread = new Thread(this, "ShowGift");
        thread.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The interrupt wakes a pending pollFirst or sleep, so the loop ends promptly instead of
        // after its timeout.
        stopped = true;
        if (thread != null) {
            thread.interrupt();
        }
    }

    /**
     * Hands queued gifts to the free banners, one at a time, on the main thread.
     */
    @Override
    public void run() {
        while (!stopped && !Thread.currentThread().isInterrupted()) {
            try {
                // Gives 1 or 2 for a free banner and 0 when both are busy.
                int slot = nextSlot();
                if (slot > 0) {
                    // Waits at most one second; when it times out, old combos are pruned and the
                    // loop starts again, so pruning happens only while a banner is free and the
                    // queue is idle.
                    QueuedGift gift = pending.pollFirst(1000, TimeUnit.MILLISECONDS);
                    if (gift == null) {
                        dropOldCombos();
                        continue;
                    }
                    // Marked busy before posting, so the next pass of the loop cannot give the
                    // same banner a second gift before the handler runs.
                    setSlotFree(slot, false);
                    Message msg = Message.obtain();
                    msg.arg1 = slot;
                    msg.obj = gift;
                    handler.sendMessage(msg);
                } else {
                    // With both banners busy, the loop checks again every 50 ms.
                    Thread.sleep(50);
                }
            } catch (InterruptedException e) {
                // Catching the exception clears the interrupt flag, so it is set again here for
                // the loop condition to see it and exit.
                Thread.currentThread().interrupt();
            }
        }
        // Runs once the loop exits: it drops messages already posted, gifts still queued and all
        // combo bookkeeping.
        handler.removeCallbacksAndMessages(null);
        pending.clear();
        synchronized (recentGifts) {
            recentGifts.clear();
        }
        sessionIds.clear();
    }

    private void dropOldCombos() {
        long now = System.currentTimeMillis();
        synchronized (recentGifts) {
            recentGifts.removeIf(recent -> now - recent.lastTime >= COMBO_KEEP_MILLIS);
        }
    }

    private synchronized int nextSlot() {
        // Example: with orderPriority false, first is 2 and second is 1, so if both banners are
        // free, slot 2 is returned.
        int first = orderPriority ? 1 : 2;
        int second = orderPriority ? 2 : 1;
        if (slotFree[first - 1]) {
            return first;
        }
        if (slotFree[second - 1]) {
            return second;
        }
        return 0;
    }

    /**
     * slot is 1-based.
     */
    synchronized void setSlotFree(int slot, boolean free) {
        slotFree[slot - 1] = free;
    }

    public void addGift(GiftBean gift, int count, KRoomUserInfo sender, KRoomUserInfo receiver, boolean toAll, boolean multi) {
        addGift(gift, count, sender, receiver, toAll, multi, 1);
    }

    /**
     * Queues a gift; receiveCount above one counts as a gift to several mics.
     */
    public void addGift(GiftBean gift, int count, KRoomUserInfo sender, KRoomUserInfo receiver, boolean toAll, boolean multi, int receiveCount) {
        QueuedGift queued = new QueuedGift();
        queued.gift = gift;
        queued.sender = sender;
        queued.receiver = receiver;
        // toAll takes precedence and gives 2; otherwise multi or a receiveCount above one gives 1,
        // and anything else gives 0. For example, toAll false, multi false and receiveCount 3
        // gives 1.
        queued.extra = toAll ? 2 : (multi || receiveCount > 1 ? 1 : 0);
        queued.slotTag = count;
        // Only type 2 gifts are combos; every other type is queued directly, once per call.
        if (gift.getType() != 2) {
            pending.offerLast(queued);
            return;
        }
        String key = sender.getUid() + "_" + gift.getSession();
        int total;
        synchronized (recentGifts) {
            RecentGift recent = null;
            for (RecentGift r : recentGifts) {
                if (r.session.equals(key)) {
                    recent = r;
                    break;
                }
            }
            // The first send of a session starts the total at its count and later sends add to it,
            // so sends of 5 and then 3 give a total of 8.
            if (recent == null) {
                recent = new RecentGift();
                recent.session = key;
                recent.count = count;
                recent.shownCount = 1;
                recentGifts.add(0, recent);
            } else {
                recent.count += count;
            }
            recent.lastTime = System.currentTimeMillis();
            total = recent.count;
        }
        // When a banner already shows this sender's session, only its target number is raised and
        // nothing new is queued.
        for (int i = 0; i < 2; i++) {
            // The banner already showing this combo counts on to the new total.
            if (senderUids[i] == sender.getUid() && gift.getSession() != null && gift.getSession().equals(senderSessions[i])) {
                slotTwoIndex[i] = total;
                return;
            }
        }
        // Otherwise the combo is queued only the first time its session id is seen.
        synchronized (sessionIds) {
            if (!sessionIds.contains(gift.getSession())) {
                sessionIds.add(gift.getSession());
                pending.offerLast(queued);
            }
        }
    }

    /**
     * A banner slides and fades in; then its number starts counting (GiftEntryAnimListener).
     */
    void slideInFade(View view, int slot) {
        // Starts one parent width to the right or to the left, depending on
        // AppUrls.isGosingVariantChecked, and ends in place.
        TranslateAnimation slide = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, AppUrls.isGosingVariantChecked() ? 1.0f : -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(slide);
        set.addAnimation(new AlphaAnimation(0.0f, 1.0f));
        set.setDuration(200);
        set.setInterpolator(new LinearInterpolator());
        // fillAfter keeps the banner at its final position and full opacity once the animation
        // ends.
        set.setFillAfter(true);
        set.setAnimationListener(new GiftEntryAnimListener(this, slot));
        view.startAnimation(set);
    }

    /**
     * A banner slides and fades out; then it is free again (GiftSlotEndListener).
     */
    void slideOutFade(View view, int slot) {
        // Leaves toward the same side it came in from in slideInFade.
        TranslateAnimation slide = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, AppUrls.isGosingVariantChecked() ? 1.0f : -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(slide);
        set.addAnimation(new AlphaAnimation(1.0f, 0.0f));
        set.setDuration(200);
        set.setInterpolator(new LinearInterpolator());
        set.setFillAfter(true);
        set.setAnimationListener(new GiftSlotEndListener(this, slot));
        view.startAnimation(set);
    }

    /**
     * Scales about the view's centre, and fillAfter holds the end scale so the next step starts
     * from where this one stopped.
     */
    private static ScaleAnimation scale(float from, float to, long duration) {
        ScaleAnimation scale = new ScaleAnimation(from, to, from, to,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(duration);
        scale.setInterpolator(new LinearInterpolator());
        scale.setFillAfter(true);
        return scale;
    }

    /**
     * First step of the number's bounce: it shrinks in from large.
     */
    void scaleShrink(View view, int slot) {
        // The three steps chain their scales, 1.8 to 0.8, 0.8 to 1.3 and 1.3 to 1.0, so each step
        // starts at the scale the last one ended at; the whole bounce takes 250 ms.
        ScaleAnimation scale = scale(1.8f, 0.8f, 100);
        scale.setAnimationListener(new GiftViewAnimListener(this, view, slot));
        view.startAnimation(scale);
    }

    void scaleBounce(View view, int slot) {
        ScaleAnimation scale = scale(0.8f, 1.3f, 50);
        scale.setAnimationListener(new GiftAnimationStartListener(this, view, slot));
        view.startAnimation(scale);
    }

    /**
     * Last step of the bounce; then the next number is scheduled (GiftAnimationEndListener).
     */
    void scaleSettle(View view, int slot) {
        ScaleAnimation scale = scale(1.3f, 1.0f, 100);
        scale.setAnimationListener(new GiftAnimationEndListener(this, slot));
        view.startAnimation(scale);
    }

    /**
     * A noble banner's star moves along it and blinks, starting after delay.
     */
    void startPulse(View view, long delay) {
        // Runs from 0 to 165 over 1100 ms and repeats; GiftAlphaEvaluator and
        // GiftMarginUpdateListener turn each value into changes on the view, and the animator is
        // kept in the view's tag.
        ValueAnimator anim = ValueAnimator.ofInt(0, 165);
        anim.setDuration(1100);
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setStartDelay(delay);
        anim.setEvaluator(new GiftAlphaEvaluator(this, view));
        anim.addUpdateListener(new GiftMarginUpdateListener(this, view));
        anim.start();
        view.setTag(anim);
    }

    /**
     * A noble banner's light fades in and out without end.
     */
    void startRotation(View view) {
        // Runs from 0 to 2 over 1200 ms and repeats forever; the animator is kept in the view's
        // tag, where it replaces any tag the view had before.
        ValueAnimator anim = ValueAnimator.ofFloat(0f, 2f);
        anim.setDuration(1200);
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.addUpdateListener(new GiftAlphaUpdateListener(this, view));
        anim.start();
        view.setTag(anim);
    }
}
