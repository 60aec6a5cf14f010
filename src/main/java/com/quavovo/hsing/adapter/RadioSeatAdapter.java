/*
 * Drives a fixed grid of eight voice-room seats. Users are kept by mic position, and each bound
 * holder is remembered by seat index, so mic, speaking, volume and gift updates reach a seat by
 * scanning all eight. Combo gifts are counted per sender and session, and only the first gift of a
 * session is queued for display. Each SeatViewHolder runs its own background thread. That thread
 * hands queued gifts one at a time to its message handler, waiting for canSend to become true
 * before sending the next; reset ends the thread.
 */
package com.quavovo.hsing.adapter;

import JNI.pack.GRoomJNI;
import JNI.pack.RoomFacade;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.model.GiftBean;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.image.ImageOptions;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.views.GiftNum;
import com.quavovo.hsing.views.RoundImageView1;
import com.quavovo.hsing.views.SeatSpeakView;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class RadioSeatAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Maps a seat index (mic position, 0 to 7) to the user sitting there; an empty seat has no
     * entry.
     */
    private SparseArray<KRoomUserInfo> seatUsers;
    /**
     * Combo counters keyed by sender uid and session. They are guarded by synchronizing on the
     * list itself, because each seat's gift thread prunes it.
     */
    ArrayList<GiftCounter> giftCounters = new ArrayList<GiftCounter>();
    /**
     * Sessions already queued once; a later gift in a known session updates counts but is not
     * queued again.
     */
    List<String> sessions = new ArrayList<String>();
    private View.OnClickListener itemClickListener;

    /**
     * The holder last bound to each seat index, filled in onBindViewHolder; a slot stays null
     * until that seat is first bound.
     */
    private SeatViewHolder[] seatHolders = new SeatViewHolder[8];

    private boolean paused = false;

    /**
     * Matches the first occupied seat whose holder uid equals the position argument. It stores
     * micSwitch as a string in that user's properties, then hides the mic box when the value is 1
     * and shows it otherwise.
     */
    public void updateMicSwitch(int position, int micSwitch) {
        for (int i = 0; i < 8; i++) {
            if (seatUsers.get(i) != null && seatHolders[i] != null && seatHolders[i].uid == position) {
                seatUsers.get(i).getPropers().setMic_switch(String.valueOf(micSwitch));

                seatHolders[i].micCheckBox.setVisibility(
                        micSwitch == 1 ? View.GONE : View.VISIBLE);
                return;
            }
        }
    }

    public void pause() {
        // While paused, updateSelfTalking and updateVolume never start speaking effects. Each
        // seat's gift thread leaves its loop; a later gift starts it again.
        paused = true;
        for (int i = 0; i < 8; i++) {
            if (seatHolders[i] != null) {
                seatHolders[i].reset();
                seatHolders[i].speakView.stopSpeaking();
                seatHolders[i].speakView.setVisibility(View.GONE);
                // The mask also covers the gift overlay, so it is hidden only when no gift is
                // showing.
                if (seatHolders[i].giftLayout.getVisibility() == View.GONE) {
                    seatHolders[i].maskView.setVisibility(View.GONE);
                }
                if (seatHolders[i].speakIcon.getDrawable() != null) {
                    ((AnimationDrawable) seatHolders[i].speakIcon.getDrawable()).stop();
                }
                seatHolders[i].speakIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clears users, combo counters and sessions; the full rebind then resets each empty seat's
     * holder, which stops its gift thread.
     */
    public void clear() {
        seatUsers.clear();
        synchronized (giftCounters) {
            giftCounters.clear();
        }
        sessions.clear();
        notifyDataSetChanged();
    }

    /**
     * Stores the user at their mic position and rebinds only that seat.
     */
    public void addUser(KRoomUserInfo user) {
        seatUsers.put(user.getPropers().getMic_position(), user);

        notifyItemChanged(user.getPropers().getMic_position());
    }

    public void removeUser(KRoomUserInfo user) {
        // Removes by the user's current mic position, so that value must still be the seat the
        // user was added at.
        seatUsers.remove(user.getPropers().getMic_position());

        notifyItemChanged(user.getPropers().getMic_position());
    }

    /**
     * Shows or hides the speaking effects on the local user's seat only, found through
     * RoomFacade.getMyUid(); while paused, a true value is handled like false.
     */
    public void updateSelfTalking(boolean talking) {
        for (int i = 0; i < 8; i++) {
            if (seatHolders[i] != null && seatHolders[i].uid == RoomFacade.getMyUid()) {
                if (talking && !paused) {
                    seatHolders[i].speakView.setVisibility(View.VISIBLE);
                    seatHolders[i].speakView.startSpeaking();
                    seatHolders[i].maskView.setVisibility(View.VISIBLE);
                    seatHolders[i].speakIcon.setVisibility(View.VISIBLE);
                    ((AnimationDrawable) seatHolders[i].speakIcon.getDrawable()).start();
                } else {
                    seatHolders[i].speakView.stopSpeaking();
                    seatHolders[i].speakView.setVisibility(View.GONE);
                    if (seatHolders[i].giftLayout.getVisibility() == View.GONE) {
                        seatHolders[i].maskView.setVisibility(View.GONE);
                    }
                    if (seatHolders[i].speakIcon.getDrawable() != null) {
                        ((AnimationDrawable) seatHolders[i].speakIcon.getDrawable()).stop();
                    }
                    seatHolders[i].speakIcon.setVisibility(View.GONE);
                }
                break;
            }
        }
    }

    /**
     * Covers every bound seat except the local user's. A null array stops all their effects;
     * otherwise a seat speaks when its uid is in the array and the adapter is not paused.
     */
    public void updateVolume(IRtcEngineEventHandler.AudioVolumeInfo[] speakers) {
        for (int i = 0; i < 8; i++) {
            if (seatHolders[i] != null && seatHolders[i].uid != RoomFacade.getMyUid()) {
                if (speakers == null) {
                    seatHolders[i].speakView.stopSpeaking();
                    seatHolders[i].speakView.setVisibility(View.GONE);
                } else {
                    boolean isSpeaking = false;
                    for (IRtcEngineEventHandler.AudioVolumeInfo speaker : speakers) {
                        // The Agora volume callback reports the local user as uid 0; such an entry
                        // is rewritten in place to GRoomJNI.getMyUid(), which changes the caller's
                        // array.
                        if(speaker.uid == 0){
                            speaker.uid = GRoomJNI.getMyUid();
                        }
                        if (speaker.uid == seatHolders[i].uid && !paused) {
                            isSpeaking = true;
                            break;
                        }
                    }

                    if (isSpeaking) {
                        seatHolders[i].speakView.setVisibility(View.VISIBLE);
                        seatHolders[i].speakView.startSpeaking();
                    } else {
                        seatHolders[i].speakView.stopSpeaking();
                        seatHolders[i].speakView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    public RadioSeatAdapter(Context context) {
        this.context = context;
        this.seatUsers = new SparseArray<KRoomUserInfo>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_radio_seat, parent, false);

        SeatViewHolder seatViewHolder = new SeatViewHolder(view);
        return seatViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        SeatViewHolder holder = (SeatViewHolder) viewHolder;

        // Binding is the only place seatHolders is filled, so seat-index updates reach only
        // holders bound here.
        seatHolders[position] = holder;

        KRoomUserInfo user = seatUsers.get(position, null);

        if (user != null) {

            holder.micCheckBox.setVisibility(
                    user.getPropers().getMic_switch() == 1 ? View.GONE : View.VISIBLE);
            // Sex 0 gets the blue border, a checked mic box and the talking2 drawable; any other
            // value gets pink, unchecked and talking.
            if (user.getPropers().getSex() == 0) {
                holder.portraitView.setBorder(1.33f, context.getResources().getColor(R.color.blue_y));
                holder.micCheckBox.setChecked(true);
                holder.speakView.setTalkingDrawable(R.drawable.talking2, DensityUtils.dp(80.67f), DensityUtils.dp(80.67f));
            } else {
                holder.portraitView.setBorder(1.33f, context.getResources().getColor(R.color.pink_y));
                holder.micCheckBox.setChecked(false);
                holder.speakView.setTalkingDrawable(R.drawable.talking, DensityUtils.dp(80.67f), DensityUtils.dp(80.67f));
            }

            holder.portraitView.setTag(user.getUid());
            holder.charmView.setVisibility(View.VISIBLE);
            holder.charmView.setText(user.getPropers().getMic_charm() + "");
            holder.nameView.setAlpha(1.0f);
            holder.nameView.setText(user.getName());
            ImageLoader.getInstance().displayUrl(holder.portraitView, user.getMiddleHeadImg(),
                    ImageOptions.loginAvatarOptions);

            // uid and charm are cached on the holder; the update and gift paths find seats by this
            // uid and add charm deltas to this value.
            holder.uid = user.getUid();
            holder.charm = user.getPropers().getMic_charm();
        } else {
            holder.speakView.setVisibility(View.GONE);
            holder.giftLayout.setVisibility(View.GONE);
            holder.giftIcon.setVisibility(View.GONE);
            holder.micCheckBox.setVisibility(View.GONE);

            holder.portraitView.setImageResource(R.drawable.seat_more);
            holder.portraitView.clearBorder();
            holder.portraitView.setTag(0);
            holder.charmView.setVisibility(View.INVISIBLE);
            // Empty seats show a one-based number, so position 0 reads as seat 1 through the
            // seat_num_d format.
            String seatNum = String.format(Locale.US,
                    ResourceHelper.getInstance().getString(R.string.seat_num_d), position + 1);
            holder.nameView.setAlpha(0.5f);
            holder.nameView.setText(seatNum);

            // A uid of 0 takes the seat out of matching for real users, and reset stops any gift
            // thread it was running.
            holder.uid = 0;
            holder.charm = 0;
            holder.maskView.setVisibility(View.GONE);

            holder.reset();
        }
    }


    /**
     * Running count of one sender's combo gifts in one session, keyed "senderUid_session". The
     * timestamp is set only when the counter is created, so pruning drops it five minutes after
     * that first gift.
     */
    class GiftCounter {
        public int count;
        public String key;
        public int combo;
        public long timestamp;


    }

    /**
     * Call this before holders are created: each SeatViewHolder copies the listener into its
     * portrait view in its constructor.
     */
    public void setItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // Always eight seats, matching the length of seatHolders and the bounds of every scan.
        return 8;
    }

    /**
     * Counts, queues and credits one gift. Gift type 2 with type 1 takes the combo path; anything
     * else is queued straight to the receiver's seat. Either way, the receiver's seat then stores
     * the receiver and updates its charm. If no bound seat has the receiver's uid, nothing is
     * queued or credited.
     */
    public void onGiftReceived(GiftBean gift, int type, KRoomUserInfo sender, KRoomUserInfo receiver, int charm) {
        if (gift.getType() == 2&&type==1) {
            boolean exist = false;

            PendingGift comboGiftWrapper = null;
            // Checked before this gift's session is recorded, so the first gift of a session sees
            // true.
            boolean newSession = !sessions.contains(gift.getSession());
            GiftCounter giftCounter = null;
            synchronized (giftCounters) {
            for (GiftCounter counter : giftCounters) {
                // Example: sender 42 in session s1 uses the key 42_s1. A first gift creates a
                // counter with count 1 at the front of the list; a second gift finds it and raises
                // count to 2.
                if (counter.key.equals(sender.getUid() + "_" + gift.getSession())) {
                    ++counter.count;
                    giftCounter = counter;
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                giftCounter = new GiftCounter();
                giftCounter.count = type;
                giftCounter.combo = 1;
                giftCounter.timestamp = System.currentTimeMillis();
                giftCounter.key = sender.getUid() + "_" + gift.getSession();
                giftCounters.add(0, giftCounter);
            }
            }

            // a seat already showing this sender's combo session needs no new queue entry
            boolean matched = false;
            for (int i = 0; i < 8; i++) {
                // The matching seat takes the counter's count, and combo becomes that count plus
                // one, so a count of 2 gives a combo of 3.
                if (seatHolders[i] != null && seatHolders[i].uid == receiver.getUid()
                        && seatHolders[i].senderUid == sender.getUid()
                        && gift.getSession().equals(seatHolders[i].session)) {
                    seatHolders[i].giftCount = giftCounter.count;
                    giftCounter.combo = seatHolders[i].giftCount + 1;
                    matched = true;
                    break;
                }
            }

            // Only a session that is new and not already on screen is queued, to the first seat
            // holding the receiver; the session is recorded even when no seat matches.
            if (newSession && !matched) {
                comboGiftWrapper = new PendingGift();
                comboGiftWrapper.gift = gift;
                comboGiftWrapper.type = type;
                comboGiftWrapper.sender = sender;
                sessions.add(gift.getSession());

                for (int i = 0; i < 8; i++) {
                    if (seatHolders[i] != null && seatHolders[i].uid == receiver.getUid()) {
                        seatHolders[i].enqueueGift(comboGiftWrapper);
                        break;
                    }
                }
            }
        } else {
            PendingGift wrapper = new PendingGift();
            wrapper.gift = gift;
            wrapper.type = type;
            wrapper.sender = sender;
            for (int i = 0; i < 8; i++) {
                if (seatHolders[i] != null && seatHolders[i].uid == receiver.getUid()) {
                    seatHolders[i].enqueueGift(wrapper);
                    break;
                }
            }
        }

        for (int i = 0; i < 8; i++) {
            if (seatHolders[i] != null && seatHolders[i].uid == receiver.getUid()) {
                seatUsers.put(i, receiver);
                // A charm of -1 means take the receiver's total mic charm; any other value is
                // added, so 150 plus 20 becomes 170.
                if (charm == -1) {
                    seatHolders[i].charm = receiver.getPropers().getMic_charm();
                    seatHolders[i].charmView.setText(seatHolders[i].charm + "");
                } else {
                    seatHolders[i].charm += charm;
                    seatHolders[i].charmView.setText(seatHolders[i].charm + "");
                }

                break;
            }
        }
    }

    /**
     * Seat view holder that also runs as the seat's gift thread. enqueueGift starts the thread on
     * demand, and run passes one PendingGift at a time to messageHandler. After each handoff, run
     * waits until finishGift or reset sets canSend true again; reset also sets stopped, which ends
     * the loop at its next check.
     */
    class SeatViewHolder extends RecyclerView.ViewHolder implements Runnable {
        /**
         * 说话提示框，如果正在说话会有声音闪动特效
         */
        SeatSpeakView speakView;
        /**
         * 头像
         */
        RoundImageView1 portraitView;
        /**
         * 麦克风状态框，闭麦时隐藏，选中状态随性别变化
         */
        CheckBox micCheckBox;
        /**
         * 成员姓名，无成员时为座位号
         */
        TextView nameView;
        /**
         * 成员魅力值
         */
        TextView charmView;
        /**
         * 礼物提示图标
         */
        ImageView giftIcon;
        /**
         * 礼物特效布局
         */
        LinearLayout giftLayout;
        /**
         * 礼物数量
         */
        GiftNum giftNumView;
        /**
         * 头像遮罩
         */
        RoundImageView1 maskView;
        /**
         * 当前说话者提示图标
         */
        ImageView speakIcon;

        private int uid = 0;

        private int charm;

        private Handler messageHandler;

        private ArrayList<PendingGift> pendingGifts = new ArrayList<PendingGift>();

        /**
         * Non-null while a gift thread is alive; read and written under the pendingGifts lock in
         * enqueueGift and at the end of run.
         */
        private volatile Thread talkThread;

        /**
         * Set by reset to end the gift loop; volatile so the running thread sees the change.
         */
        volatile boolean stopped = false;

        private int loopCount = 0;

        int rank;

        int seatIndex;

        int giftCount;

        int senderUid;

        String session;

        /**
         * Gate for the gift loop: cleared when a gift is handed off and set again, from other
         * threads, by finishGift or reset.
         */
        volatile boolean canSend;

        /** Price of the gift being shown. */
        int price;

        /** How long the last count stays: gifts of 500 and more stay longer. */
        int talkDuration;

        public SeatViewHolder(View itemView) {
            super(itemView);

            speakView = (SeatSpeakView) itemView.findViewById(R.id.item_radio_seat_talking);
            speakView.setInfo(58.67f);
            portraitView = (RoundImageView1) itemView.findViewById(R.id.item_radio_seat_portrait);
            micCheckBox = (CheckBox) itemView.findViewById(R.id.item_radio_seat_cantalk);
            nameView = (TextView) itemView.findViewById(R.id.item_radio_seat_name);
            charmView = (TextView) itemView.findViewById(R.id.item_radio_seat_charm);
            giftIcon = (ImageView) itemView.findViewById(R.id.item_radio_seat_gift);
            giftLayout = (LinearLayout) itemView.findViewById(R.id.item_radio_seat_gift_ll);
            giftNumView = (GiftNum) itemView.findViewById(R.id.item_radio_seat_gift_num);
            maskView = (RoundImageView1) itemView.findViewById(R.id.item_radio_seat_mask_iv);
            speakIcon = (ImageView) itemView.findViewById(R.id.item_radio_seat_speak_iv);

            canSend = true;

            portraitView.setOnClickListener(itemClickListener);

            dispatchTask = new DispatchTaskRunnable(this, RadioSeatAdapter.this);

            messageHandler = new GiftMessageHandler(this, RadioSeatAdapter.this);
        }

        /**
         * Ends the gift thread at its next check and reopens the gate; the thread clears the queue
         * as it exits.
         */
        public void reset() {
            stopped = true;
            canSend = true;
        }

        public void enqueueGift(PendingGift wrapper) {
            synchronized (pendingGifts) {
                // A thread starts only when none is alive, and stopped is cleared first so the new
                // loop runs.
                if (talkThread == null) {
                    stopped = false;
                    talkThread = new Thread(this);
                    talkThread.start();
                }
                pendingGifts.add(wrapper);
            }
        }

        Runnable dispatchTask;


        @Override
        public void run() {
            while (!stopped) {
                synchronized (pendingGifts) {
                    // At most one gift is handed off per pass, and only after the previous one has
                    // finished, so a seat shows its gifts in order, one at a time.
                    if (!pendingGifts.isEmpty() && canSend) {
                        canSend = false;
                        Message msg = Message.obtain();
                        msg.obj = pendingGifts.remove(0);
                        messageHandler.sendMessage(msg);
                    }
                }
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                loopCount += 1;
                // Each pass sleeps at least 30 ms, so 10000 passes mean counters are pruned no
                // more often than about every five minutes per running seat thread.
                if (loopCount % 10000 == 0) {
                    final long currentTimeMillis = System.currentTimeMillis();
                    synchronized (giftCounters) {
                    // Expired counters are gathered from a copy and removed together, so the list
                    // is not changed while it is being iterated.
                    ArrayList<GiftCounter> temp = (ArrayList<GiftCounter>)giftCounters.clone();
                    List<GiftCounter> toDelete = new ArrayList<GiftCounter>();
                    for (int i = temp.size() - 1; i >= 0; --i) {
                        GiftCounter counter = temp.get(i);
                        if (currentTimeMillis - counter.timestamp >= 5 * 60 * 1000) {
                            toDelete.add(counter);
                        }
                    }
                    giftCounters.removeAll(toDelete);
                    temp.clear();
                    toDelete.clear();
                    }
                }
            }
            // Drops gift messages still waiting in the handler. The queue and talkThread are then
            // cleared under the lock, so the next enqueueGift starts a fresh thread.
            messageHandler.removeCallbacksAndMessages(null);
            synchronized (pendingGifts) {
                pendingGifts.clear();
                talkThread = null;
            }
        }

        /**
         * 缩小
         *
         * @param view
         */
        /** The shrink of a count has ended: it bounces in. */
        final void onExpandAnimationEnd(View view) {
            playBounceIn(view);
        }

        /** The gift is shown to its end: the overlay goes and the next gift may come. */
        final void finishGift() {
            giftLayout.setVisibility(View.GONE);
            giftIcon.setVisibility(View.GONE);
            maskView.setVisibility(View.GONE);
            canSend = true;
        }

        /**
         * Scales from 1.8 down to 0.8 about the centre in 100 ms; 0.8 is where playBounceIn
         * starts, and fill-after keeps the last scale on screen.
         */
        final void playShrinkOut(final View view) {
            ScaleAnimation animation = new ScaleAnimation(1.8f, 0.8f, 1.8f, 0.8f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(100);
            animation.setInterpolator(new LinearInterpolator());
            animation.setFillAfter(true);
            animation.setAnimationListener(new ExpandEndListener(this, view));

            view.startAnimation(animation);
        }

        /**
         * 缩小
         *
         * @param view
         */
        final void playBounceOut(final View view) {
            // Scales from 1.3 back to 1.0 in 100 ms, starting where playBounceIn, which grows from
            // 0.8 to 1.3 in 50 ms, ends.
            ScaleAnimation animation = new ScaleAnimation(1.3f, 1.0f, 1.3f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(100);
            animation.setInterpolator(new LinearInterpolator());
            animation.setFillAfter(true);
            animation.setAnimationListener(new ExpandRetryListener(this));

            view.startAnimation(animation);
        }

        /**
         * 放大
         *
         * @param view
         */
        private void playBounceIn(final View view) {
            ScaleAnimation animation = new ScaleAnimation(0.8f, 1.3f, 0.8f, 1.3f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(50);
            animation.setInterpolator(new LinearInterpolator());
            animation.setFillAfter(true);
            animation.setAnimationListener(new CollapseEndListener(this, view));
            view.startAnimation(animation);
        }
    }

    /**
     * One queued gift with its type and sender, as handed to the seat's message handler.
     */
    class PendingGift {
        public GiftBean gift;
        public int type;
        public KRoomUserInfo sender;
    }
}
