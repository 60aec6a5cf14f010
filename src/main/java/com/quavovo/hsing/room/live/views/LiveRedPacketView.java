/*
 * Shows the live room's red-packet entry: an SVGA animation with a count badge, plus an icon that
 * flies in and then shrinks away. The "anchor" style attribute decides whether setupView observes
 * the anchor packet list or the room packet list of LiveRedPacketViewModel. Packet lists pass
 * through updateRedPackets, which stores the list, sets visibility, and either replays the
 * animation, starts a delayed reveal or refreshes the count. onFinishInflate must run before
 * anything reads binding. The static accessors let the package's listener classes drive updates,
 * animations and showDialog.
 */
package com.quavovo.hsing.room.live.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelLazy;

import com.valtemex.hsing.R;
import com.valtemex.hsing.binding.LiveRedPacketBinding;
import com.quavovo.hsing.room.live.base.LiveDialogHelper;
import com.quavovo.hsing.room.live.base.ViewContextKt;
import com.quavovo.hsing.room.live.base.ViewModelFactoryProvider;
import com.quavovo.hsing.room.live.base.ViewModelStoreProvider;
import com.quavovo.hsing.room.live.bean.LiveRoomRedPacket;
import com.quavovo.hsing.room.live.viewmodel.LiveEventViewModel;
import com.quavovo.hsing.room.live.viewmodel.LiveRedPacketViewModel;
import com.quavovo.hsing.utils.DimenUtil;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.jvm.internal.Reflection;

public final class LiveRedPacketView extends FrameLayout {
    /**
     * Read from the first attribute of the LiveRedPacketView styleable. It is true only when that
     * attribute reads exactly "anchor", and false when no attributes are given.
     */
    private boolean isAnchor;
    private final Lazy redPacketViewModel = new ViewModelLazy(
            Reflection.getOrCreateKotlinClass(LiveRedPacketViewModel.class),
            ViewModelStoreProvider.INSTANCE, ViewModelFactoryProvider.INSTANCE);

    private final Lazy liveDialogViewModel = new ViewModelLazy(
            Reflection.getOrCreateKotlinClass(LiveEventViewModel.class),
            ViewModelStoreProvider.INSTANCE, ViewModelFactoryProvider.INSTANCE);

    /**
     * Null until onFinishInflate inflates layout_live_red_packet into this view.
     */
    private LiveRedPacketBinding binding;

    /**
     * Runs on the main looper. onDetachedFromWindow removes every pending callback, so a scheduled
     * reveal does not run after the view detaches.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Replaced as a whole on each updateRedPackets call. Its size drives visibility, the badge
     * text and which dialog is chosen.
     */
    private final List<LiveRoomRedPacket> redPackets = new ArrayList<>();

    /**
     * Makes playExitAnimation run only once until setAnimationPlayed clears the flag.
     */
    private boolean animationPlayed;

    /**
     * scheduleReveal needs both attached and readyToShow. Whichever comes second, the attach or
     * the first non-empty list, starts the reveal.
     */
    private boolean attached;

    private boolean readyToShow;

    public LiveRedPacketView(Context context) {
        this(context, null);
    }

    public LiveRedPacketView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveRedPacketView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.LiveRedPacketView, defStyleAttr, 0);
            isAnchor = "anchor".equals(typedArray.getString(0));
            typedArray.recycle();
        }
    }

    // Accessors used by the listener classes of this package.
    public static LiveRedPacketBinding getBinding(LiveRedPacketView view) {
        return view.binding;
    }

    public static void callShowDialog(LiveRedPacketView view) {
        view.showDialog();
    }

    public static void callPlayExitAnimation(LiveRedPacketView view) {
        view.playExitAnimation();
    }

    public static void callPlaySvgaAnimation(LiveRedPacketView view) {
        view.playSvgaAnimation();
    }

    public static void callUpdateRedPackets(LiveRedPacketView view, List<LiveRoomRedPacket> list) {
        view.updateRedPackets(list);
    }

    public static void setAnimationPlayed(LiveRedPacketView view, boolean animationPlayed) {
        view.animationPlayed = animationPlayed;
    }

    /**
     * The icon flies in along X over 300 ms, from minus the root's right edge to 6 converted by
     * DimenUtil.toPxFloat (anchor) or to 0. From 1300 ms it scales through 1.05 and 1.1 down to
     * 0.5 over 300 ms. From 1500 ms it fades out over 100 ms, so every part ends at 1600 ms.
     */
    void playExitAnimation() {
        if (animationPlayed) {
            return;
        }
        animationPlayed = true;

        ImageView iconView = binding.redPacketIcon;
        // Scale and alpha are reset first because an earlier run leaves the icon at scale 0.5 and
        // alpha 0.
        iconView.setScaleX(1.0F);
        iconView.setScaleY(1.0F);
        iconView.setAlpha(1.0F);
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator moveProgress = ObjectAnimator.ofFloat(iconView, "translationX", -(float) binding.getRoot().getRight(),
                isAnchor ? DimenUtil.toPxFloat(6.0F) : 0.0F);
        moveProgress.setDuration(300L);
        ObjectAnimator scaleXProgress = ObjectAnimator.ofFloat(iconView, "scaleX", 1.0F, 1.05F, 1.1F, 0.5F);
        scaleXProgress.setDuration(300L);
        scaleXProgress.setStartDelay(1300L);
        ObjectAnimator scaleYProgress = ObjectAnimator.ofFloat(iconView, "scaleY", 1.0F, 1.05F, 1.1F, 0.5F);
        scaleYProgress.setDuration(300L);
        scaleYProgress.setStartDelay(1300L);
        ObjectAnimator alphaProgress = ObjectAnimator.ofFloat(iconView, "alpha", 1.0F, 0.0F);
        alphaProgress.setStartDelay(1500L);
        alphaProgress.setDuration(100L);
        animatorSet.addListener(new RedPacketAnimatorListener(iconView, this));

        // The three play calls add separate nodes with no ordering between them. All animators
        // therefore start together, and only their start delays set the timeline.
        animatorSet.play(moveProgress);
        animatorSet.playTogether(scaleXProgress, scaleYProgress);
        animatorSet.play(alphaProgress);
        animatorSet.start();
    }

    /**
     * If the SVGA is already playing, only the badge count is refreshed, so a new packet does not
     * restart the animation. Otherwise the view is made visible and the asset for the current role
     * plays.
     */
    void playSvgaAnimation() {
        if (binding.redPacketIv.isAnimating()) {
            updateCount();
            return;
        }

        updateCount();
        ImageView imageView = binding.redPacketIv;
        imageView.setVisibility(View.VISIBLE);
        String fileName = isAnchor ? "liveanchorhongbao.svga" : "livehongbao.svga";
        binding.redPacketIv.playAsset(fileName);
    }

    /**
     * With more than one packet, the open-list dialog is shown with isAnchor. With exactly one,
     * the single-packet dialog is shown with that packet. An empty list shows no dialog.
     */
    private void showDialog() {
        if (redPackets.size() > 1) {
            getLiveDialogViewModel().showDialog(LiveDialogHelper.Companion.getShowRedPacketOpenKey(), isAnchor);
        } else if (redPackets.size() == 1) {
            getLiveDialogViewModel().showDialog(LiveDialogHelper.Companion.getShowRedPacketKey(), redPackets.get(0));
        }
    }

    /**
     * Only growth starts an animation. Going from 0 to 2 packets sets readyToShow and schedules
     * the delayed reveal. Going from 2 to 3 goes through playSvgaAnimation. Going from 3 to 1, or
     * keeping the same size, only refreshes the badge. An empty list hides the whole view.
     */
    private void updateRedPackets(List<LiveRoomRedPacket> list) {
        int prevSize = redPackets.size();
        redPackets.clear();
        redPackets.addAll(list);
        int curSize = redPackets.size();
        setVisibility(curSize > 0 ? View.VISIBLE : View.GONE);
        if (curSize > prevSize) {
            if (prevSize > 0) {
                playSvgaAnimation();
            } else {
                readyToShow = true;
                scheduleReveal();
            }
        } else {
            updateCount();
        }
    }

    /**
     * An empty list clears and hides the badge instead of showing 0.
     */
    private void updateCount() {
        int size = redPackets.size();
        if (size > 0) {
            binding.redPacketNum.setText(String.valueOf(size));
            binding.redPacketNum.setVisibility(View.VISIBLE);
        } else {
            binding.redPacketNum.setText("");
            binding.redPacketNum.setVisibility(View.GONE);
        }
    }

    private void setupView() {
        // Clipping is turned off so the animated icon can draw outside this view's bounds.
        setClipChildren(false);
        setClipToPadding(false);
        binding.redPacketIv.setClearsAfterStop(false);
        binding.redPacketIv.setOnClickListener(new RedPacketClickListener(this));

        binding.redPacketIcon.setImageResource(isAnchor ? R.drawable.live_anchor_red_packet_icon : R.drawable.live_red_packet_icon);
        if (isAnchor) {
            // Both observers are bound to the lifecycle owner that ViewContextKt finds for this
            // view.
            getLiveRedPacketViewModel().getAnchorPacketsLive().observe(ViewContextKt.getLifecycleOwner(this), new RedPacketListObserver(this));
        } else {
            getLiveRedPacketViewModel().getRoomPacketsLive().observe(ViewContextKt.getLifecycleOwner(this), new RedPacketListUpdateObserver(this));
        }
    }

    /**
     * Does nothing until the view is attached and a first non-empty list has arrived. It then
     * stops and hides the SVGA, hides the badge and posts RedPacketRefreshTask one second later.
     * Detaching cancels that post.
     */
    private void scheduleReveal() {
        if (!attached || !readyToShow) {
            return;
        }
        binding.redPacketIv.stopPlaying();
        binding.redPacketIv.setVisibility(View.INVISIBLE);
        binding.redPacketNum.setVisibility(View.GONE);
        mainHandler.postDelayed(new RedPacketRefreshTask(this), 1000L);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // Nothing in this class sets readyToShow back to false, so re-attaching after an earlier
        // non-empty list posts the reveal again.
        scheduleReveal();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        // Detaching also resets the red-packet view model's live data.
        getLiveRedPacketViewModel().resetLiveData();
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflation happens here rather than in the constructors. setupView must follow because it
        // reads binding and relies on isAnchor already being read from the attributes.
        binding = DataBindingUtil.inflate(
                LayoutInflater.from(getContext()),
                R.layout.layout_live_red_packet, this, true);
        setupView();
    }

    private LiveEventViewModel getLiveDialogViewModel() {
        return (LiveEventViewModel) liveDialogViewModel.getValue();
    }

    private LiveRedPacketViewModel getLiveRedPacketViewModel() {
        return (LiveRedPacketViewModel) redPacketViewModel.getValue();
    }
}
