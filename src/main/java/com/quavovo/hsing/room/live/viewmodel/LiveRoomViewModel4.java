/*
 * Holds the local user's state in a live room and exposes it through plain getters and LiveData:
 * host flag, role, uid, connection, mic index, stickers, room time and owner info. The room layer
 * drives it through the RoomListener callbacks. A user list marks the room connected, copies data
 * from the native LiveRoomJNI layer, loads the fans page and may request a special offer. Pair
 * changes refresh owner info, post stickers or add chat messages. Chat, red-packet and stage view
 * models are reached through lazy fields, and leaveRoom tears down video, the native room and the
 * service, then emits a close event.
 */
package com.quavovo.hsing.room.live.viewmodel;

import JNI.pack.LiveRoomJNI;

import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;
import androidx.lifecycle.ViewModelLazy;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.agora.engine.AgoraVideoController;
import com.quavovo.hsing.common.SingleLiveEvent;
import com.quavovo.hsing.model.LGiftInfo;
import com.quavovo.hsing.model.LMicItem;
import com.quavovo.hsing.model.LRoomInfo;
import com.quavovo.hsing.model.LRoomSticker;
import com.quavovo.hsing.model.LRoomUserInfo;
import com.quavovo.hsing.model.SpecialOffer;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.room.live.base.RoomEventDispatcher;
import com.quavovo.hsing.room.live.base.RoomListener;
import com.quavovo.hsing.room.live.base.ViewModelFactoryProvider;
import com.quavovo.hsing.room.live.base.ViewModelStoreProvider;
import com.quavovo.hsing.room.live.bean.LiveMsgItem;
import com.quavovo.hsing.room.live.bean.LiveRoomRedPacket;
import com.quavovo.hsing.room.live.join.LiveRoomService;
import com.quavovo.hsing.ui.util.CommonExtKt;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.UserPrefs;
import com.quavovo.hsing.utils.firebase.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

import org.json.JSONObject;

public final class LiveRoomViewModel4 extends ViewModel implements RoomListener {
    /**
     * When true, the special-gift popup is disabled and onUserListReceived does not push the local
     * user to the room dispatcher. It also makes leaveRoom call finishLive before leaving.
     */
    private boolean host;
    private int roleType;
    private int index;
    private boolean mirrored;
    private boolean connected;
    private float zoom;
    private float ratio;
    private int myUid;
    private UserInfo userInfo;
    /**
     * The chat, red-packet and stage view models are resolved through ViewModelLazy on the first
     * getter call. They use the store and factory from the two provider singletons, so nothing is
     * built before then.
     */
    private final Lazy chatModel =
        new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(LiveMsgViewModel.class), ViewModelStoreProvider.INSTANCE,
            ViewModelFactoryProvider.INSTANCE);
    private final Lazy redPacketModel =
        new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(CherishViewModel.class), ViewModelStoreProvider.INSTANCE,
            ViewModelFactoryProvider.INSTANCE);
    private final Lazy stageViewModel =
        new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(LiveEventViewModel.class), ViewModelStoreProvider.INSTANCE,
            ViewModelFactoryProvider.INSTANCE);
    /**
     * Fixed when the view model is built, so the daily special-gift check compares the day the
     * room was entered, not the day the check runs.
     */
    private final long createTime = System.currentTimeMillis();
    /**
     * Equals 86,400,000 ms; dividing epoch millis by it gives a whole day number counted from the
     * epoch in UTC.
     */
    private final long dayMillis = 24 * 60 * 60 * 1000L;
    private MutableLiveData<LRoomUserInfo> micUser = new MutableLiveData<>();
    /** Owner info from the last throttled refresh; null until one succeeds. */
    private com.quavovo.hsing.model.UserInfo ownerInfo;
    private MutableLiveData<Integer> micIndexLive = new MutableLiveData<>();
    private String roomName = "";
    private String notice = "";
    private boolean showTips = true;
    /**
     * Starts at 0, so the first shouldRefresh call passes.
     */
    private long lastCheckTime;
    private MutableLiveData<Long> timeLong = new MutableLiveData<>();
    private final int intervalMs = 1000;
    private SingleLiveEvent<Integer> closeEvent = new SingleLiveEvent<>();
    private MutableLiveData<Boolean> clearModelOpen = new MutableLiveData<>();
    private MutableLiveData<Boolean> giftPanelOpen = new MutableLiveData<>();
    private MutableLiveData<LRoomSticker> stickerLive = new MutableLiveData<>();

    private final LiveMsgViewModel getChatModel() {
        return (LiveMsgViewModel) chatModel.getValue();
    }

    private final CherishViewModel getRedPacketModel() {
        return (CherishViewModel) redPacketModel.getValue();
    }

    final LiveEventViewModel getStageViewModel() {
        return (LiveEventViewModel) stageViewModel.getValue();
    }

    /**
     * Static route to the stage view model for code that holds only an instance.
     */
    public static final LiveEventViewModel access$getStageViewModel$p(LiveRoomViewModel4 viewModel) {
        return viewModel.getStageViewModel();
    }

    /**
     * Looks up user info with the room id taken from the native layer and hands the lookup a
     * RoomInfoCallback bound to this view model. Calls within a second of the last accepted one
     * are dropped.
     */
    private final void fetchRoomInfo() {
        if (shouldRefresh()) {
            UserInfoManager userInfoManager = UserInfoManager.getInstance();
            LRoomInfo roomInfo = LiveRoomJNI.getLRoomInfo();
            userInfoManager.getUserInfo(roomInfo.getRoomId(), new RoomInfoCallback(this), null, true, true);
        }
    }

    // Throttles requests to one per interval.
    private final boolean shouldRefresh() {
        long current = System.currentTimeMillis();
        // Example: if the last call was accepted at 5000 ms, a call at 5800 gives 800 <= 1000 and
        // is refused without moving lastCheckTime. A call at 6001 gives 1001, passes and starts a
        // new window.
        if (current - lastCheckTime <= intervalMs) {
            return false;
        }
        lastCheckTime = current;
        return true;
    }

    // Never for the host, and at most once per day.
    private final boolean shouldPopSpecialGift() {
        if (host) {
            return false;
        }
        long lastPopMil = UserPrefs.getInstance().getLong("key_last_pop_special_gift_mil", 0L);
        // The stored time defaults to 0, so a user who never saw the popup qualifies. Example: a
        // room created 1.5 days after the epoch is on day 1 and a last popup at 0.9 days is on day
        // 0, so 1 > 0 and it pops. A popup earlier on the same UTC day blocks it. Nothing here
        // writes the key.
        return createTime / dayMillis > lastPopMil / dayMillis;
    }

    private final void loadSpecialOffer() {
        // Runs in viewModelScope, so it stops if the view model is cleared;
        // BeforeSpecialOfferRequestKt receives this view model.
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> BeforeSpecialOfferRequestKt.beforeSpecialOfferRequest(this, cont));
    }

    final Object fetchSpecialOffer(Continuation<? super SpecialOffer> continuation) {
        // Moves the request onto the IO dispatcher and suspends the caller until the SpecialOffer
        // comes back.
        return BuildersKt.withContext(Dispatchers.getIO(), (scope, cont) -> new FetchSpecialOfferCoroutine().fetch(cont), continuation);
    }

    @Override
    public void onClosed() {
        // A close and any notice, whatever its code or text, both mark the room as disconnected.
        connected = false;
    }

    @Override
    public void onNotice(int code, int subCode, String text) {
        connected = false;
    }

    @Override
    public void onUserListReceived(int roleType, JSONObject propers, List<LRoomUserInfo> userList) {
        try {
            // The order is native state first, then the optional room time, then the fans page for
            // this role, and last the special-offer check, which reads host.
            connected = true;
            this.roleType = roleType;
            // setValue must run on the main thread, unlike the postValue calls in the other
            // listener methods.
            micUser.setValue(LiveRoomJNI.getMicUserInfo());
            myUid = LiveRoomJNI.getMyUid();
            if (!host) {
                // Only viewers push their own native user info to the room dispatcher, and only
                // when the service has a room manager.
                RoomEventDispatcher dispatcher = LiveRoomService.Companion.getInstance().getRoomManager();
                if (dispatcher != null) {
                    dispatcher.onUserUpdated(LiveRoomJNI.getUserInfo(myUid), null);
                }
            }
            // timelong is optional; when it is absent the previous value stays. getLong can throw
            // JSONException, which the catch below rethrows.
            if (propers != null && propers.has("timelong")) {
                timeLong.setValue(propers.getLong("timelong"));
            }
            getRedPacketModel().loadFansPage(roleType);
            if (shouldPopSpecialGift()) {
                loadSpecialOffer();
            }
        } catch (Throwable throwable) {
            // Nothing is wrapped: the original throwable, checked or not, leaves the method as it
            // is.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void onMicUserChanged(LRoomUserInfo user, int micIndex, LRoomUserInfo target) {
        // Only moves of the local user update micIndexLive; a null user is ignored.
        if (user != null && user.uid == LiveRoomJNI.getMyUid()) {
            micIndexLive.postValue(micIndex);
        }
    }

    @Override
    public void onUserPairChanged(int type, LRoomUserInfo user, LRoomUserInfo target, JSONObject propers) {
        // Type 0 or 4 refreshes owner info, 5 handles stickers and 6 adds a chat line; any other
        // type does nothing.
        if (type == 0 || type == 4) {
            fetchRoomInfo();
        } else if (type == 5) {
            // Sticker changes sent by other users
            int uid = user.uid;
            // user must be non-null for type 5. The local user's own sticker events are skipped.
            HSingApplication application = HSingApplication.getContext();
            if (uid != application.getUid() && propers != null) {
                if (propers.has("stickerX") && propers.has("stickerY") && propers.has("stickerUrl")
                        && propers.has("stickerType")) {
                    // Backslashes are stripped from the URL before posting. When stickerText is
                    // absent, optString supplies an empty string.
                    stickerLive.postValue(new LRoomSticker(propers.optDouble("stickerX"), propers.optDouble("stickerY"),
                            StringsKt.replace(propers.optString("stickerUrl"), "\\", "", false),
                            propers.optString("stickerText"), propers.optInt("stickerType")));
                } else if ((int) (propers.optDouble("stickerX") - 0.5) == -1
                        || (int) (propers.optDouble("stickerY") - 0.5) == -1) {
                    stickerLive.postValue(new LRoomSticker(-1.0, -1.0, null, null, 0));
                }
            }
        } else if (type == 6) {
            // Builds a received message of item type 12 from user and appends it to the chat
            // model.
            LiveMsgItem item = new LiveMsgItem(user, null, "receive", 12, 0, null, null, 0, null, null,
                    null, null, 0, null, 0, 32752, null);
            getChatModel().addMsg(item);
        }
    }

    public final int getRoleType() {
        return roleType;
    }

    public final MutableLiveData<Boolean> getGiftPanelOpen() {
        return giftPanelOpen;
    }

    public final SingleLiveEvent<Integer> getCloseEvent() {
        return closeEvent;
    }

    public final int getIndex() {
        return index;
    }

    public final boolean isMirrored() {
        return mirrored;
    }

    public final boolean isConnected() {
        return connected;
    }

    public final float getZoom() {
        return zoom;
    }

    public final float getRatio() {
        return ratio;
    }

    final void setOwnerInfo(com.quavovo.hsing.model.UserInfo info) {
        this.ownerInfo = info;
    }

    public final com.quavovo.hsing.model.UserInfo getOwnerInfo() {
        return ownerInfo;
    }

    public final MutableLiveData<LRoomUserInfo> getMicUser() {
        return micUser;
    }

    public final MutableLiveData<Integer> getMicIndexLive() {
        return micIndexLive;
    }

    public final int getMyUid() {
        return myUid;
    }

    public final String getRoomName() {
        return roomName;
    }

    public final boolean isShowTips() {
        return showTips;
    }

    public final String getNotice() {
        return notice;
    }

    public final MutableLiveData<LRoomSticker> getStickerLive() {
        return stickerLive;
    }

    public final MutableLiveData<Long> getTimeLong() {
        return timeLong;
    }

    public final MutableLiveData<Boolean> getClearModelOpenLive() {
        return clearModelOpen;
    }

    public final boolean isClearModelOpen() {
        // Reads false when the LiveData has never been set.
        Boolean value = CommonExtKt.getValueNotNull(clearModelOpen,
            Boolean.FALSE);
        return value.booleanValue();
    }

    public final boolean isHost() {
        return host;
    }

    public final UserInfo getUserInfo() {
        return userInfo;
    }

    public final void setNotice(String value) {
        notice = value;
    }

    public final void setIndex(int value) {
        index = value;
    }

    public final void setMirrored(boolean value) {
        mirrored = value;
    }

    public final void setZoom(float value) {
        zoom = value;
    }

    public final void setRatio(float value) {
        ratio = value;
    }

    public final void setRoleType(int value) {
        roleType = value;
    }

    public final void setMyUid(int value) {
        myUid = value;
    }

    public final void setShowTips(boolean value) {
        showTips = value;
    }

    public final void setHost(boolean value) {
        host = value;
    }

    public final void setRoomName(String value) {
        roomName = value;
    }

    public final void setUserInfo(UserInfo value) {
        userInfo = value;
    }

    @SensorsDataInstrumented
    public final void onClick(View view) {
        // Only the loading-cancel view leaves the room, but every click still goes to the tracking
        // helper.
        if (view.getId() == R.id.ivLoadingCancel) {
            this.leaveRoom();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public final void leaveRoom() {
        // This event is logged on every leave, before any teardown.
        String id = "Stay_in_a_live_room_for_a_total_of_more_than_30_minutes_in_the_first_two_days";
        AnalyticsTracker.Companion.logEvent(id);
        // Video is released first, and a host ends the live before the native room is left.
        AgoraVideoController.Companion.getInstance().release();
        if (host) {
            LiveRoomJNI.finishLive();
        }

        LiveRoomJNI.LeaveRoom();
        LiveRoomService.Companion.getInstance().release();
        // The report content is read from the native layer after LeaveRoom and the service
        // release.
        ReportUtil.reportEventPair("anchor_room", LiveRoomJNI.getReportContent());
        mirrored = false;
        connected = false;
        // The flags are reset before the close event fires, so observers see a disconnected,
        // unmirrored state; setValue needs the main thread.
        closeEvent.setValue(3);
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes this cast unchecked, so the original throwable is thrown with its type and
        // stack trace. The RuntimeException return type only lets callers write throw
        // sneakyThrow(t).
        throw (T) thrown;
    }
}
