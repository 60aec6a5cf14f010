/*
 * Tracks the current user's treasure boxes from room callbacks and runs a once-per-second
 * countdown that publishes (box count, seconds left) pairs through countdownState. A user list
 * reload reads the self user's box data. A score update either restarts the countdown after a
 * claim or posts a tip to the shared LiveEventViewModel. restartCountdown stores and publishes the
 * new values, then starts an RxJava interval whose ticks come back through CountdownTickConsumer
 * into updateCountdown. boxCount and boxCountdown always mirror the last published pair, because
 * setCountdownState is their only writer.
 */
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

    /**
     * Taken from the room service's store owner, so dialog events posted here reach observers in
     * that wider scope.
     */
    private final LiveEventViewModel treasureViewModel;
    /**
     * Any live subscription is disposed before a new one starts, so at most one countdown ticks at
     * a time.
     */
    private Disposable countdownJob;
    private int boxCount;
    /**
     * Seconds until the next box; also the number of ticks the next interval emits.
     */
    private long boxCountdown;
    private final MutableLiveData<Pair<Integer, Long>> countdownState;

    public LiveAwardViewModel() {

        treasureViewModel = new ViewModelProvider(LiveRoomService.Companion.getInstance().getStoreOwner()).get(LiveEventViewModel.class);
        countdownState = new MutableLiveData<>();
    }

    /**
     * Stops ticking and publishes (0, 0).
     */
    private void cancelCountdown(){

        if(countdownJob != null && !countdownJob.isDisposed()){
            countdownJob.dispose();
        }
        setCountdownState(0, 0);
    }

    private void startCountdown(){

        // With no boxes, no timer runs and the stored pair is republished unchanged, e.g. (0, 45)
        // stays at 45.
        if(boxCount <= 0){

            if(countdownJob != null && !countdownJob.isDisposed()){
                countdownJob.dispose();
            }
            setCountdownState(boxCount, boxCountdown);
            return;
        }
        if(countdownJob != null && !countdownJob.isDisposed()){
            countdownJob.dispose();
        }
        long duration = boxCountdown;
        // Emits 1..duration, the first at once and then one per second; observing on the main
        // thread lets the consumer call LiveData.setValue.
        countdownJob = io.reactivex.rxjava3.core.Observable.intervalRange(1L, duration, 0L, 1L, TimeUnit.SECONDS).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CountdownTickConsumer(this, duration));
    }

    /**
     * Read by CountdownTickConsumer on each tick.
     */
    public static int getBoxCount(LiveAwardViewModel viewModel) {
        return viewModel.boxCount;
    }

    /**
     * first -> number of boxes
     * second-> countdown seconds
     */
    public MutableLiveData<Pair<Integer, Long>> getCountdownState() {
        return countdownState;
    }

    /**
     * Uses setValue, so it must run on the main thread.
     */
    private void setCountdownState(int box, long duration){

        boxCount = box;
        boxCountdown = duration;
        countdownState.setValue(TuplesKt.to(box, duration));
    }

    public static void updateCountdown(LiveAwardViewModel viewModel, int box, long duration){

        viewModel.setCountdownState(box, duration);
    }

    @Override
    protected void onCleared() {
        // Disposes the timer so it no longer ticks into this cleared view model.
        cancelCountdown();
    }

    /**
     * @param left 宝箱数量
     * @param duration 下一个宝箱开启时间
     */
    private void restartCountdown(int left, long duration) {

        // startCountdown reads boxCount and boxCountdown, so they must be set first.
        setCountdownState(left, duration);
        startCountdown();
    }

    @Override
    public void onGiftSent(LGiftInfo g, LRoomUserInfo s, LRoomUserInfo r, int i, List<LRoomUserInfo> list, JSONObject json) {
    }

    @Override
    public void onUserListReceived(int i, JSONObject json, List<LRoomUserInfo> users) {
        LRoomUserInfo selfInfo = LiveRoomJNI.a(HSingApplication.getContext().getUid());
        // With no self entry, the countdown keeps its previous state.
        if(selfInfo != null){
            Log.d("LiveOnlineAward", "onJoinSuccess: "+selfInfo.propers.getBoxcnt()+" "+selfInfo.propers.getBox_countdown());
            restartCountdown(selfInfo.propers.getBoxcnt(), selfInfo.propers.getBox_countdown());
        }

    }

    @Override
    public void onScoreUpdated(int aid, int boxCount, int failCount, int addExp, int countDown, JSONObject json) {
        // Any aid other than 0, 1 or 2 is ignored, and only case 0 changes the box state.
        switch (aid) {
            // 领取倒计时结束
            case 0:
                // Shows the experience gained from the claim, then restarts the timer with the
                // server's new count and countdown.
                new ViewModelProvider(LiveRoomService.Companion.getInstance().getStoreOwner()).get(LiveEventViewModel.class)
                        .postEvent(LiveDialogHelper.Companion.getTreasureExpDialogKey(), addExp);
                restartCountdown(boxCount, countDown);
                break;
            //没有宝箱可领
            case 1:
                treasureViewModel.postEvent(LiveDialogHelper.Companion.getTipDialogKey(), ResourceHelper.getInstance().getString(R.string.get_treasure_over));
                break;
            //宝箱领取倒计时
            case 2:
                // Minutes and seconds are joined with a colon into the tip text; the box state is
                // left untouched.
                String[] times = TimeFormatUtils.splitMinutesSeconds(countDown);
                treasureViewModel.postEvent(LiveDialogHelper.Companion.getTipDialogKey(), StringUtils.format2(ResourceHelper.getInstance().getString(R.string.get_treasure_after_time), new Object[]{times[0] + ":" + times[1]}));
                break;
        }
    }
}
