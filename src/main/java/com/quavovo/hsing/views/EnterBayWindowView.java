/*
 * Shows room-entry banners one at a time. Callers push user info into one of two blocking queues.
 * A background thread, started by setMsgItemType, takes a user from the queue that matches
 * msgItemType whenever isIdle is true, clears isIdle, and posts the user to the main looper.
 * handleMessage then fills the tips text, avatar and background by guard, noble or VIP status, and
 * slides the banner in. isIdle becomes true again only through setIdle, one of the static
 * accessors that expose private state. Detaching clears the queues and stops the thread.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valtemex.hsing.R;
import com.valtemex.hsing.databinding.LayoutEnterBayWindowBinding;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.LRoomUserInfo;
import com.quavovo.hsing.utils.StringUtils;

import java.util.concurrent.LinkedBlockingQueue;


public final class EnterBayWindowView extends ConstraintLayout implements Runnable, Handler.Callback {
    public static final Companion companion = new Companion();
    private LayoutEnterBayWindowBinding binding;
    private LRoomUserInfo pendingLRoomUser;
    private KRoomUserInfo pendingKRoomUser;
    private Handler mHandler;
    private Thread thread;
    /**
     * Written on the main thread in onDetachedFromWindow and read by the worker thread, hence
     * volatile.
     */
    private volatile boolean isDetached;
    /**
     * Gate between the worker and the UI: the worker claims it before taking a user, and no
     * further user is taken until setIdle sets it back to true.
     */
    private volatile boolean isIdle = true;
    /**
     * Decides both which queue the worker takes from and how handleMessage casts msg.obj, so the
     * two always agree. Every constructor sets it to L_ROOM.
     */
    private RoomType2 msgItemType;
    private final LinkedBlockingQueue<LRoomUserInfo> lRoomQueue;
    private final LinkedBlockingQueue<KRoomUserInfo> kRoomQueue;
    /**
     * A main-looper Handler without a callback, returned by getMainHandler; mHandler is the one
     * that delivers to handleMessage.
     */
    private final Handler mainHandler;
    private TranslateAnimation middleToStartAnimation;
    private TranslateAnimation endToMiddleAnimation;

    private final void initMiddleToStartAnimation() {
        // RELATIVE_TO_SELF (1) on x from 0 to -1 widths slides the banner from its place fully out
        // to the left over 400 ms; y is absolute and stays at 0.
        this.middleToStartAnimation = new TranslateAnimation(1, 0.0F, 1, -1.0F, 0, 0.0F, 0, 0.0F);
        this.middleToStartAnimation.setDuration(400L);
        this.middleToStartAnimation.setAnimationListener(new EnterBayWindowResetListener(this));
    }

    private final void startEnterAnimation() {
        // Both animations are rebuilt for each banner. The exit animation exists before the
        // entrance starts, so getMiddleToStartAnimation returns it while the entrance runs.
        this.initEndToMiddleAnimation();
        this.initMiddleToStartAnimation();
        this.startAnimation(this.endToMiddleAnimation);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The view starts INVISIBLE from onFinishInflate and becomes visible when the first banner
        // arrives.
        this.setVisibility(VISIBLE);
        String enterTips;
        // The branch follows msgItemType, not the class of msg.obj, so the cast matches only
        // because the worker picks the queue by the same field.
        switch (this.msgItemType) {
            case L_ROOM: {
                LRoomUserInfo lRoomUser = (LRoomUserInfo) msg.obj;
                // format2 receives the nick as its single argument, or null when the user is null.
                enterTips = StringUtils.format2(HSingApplication.getResString(R.string.enter_bay_window_tips),
                        new Object[]{lRoomUser != null ? lRoomUser.nick : null});
                TextView tipsView = this.binding.tvEnterBayWindowTips;
                tipsView.setText(enterTips);
                this.binding.avatarView.setLRoomUser(lRoomUser);
                LRoomUserInfo.KProperty propers = lRoomUser != null ? lRoomUser.getPropers() : null;
                // Guard level wins over noble, noble wins over VIP
                if (propers != null && propers.getGuard_type() == 1) {
                    this.binding.ivBackground.playAssetSvga("svga_enter_bay_window_platinum.svga");
                } else if (propers != null && propers.getGuard_type() == 2) {
                    this.binding.ivBackground.playAssetSvga("svga_enter_bay_window_silver.svga");
                } else {
                    Boolean noble = propers != null ? propers.getIs_noble() : null;
                    if (Boolean.TRUE.equals(noble)) {
                        this.binding.ivBackground.playAssetSvga("svga_enter_bay_window_noble.svga");
                    } else if (lRoomUser.isVip()) {
                        this.binding.ivBackground.setImageResource(R.drawable.ic_enter_bay_window_vip);
                    } else {
                        this.binding.ivBackground.setImageResource(R.drawable.ic_enter_bay_window_normal);
                    }
                }
                break;
            }
            case K_ROOM: {
                KRoomUserInfo kRoomUser = (KRoomUserInfo) msg.obj;
                enterTips = StringUtils.format2(HSingApplication.getResString(R.string.enter_bay_window_tips),
                        new Object[]{kRoomUser != null ? kRoomUser.getNick() : null});
                TextView tipsView = this.binding.tvEnterBayWindowTips;
                tipsView.setText(enterTips);
                this.binding.avatarView.setKRoomUser(kRoomUser);
                KRoomUserInfo.Propers propers = kRoomUser != null ? kRoomUser.getPropers() : null;
                Boolean noble = propers != null ? propers.getIs_noble() : null;
                if (Boolean.TRUE.equals(noble)) {
                    this.binding.ivBackground.playAssetSvga("svga_enter_bay_window_noble.svga");
                } else if (kRoomUser.isVip()) {
                    this.binding.ivBackground.setImageResource(R.drawable.ic_enter_bay_window_vip);
                } else {
                    this.binding.ivBackground.setImageResource(R.drawable.ic_enter_bay_window_normal);
                }
                break;
            }
            default:
                break;
        }

        this.startEnterAnimation();
        // Runs on the main thread once for each posted user; returning true marks the message as
        // handled.
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        System.out.print("onDetachedFromWindow");
        // Queued and pending users are dropped. isDetached ends the run loop at its next check,
        // and the interrupt wakes a thread blocked in take.
        this.lRoomQueue.clear();
        this.pendingLRoomUser = null;
        this.pendingKRoomUser = null;
        this.kRoomQueue.clear();
        this.isDetached = true;
        if (this.thread != null) {
            this.thread.interrupt();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.setVisibility(View.INVISIBLE);
        // Messages sent from the worker thread are handled here on the main looper, so
        // handleMessage can touch views.
        this.mHandler = new Handler(Looper.getMainLooper(), this);
        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        ViewDataBinding dataBinding = DataBindingUtil.inflate(inflater, R.layout.layout_enter_bay_window, this, true);
        this.binding = (LayoutEnterBayWindowBinding) dataBinding;
        // The thread is only created here and is started in setMsgItemType, which therefore must
        // be called after inflation.
        this.thread = new Thread(this, "BayWindowView");
    }

    // Takes queued users one at a time and posts them to the main thread while the view is idle
    @Override
    public void run() {
        try {
            while (!this.isDetached) {
                // While a banner is busy, the loop only sleeps, checking isIdle every 500 ms.
                if (this.isIdle) {
                    this.isIdle = false;
                    Message message;
                    switch (this.msgItemType) {
                        case L_ROOM:
                            // take blocks until a user is queued, so the worker waits here while
                            // the queue is empty. An interrupt from onDetachedFromWindow ends the
                            // wait with InterruptedException.
                            this.pendingLRoomUser = this.lRoomQueue.take();
                            if (this.pendingLRoomUser != null) {
                                message = Message.obtain();
                                message.obj = this.pendingLRoomUser;
                                this.mHandler.sendMessage(message);
                            }
                            break;
                        case K_ROOM:
                            this.pendingKRoomUser = this.kRoomQueue.take();
                            if (this.pendingKRoomUser != null) {
                                message = Message.obtain();
                                message.obj = this.pendingKRoomUser;
                                this.mHandler.sendMessage(message);
                            }
                            break;
                        default:
                            break;
                    }
                }

                Thread.sleep(500L);
            }
        } catch (Exception e) {
            // Reached on any exception, including the InterruptedException from take or sleep
            // after detaching; the loop and the thread end here.
            e.printStackTrace();
        }
    }

    public final void setMsgItemType(RoomType2 type) {
        this.msgItemType = type;
        // Thread.start may run only once, so a second call throws IllegalThreadStateException; the
        // type is meant to be set once per view.
        this.startThread();
    }

    private final void initEndToMiddleAnimation() {
        // Slides in from one own width to the right to the resting place over 500 ms.
        this.endToMiddleAnimation = new TranslateAnimation(1, 1.0F, 1, 0.0F, 0, 0.0F, 0, 0.0F);
        this.endToMiddleAnimation.setDuration(500L);
        this.endToMiddleAnimation.setAnimationListener(new EnterBayWindowAnimListener(this));
    }

    public final void startThread() {
        this.thread.start();
    }

    public final void enqueueLRoomUser(LRoomUserInfo userInfo) {
        try {
            // The queue has no set capacity, so put does not wait for space. LinkedBlockingQueue
            // rejects a null user with NullPointerException.
            this.lRoomQueue.put(userInfo);
        } catch (InterruptedException e) {
            // The throw at the call site only lets the compiler see that the branch ends;
            // sneakyThrow itself never returns.
            throw sneakyThrow(e);
        }
    }

    /** A K-room user entered: queued for the bay window, as enqueueKRoomUser. */
    public final void show(KRoomUserInfo userInfo) {
        enqueueKRoomUser(userInfo);
    }

    public final void enqueueKRoomUser(KRoomUserInfo userInfo) {
        try {
            this.kRoomQueue.put(userInfo);
        } catch (InterruptedException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public enum Priority {
        NORMAL(0),
        HIGH(1),
        SUPER(2);

        private final int value;

        Priority(int value) {
            this.value = value;
        }

        /** The car level this priority stands for (0 normal, 1 high, 2 super). */
        public int getValue() {
            return value;
        }

    }

    public static final class Companion {
        private Companion() { }

    }

    public enum RoomType2 {
        K_ROOM(0),
        L_ROOM(1);

        private final int value;

        RoomType2(int value) {
            this.value = value;
        }
    }

    /**
     * All three constructors set the same defaults: the L_ROOM type, two empty queues and a
     * main-looper handler.
     */
    public EnterBayWindowView(Context context) {
        super(context);
        this.msgItemType = RoomType2.L_ROOM;
        this.lRoomQueue = new LinkedBlockingQueue();
        this.kRoomQueue = new LinkedBlockingQueue();
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public EnterBayWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.msgItemType = RoomType2.L_ROOM;
        this.lRoomQueue = new LinkedBlockingQueue();
        this.kRoomQueue = new LinkedBlockingQueue();
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public EnterBayWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.msgItemType = RoomType2.L_ROOM;
        this.lRoomQueue = new LinkedBlockingQueue();
        this.kRoomQueue = new LinkedBlockingQueue();
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * These static accessors take the view as an argument and read or write its private fields for
     * code outside the class.
     */
    public static final boolean isIdle(EnterBayWindowView view) {
        return view.isIdle;
    }

    public static final void setIdle(EnterBayWindowView view, boolean value) {
        view.isIdle = value;
    }

    public static final void setPendingKRoomUser(EnterBayWindowView view, KRoomUserInfo value) {
        view.pendingKRoomUser = value;
    }

    public static final void setPendingLRoomUser(EnterBayWindowView view, LRoomUserInfo value) {
        view.pendingLRoomUser = value;
    }

    public static final Handler getMainHandler(EnterBayWindowView view) {
        return view.mainHandler;
    }

    public static final TranslateAnimation getMiddleToStartAnimation(EnterBayWindowView view) {
        return view.middleToStartAnimation;
    }
}
