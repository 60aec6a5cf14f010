/*
 * Entry banner that shows entering users one at a time. showEnter and enqueue add users to
 * pendingQueue. An EnterPollThread, started on each attach, checks the queue every 500 ms; while
 * idle is true it takes one user, sets idle to false and posts a UserInfoRunnable to the main
 * handler. bindUser sets the nickname, entry text and VIP tag, picks a background and padding,
 * measures contentWidth and starts a horizontal slide of the container. Detaching stops the
 * thread, empties the queue and ends an animation in progress.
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

import com.valtemex.hsing.R;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.ResourceHelper;

import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;

public class KRoomEnterTextView extends RelativeLayout implements ValueAnimator.AnimatorUpdateListener {
	View container;
	private EnterPollThread worker;
	private LinkedBlockingQueue<KRoomUserInfo> pendingQueue;
	private UserNickTextView nickView;
	private TextView contentView;
	private TextView vipView;
	private ValueAnimator animator;
	/**
	 * bindUser reuses this Rect for each measurement instead of making a new one per user.
	 */
	private Rect textBounds = new Rect();
	/**
	 * Banner width in pixels: the measured text width plus a fixed extra chosen in bindUser. It
	 * sets the animation's start point and the centring point.
	 */
	private int contentWidth;

	public KRoomEnterTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflated without attaching, added below, and kept GONE at first.
		container = LayoutInflater.from(context).inflate(R.layout.textview_kroom_enter, this, false);
		container.setVisibility(GONE);
		vipView = container.findViewById(R.id.vip);
		contentView = container.findViewById(R.id.content);
		nickView = container.findViewById(R.id.name);
		pendingQueue = new LinkedBlockingQueue<>();
		addView(container);
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animator) {
		// The animated value is used as the container's x in pixels, running from -contentWidth to
		// the screen width.
		int margin = (int) animator.getAnimatedValue();
		container.setX(margin);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Each attach starts a new thread, and detach stops the old one through its stopped flag.
		worker = new EnterPollThread();
		worker.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The thread is not interrupted, so it exits after its current sleep of at most 500 ms and
		// then clears the queue once more.
		worker.stopped = true;
		worker = null;
		pendingQueue.clear();
		// idle false means a banner is in progress. end jumps the animation to its final value and
		// fires its listeners' end callbacks.
		if (animator != null && !idle) {
			animator.end();
		}
	}

	/**
	 * The worker sets this false when it takes a user, and it takes the next user only once this
	 * is true again.
	 */
	boolean idle = true;

	class EnterPollThread extends Thread {
		public volatile boolean stopped = false;
		/** The view this thread feeds. */
		final KRoomEnterTextView enterTextView = KRoomEnterTextView.this;
		@Override
		public void run() {
			super.run();
			while (!stopped) {
				// Both checks must pass: a user is waiting and no banner is in progress. An
				// interrupted sleep is only logged, and only stopped ends the loop.
				if (pendingQueue.size() > 0 && idle) {
					idle = false;
					KRoomUserInfo user = pendingQueue.poll();
					if (user != null) {
						ThreadManager.getInstance().getMainHandler().post(new UserInfoRunnable(this, user));
					}
				}
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			pendingQueue.clear();
		}
	}

	final void bindUser(KRoomUserInfo user) {
		int nobleDrawable = 0;
		// The noble type is parsed from a string, so a non-numeric value throws
		// NumberFormatException. A type other than 100 to 600 in steps of 100 leaves nobleDrawable
		// at 0, which falls back to the plain rounded backgrounds below.
		if (user.getPropers().getIs_noble()) {
			nobleDrawable = 0;
			switch (Integer.valueOf(user.getPropers().getNb_type())) {
				case 100:
					nobleDrawable = R.drawable.noble_enter_baron;
					if (user.isVip()) {
					}
					break;
				case 200:
					nobleDrawable = R.drawable.noble_enter_viscount;
					break;
				case 300:
					nobleDrawable = R.drawable.noble_enter_count;
					break;
				case 400:
					nobleDrawable = R.drawable.noble_enter_marquis;
					break;
				case 500:
					nobleDrawable = R.drawable.noble_enter_duke;
					break;
				case 600:
					nobleDrawable = R.drawable.noble_enter_emperor;
					break;
			}
			nickView.setText(user.getNick());
			nickView.setTextColor(0xfff7d14c);
			contentView.setText(
					String.format(
							Locale.US,
							ResourceHelper.getInstance().getString(R.string.who_enter_room_s),
							""));
		} else {
			nickView.setText(user.getNick());
			nickView.setTextColor(0xfff7d14c);
			contentView.setText(
					String.format(
							Locale.US,
							ResourceHelper.getInstance().getString(R.string.who_enter_room_s),
							""));
		}
		// Measures the nickname and the entry text as one string, using the content view's paint.
		contentView.getPaint().getTextBounds(nickView.getText().toString() + contentView.getText().toString(),
				0, nickView.getText().length() + contentView.getText().length(), textBounds);
		// Noble backgrounds take their padding from the drawable, and plain backgrounds use fixed
		// dp padding. For example, text 200 px wide, at a density where 18.67 dp is about 56 px,
		// gives a plain non-VIP contentWidth of about 256.
		if (user.isVip()) {
			vipView.setVisibility(VISIBLE);
			vipView.setText(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.vip_tag_s), user.getVipLevel()));
			if (user.getPropers().getIs_noble() && nobleDrawable != 0) {
				container.setBackgroundResource(nobleDrawable);
				Drawable drawable = getResources().getDrawable(nobleDrawable);
				Rect tempRect = new Rect();
				drawable.getPadding(tempRect);
				container.setPaddingRelative(tempRect.left, tempRect.top, tempRect.right, tempRect.bottom);
				contentWidth = textBounds.width() + DensityUtils.dpToPx(126);
			} else {
				container.setBackgroundResource(R.drawable.shape_29px_round_blackx);
				container.setPaddingRelative(DensityUtils.dpToPx(2), DensityUtils.dpToPx(2), DensityUtils.dpToPx(9.33f), DensityUtils.dpToPx(2));
				contentWidth = textBounds.width() + DensityUtils.dpToPx(42.67f);
			}
		} else {
			vipView.setVisibility(GONE);
			if (user.getPropers().getIs_noble() && nobleDrawable != 0) {
				container.setBackgroundResource(nobleDrawable);
				Drawable drawable = getResources().getDrawable(nobleDrawable);
				Rect tempRect = new Rect();
				drawable.getPadding(tempRect);
				container.setPaddingRelative(tempRect.left, tempRect.top, tempRect.right, tempRect.bottom);
				contentWidth = textBounds.width() + DensityUtils.dpToPx(94);
			} else {
				container.setBackgroundResource(R.drawable.shape_29px_round_redx);
				container.setPaddingRelative(DensityUtils.dpToPx(9.33f), DensityUtils.dpToPx(2), DensityUtils.dpToPx(9.33f), DensityUtils.dpToPx(2));
				contentWidth = textBounds.width() + DensityUtils.dpToPx(18.67f);
			}
		}
		startAnimation();
	}

	/** A user entered the room: queued for the entry banner, as enqueue. */
	public void showEnter(KRoomUserInfo user) {
		enqueue(user);
	}

	public void enqueue(KRoomUserInfo user) {
		pendingQueue.add(user);
	}

	private void startAnimation() {
		float startX;
		// Left x that centres the banner on screen; for example, a 1080 px screen and a 600 px
		// contentWidth give 240.
		startX = (DensityUtils.getScreenWidth() - contentWidth) * 1.0f / 2;
		// 水平居中显示完整文字
		if (animator == null) {
			// Slides from fully off the left edge to past the right edge over 2500 ms. Later calls
			// reuse the animator and update the range and the centre point.
			animator = ValueAnimator.ofInt(-contentWidth, DensityUtils.getScreenWidth());
			animator.setEvaluator(new EnterTextBounceEvaluator(this, startX));
			animator.setDuration(2500);
			animator.addUpdateListener(this);
			animator.addListener(new EnterTextAnimatorListener(this));
		} else {
			// The evaluator is rebuilt each time because startX changes with each banner's width.
			animator.setIntValues(-contentWidth, DensityUtils.getScreenWidth());
			animator.setEvaluator(new EnterTextBounceEvaluator(this, startX));
		}
		animator.start();
	}
}
