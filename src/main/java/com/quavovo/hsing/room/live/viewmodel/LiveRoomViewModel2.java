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
 * Room view model holding tool, flag and JSON state plus the current sticker. Every RoomListener
 * callback forwards to RoomListener.DefaultImpls; only b(LRoomUserInfo, JSONObject) adds a step of
 * its own.
 */
public final class LiveRoomViewModel2 extends BaseViewModel implements RoomListener {

    private final androidx.lifecycle.MutableLiveData<FUTool> toolData = new androidx.lifecycle.MutableLiveData<>();
    private final androidx.lifecycle.MutableLiveData<Boolean> flagData = new androidx.lifecycle.MutableLiveData<>();
    private final androidx.lifecycle.MutableLiveData<JSONObject> infoData = new androidx.lifecycle.MutableLiveData<>();
    private final androidx.lifecycle.MutableLiveData<JSONObject> extraData = new androidx.lifecycle.MutableLiveData<>();
    private final androidx.lifecycle.MutableLiveData<JSONObject> sendData = new androidx.lifecycle.MutableLiveData<>();

    /**
     * Resolved on the first getViewModel() call, not at construction. It comes from the store
     * supplied by ViewModelStoreProvider.INSTANCE, so other users of that store get the same
     * instance.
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

    /**
     * Each call starts a new task in viewModelScope, and nothing here skips a call while an
     * earlier load is still running. The scope is cancelled when this view model is cleared.
     */
    public final void loadHandTools(boolean real) {
        BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new LoadHandToolsTask(this, real, null));
    }

    /**
     * Started like loadHandTools: a new task per call, cancelled together with viewModelScope.
     */
    public final void loadFaceTools(boolean real) {
        BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new FaceToolsSuspend(this, real, null));
    }

    /**
     * Started like loadHandTools: a new task per call, cancelled together with viewModelScope.
     * This one takes no flag.
     */
    public final void startLoadTask() {
        BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new LoadTask(this, null));
    }

    /**
     * Stays null until setSticker is called, and setSticker(null) clears it. While it is null,
     * sendStickerNotify sends nothing.
     */
    private LRoomSticker sticker;

    public final void setSticker(final LRoomSticker entity) {
        sticker = entity;
    }

    public final LRoomSticker getSticker() {
        return sticker;
    }

    // Default-argument helpers: bit 0 of the mask selects the default value.
    public static void loadFaceTools$default(LiveRoomViewModel2 vm, boolean z, int i, Object obj) {
        if ((i & 1) != 0) {
            // real defaults to true when the mask selects the default. obj is never read.
            z = true;
        }
        vm.loadFaceTools(z);
    }

    public static void loadHandTools$default(LiveRoomViewModel2 vm, boolean z, int i, Object obj) {
        if ((i & 1) != 0) {
            z = true;
        }
        vm.loadHandTools(z);
    }

    public static void sendStickerNotify$default(LiveRoomViewModel2 vm, int i, int i2, Object obj) {
        if ((i2 & 1) != 0) {
            // index defaults to 0 when the mask selects the default.
            i = 0;
        }
        vm.sendStickerNotify(i);
    }

    /**
     * Sends the current sticker's X, Y, url, text and type through LiveRoomJNI.sendNotify to
     * index.
     */
    public final void sendStickerNotify(final int index) {
        final LRoomSticker entity = sticker;
        // Does nothing while no sticker is set. Each field below re-reads sticker, so all values
        // come from one entity only if sticker is not replaced during the call. If it is cleared
        // partway through, checkNotNull throws.
        if (entity != null) {
            HashMap<String, String> hashMap = new HashMap<>();
            LRoomSticker entity2 = sticker;
            Intrinsics.checkNotNull(entity2);
            hashMap.put("stickerX", String.valueOf(entity2.stickerX));
            LRoomSticker entity3 = sticker;
            Intrinsics.checkNotNull(entity3);
            hashMap.put("stickerY", String.valueOf(entity3.stickerY));
            LRoomSticker entity4 = sticker;
            Intrinsics.checkNotNull(entity4);
            String str = entity4.stickerUrl;
            // stickerUrl and stickerText are left out of the map when null, so receivers must
            // handle those keys being absent. stickerX, stickerY and stickerType are always
            // present.
            if (str != null) {
                String str2 = str.toString();
                if (str2 != null) {
                    hashMap.put("stickerUrl", str2);
                }
            }
            LRoomSticker entity5 = sticker;
            Intrinsics.checkNotNull(entity5);
            String str3 = entity5.stickerText;
            if (str3 != null) {
                String str4 = str3.toString();
                if (str4 != null) {
                    hashMap.put("stickerText", str4);
                }
            }
            LRoomSticker entity6 = sticker;
            Intrinsics.checkNotNull(entity6);
            hashMap.put("stickerType", String.valueOf(entity6.stickerType));
            // Every value in the map travels as a String built by String.valueOf or toString.
            LiveRoomJNI.sendNotify(index, 5, hashMap);
        }
    }

    /**
     * Forwarders pair with DefaultImpls by parameter list, not by name. For example, c(info,
     * extra) goes to DefaultImpls.f and b(info, extra) goes to DefaultImpls.e, so match signatures
     * when editing.
     */
    @Override
    public void a(LiveRoomRedPacket item, JSONObject extra) {
        RoomListener.DefaultImpls.a(this, item, extra);
    }

    @Override
    public void b(LiveRoomRedPacket item, int code, int value) {
        RoomListener.DefaultImpls.a(this, item, code, value);
    }

    @Override
    public void c(LRoomUserInfo fromUser, LRoomUserInfo user, JSONObject extra) {
        RoomListener.DefaultImpls.a(this, fromUser, user, extra);
    }

    @Override
    public void d(LRoomUserInfo fromUser, LRoomUserInfo user, JSONObject extra) {
        RoomListener.DefaultImpls.b(this, fromUser, user, extra);
    }

    @Override
    public void e(LRoomUserInfo info, JSONObject extra) {
        RoomListener.DefaultImpls.b(this, info, extra);
    }

    @Override
    public void f(LRoomUserInfo info, JSONObject extra) {
        RoomListener.DefaultImpls.c(this, info, extra);
    }

    @Override
    public void a(int code, String event, LiveRoomRedPacket item, JSONObject extra) {
        RoomListener.DefaultImpls.a(this, code, event, item, extra);
    }

    @Override
    public void b(ArrayList<LiveRoomRedPacket> items, JSONObject extra) {
        RoomListener.DefaultImpls.a(this, items, extra);
    }

    @Override
    public void c(int code) {
        RoomListener.DefaultImpls.a(this, code);
    }

    @Override
    public void d(LRoomUserInfo info, JSONObject extra) {
        RoomListener.DefaultImpls.d(this, info, extra);
    }

    @Override
    public void f() {
        RoomListener.DefaultImpls.a(this);
    }

    @Override
    public void c(LRoomUserInfo info, JSONObject extra) {
        RoomListener.DefaultImpls.f(this, info, extra);
    }

    @Override
    public void a(LRoomUserInfo fromUser, LMicItem item) {
        RoomListener.DefaultImpls.a(this, fromUser, item);
    }

    @Override
    public void b(List<LRoomUserInfo> items, JSONObject extra) {
        RoomListener.DefaultImpls.a(this, items, extra);
    }

    @Override
    public void a(LRoomUserInfo info) {
        RoomListener.DefaultImpls.a(this, info);
    }

    @Override
    public void b(int mode, int count, List<? extends LRoomUserInfo> items) {
        RoomListener.DefaultImpls.a(this, mode, count, items);
    }

    @Override
    public void a(LRoomUserInfo info, JSONObject extra) {
        RoomListener.DefaultImpls.a(this, info, extra);
    }

    @Override
    public void b(LRoomUserInfo fromUser, LRoomUserInfo user, JSONObject extra) {
        RoomListener.DefaultImpls.d(this, fromUser, user, extra);
    }

    @Override
    public void a(int code, JSONObject extra) {
        RoomListener.DefaultImpls.a(this, code, extra);
    }

    @Override
    public void b(int code, String event, JSONObject extra) {
        RoomListener.DefaultImpls.b(this, code, event, extra);
    }

    @Override
    public void a(int code, String event, String text) {
        RoomListener.DefaultImpls.a(this, code, event, text);
    }

    @Override
    public void b(LiveRoomRedPacket item, JSONObject extra) {
        RoomListener.DefaultImpls.b(this, item, extra);
    }

    @Override
    public void a(int code, int retCount, LRoomUserInfo fromUser, LRoomUserInfo user, JSONObject extra) {
        RoomListener.DefaultImpls.a(this, code, retCount, fromUser, user, extra);
    }

    @Override
    public void b(int code, String event, LiveRoomRedPacket item, JSONObject extra) {
        RoomListener.DefaultImpls.b(this, code, event, item, extra);
    }

    @Override
    public void a(int code, String event, JSONObject extra) {
        RoomListener.DefaultImpls.a(this, code, event, extra);
    }

    @Override
    public void b(int code, String event) {
        RoomListener.DefaultImpls.b(this, code, event);
    }

    @Override
    public void a(List<LRoomUserInfo> items, JSONObject extra) {
        RoomListener.DefaultImpls.b(this, items, extra);
    }

    @Override
    public void b(LRoomUserInfo info, JSONObject extra) {
        // The default handling runs first, so the sticker notify always comes after it.
        RoomListener.DefaultImpls.e(this, info, extra);
        // Only the host sends the current sticker, addressed to the uid of the user in this
        // callback. If this device is host and info is null, checkNotNull throws
        // NullPointerException after the default handling has already run.
        if (getViewModel().isHost()) {
            Intrinsics.checkNotNull(info);
            sendStickerNotify(info.uid);
        }
    }

    @Override
    public void a(LRoomUserInfo fromUser, LRoomUserInfo user, JSONObject extra) {
        RoomListener.DefaultImpls.c(this, fromUser, user, extra);
    }

    @Override
    public void a(int code, int retCount, List<? extends LGiftInfo> items) {
        RoomListener.DefaultImpls.b(this, code, retCount, items);
    }

    @Override
    public void a(JSONObject extra) {
        RoomListener.DefaultImpls.a(this, extra);
    }

    @Override
    public void a(int code, int value, String text) {
        RoomListener.DefaultImpls.a(this, code, value, text);
    }

    @Override
    public void a(int code, JSONObject extra, List<? extends LRoomUserInfo> items) {
        RoomListener.DefaultImpls.a(this, code, extra, items);
    }

    @Override
    public void a(int code, String event, JSONObject extra, JSONObject data) {
        RoomListener.DefaultImpls.a(this, code, event, extra, data);
    }

    @Override
    public void a(int code, String text) {
        RoomListener.DefaultImpls.a(this, code, text);
    }

    @Override
    public void a(int code, int retCount, int giftId, int comboCount, int val, JSONObject extra) {
        RoomListener.DefaultImpls.a(this, code, retCount, giftId, comboCount, val, extra);
    }

    @Override
    public void a(LRoomUserInfo fromUser, LMicItem item, LMicItem item2) {
        RoomListener.DefaultImpls.a(this, fromUser, item, item2);
    }

    @Override
    public void a(int code, LRoomUserInfo user, int value, JSONObject extra) {
        RoomListener.DefaultImpls.a(this, code, user, value, extra);
    }

    @Override
    public void a(LRoomUserInfo fromUser, int code, LRoomUserInfo user) {
        RoomListener.DefaultImpls.a(this, fromUser, code, user);
    }

    @Override
    public void a(LGiftInfo giftItem, LRoomUserInfo fromUser, LRoomUserInfo user, int comboCount, List<? extends LRoomUserInfo> items, JSONObject extra) {
        RoomListener.DefaultImpls.a(this, giftItem, fromUser, user, comboCount, items, extra);
    }

    @Override
    public void a() {
        RoomListener.DefaultImpls.b(this);
    }

    @Override
    public void a(int code, LRoomUserInfo fromUser, LRoomUserInfo user, JSONObject extra) {
        RoomListener.DefaultImpls.a(this, code, fromUser, user, extra);
    }

    @Override
    public void a(LiveRoomRedPacket item, int code, int value) {
        RoomListener.DefaultImpls.b(this, item, code, value);
    }

    @Override
    public void a(ArrayList<LiveRoomRedPacket> items, JSONObject extra) {
        RoomListener.DefaultImpls.b(this, items, extra);
    }

    @Override
    public void a(List<? extends LMicItem> items, int code, JSONObject extra) {
        RoomListener.DefaultImpls.a(this, items, code, extra);
    }

    @Override
    public void a(LRoomUserInfo fromUser, int code, LMicItem item) {
        RoomListener.DefaultImpls.a(this, fromUser, code, item);
    }

    @Override
    public void a(LRoomUserInfo fromUser, LRoomUserInfo user, int code, String event, JSONObject extra) {
        RoomListener.DefaultImpls.a(this, fromUser, user, code, event, extra);
    }

    @Override
    public void a(String event, LRoomUserInfo fromUser, LRoomUserInfo user, JSONObject extra) {
        RoomListener.DefaultImpls.a(this, event, fromUser, user, extra);
    }
}
