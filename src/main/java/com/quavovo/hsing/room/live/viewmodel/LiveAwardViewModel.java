package com.quavovo.hsing.room.live.viewmodel;

import JNI.pack.LiveRoomJNI;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.LGiftInfo;
import com.quavovo.hsing.model.LMicItem;
import com.quavovo.hsing.model.LRoomUserInfo;
import com.quavovo.hsing.room.live.base.LiveDialogHelper;
import com.quavovo.hsing.room.live.base.RoomListener;
import com.quavovo.hsing.room.live.bean.LiveRoomRedPacket;
import com.quavovo.hsing.room.live.join.LiveRoomService;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.utils.TimeFormatUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.json.JSONObject;

/**
 * Keeps the number of treasure boxes in the live room and the countdown to the next one.
 */
public final class LiveAwardViewModel extends ViewModel implements RoomListener {

    private final LiveEventViewModel treasureViewModel;
    private Disposable countdownJob;
    private int boxCount;
    private long boxCountdown;
    private final MutableLiveData<Pair<Integer, Long>> countdownState;

    public LiveAwardViewModel() {

        // This instance is scoped to the live room service's store owner, not to this view model.
        // Other parts of the app that use the same owner get the same instance, so events posted
        // here reach their observers.
        treasureViewModel = new ViewModelProvider(LiveRoomService.Companion.getInstance().getStoreOwner()).get(LiveEventViewModel.class);
        countdownState = new MutableLiveData<>();
    }

    private void cancelCountdown(){

        if(countdownJob != null && !countdownJob.isDisposed()){
            countdownJob.dispose();
        }
        // Cancelling also publishes zero boxes and zero seconds, so observers end with an empty
        // state.
        setCountdownState(0, 0);
    }

    @Override
    public void onRedPacketData(LiveRoomRedPacket p, JSONObject json) {
        // Room callbacks this class does not handle go to RoomListenerDefaults. Only onJoinSuccess
        // and onTreasureBox have their own logic.
        RoomListener.RoomListenerDefaults.onRedPacketData(this, p, json);
    }

    @Override
    public void onRedPacketCounts(LiveRoomRedPacket p, int left, int totalAmount) {
        RoomListener.RoomListenerDefaults.onRedPacketCounts(this, p, left, totalAmount);
    }

    @Override
    public void onUserPairData(LRoomUserInfo l, LRoomUserInfo r, JSONObject json) {
        RoomListener.RoomListenerDefaults.onUserPairData(this, l, r, json);
    }

    @Override
    public void onUserPairLeave(LRoomUserInfo l, LRoomUserInfo r, JSONObject json) {
        RoomListener.RoomListenerDefaults.onUserPairLeave(this, l, r, json);
    }

    @Override
    public void onUserMute(LRoomUserInfo user, JSONObject json) {
        RoomListener.RoomListenerDefaults.onUserMute(this, user, json);
    }

    @Override
    public void onUserKick(LRoomUserInfo user, JSONObject json) {
        RoomListener.RoomListenerDefaults.onUserKick(this, user, json);
    }

    private void startCountdown(){

        // With no boxes left, the current state is published again and no new timer starts.
        if(boxCount <= 0){

            setCountdownState(boxCount, boxCountdown);
            return;
        }
        // Only one timer is kept. Two live timers would write interleaved countdown values into
        // the same state.
        if(countdownJob != null && !countdownJob.isDisposed()){
            countdownJob.dispose();
        }
        // The duration is captured once because every tick overwrites boxCountdown through
        // setCountdownState. Reading the field on each tick would subtract elapsed time twice.
        long duration = boxCountdown;
        // Each tick is handed to CountdownTickConsumer together with the captured starting
        // duration.
        countdownJob = io.reactivex.rxjava3.core.Observable.intervalRange(1L, duration, 0L, 1L, TimeUnit.SECONDS).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CountdownTickConsumer(this, duration));
    }

    @Override
    public void onRedPacketCode(int ret, String msg, LiveRoomRedPacket packet, JSONObject json) {
        RoomListener.RoomListenerDefaults.onRedPacketCode(this, ret, msg, packet, json);
    }

    @Override
    public void onRedPacketList(ArrayList<LiveRoomRedPacket> packets, JSONObject json) {
        RoomListener.RoomListenerDefaults.onRedPacketList(this, packets, json);
    }

    @Override
    public void onStatus(int ret) {
        RoomListener.RoomListenerDefaults.onStatus(this, ret);
    }

    @Override
    public void onUserBan(LRoomUserInfo user, JSONObject json) {
        RoomListener.RoomListenerDefaults.onUserBan(this, user, json);
    }

    @Override
    public void onStart() {
        RoomListener.RoomListenerDefaults.onStart(this);
    }

    /**
     * Lets CountdownTickConsumer pass the current box count through unchanged on every tick.
     */
    public static int getBoxCount(LiveAwardViewModel viewModel) {
        return viewModel.boxCount;
    }

    @Override
    public void onUserListData(List<LRoomUserInfo> users, JSONObject json) {
        RoomListener.RoomListenerDefaults.onUserListData(this, users, json);
    }

    @Override
    public void onUserUnmute(LRoomUserInfo user, JSONObject json) {
        RoomListener.RoomListenerDefaults.onUserUnmute(this, user, json);
    }

    /**
     * first -> number of boxes
     * second-> countdown seconds
     */
    public MutableLiveData<Pair<Integer, Long>> getCountdownState() {
        return countdownState;
    }

    /**
     * The only place where the fields and the published pair change. Keeping both updates here
     * keeps them in step.
     */
    private void setCountdownState(int box, long duration){

        boxCount = box;
        boxCountdown = duration;
        countdownState.setValue(TuplesKt.to(box, duration));
    }

    /**
     * Entry point for CountdownTickConsumer to update the private countdown state.
     */
    public static void updateCountdown(LiveAwardViewModel viewModel, int box, long duration){

        viewModel.setCountdownState(box, duration);
    }

    @Override
    public void onListUpdate(int i, int j, List<? extends LRoomUserInfo> list) {
        RoomListener.RoomListenerDefaults.onListUpdate(this, i, j, list);
    }

    @Override
    protected void onCleared() {
        // Disposes the running timer so no ticks arrive after this view model is cleared.
        cancelCountdown();
    }

    @Override
    public void onMicTake(LRoomUserInfo s, LMicItem micItem) {
        RoomListener.RoomListenerDefaults.onMicTake(this, s, micItem);
    }

    @Override
    public void onUserPairBan(LRoomUserInfo l, LRoomUserInfo r, JSONObject json) {
        RoomListener.RoomListenerDefaults.onUserPairBan(this, l, r, json);
    }

    @Override
    public void onUserJoin(LRoomUserInfo l) {
        RoomListener.RoomListenerDefaults.onUserJoin(this, l);
    }

    @Override
    public void onCodeDataEnd(int i, String msg, JSONObject json) {
        RoomListener.RoomListenerDefaults.onCodeDataEnd(this, i, msg, json);
    }

    @Override
    public void onUserData(LRoomUserInfo r, JSONObject json) {
        RoomListener.RoomListenerDefaults.onUserData(this, r, json);
    }

    @Override
    public void onRedPacketClosed(LiveRoomRedPacket packet, JSONObject json) {
        RoomListener.RoomListenerDefaults.onRedPacketClosed(this, packet, json);
    }

    @Override
    public void onCodeData(int i, JSONObject json) {
        RoomListener.RoomListenerDefaults.onCodeData(this, i, json);
    }

    @Override
    public void onRedPacketEnd(int ret, String info, LiveRoomRedPacket packet, JSONObject json) {
        RoomListener.RoomListenerDefaults.onRedPacketEnd(this, ret, info, packet, json);
    }

    @Override
    public void onTwoTexts(int i, String text1, String text2) {
        RoomListener.RoomListenerDefaults.onTwoTexts(this, i, text1, text2);
    }

    @Override
    public void onCodeTextEnd(int i, String log) {
        RoomListener.RoomListenerDefaults.onCodeTextEnd(this, i, log);
    }

    @Override
    public void onUserPairAction(int i, int j, LRoomUserInfo l, LRoomUserInfo r, JSONObject json) {
        RoomListener.RoomListenerDefaults.onUserPairAction(this, i, j, l, r, json);
    }

    @Override
    public void onUserUpdate(LRoomUserInfo user, JSONObject json) {
        RoomListener.RoomListenerDefaults.onUserUpdate(this, user, json);
    }

    /**
     * @param left 宝箱数量
     * @param duration 下一个宝箱开启时间
     */
    private void restartCountdown(int left, long duration) {

        // The state is set first because startCountdown reads boxCount and boxCountdown from the
        // fields.
        setCountdownState(left, duration);
        startCountdown();
    }

    @Override
    public void onCodeJson(int i, String text, JSONObject json) {
        RoomListener.RoomListenerDefaults.onCodeJson(this, i, text, json);
    }

    @Override
    public void onUserListClosed(List<LRoomUserInfo> users, JSONObject json) {
        RoomListener.RoomListenerDefaults.onUserListClosed(this, users, json);
    }

    @Override
    public void onUserPairKick(LRoomUserInfo l, LRoomUserInfo r, JSONObject json) {
        RoomListener.RoomListenerDefaults.onUserPairKick(this, l, r, json);
    }

    @Override
    public void onUserListCounts(int i, int j, List<? extends LGiftInfo> list) {
        RoomListener.RoomListenerDefaults.onUserListCounts(this, i, j, list);
    }

    @Override
    public void onData(JSONObject json) {
        RoomListener.RoomListenerDefaults.onData(this, json);
    }

    @Override
    public void onTextCode(int i, int j, String text) {
        RoomListener.RoomListenerDefaults.onTextCode(this, i, j, text);
    }

    @Override
    public void onCodeJsonPair(int i, String log, JSONObject json1, JSONObject json2) {
        RoomListener.RoomListenerDefaults.onCodeJsonPair(this, i, log, json1, json2);
    }

    @Override
    public void onCodeText(int i, String log) {
        RoomListener.RoomListenerDefaults.onCodeText(this, i, log);
    }

    @Override
    public void onMicSwap(LRoomUserInfo s, LMicItem micItem1, LMicItem micItem2) {
        RoomListener.RoomListenerDefaults.onMicSwap(this, s, micItem1, micItem2);
    }

    @Override
    public void onUserIndexAction(int i, LRoomUserInfo ss, int j, JSONObject json) {
        RoomListener.RoomListenerDefaults.onUserIndexAction(this, i, ss, j, json);
    }

    @Override
    public void onUserTarget(LRoomUserInfo user, int cherish, LRoomUserInfo cherishRoomUserInfo) {
        RoomListener.RoomListenerDefaults.onUserTarget(this, user, cherish, cherishRoomUserInfo);
    }

    @Override
    public void onGiftSent(LGiftInfo g, LRoomUserInfo s, LRoomUserInfo r, int i, List<? extends LRoomUserInfo> list, JSONObject json) {
        RoomListener.RoomListenerDefaults.onGiftSent(this, g, s, r, i, list, json);
    }

    @Override
    public void onEnd() {
        RoomListener.RoomListenerDefaults.onEnd(this);
    }

    @Override
    public void onUserPairCode(int i, LRoomUserInfo l, LRoomUserInfo r, JSONObject json) {
        RoomListener.RoomListenerDefaults.onUserPairCode(this, i, l, r, json);
    }

    @Override
    public void onRedPacketRemoved(LiveRoomRedPacket p, int left, int totalAmount) {
        RoomListener.RoomListenerDefaults.onRedPacketRemoved(this, p, left, totalAmount);
    }

    @Override
    public void onRedPacketListClosed(ArrayList<LiveRoomRedPacket> packets, JSONObject json) {
        RoomListener.RoomListenerDefaults.onRedPacketListClosed(this, packets, json);
    }

    @Override
    public void onMicListCode(List<? extends LMicItem> mics, int pool, JSONObject json) {
        RoomListener.RoomListenerDefaults.onMicListCode(this, mics, pool, json);
    }

    @Override
    public void onMicAction(LRoomUserInfo s, int i, LMicItem micItem) {
        RoomListener.RoomListenerDefaults.onMicAction(this, s, i, micItem);
    }

    @Override
    public void onUserPairText(LRoomUserInfo l, LRoomUserInfo r, int i, String log, JSONObject json) {
        RoomListener.RoomListenerDefaults.onUserPairText(this, l, r, i, log, json);
    }

    @Override
    public void onTextUserPair(String text, LRoomUserInfo userInfo, LRoomUserInfo cherishRoomUserInfo, JSONObject json) {
        RoomListener.RoomListenerDefaults.onTextUserPair(this, text, userInfo, cherishRoomUserInfo, json);
    }

    @Override
    public void onJoinSuccess(int i, JSONObject json, List<? extends LRoomUserInfo> users) {
        // Looks up this user's room info by the app uid. When it is null, the countdown is left as
        // it was.
        LRoomUserInfo selfInfo = LiveRoomJNI.a(HSingApplication.getContext().getUid());
        if(selfInfo != null){
            Log.d("LiveOnlineAward", "onJoinSuccess: "+selfInfo.propers.getBoxcnt()+" "+selfInfo.propers.getBox_countdown());
            restartCountdown(selfInfo.propers.getBoxcnt(), selfInfo.propers.getBox_countdown());
        }

    }

    @Override
    public void onTreasureBox(int aid, int boxCount, int failCount, int addExp, int countDown, JSONObject json) {
        // Values of aid other than 0, 1 and 2 are ignored.
        switch (aid) {
            // 领取倒计时结束
            case 0:
                // Shows the experience gained, then restarts the countdown with the box count and
                // seconds from this event.
                new ViewModelProvider(LiveRoomService.Companion.getInstance().getStoreOwner()).get(LiveEventViewModel.class)
                        .postEvent(LiveDialogHelper.Companion.getTreasureExpDialogKey(), addExp);
                restartCountdown(boxCount, countDown);
                break;
            //没有宝箱可领
            case 1:
                // Only a tip is shown here. The countdown state is not changed.
                treasureViewModel.postEvent(LiveDialogHelper.Companion.getTipDialogKey(), ResourceHelper.getInstance().getString(R.string.get_treasure_over));
                break;
            //宝箱领取倒计时
            case 2:
                // The countDown seconds are split into minutes and seconds and shown joined by a
                // colon.
                String[] times = TimeFormatUtils.splitMinutesSeconds(countDown);
                treasureViewModel.postEvent(LiveDialogHelper.Companion.getTipDialogKey(), StringUtils.format2(ResourceHelper.getInstance().getString(R.string.get_treasure_after_time), new Object[]{times[0] + ":" + times[1]}));
                break;
        }
    }
}
