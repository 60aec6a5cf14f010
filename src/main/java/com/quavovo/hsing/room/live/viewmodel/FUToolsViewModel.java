/*
 * Holds the state that a room's tool screens observe: a selected FUTool, a boolean flag and three
 * JSONObject values, each in LiveData, plus the current LRoomSticker in a plain field. The three
 * load methods each launch a coroutine in the view-model scope that passes this view model to a
 * hand-tool, face-tool or sticker loading function. sendStickerNotify turns the current sticker
 * into a string map and sends it through LiveRoomJNI.sendNotify. onUserUpdated calls it when the
 * shared LiveRoomViewModel4 reports this device as host. setSticker must run first, because with
 * no sticker nothing is sent.
 */
package com.quavovo.hsing.room.live.viewmodel;

import JNI.pack.LiveRoomJNI;

import com.quavovo.hsing.common.BaseViewModel;
import com.quavovo.hsing.model.FUTool;
import com.quavovo.hsing.model.LGiftInfo;
import com.quavovo.hsing.model.LMicItem;
import com.quavovo.hsing.model.LRoomSticker;
import com.quavovo.hsing.model.LRoomUserInfo;
import com.quavovo.hsing.room.live.base.RoomListener;
import com.quavovo.hsing.room.live.base.ViewModelFactoryProvider;
import com.quavovo.hsing.room.live.base.ViewModelStoreProvider;
import com.quavovo.hsing.room.live.bean.LiveRoomRedPacket;

import kotlin.Lazy;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlinx.coroutines.BuildersKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Room view model holding tool, flag and JSON state plus the current sticker. Of the
 * RoomListener callbacks it handles only onUserUpdated.
 */
public final class FUToolsViewModel extends BaseViewModel implements RoomListener {

    /**
     * The setters use postValue, so they may be called from any thread. Observers get the value
     * later on the main thread, and if several posts happen before dispatch, only the last one is
     * delivered.
     */
    private final androidx.lifecycle.MutableLiveData<FUTool> toolData = new androidx.lifecycle.MutableLiveData<>();
    private final androidx.lifecycle.MutableLiveData<Boolean> flagData = new androidx.lifecycle.MutableLiveData<>();
    private final androidx.lifecycle.MutableLiveData<JSONObject> infoData = new androidx.lifecycle.MutableLiveData<>();
    private final androidx.lifecycle.MutableLiveData<JSONObject> extraData = new androidx.lifecycle.MutableLiveData<>();
    private final androidx.lifecycle.MutableLiveData<JSONObject> sendData = new androidx.lifecycle.MutableLiveData<>();

    /**
     * Created or fetched from the store given by ViewModelStoreProvider on the first getViewModel
     * call, then cached. The host check therefore reads the room view model that lives in that
     * store, not a private copy.
     */
    private final Lazy<LiveRoomViewModel4> roomViewModel = new androidx.lifecycle.ViewModelLazy<>(
            Reflection.getOrCreateKotlinClass(LiveRoomViewModel4.class),
            ViewModelStoreProvider.INSTANCE,
            ViewModelFactoryProvider.INSTANCE
    );

    private final LiveRoomViewModel4 getViewModel() {
        return roomViewModel.getValue();
    }


    public final void setTool(final FUTool tool) {
        toolData.postValue(tool);
    }

    public final androidx.lifecycle.MutableLiveData<FUTool> getToolData() {
        return toolData;
    }

    public final androidx.lifecycle.MutableLiveData<Boolean> getFlagData() {
        return flagData;
    }

    public final void setFlag(boolean pair) {
        flagData.postValue(Boolean.valueOf(pair));
    }

    public final androidx.lifecycle.MutableLiveData<JSONObject> getInfoData() {
        return infoData;
    }

    public final androidx.lifecycle.MutableLiveData<JSONObject> getExtraData() {
        return extraData;
    }

    public final androidx.lifecycle.MutableLiveData<JSONObject> getSendData() {
        return sendData;
    }

    public final void loadHandTools(boolean real) {
        // viewModelScope runs on the main dispatcher and cancels the job when this view model is
        // cleared, so a load in progress stops with it.
        BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> LoadHandToolsTaskKt.loadHandTools(this, real, cont));
    }

    public final void loadFaceTools(boolean real) {
        BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> FaceToolsSuspendKt.faceToolsSuspend(this, real, cont));
    }

    public final void startLoadTask() {
        BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> LoadStickersTaskKt.loadStickers(this, cont));
    }

    /**
     * Only sendStickerNotify reads this field. While it is null, no notify is sent.
     */
    private LRoomSticker sticker;

    public final void setSticker(final LRoomSticker entity) {
        sticker = entity;
    }

    public final LRoomSticker getSticker() {
        return sticker;
    }

    // Default-argument helpers: bit 0 of the mask selects the default value.
    public static void loadFaceTools$default(FUToolsViewModel vm, boolean real, int mask, Object unused) {
        if ((mask & 1) != 0) {
            // real defaults to true when the mask selects the default. unused is never read.
            real = true;
        }
        vm.loadFaceTools(real);
    }

    public static void loadHandTools$default(FUToolsViewModel vm, boolean real, int mask, Object unused) {
        if ((mask & 1) != 0) {
            real = true;
        }
        vm.loadHandTools(real);
    }

    /**
     * index defaults to 0, the same value the no-argument overload passes.
     */
    public static void sendStickerNotify$default(FUToolsViewModel vm, int index, int mask, Object unused) {
        if ((mask & 1) != 0) {
            index = 0;
        }
        vm.sendStickerNotify(index);
    }

    public final void sendStickerNotify() {
        sendStickerNotify(0);
    }

    /**
     * index is passed through as the first argument of sendNotify. onUserUpdated gives a user's
     * uid here.
     */
    public final void sendStickerNotify(final int index) {
        final LRoomSticker entity = sticker;
        if (entity != null) {
            HashMap<String, String> hashMap = new HashMap<>();
            LRoomSticker entity2 = sticker;
            Intrinsics.checkNotNull(entity2);
            // Coordinates and type are turned into strings with String.valueOf, so a stickerX of
            // 12 is sent as "12".
            hashMap.put("stickerX", String.valueOf(entity2.stickerX));
            LRoomSticker entity3 = sticker;
            Intrinsics.checkNotNull(entity3);
            hashMap.put("stickerY", String.valueOf(entity3.stickerY));
            LRoomSticker entity4 = sticker;
            Intrinsics.checkNotNull(entity4);
            String url = entity4.stickerUrl;
            // The stickerUrl and stickerText keys are left out when their fields are null. The
            // receiver then sees only three keys instead of five.
            if (url != null) {
                String urlText = url.toString();
                if (urlText != null) {
                    hashMap.put("stickerUrl", urlText);
                }
            }
            LRoomSticker entity5 = sticker;
            Intrinsics.checkNotNull(entity5);
            String text = entity5.stickerText;
            if (text != null) {
                String textString = text.toString();
                if (textString != null) {
                    hashMap.put("stickerText", textString);
                }
            }
            LRoomSticker entity6 = sticker;
            Intrinsics.checkNotNull(entity6);
            hashMap.put("stickerType", String.valueOf(entity6.stickerType));
            // Sends the map with the fixed code 5. This runs only when a sticker was set, after
            // all present fields have been added.
            LiveRoomJNI.sendNotify(index, 5, hashMap);
        }
    }

    @Override
    public void onUserUpdated(LRoomUserInfo info, JSONObject extra) {
        // The default handling runs first, so the sticker notify always comes after it.
        // Only the host sends the current sticker, addressed to the uid of the user in this
        // callback. If this device is host and info is null, checkNotNull throws
        // NullPointerException after the default handling has already run.
        RoomListener.super.onUserUpdated(info, extra);
        // The host decision comes from the shared LiveRoomViewModel4 resolved through the lazy
        // field.
        if (getViewModel().isHost()) {
            Intrinsics.checkNotNull(info);
            sendStickerNotify(info.uid);
        }
    }
}
