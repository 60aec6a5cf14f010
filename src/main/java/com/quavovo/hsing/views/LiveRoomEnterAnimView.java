/*
 * Slides a banner across the screen announcing a user entering the live room. EnterQueueThread
 * checks mPendingUsers every 500ms while the view is attached. Whenever mReady is true it takes
 * one user and posts that user to the main thread wrapped in UserInfoDeliverer. showUserEnter
 * fills in the name, VIP tag and background, sizes the banner from its text, and starts a
 * 2.5-second int slide from off the left edge to the right edge. A clear-screen signal from the
 * room view model hides the banner.
 */
package com.quavovo.hsing.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.valtemex.hsing.R;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.model.LRoomUserInfo;
import com.quavovo.hsing.room.live.base.ViewContextKt;
import com.quavovo.hsing.room.live.join.LiveRoomService;
import com.quavovo.hsing.room.live.viewmodel.LiveRoomViewModel4;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.ResourceHelper;

import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;

public class LiveRoomEnterAnimView extends RelativeLayout implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Banner width in pixels, set by showUserEnter as a fixed dp allowance plus the measured text
     * width. Its negative is the start of the slide.
     */
    private int mWidth;
    View mContentView;
    /**
     * Created on attach and nulled on detach. When the thread exits, a null value here means the
     * view is detached.
     */
    private volatile EnterQueueThread mQueueThread;
    /**
     * Created by the first startAnimation call and reused for every later slide.
     */
    private ValueAnimator mAnimator;
    private UserNickTextView mNameText;
    private TextView mContentText;
    private TextView mVipText;
    /**
     * Reused scratch bounds for the joined name and content text.
     */
    private Rect mTextBounds = new Rect();
    LiveRoomViewModel4 mViewModel;
    /**
     * Pending entrants. EnterQueueThread takes at most one per pass, and the queue is cleared on
     * detach.
     */
    private LinkedBlockingQueue<LRoomUserInfo> mPendingUsers;

    public LiveRoomEnterAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with attachToRoot false and then added by addView below. It starts GONE.
        mContentView = LayoutInflater.from(context).inflate(R.layout.textview_kroom_enter,
                this,
                false);
        mContentView.setVisibility(View.GONE);
        mVipText = mContentView.findViewById(R.id.vip);
        mContentText = mContentView.findViewById(com.valtemex.hsing.R.id.content);
        mNameText = mContentView.findViewById(R.id.name);
        mPendingUsers = new LinkedBlockingQueue<>();

        addView(mContentView);
    }

    /**
     * True when no banner is in flight. The thread sets it to false before posting the next user,
     * and this class never sets it back to true.
     */
    volatile boolean mReady = true;

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator is int-valued, so the value is the banner's x position in pixels.
        int value = (int) animation.getAnimatedValue();
        mContentView.setX(value);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mQueueThread = new EnterQueueThread();
        mQueueThread.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // stopped ends the loop at its next check, up to 500ms later. Nulling the field tells the
        // exiting thread the view is gone, so it clears the queue once more.
        mQueueThread.stopped = true;
        mQueueThread = null;
        mPendingUsers.clear();
        // Ends only a slide that is in flight, which is shown by mReady being false.
        if (mAnimator != null && !mReady) {
            mAnimator.end();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Taken from the room service's store owner, so every view using that owner gets the same
        // LiveRoomViewModel4 instance.
        mViewModel = new ViewModelProvider(LiveRoomService.Companion.getInstance().getStoreOwner())
                .get(LiveRoomViewModel4.class);
        mViewModel.getClearModelOpenLive().observe(ViewContextKt.getLifecycleOwner(this), isClear -> {
            // Only hides the banner; a false value does not show it again.
            if (isClear) {
                mContentView.setVisibility(GONE);
            }
        });
    }

    final void showUserEnter(LRoomUserInfo info) {
        int icon = 0;
        // Noble types 100 to 600 each map to one background. Any other type leaves icon at 0,
        // which later selects the plain shape.
        if (info.getPropers().getIs_noble()) {
            int nobleType = Integer.valueOf(info.getPropers().getNb_type());
            switch (nobleType) {
                case 100:
                    icon = R.drawable.noble_enter_baron;
                    if (info.isVip()) {
                    }
                    break;
                case 200:
                    icon = R.drawable.noble_enter_viscount;
                    break;
                case 300:
                    icon = R.drawable.noble_enter_count;
                    break;
                case 400:
                    icon = R.drawable.noble_enter_marquis;
                    break;
                case 500:
                    icon = R.drawable.noble_enter_duke;
                    break;
                case 600:
                    icon = R.drawable.noble_enter_emperor;
                    break;
            }
            mNameText.setText(info.getNick());
            mNameText.setTextColor(0xFFF7D14C);
            // who_enter_room_s is formatted with an empty argument, so only the template text sits
            // beside the separate name view.
            mContentText.setText(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.who_enter_room_s), ""));
        } else {
            mNameText.setText(info.getNick());
            mNameText.setTextColor(0xFFF7D14C);
            mContentText.setText(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.who_enter_room_s), ""));
        }

        // Measured with the content view's paint over both strings joined; for example, a
        // 3-character name plus 10 characters of content gives a 13-character range.
        mContentText.getPaint().getTextBounds(mNameText.getText().toString() + mContentText.getText().toString(), 0, mNameText.getText().length() + mContentText.getText().length(), mTextBounds);


        // Width allowance by case: VIP noble 126dp, VIP plain 42.67dp, non-VIP noble 94dp, non-VIP
        // plain 18.67dp, each plus the text width.
        if (info.isVip()) {
            mVipText.setVisibility(VISIBLE);
            mVipText.setText(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.vip_tag_s), info.getVipLevel()));
            // A noble background takes its padding from the drawable's own padding rect.
            if (info.getPropers().getIs_noble() && icon != 0) {
                mContentView.setBackgroundResource(icon);
                Drawable drawable = getResources().getDrawable(icon);
                Rect rect = new Rect();
                drawable.getPadding(rect);
                mContentView.setPaddingRelative(rect.left, rect.top, rect.right, rect.bottom);
                mWidth = DimenUtil.dp2px(126.00f) + mTextBounds.width();
            } else {
                mContentView.setBackgroundResource(R.drawable.shape_29px_round_blackx);
                mContentView.setPaddingRelative(DimenUtil.dp2px(2.0f), DimenUtil.dp2px(2f), DimenUtil.dp2px(9.33f), DimenUtil.dp2px(2f));
                mWidth = DimenUtil.dp2px(42.67f) + mTextBounds.width();
            }
        } else {
            mVipText.setVisibility(GONE);
            if (info.getPropers().getIs_noble() && icon != 0) {
                mContentView.setBackgroundResource(icon);
                Drawable drawable = getResources().getDrawable(icon);
                Rect rect = new Rect();
                drawable.getPadding(rect);
                mContentView.setPaddingRelative(rect.left, rect.top, rect.right, rect.bottom);
                mWidth = DimenUtil.dp2px(94.00f) + mTextBounds.width();
            } else {
                mContentView.setBackgroundResource(R.drawable.shape_29px_round_redx);
                mContentView.setPaddingRelative(DimenUtil.dp2px(9.33f), DimenUtil.dp2px(2f), DimenUtil.dp2px(9.33f), DimenUtil.dp2px(2f));
                mWidth = DimenUtil.dp2px(18.67f) + mTextBounds.width();
            }
        }
        startAnimation();
    }


    private void startAnimation() {
        final float percent = 1f;
        // The offset centers the banner: a 1080px screen and a 400px banner give 340px. It reaches
        // the evaluator only when the animator is first created; later calls change only the int
        // range, so the evaluator keeps the first offset.
        float offset = (DimenUtil.getScreenWidth() - mWidth) * percent / 2;
        if (mAnimator == null) {
            // Runs from fully off the left edge (-mWidth) to the right screen edge.
            mAnimator = ValueAnimator.ofInt(-mWidth, DimenUtil.getScreenWidth());
            mAnimator.setEvaluator(new EnterAnimEvaluator(this, offset));
            mAnimator.setDuration(2500);
            mAnimator.addUpdateListener(this);
            mAnimator.addListener(new EnterAnimListener(this));
        } else {
            mAnimator.setIntValues(-mWidth, DimenUtil.getScreenWidth());
        }
        mAnimator.start();
    }

    class EnterQueueThread extends Thread {
        public volatile boolean stopped = false;

        /** The view whose queue this thread polls. */
        LiveRoomEnterAnimView getOwner() {
            return LiveRoomEnterAnimView.this;
        }

        @Override
        public void run() {
            super.run();
            while (!stopped) {
                // Takes a user only when one is waiting and no banner is in flight. mReady goes
                // false before the poll, so later passes wait.
                if (mPendingUsers.size() > 0 && mReady) {
                    mReady = false;
                    LRoomUserInfo info = mPendingUsers.poll();
                    if (info != null) {
                        // Posted to the main handler, since the views may only be changed on the
                        // UI thread.
                        ThreadManager.getInstance()
                                .getMainHandler()
                                .post(new UserInfoDeliverer(this, info));
                    }
                }
                try {
                    // An interrupt is only logged and the loop goes on; only stopped ends it.
                    sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // A null field means the view detached and no newer thread exists, so users queued
            // after onDetachedFromWindow's clear are dropped. After a re-attach the field holds
            // the new thread, and the queue is left alone.
            if (mQueueThread == null) {
                mPendingUsers.clear();
            }
        }
    }

}
