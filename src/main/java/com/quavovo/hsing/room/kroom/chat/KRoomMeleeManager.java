/*
 * Keeps the client-side state of the melee game: a status code, gesture, countdown and progress
 * values, the last MeleeInfo, and two coin lists, each with its own cursor, for modes 1 and 2.
 * Server-driven calls (updateMelee, startCountdown, setStatusUltimate, setStatusRadio,
 * showWinners) change the status, and each of them except updateMelee also goes through
 * resetState, which cancels the running countdown job and reports progress 0. The settings UI
 * moves through a coin list with nextCoinValue and commits the choice with changeSetting, which
 * passes it to the native KRoomJNI layer. loadDefaultConfig refills the coin lists through
 * DefaultConfigCallback, and startProgress launches a GlobalScope coroutine that is given this
 * manager.
 */
package com.quavovo.hsing.room.kroom.chat;

import JNI.pack.KRoomJNI;

import android.app.Activity;
import android.text.TextUtils;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.kroom.KRoomPresenter;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.MsgItem;
import com.quavovo.hsing.room.kroom.MeleeResultDialog;
import com.quavovo.hsing.room.kroom.bean.KRoomRadioSeatInfo;
import com.quavovo.hsing.room.kroom.bean.MeleeInfo;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.http.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;

public final class KRoomMeleeManager {

    public static final Companion Companion = new Companion();


    /**
     * Starts equal to the default countdown of 30; reset restores both values together.
     */
    private float progress = 30.0F;

    private int gesture;

    private int status;

    /**
     * Epoch milliseconds, set by startCountdown to two seconds after that call.
     */
    private long deadline;

    private int countdown = 30;

    /**
     * Set by startProgress; resetState cancels it but keeps the reference.
     */
    private Job job;

    private MeleeInfo meleeInfo;

    private ProgressListener progressListener;

    /**
     * Cursor into normalCoins; nextCoinValue moves it only to positions inside the list, and reset
     * and loadDefaultConfig set it back to 0.
     */
    private int normalIndex;

    private int jiujiIndex;

    /**
     * Each list starts with one entry so that cursor 0 is valid before any config arrives; reset
     * restores the same single defaults.
     */
    private final ArrayList<String> normalCoins = kotlin.collections.CollectionsKt.arrayListOf(new String[]{"50"});

    private final ArrayList<String> jiujiCoins = kotlin.collections.CollectionsKt.arrayListOf(new String[]{"20"});


    // Accessors used by the countdown coroutine and the config callback.
    public static final ProgressListener getProgressListener(KRoomMeleeManager manager) {
        return manager.progressListener;
    }

    public static final ArrayList<String> getJiujiCoins(KRoomMeleeManager manager) {
        return manager.jiujiCoins;
    }

    public static final ArrayList<String> getNormalCoins(KRoomMeleeManager manager) {
        return manager.normalCoins;
    }

    public static final int getCurrentCountdown(KRoomMeleeManager manager) {
        return manager.countdown;
    }

    public static final float getProgress(KRoomMeleeManager manager) {
        return manager.progress;
    }

    public static final long getDeadline(KRoomMeleeManager manager) {
        return manager.deadline;
    }

    /**
     * Shared by every status change: it cancels the coroutine, passing null so the default
     * cancellation cause is used, and then reports (0, 0f) to the listener if one is set.
     */
    private final void resetState() {
        Job job = this.job;
        if (job != null) job.cancel((java.util.concurrent.CancellationException) null);
        ProgressListener listener = this.progressListener;
        if (listener != null) listener.onProgress(0, 0f);
    }

    /**
     * Does not wait for a result; anything it produces arrives outside this method.
     */
    public final void requestLessWinMoreInfo() {
        KRoomJNI.getLessWinMoreInfo();
    }

    public final boolean isActive() {
        // Any non-zero status counts as active, including the waiting values 3 and 4.
        return status != 0;
    }

    /**
     * Clears the cached MeleeInfo, so the next getMeleeInfo call sends a new native request.
     */
    public final void reset() {
        normalCoins.clear();
        normalCoins.add("50");
        jiujiCoins.clear();
        jiujiCoins.add("20");
        normalIndex = jiujiIndex = 0;
        meleeInfo = null;
        status = 0;
        gesture = 0;
        countdown = 30;
        progress = 30f;
        resetState();
    }

    /**
     * Leaves the coin lists and MeleeInfo untouched, and refreshes the local user's info only when
     * that user is on a radio seat.
     */
    public final void refreshRadio() {
        status = 0;
        resetState();
        RadioSeatManager m = RoomModuleHub.getRadioSeats();
        if (m.hasLocalUser()) clearUserCallback();
    }

    public final void clearUserCallback() {
        // Starts a refresh of the local user's info with no listener, so the result is not awaited
        // here.
        UserInfoManager.getInstance().fetchMyselfInfo((UserInfoManager.MyselfInfoListener) null);
    }

    public static final void setCountdown(KRoomMeleeManager manager, int value) {
        manager.countdown = value;
    }

    public final void setMeleeInfo(MeleeInfo item) {
        // A null item is ignored, so only reset can clear the cached info.
        if (item == null) return;
        meleeInfo = item;
    }

    public final MeleeInfo getMeleeInfo() {
        // With nothing cached, it sends the native request but still returns null for this call.
        if (meleeInfo == null) requestLessWinMoreInfo();
        return meleeInfo;
    }

    public final int getStatus() {
        return status;
    }

    /**
     * Uses the cached MeleeInfo first, then the room's propers, and gives 0 when neither is
     * available.
     */
    public final int getMode() {
        MeleeInfo info = meleeInfo;
        int mode = 0;
        if (info == null) {
            KRoomInfo roomInfo = JNI.pack.RoomFacade.getRoomInfo();
            if (roomInfo != null) {
                KRoomInfo.Propers propers = roomInfo.getPropers();
                if (propers != null) mode = propers.getMode();
            }
        } else {
            mode = info.getMode();
        }
        return mode;
    }

    /**
     * resetState runs before the new values are set, so the listener sees (0, 0f) first;
     * startCountdown(15) gives status 1, countdown 15, progress 15.0 and deadline now + 2000.
     */
    public final void startCountdown(int value) {
        status = 1;
        resetState();
        countdown = value;
        progress = (float) value * 1.0F;
        deadline = System.currentTimeMillis() + 2000L;
    }

    public static final void setProgress(KRoomMeleeManager manager, float value) {
        manager.progress = value;
    }

    /**
     * Uses the currently selected coin (step 0). Modes other than 1 and 2 yield "" and return
     * false. Outside melee mode (seven), event 7 switches the room to it and the change is still
     * sent. In melee mode, an unchanged mode and cost skip the native call.
     */
    public final boolean changeSetting(int mode) {
        // Step 0 returns the current selection without moving the cursor.
        String cost = nextCoinValue(mode, 0);
        if (TextUtils.isEmpty(cost)) return false;
        RoomSeatState state = RoomModuleHub.getAgoraService();
        if (!state.isModeSeven()) {
            // The event is sent first, and the native change below is still made after it.
            KRoomPresenter.getInstance().handleEvent(7);
        } else {
            MeleeInfo current = meleeInfo;
            if (current != null && mode == current.getMode()) {
                // Example: mode 1 with "50" selected while the cached info already has mode 1 and
                // cost 50 returns true without any native call.
                int value = Integer.parseInt(cost);
                MeleeInfo latest = meleeInfo;
                if (latest != null && value == latest.getCost()) {
                    return true;
                }
            }
        }

        KRoomJNI.changeLessWinMoreSetting(mode, Integer.parseInt(cost));
        return true;
    }

    /**
     * Moves the cursor of the list chosen by mode one step back, stopping at the first entry.
     */
    public final String getNormalCoin(int mode) {
        return nextCoinValue(mode, -1);
    }

    /**
     * A notice is shown only when the local user is on a radio seat; a mode change takes priority
     * over a cost change, so at most one notice is shown per call.
     */
    public final void updateMelee(MeleeInfo item) {
        RadioSeatManager m = RoomModuleHub.getRadioSeats();
        if (m.hasLocalUser()) {
            MeleeInfo current = meleeInfo;
            String tip;
            // Modes are boxed so that a null on either side compares as a difference; with a
            // cached info and a null item, the normal-mode text is shown and setMeleeInfo then
            // keeps the old info.
            if (!Objects.equals(current != null ? Integer.valueOf(current.getMode()) : null,
                    item != null ? Integer.valueOf(item.getMode()) : null)) {
                String normalTip = HSingApplication.getResString(R.string.changed_to_normal);
                tip = item != null && item.getMode() == 2
                        ? HSingApplication.getResString(R.string.changed_to_jiuji) : normalTip;
                KRoomPresenter.getInstance().showNotice(HSingApplication.getResString(R.string.game_notice), tip);
            } else {
                current = meleeInfo;
                // Example: cached mode 1 cost 50 and new mode 1 cost 100 show the normal
                // fee-changed text, because the new mode is not 2.
                if (!Objects.equals(current != null ? Integer.valueOf(current.getCost()) : null,
                        item != null ? Integer.valueOf(item.getCost()) : null)) {
                    String normalTip = HSingApplication.getResString(R.string.normal_fee_changed);
                    tip = item != null && item.getMode() == 2
                            ? HSingApplication.getResString(R.string.jiuji_fee_changed) : normalTip;
                    KRoomPresenter.getInstance().showNotice(HSingApplication.getResString(R.string.game_notice), tip);
                }
            }
        }

        setMeleeInfo(item);
    }

    /**
     * The argument is compared with the balance as an amount: it passes when balance >= value, and
     * a missing current user or a short balance shows the not-enough prompt and returns false.
     */
    public final boolean checkBalance(int mode) {
        UserInfoManager manager = UserInfoManager.getInstance();
        if (manager.getCurrentUser() != null) {
            manager = UserInfoManager.getInstance();
            if (manager.getCurrentUser().balance >= mode) {
                return true;
            }
        }

        KRoomPresenter.getInstance().showBalanceNotEnough();
        return false;
    }

    public final String getJiujiCoin(int mode) {
        // Moves the chosen list's cursor one step forward, stopping at the last entry.
        return nextCoinValue(mode, 1);
    }

    public final int getGesture() {
        return gesture;
    }

    public final int getCountdown() {
        return countdown;
    }

    public final void setStatusUltimate() {
        status = 2;
        resetState();
    }

    public final void setStatusRadio(boolean value) {
        // true gives status 4, false gives status 3.
        status = value ? 4 : 3;
        resetState();
    }

    public final void showWinners(ArrayList<KRoomRadioSeatInfo> seatInfo) {
        // The idle status and the reset happen even when there are no winners to show.
        status = 0;
        resetState();
        if (seatInfo != null && !seatInfo.isEmpty()) {
            KRoomPresenter presenter = KRoomPresenter.getInstance();
            // The dialog needs an activity, but the chat line below is added whether one exists or
            // not.
            if (presenter.getActivity() != null) {
                presenter = KRoomPresenter.getInstance();
                Activity activity = presenter.getActivity();
                (new MeleeResultDialog(activity, seatInfo)).show();
            }

            String tipFormat = HSingApplication.getResString(R.string.melee_winner_tip1);
            Object[] args = new Object[2];
            KRoomUserInfo winner = seatInfo.get(0).getUserInfo();
            args[0] = winner.getNick();
            args[1] = seatInfo.get(0).meleeWinCoins;
            String tip = StringUtils.format2(tipFormat, args);
            // With two or more winners the second format replaces the first; it names the first
            // two players but uses only the first entry's coins.
            if (seatInfo.size() > 1) {
                String pairFormat = HSingApplication.getResString(R.string.melee_winner_tip2);
                Object[] pairArgs = new Object[3];
                KRoomUserInfo first = seatInfo.get(0).getUserInfo();
                pairArgs[0] = first.getNick();
                KRoomUserInfo second = seatInfo.get(1).getUserInfo();
                pairArgs[1] = second.getNick();
                pairArgs[2] = seatInfo.get(0).meleeWinCoins;
                tip = StringUtils.format2(pairFormat, pairArgs);
            }

            // Added to the chat as subtype 27, which addMessage stores in history.
            MsgItem msg = new MsgItem(null, null, tip, 27);
            RoomModuleHub.getChatService().addMessage(msg);
        }
    }

    public final void setGesture(int gesture) {
        // Stored locally before it is forwarded to the native layer.
        this.gesture = gesture;
        KRoomJNI.gestureLessWinMore(gesture);
    }

    public final void startProgress(ProgressListener listener) {
        progressListener = listener;
        // A mutable counter starting at 0, shared with the coroutine together with the constant
        // 210L.
        kotlin.jvm.internal.Ref.LongRef elapsed = new kotlin.jvm.internal.Ref.LongRef();
        elapsed.element = 0L;
        // The job reference is replaced here; the previous job is not cancelled in this method.
        job = BuildersKt.launch(GlobalScope.INSTANCE, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> MeleeCountdownCoroutineKt.meleeCountdown(this, elapsed, 210L, cont));
    }

    /**
     * direction is added to the cursor of the list chosen by mode; a target outside the list
     * leaves the cursor where it is, and any other mode returns "" with both cursors unchanged.
     */
    public final String nextCoinValue(int mode, int direction) {
        String value;
        switch (mode) {
            case 1: {
                int next = normalIndex + direction * 1;
                if (next >= 0 && next < normalCoins.size()) normalIndex = next;
                // Example: ["10","50","100"] with the cursor at 2 and direction +1 gives target 3,
                // which is out of range, so the cursor stays at 2 and "100" is returned.
                value = normalCoins.get(normalIndex);
                return value;
            }
            case 2: {
                int next = jiujiIndex + direction * 1;
                if (next >= 0 && next < jiujiCoins.size()) jiujiIndex = next;
                value = jiujiCoins.get(jiujiIndex);
                return value;
            }
            default:
                value = "";
                return value;
        }
    }

    public final void loadDefaultConfig(OnConfigLoaded callback) {
        // The cursors drop to 0 at once, but the lists change only later, when
        // DefaultConfigCallback handles a successful reply.
        normalIndex = jiujiIndex = 0;
        HashMap<String, Object> args = new HashMap<>();
        HSingApplication application = HSingApplication.getContext();
        args.put("uid", application.getUid());
        application = HSingApplication.getContext();
        String token = application.getToken();
        args.put("token", token);
        args.put("action", "LessWinMore.getDefaultConfig");
        HttpRequest.request(AppUrls.API_URL, "LessWinMore.getDefaultConfig", HttpRequest.HttpMethod.POST, args, new DefaultConfigCallback(this, callback), 0, null);
    }

    // ---- Names the callers use (KRoomMeleeView, MeleeSettingsDialog, MeleeMessageHandler, KRoomLayout).

    /** Melee state shown by KRoomMeleeView: 0 idle, 1 countdown, 2 ultimate round, 3/4 radio waiting. */
    public final int getState() {
        return status;
    }

    public final boolean isPlaying() {
        return isActive();
    }

    public final boolean isStarted() {
        return isActive();
    }

    /** Refreshes the local user's balance before the ready request is checked against the cost. */
    public final void onReadyClick() {
        clearUserCallback();
    }

    public final boolean checkCoins(int cost) {
        return checkBalance(cost);
    }

    public final void setListener(ProgressListener listener) {
        startProgress(listener);
    }

    public final void updateMeleeInfo(MeleeInfo item) {
        updateMelee(item);
    }

    public final boolean applySettings(int mode) {
        return changeSetting(mode);
    }

    public final String decreaseCoin(int mode) {
        // Same step-back behaviour as getNormalCoin, applied to the list chosen by mode.
        return getNormalCoin(mode);
    }

    public final String increaseCoin(int mode) {
        // Same step-forward behaviour as getJiujiCoin, applied to the list chosen by mode.
        return getJiujiCoin(mode);
    }

    public final String getCoinText(int mode, int direction) {
        return nextCoinValue(mode, direction);
    }

    public final void loadSettings(OnConfigLoaded callback) {
        loadDefaultConfig(callback);
    }

    public final void setRoundCountdown(int seconds) {
        startCountdown(seconds);
    }

    /** Mode seven entered: fetch the current melee info from the server. */
    public final void startMelee() {
        requestLessWinMoreInfo();
    }

    public final void stopMelee() {
        reset();
    }

    public final void setWaiting(boolean waiting) {
        setStatusRadio(waiting);
    }

    /** Round ended: shows the winners (if any) and returns to the idle state. */
    public final void setDelayedSeats(ArrayList<KRoomRadioSeatInfo> seats) {
        showWinners(seats);
    }

    /** Message 141: the next (final) round runs without a reset. */
    public final void nextRound() {
        setStatusUltimate();
    }

    /**
     * Called only from DefaultConfigCallback after a successful 200 reply.
     */
    public interface OnConfigLoaded {
       void onConfigLoaded();
    }

    public interface ProgressListener {
        void onProgress(int status, float progress);
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
