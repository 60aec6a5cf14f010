/*
 * Shows lucky-gift coin reward announcements one at a time inside a live room. Items queued in
 * mMsgQueue are taken by a background thread whenever mCanShow is true and handed to the main
 * thread through mHandler. On the main thread, showRewardAnnouncement fills the banner, loads the
 * gift icon into the text and plays an SVGA animation. mCanShow, mCurrentMsg and mDestroyed are
 * shared between that thread, the main thread and the listeners, which reach them through the
 * static accessors. onFinishInflate creates the binding and handler before starting the thread,
 * and onDetachedFromWindow stops the loop.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelLazy;

import com.valtemex.hsing.R;
import com.valtemex.hsing.binding.LiveCoinRewardAnnouncementBinding;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.SpannableImageCallback;
import com.quavovo.hsing.model.LRoomUserInfo;
import com.quavovo.hsing.room.live.base.ViewContextKt;
import com.quavovo.hsing.room.live.base.ViewModelFactoryProvider;
import com.quavovo.hsing.room.live.base.ViewModelStoreProvider;
import com.quavovo.hsing.room.live.bean.LiveMsgItem;
import com.quavovo.hsing.room.live.viewmodel.LiveMsgViewModel;
import com.quavovo.hsing.room.live.viewmodel.LiveRoomViewModel4;
import com.quavovo.hsing.ui.util.CommonExtKt;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.utils.image2.ImageRequest;

import kotlin.Lazy;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import java.util.concurrent.LinkedBlockingQueue;

public final class LiveCoinRewardAnnouncementView extends ConstraintLayout implements Runnable, Handler.Callback {
    /**
     * Icon edge in pixels, from 23.04dp. The same value sizes both the image request and the span
     * that fills the placeholder space, so the loaded bitmap and its slot match.
     */
    private final int mIconSize = DimenUtil.dp2px(23.04f);
    /**
     * Bound to the main looper with this view as the callback, so messages sent by the announce
     * thread run handleMessage on the UI thread. It is set in onFinishInflate, and run() throws if
     * an item arrives while it is still null.
     */
    private Handler mHandler;
    /**
     * Written on the main thread in onDetachedFromWindow and read by the announce loop, hence
     * volatile. Once it is true the loop ends and nothing in this class restarts it.
     */
    private volatile boolean mDestroyed;
    /**
     * The one worker thread, started in onFinishInflate and interrupted on detach.
     */
    private Thread mAnnounceThread;
    /**
     * Set by inflateBinding. Every later access checks it and throws an uninitialized-property
     * exception if it was never set.
     */
    private LiveCoinRewardAnnouncementBinding mBinding;

    public LiveCoinRewardAnnouncementView(Context context) {
        super(context);
    }

    private final LiveMsgViewModel getLiveMsgViewModel() {
        // Resolved through mLiveMsgViewModel on the first call and reused after that.
        return (LiveMsgViewModel) mLiveMsgViewModel.getValue();
    }

    /**
     * Lazy handle to the message view model whose gift data inflateBinding observes.
     */
    private final Lazy mLiveMsgViewModel = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(LiveMsgViewModel.class), ViewModelStoreProvider.INSTANCE, ViewModelFactoryProvider.INSTANCE);
    /**
     * Item most recently taken from the queue. The display code reads it to decide whether the
     * signed-in user sent the gift, and detach clears it.
     */
    private volatile LiveMsgItem mCurrentMsg;
    /**
     * Unbounded FIFO of pending announcements. take() blocks the announce thread while it is
     * empty.
     */
    private final LinkedBlockingQueue<LiveMsgItem> mMsgQueue = new LinkedBlockingQueue<>();
    /**
     * Gate for the announce loop: true lets it take the next item. Both the loop and
     * showRewardAnnouncement set it to false, and within this class only its initial value is
     * true. So a call to setCanShow(view, true) is what allows each later announcement.
     */
    private volatile boolean mCanShow = true;

    private LiveRoomViewModel4 getLiveViewModel() {
        return (LiveRoomViewModel4) this.mLiveViewModel.getValue();
    }

    /**
     * Lazy handle to the room view model. Its clear-screen flag is observed in onFinishInflate and
     * read when deciding whether to hide another user's announcement.
     */
    private final Lazy mLiveViewModel = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(LiveRoomViewModel4.class), ViewModelStoreProvider.INSTANCE, ViewModelFactoryProvider.INSTANCE);

    public LiveCoinRewardAnnouncementView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveCoinRewardAnnouncementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Runs on the main thread for each message that run() sends. obj holds the item run() read
        // from mCurrentMsg. Returning true marks the message as handled.
        Intrinsics.checkNotNullParameter(msg, "msg");
        Object currentMsg = msg.obj;
        showRewardAnnouncement((LiveMsgItem) currentMsg);
        return true;
    }

    /**
     * 初始化绑定
     */
    private void inflateBinding() {
        // attachToRoot is true, so the layout becomes a child of this ConstraintLayout.
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                R.layout.layout_live_coin_reward_announcement, this, true);
        Intrinsics.checkNotNullExpressionValue(binding, "DataBindingUtil.inflate(\u2026announcement, this, true)");
        mBinding = (LiveCoinRewardAnnouncementBinding) binding;
        BackgroundBuilder.Companion companion = BackgroundBuilder.Companion;
        LiveCoinRewardAnnouncementBinding liveCoinRewardAnnouncementBinding = mBinding;
        if (liveCoinRewardAnnouncementBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
        HSingTextXView textView = liveCoinRewardAnnouncementBinding.tvCoinRewardUserName;
        Intrinsics.checkNotNullExpressionValue(textView, "mBinding.tvCoinRewardUserName");
        // Three-stop left-to-right gradient behind the user name. The first and last stops are the
        // same resource, so the band is symmetric.
        int[] intArray = {HSingApplication.getResColor(R.color.color_00b55744), HSingApplication.getResColor(R.color.color_e6b55744), HSingApplication.getResColor(R.color.color_00b55744)};
        companion.create(textView).setGradientBackground(intArray, GradientDrawable.Orientation.LEFT_RIGHT, 0, 0f, 0, 0);
        BackgroundBuilder.Companion companion2 = BackgroundBuilder.Companion;
        LiveCoinRewardAnnouncementBinding liveCoinRewardAnnouncementBinding2 = mBinding;
        if (liveCoinRewardAnnouncementBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
        HSingTextXView textView2 = liveCoinRewardAnnouncementBinding2.tvCoinRewardGift;
        Intrinsics.checkNotNullExpressionValue(textView2, "mBinding.tvCoinRewardGift");
        // The same symmetric three-stop gradient behind the gift text, with black_30 in the
        // middle.
        int[] intArray2 = {HSingApplication.getResColor(R.color.color_00000000), HSingApplication.getResColor(R.color.black_30), HSingApplication.getResColor(R.color.color_00000000)};
        companion2.create(textView2).setGradientBackground(intArray2, GradientDrawable.Orientation.LEFT_RIGHT, 0, 0f, 0, 0);
        // The observer receives this view and stays tied to the lifecycle owner found for it.
        getLiveMsgViewModel().getGiftData().observe(ViewContextKt.getLifecycleOwner(this), new AnnouncementMessageObserver(this));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The loop sees mDestroyed only at its next check. The thread is interrupted so that a
        // blocked take() or sleep() returns at once.
        mMsgQueue.clear();
        // Clearing the queue discards announcements not yet shown; they are not kept for a later
        // attach.
        mCurrentMsg = null;
        mDestroyed = true;
        if (mAnnounceThread != null) {
            mAnnounceThread.interrupt();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The binding must exist before the handler and thread, because the first delivered item
        // is drawn straight into it.
        inflateBinding();
        mHandler = new Handler(Looper.getMainLooper(), this);
        // Clear-screen changes are passed to LiveCoinRewardObserver, which receives this view.
        getLiveViewModel().getClearModelOpenLive().observe(ViewContextKt.getLifecycleOwner(this), new LiveCoinRewardObserver(this));
        // Started here, not on attach, so there is one thread per inflation. After detach sets
        // mDestroyed, it is not recreated if the view is attached again.
        mAnnounceThread = new Thread(this, "Live-Room-Announce");
        mAnnounceThread.start();
    }

    @Override
    public void run() {
        Message message;
        try {
            // Each pass checks the gate, may block on take(), then sleeps 500ms. So at most one
            // item is taken per pass, and reopening the gate takes effect within about half a
            // second.
            while (!mDestroyed) {
                if (mCanShow) {
                    // Closed before take() so that a later pass cannot take a second item while
                    // this one is being shown.
                    mCanShow = false;
                    // Blocks until an item arrives. An interrupt from onDetachedFromWindow throws
                    // InterruptedException here, and the catch below turns it into loop exit.
                    mCurrentMsg = mMsgQueue.take();
                    if (mCurrentMsg != null) {
                        message = Message.obtain();
                        message.obj = mCurrentMsg;
                        Handler handler = mHandler;
                        if (handler == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mHandler");
                            throw null;
                        }
                        handler.sendMessage(message);
                    }
                }
                Thread.sleep(500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示金币奖励公告
     */
    private void showRewardAnnouncement(LiveMsgItem item) {
        // Runs on the main thread via handleMessage and holds this view's monitor, so another
        // caller locking the same monitor cannot interleave with it.
        synchronized (this) {
            // Closed again here in case the gate was reopened between take() and delivery.
            mCanShow = false;
            LiveCoinRewardAnnouncementBinding liveCoinRewardAnnouncementBinding = mBinding;
            if (liveCoinRewardAnnouncementBinding != null) {
                ViewGroup viewGroup = liveCoinRewardAnnouncementBinding.clLiveRewardAnnounce;
                Intrinsics.checkNotNullExpressionValue(viewGroup, "mBinding.clLiveRewardAnnounce");
                // Made visible first; for another user's gift, the clear-screen branch below may
                // hide it again.
                viewGroup.setVisibility(View.VISIBLE);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                throw null;
            }
            LiveMsgItem liveMsgItem = mCurrentMsg;
            // Compares the sender uid of mCurrentMsg with the uid from the application. A missing
            // item or sender counts as not self, so such a gift follows the clear-screen flag.
            boolean sentBySelf = false;
            if (liveMsgItem != null) {
                LRoomUserInfo lRoomUserInfo = liveMsgItem.fromUser;
                if (lRoomUserInfo != null) {
                    int i = lRoomUserInfo.uid;
                    HSingApplication application = HSingApplication.getContext();
                    Intrinsics.checkNotNullExpressionValue(application, "HSingApplication.getContext()");
                    if (i == application.getUid()) {
                        System.out.print("是自己发送的礼物2");
                        sentBySelf = true;
                    }
                }
            }
            // 只有别人发送的礼物才受清屏状态影响
            if (!sentBySelf) {
                System.out.print("不是自己发送的礼物2");
                // A missing flag value is read as false, meaning not cleared.
                Boolean clearScreenOpen = CommonExtKt.getValueNotNull(getLiveViewModel().getClearModelOpenLive(), false);
                Intrinsics.checkNotNullExpressionValue(clearScreenOpen, "liveViewModel.clearModel\u2026en.getValueNotNull(false)");
                // With clear screen on, the banner is set to INVISIBLE rather than GONE, so it
                // keeps its layout space while the text, icon and SVGA are still filled in below.
                if (clearScreenOpen.booleanValue()) {
                    LiveCoinRewardAnnouncementBinding liveCoinRewardAnnouncementBinding3 = mBinding;
                    if (liveCoinRewardAnnouncementBinding3 != null) {
                        ViewGroup viewGroup3 = liveCoinRewardAnnouncementBinding3.clLiveRewardAnnounce;
                        Intrinsics.checkNotNullExpressionValue(viewGroup3, "mBinding.clLiveRewardAnnounce");
                        viewGroup3.setVisibility(View.INVISIBLE);
                        System.out.print("清屏2");
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                        throw null;
                    }
                } else {
                    LiveCoinRewardAnnouncementBinding liveCoinRewardAnnouncementBinding2 = mBinding;
                    if (liveCoinRewardAnnouncementBinding2 != null) {
                        ViewGroup viewGroup2 = liveCoinRewardAnnouncementBinding2.clLiveRewardAnnounce;
                        Intrinsics.checkNotNullExpressionValue(viewGroup2, "mBinding.clLiveRewardAnnounce");
                        viewGroup2.setVisibility(View.VISIBLE);
                        System.out.print("非清屏2");
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                        throw null;
                    }
                }
            }
            // The builder holds the prefix string and then two spaces; the last space is the slot
            // for the gift icon.
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(HSingApplication.getResString(R.string.lucky_gift_send));
            builder.append("  ");
            // The span covers only the final space. For example, with a 4-character prefix the
            // builder is 6 long, so start is 5 and end is 6. SpannableImageCallback gets these
            // bounds to place the loaded icon, or ic_default_gift, over that one character.
            int start = builder.length() - 1;
            int end = builder.length();
            LiveCoinRewardAnnouncementBinding liveCoinRewardAnnouncementBinding4 = mBinding;
            if (liveCoinRewardAnnouncementBinding4 != null) {
                TextView textView = liveCoinRewardAnnouncementBinding4.tvCoinRewardGift;
                Intrinsics.checkNotNullExpressionValue(textView, "mBinding.tvCoinRewardGift");
                StringBuilder sb = new StringBuilder();
                sb.append(builder);
                sb.append(item != null ? item.giftUrl : null);
                // The tag is the builder text at this moment plus the gift URL, e.g. prefix + "  "
                // + url. A null item or URL appends "null".
                textView.setTag(sb.toString());
                ImageRequest.ImageRequestBuilder builder2 = new ImageRequest.ImageRequestBuilder();
                builder2.setUrl(item != null ? item.giftUrl : null);
                builder2.setSize(mIconSize, mIconSize);
                ImageRequest imageRequest = builder2.build();
                LiveCoinRewardAnnouncementBinding liveCoinRewardAnnouncementBinding5 = mBinding;
                if (liveCoinRewardAnnouncementBinding5 != null) {
                    HSingTextXView textView2 = liveCoinRewardAnnouncementBinding5.tvCoinRewardGift;
                    int iconSize = mIconSize;
                    // Submitted before the coin text is appended. The builder is the same object
                    // later passed to setText, and the later appends only add text after end, so
                    // the span bounds stay valid.
                    ImageLoader.getInstance().submitRequest(imageRequest, new SpannableImageCallback(textView2, builder, start, end, iconSize, R.drawable.ic_default_gift));
                    LiveCoinRewardAnnouncementBinding liveCoinRewardAnnouncementBinding6 = mBinding;
                    if (liveCoinRewardAnnouncementBinding6 != null) {
                        TextView textView3 = liveCoinRewardAnnouncementBinding6.tvCoinRewardUserName;
                        Intrinsics.checkNotNullExpressionValue(textView3, "mBinding.tvCoinRewardUserName");
                        // A null item or sender leaves the name empty.
                        textView3.setText(item != null && item.fromUser != null ? item.fromUser.nick : null);
                        LiveCoinRewardAnnouncementBinding liveCoinRewardAnnouncementBinding7 = mBinding;
                        if (liveCoinRewardAnnouncementBinding7 != null) {
                            liveCoinRewardAnnouncementBinding7.avatarView.setLRoomUser(item != null ? item.fromUser : null);
                            // This timestamp is logged and also handed to AnnouncementSvgaCallback
                            // together with this view.
                            final long currentTimeMillis = System.currentTimeMillis();
                            final String logMsg = "OnCommMsg \u5f00\u59cb\u52a0\u8f7d " + currentTimeMillis + '\n';
                            System.out.print(logMsg);
                            LiveCoinRewardAnnouncementBinding liveCoinRewardAnnouncementBinding8 = mBinding;
                            if (liveCoinRewardAnnouncementBinding8 != null) {
                                // Plays the bundled lucky_gift_lottery.svga asset on every
                                // announcement; the callback is attached right after playAsset is
                                // called.
                                liveCoinRewardAnnouncementBinding8.svgaView.playAsset("lucky_gift_lottery.svga");
                                LiveCoinRewardAnnouncementBinding liveCoinRewardAnnouncementBinding9 = mBinding;
                                if (liveCoinRewardAnnouncementBinding9 != null) {
                                    liveCoinRewardAnnouncementBinding9.svgaView.setCallback(new AnnouncementSvgaCallback(this, currentTimeMillis));
                                    // One space separates the icon slot from the coin amount.
                                    // coinNum is formatted into lucky_gift_get_1, and the argument
                                    // is null only when item is null.
                                    builder.append(" ");
                                    String format2 = StringUtils.format2(HSingApplication.getResString(R.string.lucky_gift_get_1),
                                            new Object[]{item != null ? Integer.valueOf(item.coinNum) : null});
                                    builder.append(format2);
                                    LiveCoinRewardAnnouncementBinding liveCoinRewardAnnouncementBinding10 = mBinding;
                                    if (liveCoinRewardAnnouncementBinding10 != null) {
                                        TextView textView4 = liveCoinRewardAnnouncementBinding10.tvCoinRewardGift;
                                        Intrinsics.checkNotNullExpressionValue(textView4, "mBinding.tvCoinRewardGift");
                                        // Set only after all appends. The image callback holds
                                        // this same builder.
                                        textView4.setText(builder);
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                                        throw null;
                                    }
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                throw null;
            }
        }
    }

    // Accessors for this view's listeners (AnnouncementMessageObserver, AnnouncementSvgaCallback,
    // LiveCoinRewardObserver).

    static boolean isCanShow(LiveCoinRewardAnnouncementView view) {
        return view.mCanShow;
    }

    /**
     * Reopening the gate lets run() take the next item on its next pass, at most about 500ms
     * later.
     */
    static void setCanShow(LiveCoinRewardAnnouncementView view, boolean canShow) {
        view.mCanShow = canShow;
    }

    static LiveMsgItem getCurrentMsg(LiveCoinRewardAnnouncementView view) {
        return view.mCurrentMsg;
    }

    /**
     * Replaces the item that the next showRewardAnnouncement checks for the sender.
     */
    static void setCurrentMsg(LiveCoinRewardAnnouncementView view, LiveMsgItem msg) {
        view.mCurrentMsg = msg;
    }

    static LinkedBlockingQueue<LiveMsgItem> getMsgQueue(LiveCoinRewardAnnouncementView view) {
        return view.mMsgQueue;
    }

    /**
     * Returns null until inflateBinding has run.
     */
    static LiveCoinRewardAnnouncementBinding getBinding(LiveCoinRewardAnnouncementView view) {
        return view.mBinding;
    }
}
