/*
 * Shows gift notifications in two animated slots, queued in arrival order and merged into combos.
 * enqueueGift appends entries to pendingGifts. For type-2 gifts it instead folds repeats from the
 * same sender and session into a GiftCombo, and raises a visible slot's target count rather than
 * queueing again. A worker thread started on attach waits for a free slot, marks it busy, and
 * posts the entry with its slot number to a handler on the main looper. Each slot's ticker counts
 * its shown number up to the target and then slides the item out; detaching stops the thread and
 * empties the queues.
 */
package com.quavovo.hsing.views;

import JNI.pack.LiveRoomJNI;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.LGiftInfo;
import com.quavovo.hsing.model.LRoomUserInfo;
import com.quavovo.hsing.room.live.base.ViewContextKt;
import com.quavovo.hsing.room.live.join.LiveRoomService;
import com.quavovo.hsing.room.live.viewmodel.LiveEventViewModel;
import com.quavovo.hsing.room.live.viewmodel.LiveRoomViewModel4;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.DimenUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * t通知礼物客户端条目
 */
public class LiveShowGift extends LinearLayout implements Runnable {

    // ── 礼物条目 ─────────────────────────────────────────────────
    static class GiftEntry {
        /**
         * Gift, count, sender and receiver of one queued notification, exactly as passed to
         * enqueueGift.
         */
        public LGiftInfo giftInfo;
        public int count;
        public LRoomUserInfo sender;
        public LRoomUserInfo receiver;

        private GiftEntry() {
        }
    }

    // ── 连击会话 ─────────────────────────────────────────────────
    static class GiftCombo {
        /**
         * Starts at the count of the first gift in the session and grows by one on each later gift
         * that finds this combo.
         */
        public int count;
        /**
         * Set to 1 on creation and raised to the slot target plus one while the combo is on
         * screen.
         */
        public int hits;
        /**
         * Sender uid and gift session joined by an underscore, e.g. uid 42 and session abc give
         * 42_abc.
         */
        public String key;
        /**
         * Time in ms when the combo was created or last hit; the worker drops combos idle for five
         * minutes.
         */
        public long lastTime;

        private GiftCombo() {
        }
    }

    private final Context context;
    /**
     * A new worker thread is created on each attach and interrupted on detach.
     */
    private Thread thread;
    /**
     * Starts at 0, so the first loop pass of the first worker always runs the combo cleanup.
     */
    private long lastCleanupTime = 0;

    /**
     * Both view models come from the room service's store owner, so every view using that owner
     * shares the same instances.
     */
    final LiveEventViewModel viewModel = new ViewModelProvider(
            LiveRoomService.Companion.getInstance().getStoreOwner()).get(LiveEventViewModel.class);
    final LiveRoomViewModel4 giftViewModel = new ViewModelProvider(
            LiveRoomService.Companion.getInstance().getStoreOwner()).get(LiveRoomViewModel4.class);
    /**
     * The two inflated items; index 0 and 1 select the slot in every per-slot array below.
     */
    final View[] itemViews = new View[2];

    /** 两个槽位是否空闲 */
    private boolean slot1Idle = true;
    /**
     * Apart from the reset on attach, both idle flags are read and written through the
     * synchronized nextSlot and setSlotIdle.
     */
    private boolean slot2Idle = true;

    // 用来整数增长
    final int[] displayedNums = new int[2];
    /**
     * displayedNums holds the next number a slot's ticker will show, and targetNums the number it
     * stops after; enqueueGift raises targetNums while a combo is on screen.
     */
    final int[] targetNums = new int[2];
    final Runnable[] slotTickers = new Runnable[2];


    /**
     * Shared between enqueueGift, which appends, and the worker thread, which polls with a
     * one-second timeout.
     */
    private final LinkedBlockingDeque<GiftEntry> pendingGifts = new LinkedBlockingDeque<>();

    final ImageView[] nobleBgs = new ImageView[2];//贵族的背景
    final ImageView[] lightViews = new ImageView[2];
    final ImageView[] star1Views = new ImageView[2];
    final ImageView[] star2Views = new ImageView[2];
    final ImageView[] star3Views = new ImageView[2];
    final HeadPortraitView[] showerIcons = new HeadPortraitView[2];//送礼人头像
    final HeadPortraitView[] showerIcons2 = new HeadPortraitView[2];
    final TextView[] nameViews = new TextView[2];//送礼人的昵称
    final TextView[] contentViews = new TextView[2];//描述
    final GiftNum[] numViews = new GiftNum[2];
    final ImageView[] giftImages = new ImageView[2];
    private final LinearLayout[] topLayouts = new LinearLayout[2];
    final LinearLayout[] topLayoutsAlt = new LinearLayout[2];

    /**
     * Guarded by synchronizing on the list itself, both in enqueueGift and in the worker's
     * cleanup.
     */
    final ArrayList<GiftCombo> comboList = new ArrayList<>();
    /**
     * Sessions already queued or shown; a type-2 gift whose session is listed here is not queued
     * again. This class clears the list when the worker loop ends.
     */
    final List<String> sessionKeys = Collections.synchronizedList(new ArrayList<>());
    /**
     * Uid and session shown in each slot. The ticker sets the uid to -1 and the session to null
     * when a slot finishes, and the room-state observer treats a uid above 0 as occupied.
     */
    final int[] slotUids = new int[2];
    final String[] slotSessions = new String[2];
    final boolean[] slotActive = new boolean[2];

    /**
     * Ten digit bitmaps decoded once from numResIds, the index matching the digit, and handed to
     * both GiftNum views.
     */
    public Bitmap[] numBitmaps = new Bitmap[10];
    public int[] numResIds = new int[]{
            R.drawable.num_0, R.drawable.num_1, R.drawable.num_2, R.drawable.num_3,
            R.drawable.num_4, R.drawable.num_5, R.drawable.num_6, R.drawable.num_7,
            R.drawable.num_8, R.drawable.num_9
    };

    /**
     * Set false on attach and true on detach; the worker loop ends once it sees true.
     */
    private boolean stopped = false;

    /**
     * Worker messages carry the slot in arg1 and the GiftEntry in obj, and are handled on the main
     * thread.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new LiveGiftHandler(this, Looper.getMainLooper());

    public LiveShowGift(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    // ── 生命周期 ─────────────────────────────────────────────────

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resets both slots to idle and hides any item left visible before starting a fresh
        // worker, so a re-attached view starts from empty slots.
        slot1Idle = true;
        slot2Idle = true;
        stopped = false;
        thread = new Thread(this);
        thread.start();
        if (itemViews[0] != null) {
            itemViews[0].setVisibility(GONE);
        }
        if (itemViews[1] != null) {
            itemViews[1].setVisibility(GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Setting the flag and interrupting wakes the worker from pollFirst or sleep, so it exits
        // and empties its queues.
        stopped = true;
        thread.interrupt();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The items must exist before subscribeRoomState, whose observer touches itemViews.
        initViews();
        subscribeRoomState();
    }

    // ── 线程主循环 ───────────────────────────────────────────────

    @Override
    public void run() {
        while (!stopped && !Thread.currentThread().isInterrupted()) {
            try {
                long now = System.currentTimeMillis();

                // 每 60 秒清理一次过期连击
                if (now - lastCleanupTime >= 60000) {
                    lastCleanupTime = now;
                    ArrayList<GiftCombo> snapshot;
                    synchronized (comboList) {
                        snapshot = (ArrayList<GiftCombo>) comboList.clone();
                    }
                    ArrayList<GiftCombo> toRemove = new ArrayList<>();
                    for (int i = snapshot.size() - 1; i >= 0; i--) {
                        GiftCombo c = snapshot.get(i);
                        if (now - c.lastTime >= 300000) {
                            toRemove.add(c);
                        }
                    }
                    synchronized (comboList) {
                        comboList.removeAll(toRemove);
                    }
                    snapshot.clear();
                    toRemove.clear();
                }

                // A slot is reserved only after a gift arrives, so an empty poll leaves it idle.
                // With both slots busy, the loop sleeps 50 ms and checks again.
                int slot = nextSlot();
                if (slot > 0) {
                    GiftEntry gift = pendingGifts.pollFirst(1000, TimeUnit.MILLISECONDS);
                    if (gift == null) {
                        continue;
                    }

                    // Marking the slot busy before posting keeps the next pass from handing a
                    // second gift to the same slot.
                    setSlotIdle(slot, false);

                    Message msg = Message.obtain();
                    msg.arg1 = slot;
                    msg.obj = gift;
                    handler.sendMessage(msg);
                } else {
                    Thread.sleep(50);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
        }

        // Drops messages not yet handled and empties every shared collection, so leftover gifts
        // are discarded rather than shown later.
        handler.removeCallbacksAndMessages(null);
        synchronized (comboList) {
            comboList.clear();
        }
        sessionKeys.clear();
        pendingGifts.clear();
    }

    // ── 动画 ─────────────────────────────────────────────────────

    /**
     * 数字加一之后的一个放大动画
     */
    final void animateEnlarge(View view, int slot) {
        // Grows the view from 0.8 to 1.3 times its size around its centre in 50 ms. fillAfter
        // holds the 1.3 scale, and LiveShowGiftEndListener receives the view and slot when it
        // ends.
        ScaleAnimation scale = new ScaleAnimation(
                0.8f, 1.3f, 0.8f, 1.3f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(50);
        scale.setInterpolator(new LinearInterpolator());
        scale.setFillAfter(true);
        scale.setAnimationListener(new LiveShowGiftEndListener(this, view, slot));
        view.startAnimation(scale);
    }



    /**
     * 数字更新时的缩放动画
     */
    private void animateSettle(View view, int slot) {
        // Shrinks the view from 1.8 to 0.8 around its centre in 100 ms. Each ticker step runs it
        // on the slot's top layout, and GiftSettleEndListener receives the view and slot at the
        // end.
        ScaleAnimation scale = new ScaleAnimation(
                1.8f, 0.8f, 1.8f, 0.8f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(100);
        scale.setInterpolator(new LinearInterpolator());
        scale.setFillAfter(true);
        scale.setAnimationListener(new GiftSettleEndListener(this, view, slot));
        view.startAnimation(scale);
    }


    /**
     * 礼物数字增1后的收缩动画
     */
    final void animateShrink(View view, int slot) {
        // Returns the view from 1.3 to normal size in 100 ms, starting where animateEnlarge leaves
        // off.
        ScaleAnimation scale = new ScaleAnimation(
                1.3f, 1.0f, 1.3f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(100);
        scale.setInterpolator(new LinearInterpolator());
        scale.setFillAfter(true);
        scale.setAnimationListener(new GiftShrinkEndListener(this, slot));
        view.startAnimation(scale);
    }

    // ── 初始化 ───────────────────────────────────────────────────

    private void initViews() {
        for (int i = 0; i < 2; i++) {
            // Inflating with attachToRoot false and then adding the item explicitly gives each
            // slot its own item with layout params generated from this layout.
            itemViews[i] = LayoutInflater.from(context).inflate(R.layout.item_showgift, this, false);
            itemViews[i].setVisibility(GONE);
            addView(itemViews[i]);

            // 绑定控件
            nobleBgs[i] = itemViews[i].findViewById(R.id.item_showgift_noble_bg);
            lightViews[i] = itemViews[i].findViewById(R.id.item_showgift_light);
            star1Views[i] = itemViews[i].findViewById(R.id.item_showgift_star1);
            star2Views[i] = itemViews[i].findViewById(R.id.item_showgift_star2);
            star3Views[i] = itemViews[i].findViewById(R.id.item_showgift_star3);
            showerIcons[i] = itemViews[i].findViewById(R.id.item_showgift_showerIcon);
            showerIcons[i].setRoundCorner(1.0F, HSingApplication.getColorById(R.color.pure_white));
            showerIcons2[i] = itemViews[i].findViewById(R.id.item_showgift_showerIcon2);
            nameViews[i] = itemViews[i].findViewById(R.id.item_showgift_name);
            contentViews[i] = itemViews[i].findViewById(R.id.item_showgift_content);
            numViews[i] = itemViews[i].findViewById(R.id.item_showgift_num);
            giftImages[i] = itemViews[i].findViewById(R.id.item_showgift_gift);
            topLayouts[i] = itemViews[i].findViewById(R.id.item_showgift_ll);
            topLayoutsAlt[i] = itemViews[i].findViewById(R.id.item_showgift_top);

            final int slot = i;
            // Each run shows one more number. With displayedNums 1 and targetNums 3, three runs
            // show 1, 2 and 3. On the fourth run 4 is above 3, so the slot's uid and session are
            // cleared and the item slides out. A target raised by enqueueGift before that run
            // extends the count.
            slotTickers[i] = () -> {
                if (displayedNums[slot] > targetNums[slot]) {
                    slotUids[slot] = -1;
                    slotSessions[slot] = null;
                    animateSlideOut(itemViews[slot], slot);

                } else {
                    numViews[slot].setNumText(displayedNums[slot] + "");
                    ++displayedNums[slot];
                    animateSettle(topLayouts[slot], slot);
                }
            };
        }

        nameViews[0].setTextColor(context.getResources().getColor(R.color.pure_white));
        nameViews[1].setTextColor(context.getResources().getColor(R.color.pure_white));
        contentViews[0].setTextColor(context.getResources().getColor(R.color.pure_white));
        contentViews[1].setTextColor(context.getResources().getColor(R.color.pure_white));
        topLayoutsAlt[0].setBackgroundResource(R.drawable.shape_gradient_kroom_pk_gift3);
        topLayoutsAlt[1].setBackgroundResource(R.drawable.shape_gradient_kroom_pk_gift3);

        for (int j = 0; j < 10; j++) {
            numBitmaps[j] = BitmapFactory.decodeResource(context.getResources(), numResIds[j]);
        }
        itemViews[0].findViewById(R.id.item_showgift_x).setBackgroundResource(R.drawable.x);
        itemViews[1].findViewById(R.id.item_showgift_x).setBackgroundResource(R.drawable.x);
        for (GiftNum gn : numViews) {
            gn.setNumPics(numBitmaps);
        }
    }

    // ── 房间状态订阅 ─────────────────────────────────────────────

    private void subscribeRoomState() {
        // When the flag is true, hides each slot whose uid differs from LiveRoomJNI.getMyUid().
        // When it is false, shows the slots whose uid is above 0, so slots cleared to -1 or never
        // used stay hidden.
        giftViewModel.getClearModelOpenLive().observe(
                ViewContextKt.getLifecycleOwner(this),
                show -> {
                    if (show) {
                        int myUid = LiveRoomJNI.getMyUid();
                        if (slotUids[0] != myUid) itemViews[0].setVisibility(GONE);
                        if (slotUids[1] != myUid) itemViews[1].setVisibility(GONE);
                    } else {
                        // 恢复遮住事件后重显示
                        if (slotUids[0] > 0) itemViews[0].setVisibility(VISIBLE);
                        if (slotUids[1] > 0) itemViews[1].setVisibility(VISIBLE);
                    }
                }
        );
    }

    /** Shows a gift sent in the live room, as enqueueGift. */
    public void showGift(LGiftInfo gift, int count, LRoomUserInfo sender, LRoomUserInfo receiver) {
        enqueueGift(gift, count, sender, receiver);
    }

    /**
     * 入队礼物
     */
    public void enqueueGift(LGiftInfo gift, int count, LRoomUserInfo sender, LRoomUserInfo receiver) {
        // Type-2 gifts form combos keyed by sender uid and session; every other type is queued as
        // a separate entry.
        if (gift.getType() == 2) {
            boolean found = false;

            // session 是否已经有了
            boolean sessionExists = sessionKeys.contains(gift.getSession());
            GiftCombo combo = null;
            int total = 1;
            // A known key adds one to the combo whatever count is passed, and total becomes the
            // new count. A new key starts a combo at count and leaves total at 1. Example: a first
            // gift with count 1 makes a combo of 1, and a repeat makes it 2 with total 2.
            synchronized (comboList) {
            for (GiftCombo c : comboList) {
                if (c.key.equals(sender.getUid() + "_" + gift.getSession())) {
                    found = true;
                    combo = c;
                    total = ++c.count;
                    c.lastTime = System.currentTimeMillis();
                    break;
                }
            }

            if (!found) {
                combo = new GiftCombo();
                combo.count = count;
                combo.hits = 1;
                combo.lastTime = System.currentTimeMillis();
                combo.key = sender.getUid() + "_" + gift.getSession();
                comboList.add(0, combo);
            }
            }

            // 如果该连击正在槽位中显示，更新目标数量
            for (int i = 0; i < 2; i++) {
                if (slotUids[i] == sender.getUid() && slotSessions[i].equals(gift.getSession())) {
                    targetNums[i] = total;
                    combo.hits = total + 1;
                    sessionExists = true;
                    break;
                }
            }

            // The session is recorded as it is queued, so repeats arriving while it waits are
            // merged into the combo rather than queued again.
            if (!sessionExists) {
                GiftEntry entry = new GiftEntry();
                entry.giftInfo = gift;
                entry.count = count;
                entry.sender = sender;
                entry.receiver = receiver;
                sessionKeys.add(gift.getSession());
                pendingGifts.offerLast(entry);
            }
        } else {
            GiftEntry entry = new GiftEntry();
            entry.giftInfo = gift;
            entry.count = count;
            entry.sender = sender;
            entry.receiver = receiver;
            pendingGifts.offerLast(entry);
        }
    }

    /**
     * 滑出动画
     */
    private void animateSlideOut(View view, int slot) {
        // Moves the item one parent width to the left while fading out over 200 ms, or to the
        // right when AppUrls.isGosingVariantChecked() is true. fillAfter keeps it off screen and
        // faded once done.
        TranslateAnimation slide = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, -1.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
        if (AppUrls.isGosingVariantChecked()) {
            slide = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                    TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
                    TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                    TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
        }

        AlphaAnimation fade = new AlphaAnimation(1.0f, 0.0f);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(slide);
        set.addAnimation(fade);
        set.setDuration(200);
        set.setInterpolator(new LinearInterpolator());
        set.setFillAfter(true);
        set.setAnimationListener(new LiveShowGiftAnimationListener(this, slot));
        view.startAnimation(set);
    }

    // ── 槽位管理 ─────────────────────────────────────────────────

    private synchronized int nextSlot() {
        // Prefers slot 1 and returns 0 when both are busy. The method is synchronized with
        // setSlotIdle because the worker thread and the main thread both use these flags.
        if (slot1Idle) return 1;
        if (slot2Idle) return 2;
        return 0;
    }

    synchronized void setSlotIdle(int slot, boolean idle) {
        // Slot numbers other than 1 and 2 are ignored.
        if (slot == 1) slot1Idle = idle;
        else if (slot == 2) slot2Idle = idle;
    }

    /** The filled slot (0 or 1) enters: its item view slides in and then runs its effects. */
    void scheduleNext(View view, int slot) {
        animateSlideIn(view, slot);
    }

    private void animateSlideIn(View view, int slot) {
        // Mirrors animateSlideOut: the item enters from one parent width to the left, or from the
        // right for the variant, fading in over 200 ms. GiftSlideInListener receives the slot when
        // it ends.
        TranslateAnimation slide = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, -1.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
        if (AppUrls.isGosingVariantChecked()) {
            slide = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
                    TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                    TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                    TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
        }
        AlphaAnimation fade = new AlphaAnimation(0.0f, 1.0f);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(slide);
        set.addAnimation(fade);
        set.setDuration(200);
        set.setInterpolator(new LinearInterpolator());
        set.setFillAfter(true);
        set.setAnimationListener(new GiftSlideInListener(this, slot));
        view.startAnimation(set);
    }

    /**
     * 呼吸动效
     */
    final void startPulse(View view) {
        // Runs from 0 to 165 over 1100 ms, repeating forever. The evaluator also sets alpha: it
        // fades in across the first 9.1% of each cycle (about 100 ms), stays as it is up to
        // 10.91%, then falls as 1 minus fraction, e.g. 0.5 at 550 ms.
        ValueAnimator anim = ValueAnimator.ofInt(0, 165);
        anim.setDuration(1100);
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setEvaluator((TypeEvaluator<Integer>) (fraction, startValue, endValue) -> {
            if (fraction <= 0.091) {
                view.setAlpha(fraction / 0.091f);
            } else if (fraction >= 0.1091) {
                view.setAlpha(1 - fraction);
            }
            // The value is linear in fraction; with a start of 0 this is 165 times fraction, e.g.
            // 82 at halfway.
            return (int) ((endValue - startValue) * fraction);
        });
        anim.addUpdateListener(animation -> {
            int margin = (int) animation.getAnimatedValue();
            // The view's layout params must be RelativeLayout params or this cast fails. Each
            // cycle moves the start margin from 30 dp to 195 dp.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
            lp.setMarginStart(DimenUtil.dp(margin + 30));
            view.requestLayout();
        });
        anim.start();
        // Stores the animator on the view, so it can be fetched later through getTag.
        view.setTag(anim);
    }

    void startFlash(View view, long delay) {
        // Runs from 0 to 2 over 1200 ms, repeating forever after the given delay. Values above 1
        // are folded back, so alpha rises to 1 at 600 ms and falls again, e.g. 1.5 gives 0.5.
        ValueAnimator anim = ValueAnimator.ofFloat(0, 2f);
        anim.setDuration(1200);
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setStartDelay(delay);
        anim.addUpdateListener(animation -> {
            float alpha = (Float) animation.getAnimatedValue();
            if (alpha >= 1) {
                alpha = 2 - alpha;
            }
            view.setAlpha(alpha);
        });
        anim.start();
        // Replaces any animator stored on the tag earlier, such as one set by startPulse on the
        // same view.
        view.setTag(anim);
    }
}
