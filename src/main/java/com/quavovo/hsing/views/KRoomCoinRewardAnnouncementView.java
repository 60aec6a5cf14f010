/*
 * Shows coin-reward announcements one at a time. bindFooter takes the MsgItem payloads of EventBus
 * events with code 6158 and puts them on an unbounded queue. A worker thread started in
 * onFinishInflate takes one item while canShow is true and sends it to a main-looper Handler,
 * whose handleMessage fills the layout through showRewardAnnouncement. The worker and
 * showRewardAnnouncement both set canShow to false, so the next item waits until canShow is true
 * again; in this class only setCanShow can do that. Detaching stops the worker, drops the queued
 * items and ends the subscription.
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valtemex.hsing.R;
import com.valtemex.hsing.binding.LiveCoinRewardAnnouncementBinding;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.SpannableImageCallback;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.MsgItem;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.utils.image2.ImageRequest;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 礼物Coin奖励的公告
 */
public final class KRoomCoinRewardAnnouncementView extends ConstraintLayout implements Runnable, Handler.Callback, EventBus.Subscriber {

    /**
     * Bound to the main looper in onFinishInflate, so the messages the worker sends are handled on
     * the UI thread.
     */
    private Handler handler;
    private LiveCoinRewardAnnouncementBinding mBinding;
    /**
     * Set once on detach and read by the worker loop; it is volatile so the worker thread sees the
     * write.
     */
    private volatile boolean detached;
    private Thread worker;
    /**
     * Width and height in pixels of the gift image request, converted once from dp.
     */
    private final int avatarSize = DensityUtils.dpToPx(23.04f);
    /**
     * Created with no capacity bound, so put in bindFooter never waits for space.
     */
    private final LinkedBlockingQueue<MsgItem> queue = new LinkedBlockingQueue<>();
    /**
     * Gate between announcements, read and written by the worker and the main thread. It starts
     * true, so the first queued item is shown without waiting.
     */
    private volatile boolean canShow = true;

    public KRoomCoinRewardAnnouncementView(Context context) {
        super(context);
    }

    public KRoomCoinRewardAnnouncementView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KRoomCoinRewardAnnouncementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Accessors used by AnnouncementCallback
    public static LiveCoinRewardAnnouncementBinding getBinding(KRoomCoinRewardAnnouncementView view) {
        return view.mBinding;
    }

    public static boolean isCanShow(KRoomCoinRewardAnnouncementView view) {
        return view.canShow;
    }

    public static void setCanShow(KRoomCoinRewardAnnouncementView view, boolean canShow) {
        view.canShow = canShow;
    }

    /**
     * Inflates the layout attached to this view and gives the name and gift rows three-stop
     * left-to-right gradients whose first and last stops use the same color. It must run before
     * any announcement is shown, because showRewardAnnouncement reads mBinding.
     */
    private void initBinding() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, R.layout.layout_live_coin_reward_announcement, this, true);
        mBinding = (LiveCoinRewardAnnouncementBinding) binding;
        BackgroundBuilder.Companion companion = BackgroundBuilder.Companion;
        HSingTextXView tvCoinRewardUserName = mBinding.tvCoinRewardUserName;
        companion.create(tvCoinRewardUserName)
                .setGradientBackground(new int[]{
                                HSingApplication.getColorById(R.color.color_00b55744),
                                HSingApplication.getColorById(R.color.color_e6b55744),
                                HSingApplication.getColorById(R.color.color_00b55744)},
                        GradientDrawable.Orientation.LEFT_RIGHT,
                        0,
                        0,
                        0,
                        0);
        BackgroundBuilder.Companion companion2 = BackgroundBuilder.Companion;
        HSingTextXView tvCoinRewardGift = mBinding.tvCoinRewardGift;
        companion2.create(tvCoinRewardGift)
                .setGradientBackground(new int[]{
                                HSingApplication.getColorById(R.color.color_00000000),
                                HSingApplication.getColorById(R.color.black_30),
                                HSingApplication.getColorById(R.color.color_00000000)},
                        GradientDrawable.Orientation.LEFT_RIGHT,
                        0,
                        0,
                        0,
                        0);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // run is the only sender through this private handler, so msg.obj is a MsgItem; returning
        // true marks the message as handled.
        showRewardAnnouncement((MsgItem) msg.obj);
        return true;
    }

    private void showRewardAnnouncement(final MsgItem msgItem) {
        synchronized (this) {
            canShow = false;
            mBinding.clLiveRewardAnnounce.setVisibility(VISIBLE);

            SpannableStringBuilder spanStr = new SpannableStringBuilder();
            spanStr.append(HSingApplication.getStringById(R.string.lucky_gift_send));
            spanStr.append("  ");
            // The range covers the second of the two appended spaces, which is the slot handed to
            // SpannableImageCallback for the gift image. For example, a 4-character prefix gives
            // length 6 and the range 5 to 6.
            int spanStart = spanStr.length() - 1;
            int spanEnd = spanStr.length();

            // The tag joins the prefix text and the gift URL; string concatenation turns a null
            // URL into the text null.
            mBinding.tvCoinRewardGift.setTag(spanStr.toString() + (msgItem == null ? null : msgItem.giftUrl));

            ImageRequest.Builder imageRequestBuilder = new ImageRequest.Builder();
            imageRequestBuilder.setUrl(msgItem == null ?
                    null : msgItem.giftUrl);
            imageRequestBuilder.setSize(avatarSize, avatarSize);
            ImageRequest imageRequest = imageRequestBuilder.build();
            ImageLoader.getInstance().submitRequest(imageRequest,
                    new SpannableImageCallback(mBinding.tvCoinRewardGift,
                            spanStr, spanStart, spanEnd, avatarSize, R.drawable.ic_default_gift));
            mBinding.tvCoinRewardUserName.setText(msgItem == null ? null :
                    msgItem.fromUser == null ?
                            null : msgItem.fromUser.getNick());
            mBinding.avatarView.setKRoomUser(msgItem == null ? null : msgItem.fromUser);

            mBinding.svgaView.play("lucky_gift_lottery.svga");

            mBinding.svgaView.setCallback(new AnnouncementCallback(KRoomCoinRewardAnnouncementView.this));

            // spanStr is the same builder that was handed to SpannableImageCallback, so these
            // appends also change the object it holds.
            spanStr.append(" ");
            spanStr.append(StringUtils.format2(HSingApplication.getStringById(R.string.lucky_gift_get_1),
                    new Object[]{msgItem == null ? null : msgItem.coinNum}));
            mBinding.tvCoinRewardGift.setText(spanStr);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
        // Drops announcements still waiting. The detached flag stops run() at its next check, and
        // the interrupt wakes it if it is blocked waiting for an item.
        queue.clear();
        if (worker != null) {
            worker.interrupt();
        }
        EventBus.getDefault().unsubscribe(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initBinding();
        // The handler must exist before the worker starts, because the worker sends through it.
        handler = new Handler(Looper.getMainLooper(), this);
        EventBus.getDefault().subscribe(this, new int[]{6158});
        worker = new Thread(this);
        worker.start();
    }

    @Override
    public void run() {
        try {
            // Polls every 500 ms. While canShow is false the loop only sleeps, so an announcement
            // on screen holds back the next one.
            while (!detached) {
                if (canShow) {
                    canShow = false;
                    // Blocks until an item arrives or the thread is interrupted on detach.
                    MsgItem msgItem = queue.take();
                    if (msgItem != null) {
                        Message msg = Message.obtain();
                        msg.obj = msgItem;
                        handler.sendMessage(msg);
                    }
                }
                Thread.sleep(500);
            }
        } catch (Exception e) {
            // An interrupt from onDetachedFromWindow, raised during take or sleep, lands here and
            // ends the thread.
            e.printStackTrace();
        }
    }

    @Override
    public void bindFooter(EventBus.BusEvent busEvent) {
        try {
            // Only code 6158, the code subscribed to in onFinishInflate, is queued.
            // LinkedBlockingQueue rejects null, so a null payload throws NullPointerException.
            if (busEvent != null
                    && busEvent.code == 6158) {
                MsgItem payload = (MsgItem) busEvent.payload;
                queue.put(payload);
            }
        } catch (InterruptedException e) {
            // bindFooter declares no checked exception, so sneakyThrow rethrows the same
            // InterruptedException unchanged.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so the original throwable is thrown
        // as it is. The RuntimeException return type lets callers write throw sneakyThrow(e), so
        // the compiler sees that branch end.
        throw (T) thrown;
    }
}
