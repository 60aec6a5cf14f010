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
 * Gift-record view model exposing a paged flow of LiveGiftRecord. Of the RoomListener callbacks
 * it handles only onUserListReceived, which records the latest sequence and time.
 */
public final class LiveGiftRecordViewModel extends BaseViewModel implements RoomListener {

    public static final Companion Companion = new Companion(null);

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
    public final int getLastSeq() {
        return lastSeq;
    }

    public final long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public static final int access$getLastSeq$p(LiveGiftRecordViewModel viewModel) {
        return viewModel.lastSeq;
    }

    public static final long access$getLastUpdateTime$p(LiveGiftRecordViewModel viewModel) {
        return viewModel.lastUpdateTime;
    }

    /**
     * extra and lists are ignored. repeat replaces lastSeq outright, even when it is smaller than or equal to the
     * previous value.
     */
    @Override
    public void onUserListReceived(int repeat, JSONObject extra, List<LRoomUserInfo> lists) {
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
                // The other settings are paging's defaults: placeholders on, a first load of three
                // pages, no size limit and no jump threshold.
                new PagingConfig(30,
                        5,
                        true,
                        90,
                        Integer.MAX_VALUE,
                        Integer.MIN_VALUE),
                Integer.valueOf(0),
                new GiftRecordCacheInitializer(this)).getFlow();
    }
}
