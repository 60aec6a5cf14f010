/*
 * Shows incoming gifts one at a time in a single animated item slot, fed by a background thread.
 * Callers queue gifts with enqueueGift or enqueueGiftEx. Repeated type-2 gifts from the same
 * sender and session are counted in giftStats instead of being queued again. The worker started in
 * onAttachedToWindow hands the head of pendingQueue to uiHandler whenever the slot is free, and
 * periodically drops old counters. It touches the shared lists and slotFree only while holding
 * this object's monitor.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.GiftBean;
import com.quavovo.hsing.model.KRoomUserInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SongShowGift extends LinearLayout implements Runnable {

	/**
	 * Volatile because the UI thread writes these fields and the worker loop reads them. A loop
	 * exits once stopped is set or once a newer thread replaces worker.
	 */
	private volatile boolean stopped;
	private volatile Thread worker;

	/**
	 * Every per-slot array has length 1, matching the single inflated item; each slot loop uses
	 * the same bound.
	 */
	int[] indexes;
	private Context context;
	HeadPortraitView[] avatars;
	TextView[] contentViews;
	TextView[] numViews;
	ImageView[] giftImages;
	View[] itemViews;
	/**
	 * Gifts waiting for a free slot; index 0 is shown next.
	 */
	private ArrayList<PendingGift> pendingQueue;
	Handler uiHandler;
	boolean[] flags;
	/**
	 * Running counters keyed by sender uid and gift session, newest first.
	 */
	ArrayList<GiftStat> giftStats;
	boolean[] globalFlags;
	private boolean[] slotFree;
	int[] slotIds;
	int[] slotCounts;
	private int tickCount;
	String[] sessions;
	int[] uids;
	Runnable[] slotRunnables;
	private LinearLayout[] topLayouts;
	/**
	 * Sessions already queued; a type-2 gift whose session is listed here is not queued again.
	 */
	List<String> sessionIds;

	public SongShowGift(Context context, AttributeSet attributeset) {
		super(context, attributeset);
		stopped = false;
		itemViews = new View[1];
		slotIds = new int[1];
		slotCounts = new int[1];
		slotFree = new boolean[1];
		slotRunnables = new Runnable[1];
		pendingQueue = new ArrayList<PendingGift>();
		uiHandler = new SongShowGiftHandler(this);
		tickCount = 0;
		stopped = false;
		avatars = new HeadPortraitView[1];
		contentViews = new TextView[1];
		numViews = new TextView[1];
		giftImages = new ImageView[1];
		topLayouts = new LinearLayout[1];
		giftStats = new ArrayList<GiftStat>();
		sessionIds = new ArrayList<String>();
		uids = new int[1];
		sessions = new String[1];
		globalFlags = new boolean[1];
		flags = new boolean[1];
		indexes = new int[1];
		this.context = context;
	}

	public int getQueueSize() {
		return pendingQueue.size();
	}

	protected void onAttachedToWindow() {
		// A fresh worker is started on each attach, and any earlier worker sees that worker
		// changed and leaves its loop. Slots are hidden and freed so that a gift cut off by a
		// detach does not leave its slot busy.
		super.onAttachedToWindow();
		stopped = false;
		worker = new Thread(this);
		worker.start();
		for (int i = 0; i < 1; i++) {
			if (itemViews[i] != null)
				itemViews[i].setVisibility(View.GONE);
			slotFree[i] = true;
		}
	}

	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The worker notices stopped on its next loop check, after its current 30 ms sleep.
		if (uiHandler != null)
			uiHandler.removeCallbacksAndMessages(null);
		stopped = true;
		synchronized (this) {
			pendingQueue.clear();
			giftStats.clear();
			sessionIds.clear();
		}
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		inflateItems();
	}

	public void run() {
		java.util.ArrayList statsSnapshot;

		while (!stopped && worker == Thread.currentThread()) {
			synchronized (this) {
				if (!pendingQueue.isEmpty()) {
					// At most one gift per tick. The slot is marked busy before the message is
					// sent, so the next tick cannot hand it out again. arg1 carries the slot and
					// obj carries the PendingGift.
					int slot = findFreeSlot();
					if (slot != -1) {
						setSlotFree(slot, false);
						Message message = Message.obtain();
						message.arg1 = slot;
						message.obj = pendingQueue.remove(0);
						uiHandler.sendMessage(message);
					}
				}
			}
			try {
				Thread.sleep(30L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			tickCount++;
			// 10000 ticks of at least 30 ms each means pruning runs about every five minutes or
			// less often.
			if (tickCount % 10000 != 0) {
				continue;
			}
			// periodically drop gift counters older than five minutes
			long now = System.currentTimeMillis();
			synchronized (this) {
				// The copy is scanned outside the lock, so enqueueGiftEx waits only for the clone
				// and the removeAll.
				statsSnapshot = (ArrayList) giftStats.clone();
			}
			ArrayList expiredStats = new ArrayList();

			for (int i = -1 + statsSnapshot.size(); i >= 0; i--) {
				GiftStat giftstat = (GiftStat) statsSnapshot.get(i);
				if (now - giftstat.timestamp >= 300000L) {
					expiredStats.add(giftstat);
				}
			}

			synchronized (this) {
				giftStats.removeAll(expiredStats);
			}
			statsSnapshot.clear();
			expiredStats.clear();
		}
	}

	/**
	 * Called from onFinishInflate. It replaces any children with one item view per slot, caches
	 * its subviews, and gives each slot a SongGiftCountdownRunnable built with its index.
	 */
	private void inflateItems() {
		removeAllViews();
		for (int i = 0; i < 1; i++) {
			itemViews[i] = LayoutInflater.from(context).inflate(
					R.layout.item_song_showgift, this, false);
			itemViews[i].setVisibility(View.GONE);
			addView(itemViews[i]);
			avatars[i] = (HeadPortraitView) itemViews[i]
					.findViewById(R.id.item_showgift_showerIcon);
			avatars[i].setRoundCorner(1.0F,
					HSingApplication.getAppColor(R.color.pure_white));
			contentViews[i] = (TextView) itemViews[i]
					.findViewById(R.id.item_showgift_content);
			numViews[i] = (TextView) itemViews[i]
					.findViewById(R.id.item_showgift_num);
			giftImages[i] = (ImageView) itemViews[i]
					.findViewById(R.id.item_showgift_gift);
			topLayouts[i] = (LinearLayout) itemViews[i]
					.findViewById(R.id.item_showgift_top);
			slotFree[i] = true;
			slotRunnables[i] = new SongGiftCountdownRunnable(this, i);
		}
	}

	/**
	 * Returns -1 when every slot is busy; run calls it while holding the lock.
	 */
	private int findFreeSlot() {
		int i = 0;
		for (i = 0; i < 1; i++) {
			if (slotFree[i]) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Fades the item out over 200 ms. fillAfter keeps it transparent afterwards, and the listener
	 * is built with slot index i.
	 */
	final void fadeOutItem(View view, int i) {
		new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0F,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0F,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0F,
				TranslateAnimation.RELATIVE_TO_PARENT, -1.0F);
		AlphaAnimation alphaanimation = new AlphaAnimation(1.0F, 0.0F);
		AnimationSet animationset = new AnimationSet(true);
		animationset.addAnimation(alphaanimation);
		animationset.setDuration(200L);
		animationset.setInterpolator(new LinearInterpolator());
		animationset.setFillAfter(true);
		animationset.setAnimationListener(new GiftAnimationListener(this, i));
		view.startAnimation(animationset);
	}

	/**
	 * Leaves giftStats and sessionIds untouched.
	 */
	public synchronized void clearQueue() {
		pendingQueue.clear();
	}

	public void enqueueGift(GiftBean giftbean, int i,
			KRoomUserInfo kroomuserinfo, KRoomUserInfo kroomuserinfo1,
			boolean flag, boolean flag1) {
		enqueueGiftEx(giftbean, i, kroomuserinfo, kroomuserinfo1, flag, flag1,
				0);
	}

	/**
	 * For type 2, an existing GiftStat for the key uid_session has its count raised by one;
	 * otherwise a new stat starts at count i. Example: a first gift (uid 7, session s, i 3)
	 * creates 7_s with count 3 and is queued. A second gift raises the count to 4 and is not
	 * queued, and if the slot shows uid 7 and session s, slotCounts becomes 4 and displayCount 5.
	 */
	public synchronized void enqueueGiftEx(GiftBean giftbean, int i,
			KRoomUserInfo kroomuserinfo, KRoomUserInfo kroomuserinfo1,
			boolean flag, boolean flag1, int k) {
		giftbean.setGlobalGift(flag);
		if (giftbean.getType() == 2) {
			Integer integer = Integer.valueOf(1);
			boolean flag2 = sessionIds.contains(giftbean.getSession());
			Iterator<GiftStat> iterator1 = giftStats.iterator();
			GiftStat giftstat = null;
			boolean flag5 = false;
			// look up the running counter for this sender and session
			while (iterator1.hasNext()) {
				GiftStat giftstat1 = iterator1.next();
				StringBuilder stringbuilder1 = new StringBuilder();
				if (!giftstat1.key.equals(stringbuilder1.append(
						kroomuserinfo.getUid()).append("_").append(
						giftbean.getSession()).toString())) {
					continue;
				}
				integer = giftstat1.count;
				if (integer == null) {
					giftstat1.count = 1;
				} else {
					integer = Integer.valueOf(1 + integer.intValue());
					giftstat1.count = integer.intValue();
				}
				flag5 = true;
				giftstat = giftstat1;
				break;
			}
			// For a new key, integer stays 1, which is what a matching slot then receives as its
			// count.
			if (!flag5) {
				giftstat = new GiftStat();
				giftstat.count = i;
				giftstat.displayCount = 1;
				giftstat.timestamp = System.currentTimeMillis();
				StringBuilder stringbuilder2 = new StringBuilder();
				giftstat.key = stringbuilder2.append(
						kroomuserinfo.getUid()).append("_").append(
						giftbean.getSession()).toString();
				giftStats.add(0, giftstat);
			}
			// a slot already showing this combo just gets its count updated
			for (int i1 = 0; i1 < 1; i1++) {

				if (uids[i1] != kroomuserinfo.getUid()
						|| !giftbean.getSession().equals(sessions[i1])) {
					continue;
				}
				slotCounts[i1] = integer.intValue();
				giftstat.displayCount = 1 + slotCounts[i1];
				flag2 = true;
				break;
			}

			if (!flag2) {
				PendingGift pendinggift = new PendingGift();
				pendinggift.gift = giftbean;
				pendinggift.slot = i;
				pendinggift.sender = kroomuserinfo;
				pendinggift.receiver = kroomuserinfo1;
				pendinggift.mode = k;
				// Recording the session here is what keeps later gifts of this session out of the
				// queue.
				sessionIds.add(giftbean.getSession());
				// flag1 puts the gift at the head so it is shown next.
				if (flag1) {
					pendingQueue.add(0, pendinggift);
					return;
				} else {
					pendingQueue.add(pendinggift);
				}
			}
			return;
		} else {
			// Other gift types are queued with no counting or session check.
			PendingGift pendinggift1 = new PendingGift();
			pendinggift1.gift = giftbean;
			pendinggift1.slot = i;
			pendinggift1.sender = kroomuserinfo;
			pendinggift1.receiver = kroomuserinfo1;
			pendinggift1.mode = k;
			if (flag1) {
				pendingQueue.add(0, pendinggift1);
				return;
			} else {
				pendingQueue.add(pendinggift1);
				return;
			}
		}
	}

	/**
	 * Synchronized so that freeing a slot uses the same lock the worker holds when it claims one.
	 */
	synchronized void setSlotFree(int i, boolean flag) {
		slotFree[i] = flag;
	}

	/**
	 * Slides the item up from one parent height below while fading it in over 200 ms; the end
	 * listener is built with slot index i.
	 */
	void slideInItem(View view, int i) {
		Animation translateanimation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0F,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0F,
				TranslateAnimation.RELATIVE_TO_PARENT, 1.0F,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0F);

		Animation alphaanimation = new AlphaAnimation(0.0F, 1.0F);
		AnimationSet animationset = new AnimationSet(true);

		animationset.addAnimation(translateanimation);
		animationset.addAnimation(alphaanimation);

		animationset.setDuration(200L);
		animationset.setInterpolator(new LinearInterpolator());
		animationset.setFillAfter(true);
		animationset.setAnimationListener(new SongGiftAnimationEndListener(
				this, i));
		view.startAnimation(animationset);
	}

	/**
	 * slot holds the i argument of enqueueGiftEx, and mode holds its k argument.
	 */
	class PendingGift {
		public int slot;
		public int mode;
		public GiftBean gift;
		public KRoomUserInfo sender;
		public KRoomUserInfo receiver;
	}

	/**
	 * timestamp drives the five-minute pruning in run; displayCount is set to one more than a
	 * matching slot's count.
	 */
	class GiftStat {
		public long timestamp;
		public String key;
		public int count;
		public int displayCount;
	}

}
