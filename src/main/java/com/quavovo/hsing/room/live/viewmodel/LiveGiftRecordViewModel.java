package com.quavovo.hsing.room.live.viewmodel;

import androidx.paging.Pager;
import androidx.paging.PagingConfig;
import androidx.paging.PagingData;

import com.quavovo.hsing.common.BaseViewModel;
import com.quavovo.hsing.model.LGiftInfo;
import com.quavovo.hsing.model.LMicItem;
import com.quavovo.hsing.model.LRoomUserInfo;
import com.quavovo.hsing.room.live.base.RoomListener;
import com.quavovo.hsing.room.live.bean.LiveGiftRecord;
import com.quavovo.hsing.room.live.bean.LiveRoomRedPacket;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlinx.coroutines.flow.Flow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Gift-record view model exposing a paged flow of LiveGiftRecord. All RoomListener callbacks
 * forward to RoomListener.DefaultImpls, except a(int, JSONObject, List), which records the latest
 * sequence and time instead.
 */
public final class LiveGiftRecordViewModel extends BaseViewModel implements RoomListener {

    public static final Companion Companion = new Companion(null);

    /**
     * Forwarders pair with DefaultImpls by parameter list, not by name; for example, c(info,
     * extra) goes to DefaultImpls.f. Match signatures when editing.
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
        RoomListener.DefaultImpls.e(this, info, extra);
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

    /**
     * Holds no members; the marker constructor only delegates to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Both fields stay 0 until a(int, JSONObject, List) first runs. A zero lastUpdateTime
     * therefore means that callback has not run yet.
     */
    private int lastSeq;

    /**
     * Held in whole seconds, not milliseconds.
     */
    private long lastUpdateTime;

    /**
     * Read-only access to the private fields for code outside this class body. Neither accessor
     * writes.
     */
    public static final int access$getLastSeq$p(LiveGiftRecordViewModel viewModel) {
        return viewModel.lastSeq;
    }

    public static final long access$getLastUpdateTime$p(LiveGiftRecordViewModel viewModel) {
        return viewModel.lastUpdateTime;
    }

    /**
     * Unlike the other callbacks, this one does not call DefaultImpls, and extra and lists are
     * ignored. repeat replaces lastSeq outright, even when it is smaller than or equal to the
     * previous value.
     */
    @Override
    public void a(int repeat, JSONObject extra, List<? extends LRoomUserInfo> lists) {
        this.lastSeq = repeat;
        // Integer division truncates to whole seconds: 5,999 ms becomes 5.
        this.lastUpdateTime = System.currentTimeMillis() / 1000;
    }

    /**
     * Each call builds a new Pager starting from key 0, so each returned flow keeps its own paging
     * state.
     */
    public final Flow<PagingData<LiveGiftRecord>> getPager() {
        // Page size is 30 and prefetch distance is 5. The next page is requested once access comes
        // within 5 items of the loaded end.
        return new Pager<>(
                new PagingConfig(30,
                        5,
                        false,
                        0,
                        0,
                        0, 60, null),
                Integer.valueOf(0),
                new GiftRecordCacheInitializer(this)).getFlow();
    }
}
