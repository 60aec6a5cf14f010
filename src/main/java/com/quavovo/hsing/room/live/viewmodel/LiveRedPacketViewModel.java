/*
 * Turns red-packet events from the live room into two packet lists, one for the room and one for
 * the anchor, and publishes each list through LiveData while adding chat items to the shared
 * message view model. Room callbacks save each packet's auth token by id, add or remove packets,
 * and start coroutine requests that reload the lists or ask about single packets. A finished
 * packet is marked opened, dropped from its list, announced to the dialog view model, and its list
 * is published again. onUserListReceived resets both lists when a room's user list arrives, but
 * the saved tokens and opened ids are kept.
 */
package com.quavovo.hsing.room.live.viewmodel;

import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelKt;
import androidx.lifecycle.ViewModelLazy;
import androidx.lifecycle.ViewModelProvider;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.common.BaseViewModel;
import com.quavovo.hsing.model.GiftRedEnvelopeInfoModel;
import com.quavovo.hsing.model.LGiftInfo;
import com.quavovo.hsing.model.LMicItem;
import com.quavovo.hsing.model.LRoomUserInfo;
import com.quavovo.hsing.model.RedEnvelopeDetailsModel;
import com.quavovo.hsing.model.RedEnvelopeOpenModel;
import com.quavovo.hsing.model.RedEnvelopeRoomRecordModel;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.room.live.base.LiveDialogHelper;
import com.quavovo.hsing.room.live.base.RoomListener;
import com.quavovo.hsing.room.live.base.ViewModelFactoryProvider;
import com.quavovo.hsing.room.live.base.ViewModelStoreProvider;
import com.quavovo.hsing.room.live.bean.LiveMsgItem;
import com.quavovo.hsing.room.live.bean.LiveRoomRedPacket;
import com.quavovo.hsing.room.live.bean.TreasureGroupInfo;
import com.quavovo.hsing.utils.ConfigCache;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.UserRelationManager;
import com.quavovo.hsing.utils.viewmodel.ViewModelHolder;
import com.quavovo.hsing.views.AppToast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Lazy;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import org.json.JSONObject;

/**
 * State lives in this instance, so every room callback and UI call must reach the same instance
 * for the token and opened-id lookups to match.
 */
public final class LiveRedPacketViewModel extends BaseViewModel implements RoomListener {
    /**
     * Both lazies resolve through the shared store and factory providers on first use, so the
     * message and dialog view models are the instances other screens also get, not private copies.
     */
    private final Lazy messageViewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(LiveMsgViewModel.class), ViewModelStoreProvider.INSTANCE, ViewModelFactoryProvider.INSTANCE);
    private final Lazy dialogViewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(LiveEventViewModel.class), ViewModelStoreProvider.INSTANCE, ViewModelFactoryProvider.INSTANCE);

    /**
     * Set only by onUserListReceived; until then it stays 0.
     */
    private int roomId;
    /**
     * Taken from the store held by ViewModelHolder, so isAvailable reads the same treasure group
     * value that other screens update.
     */
    private final CherishViewModel treasureViewModel;
    /**
     * Room-side packets; the anchor flag in removeById and onPacketFinished picks between this
     * list and anchorPackets.
     */
    private final List<LiveRoomRedPacket> roomPackets;
    private final List<LiveRoomRedPacket> anchorPackets;
    /**
     * Keeps the first non-null token seen per packet id; nothing in this class removes entries, so
     * tokens outlive room changes and finished packets.
     */
    private final Map<String, String> authTokens;
    /**
     * Ids added by onPacketFinished; toRedPacket reads it so a packet finished locally stays
     * marked opened after the server list is reloaded.
     */
    private final Set<String> openedIds;
    /**
     * Every setValue passes the same list object, so observers see in-place changes and are told
     * of them only when setValue runs again.
     */
    private final MutableLiveData<List<LiveRoomRedPacket>> roomPacketsLive;
    private final MutableLiveData<List<LiveRoomRedPacket>> anchorPacketsLive;
    /**
     * Not final because the reset methods swap in new objects; observers on the old object get
     * nothing more, so callers must call the getter again after a reset.
     */
    private MutableLiveData<String> statusLive;
    private MutableLiveData<Pair<Integer, RedEnvelopeOpenModel.RedEnvelopeDatas>> openResultLive;
    private MutableLiveData<RedEnvelopeDetailsModel.RedEnvelopeDatas> detailsLive;
    private MutableLiveData<RedEnvelopeRoomRecordModel.RedEnvelopeDatas> recordLive;

    public LiveRedPacketViewModel() {
        // Built in the constructor from the holder's store rather than the lazy providers used for
        // the other two view models.
        androidx.lifecycle.ViewModel viewModel = new ViewModelProvider(ViewModelHolder.Companion.getInstance().getStore()).get(CherishViewModel.class);
        Intrinsics.checkNotNullExpressionValue(viewModel, "ViewModelProvider(Cheris\u2026ishViewModel::class.java]");
        this.treasureViewModel = (CherishViewModel)viewModel;
        this.roomPackets = new ArrayList();
        this.anchorPackets = new ArrayList();
        this.authTokens = new LinkedHashMap();
        this.openedIds = new LinkedHashSet();
        this.roomPacketsLive = new MutableLiveData();
        this.anchorPacketsLive = new MutableLiveData();
        this.statusLive = new MutableLiveData();
        this.openResultLive = new MutableLiveData();
        this.detailsLive = new MutableLiveData();
        this.recordLive = new MutableLiveData();
    }

    /**
     * Bridges that let code outside this class reach private members. getRoomPackets and
     * getAnchorPackets return the mutable lists themselves.
     */
    public static final LiveRoomRedPacket convertGift(LiveRedPacketViewModel viewModel, GiftRedEnvelopeInfoModel gift) {
        return viewModel.toRedPacket(gift);
    }

    public final List<LiveRoomRedPacket> getRoomPackets() {
        return this.roomPackets;
    }

    public final int getRoomId() {
        return this.roomId;
    }

    public final MutableLiveData<RedEnvelopeDetailsModel.RedEnvelopeDatas> getDetailsLive() {
        return this.detailsLive;
    }

    public final MutableLiveData<Pair<Integer, RedEnvelopeOpenModel.RedEnvelopeDatas>> getOpenResultLive() {
        return this.openResultLive;
    }

    public final MutableLiveData<List<LiveRoomRedPacket>> getRoomPacketsLive() {
        return this.roomPacketsLive;
    }

    public final MutableLiveData<RedEnvelopeRoomRecordModel.RedEnvelopeDatas> getRecordLive() {
        return this.recordLive;
    }

    /**
     * recordLive is left alone here and has its own reset in resetRecordLive.
     */
    public final void resetLiveData() {
        this.statusLive = new MutableLiveData();
        this.openResultLive = new MutableLiveData();
        this.detailsLive = new MutableLiveData();
    }

    public final void resetRecordLive() {
        this.recordLive = new MutableLiveData();
    }

    public static final boolean checkAvailable(LiveRedPacketViewModel viewModel, LiveRoomRedPacket packet) {
        return viewModel.isAvailable(packet);
    }

    public final MutableLiveData<String> getStatusLive() {
        return this.statusLive;
    }

    public final List<LiveRoomRedPacket> getAnchorPackets() {
        return this.anchorPackets;
    }

    public final MutableLiveData<List<LiveRoomRedPacket>> getAnchorPacketsLive() {
        return this.anchorPacketsLive;
    }

    // Type 1 packets are shown only to users who don't follow the sender,
    // type 2 packets only to users without a fans level.
    private final boolean isAvailable(LiveRoomRedPacket packet) {
        // Any ftype other than 1 or 2 is always shown.
        switch(packet.getFtype()) {
            case 1:
                return !UserRelationManager.getInstance().isFocused(packet.getUid());
            case 2:
                TreasureGroupInfo info = this.treasureViewModel.getTreasureGroup().getValue();
                // A missing treasure group counts as fans level 0, so the packet is shown; for
                // example fans level 3 hides it.
                return info == null || info.getFans_level() == 0;
            default:
                return true;
        }
    }

    public final boolean isOpened(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        return this.openedIds.contains(id);
    }

    /**
     * Runs in viewModelScope, so the request is cancelled when this view model is cleared; it
     * starts the same request class as loadOpenDetails.
     */
    public final void openRedPacket(LiveRoomRedPacket redPacket) {
        Intrinsics.checkNotNullParameter(redPacket, "redPacket");
        kotlinx.coroutines.BuildersKt.launch(ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> new RedPacketDetailsRequest(this, redPacket).invokeSuspend(cont));
    }

    /**
     * Returns null for a null id and for an id with no saved token.
     */
    public final String getAuthToken(String id) {
        return id != null ? this.authTokens.get(id) : null;
    }

    /**
     * Removes every entry whose id matches, not only the first; the iterator's remove avoids a
     * concurrent modification error. It does not publish the list, which onPacketFinished does
     * afterwards.
     */
    private final void removeById(String id, boolean anchor) {
        List packets;
        packets = anchor ? this.anchorPackets : this.roomPackets;
        Iterator iterator = packets.iterator();

        while(iterator.hasNext()) {
            LiveRoomRedPacket packet = (LiveRoomRedPacket)iterator.next();
            if (Intrinsics.areEqual(packet.getId(), id)) {
                iterator.remove();
            }
        }

    }

    @Override
    public void onRedPacketNotice(int code, String message, LiveRoomRedPacket detail, JSONObject data) {
        LogUtil.info("LiveRedPacketViewModel", "onSendRedPacketResult " + code + " " + message + " " + detail);
        // Code 200 is only logged; any other code shows the server's message as a toast.
        if (code != 200) {
            AppToast.showText(HSingApplication.getContext(), message);
        }

    }

    @Override
    public void onRedPacketChanged(LiveRoomRedPacket redPacket, JSONObject data) {
        Intrinsics.checkNotNullParameter(redPacket, "redPacket");
        LogUtil.info("LiveRedPacketViewModel", "onSendRedPacketNotify " + redPacket + " " + data);
        // Unlike onRedPacketUpdated, no availability check is made, and no check for an existing
        // id, so a packet sent twice appears twice in the room list.
        this.roomPackets.add(redPacket);
        this.roomPacketsLive.setValue(this.roomPackets);
        Map tokens = this.authTokens;
        String key = redPacket.getId();
        // A packet without an id throws a NullPointerException here, after the packet has already
        // been added and published.
        Intrinsics.checkNotNull(key);
        // Only saves a token when none is stored; a stored null counts as missing, so a later
        // non-null token fills it.
        if (tokens.get(key) == null) {
            tokens.put(key, redPacket.getAuthtoken());
        }

        // Builds a chat item that carries the packet and adds it to the shared message list.
        LiveMsgItem item = new LiveMsgItem(null, null, null, 11, 0, null, null, 0, null, null, null, redPacket, 0, null, 0, 30704, null);
        this.getMessageViewModel().addMsg(item);
    }

    @Override
    public void onGiftSent(LGiftInfo lGiftInfo, LRoomUserInfo info, LRoomUserInfo info1, int i, List<LRoomUserInfo> list, JSONObject jsonObject) {
    }

    /**
     * timeLeft is stored as the "status" value in the bundle. With status 2, sender uid 100 and
     * local uid 200, no chat item is added, yet the packet is still finished below.
     */
    @Override
    public void onRedPacketCounted(LiveRoomRedPacket redPacket, int timeLeft, int timeUsed) {
        Intrinsics.checkNotNullParameter(redPacket, "redPacket");
        LogUtil.info("LiveRedPacketViewModel", "OnAnchorGiftPacketFinish " + redPacket + " " + timeLeft + " " + timeUsed);
        Bundle bundle;
        LiveMsgItem item;
        // Status 2 is announced only to the sender of the packet.
        if (timeLeft == 2) {
            int uid = redPacket.getUid();
            HSingApplication application = HSingApplication.getContext();
            Intrinsics.checkNotNullExpressionValue(application, "HSingApplication.getContext()");
            if (uid == application.getUid()) {
                bundle = new Bundle();
                bundle.putSerializable("redPacket", redPacket);
                bundle.putInt("status", timeLeft);
                bundle.putInt("timecost", timeUsed);
                item = new LiveMsgItem(null, null, null, 12, 0, null, null, 0, null, bundle, null, null, 0, null, 0, 32240, null);
                this.getMessageViewModel().addMsg(item);
            }
        } else {
            bundle = new Bundle();
            bundle.putSerializable("redPacket", redPacket);
            bundle.putInt("status", timeLeft);
            bundle.putInt("timecost", timeUsed);
            item = new LiveMsgItem(null, null, null, 12, 0, null, null, 0, null, bundle, null, null, 0, null, 0, 32240, null);
            this.getMessageViewModel().addMsg(item);
        }

        String id = redPacket.getId();
        Intrinsics.checkNotNull(id);
        // Always finishes on the anchor side, so only anchorPackets is changed and published.
        this.onPacketFinished(id, true);
    }

    /**
     * Order matters: the id is marked opened before removal, so any reload built through
     * toRedPacket marks it opened. The dialog event carries the anchor flag, and only the list
     * that changed is published again.
     */
    public final void onPacketFinished(String id, boolean anchor) {
        Intrinsics.checkNotNullParameter(id, "id");
        this.openedIds.add(id);
        this.removeById(id, anchor);
        this.getDialogViewModel().postEvent(LiveDialogHelper.Companion.getRedPacketDialogTag(), anchor);
        if (anchor) {
            this.anchorPacketsLive.setValue(this.anchorPackets);
        } else {
            this.roomPacketsLive.setValue(this.roomPackets);
        }

    }

    @Override
    public void onUserListReceived(int roomId, JSONObject data, List<LRoomUserInfo> users) {
        // Both lists are cleared before the new room's packets are requested; authTokens and
        // openedIds carry over.
        this.roomId = roomId;
        this.roomPackets.clear();
        this.anchorPackets.clear();
        ConfigCache.getInstance().requestLiveGiftPackets(roomId);
    }

    /**
     * Only saves tokens here; the packets in the argument are not added to a list, and the anchor
     * list is rebuilt by the forced reload below.
     */
    @Override
    public void onRedPacketsChanged(ArrayList<LiveRoomRedPacket> details, JSONObject data) {
        LogUtil.info("LiveRedPacketViewModel", "OnAnchorGiftPacketList " + details + " " + data);
        if (details != null) {
            Iterator iterator = details.iterator();

            while(iterator.hasNext()) {
                LiveRoomRedPacket packet = (LiveRoomRedPacket)iterator.next();
                CharSequence packetId = (CharSequence)packet.getId();
                // Null or empty ids are skipped, whereas the single-packet handlers only reject a
                // null id.
                if (!(packetId == null || packetId.length() == 0)) {
                    Map tokens = this.authTokens;
                    String key = packet.getId();
                    Intrinsics.checkNotNull(key);
                    if (tokens.get(key) == null) {
                        tokens.put(key, packet.getAuthtoken());
                    }
                }
            }
        }

        this.reloadPackets(true, true);
    }

    /**
     * Same status handling as onRedPacketCounted, but finishes the packet on the room side.
     */
    @Override
    public void onRedPacketOpened(LiveRoomRedPacket detail, int leftTime, int timeUsed) {
        Intrinsics.checkNotNullParameter(detail, "redPacket");
        LogUtil.info("LiveRedPacketViewModel", "onSendRedPacketFinish " + detail + " " + leftTime + " " + timeUsed);
        Bundle bundle;
        LiveMsgItem item;
        // Status 2 is announced only to the sender of the packet.
        if (leftTime == 2) {
            int uid = detail.getUid();
            HSingApplication application = HSingApplication.getContext();
            Intrinsics.checkNotNullExpressionValue(application, "HSingApplication.getContext()");
            if (uid == application.getUid()) {
                bundle = new Bundle();
                bundle.putSerializable("redPacket", detail);
                bundle.putInt("status", leftTime);
                bundle.putInt("timecost", timeUsed);
                item = new LiveMsgItem(null, null, null, 12, 0, null, null, 0, null, bundle, null, null, 0, null, 0, 32240, null);
                this.getMessageViewModel().addMsg(item);
            }
        } else {
            bundle = new Bundle();
            bundle.putSerializable("redPacket", detail);
            bundle.putInt("status", leftTime);
            bundle.putInt("timecost", timeUsed);
            item = new LiveMsgItem(null, null, null, 12, 0, null, null, 0, null, bundle, null, null, 0, null, 0, 32240, null);
            this.getMessageViewModel().addMsg(item);
        }

        String id = detail.getId();
        Intrinsics.checkNotNull(id);
        this.onPacketFinished(id, false);
    }

    /**
     * Starts a different request class from openRedPacket, despite the similar purpose of the two
     * names.
     */
    public final void requestDetails(LiveRoomRedPacket redPacket) {
        Intrinsics.checkNotNullParameter(redPacket, "redPacket");
        kotlinx.coroutines.BuildersKt.launch(ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> new RedPacketOpenRequest(this, redPacket).invokeSuspend(cont));
    }

    /**
     * Same token step as onRedPacketsChanged, then a forced reload of the room list instead of the
     * anchor list.
     */
    @Override
    public void onRedPacketListReceived(ArrayList<LiveRoomRedPacket> details, JSONObject data) {
        LogUtil.info("LiveRedPacketViewModel", "onSendRedPacketList " + details + " " + data);
        if (details != null) {
            Iterator iterator = details.iterator();

            while(iterator.hasNext()) {
                LiveRoomRedPacket packet = (LiveRoomRedPacket)iterator.next();
                CharSequence packetId = (CharSequence)packet.getId();
                if (!(packetId == null || packetId.length() == 0)) {
                    Map tokens = this.authTokens;
                    String key = packet.getId();
                    Intrinsics.checkNotNull(key);
                    if (tokens.get(key) == null) {
                        tokens.put(key, packet.getAuthtoken());
                    }
                }
            }
        }

        this.reloadPackets(false, true);
    }

    @Override
    public void onRedPacketReceived(int code, String message, LiveRoomRedPacket detail, JSONObject data) {
        LogUtil.info("LiveRedPacketViewModel", "OnSendAnchorGiftPacketResult " + code + " " + message + " " + detail);
        // Code 200 is only logged; any other code shows the server's message as a toast.
        if (code != 200) {
            AppToast.showText(HSingApplication.getContext(), message);
        }

    }

    @Override
    public void onRedPacketUpdated(LiveRoomRedPacket detail, JSONObject data) {
        Intrinsics.checkNotNullParameter(detail, "redPacket");
        LogUtil.info("LiveRedPacketViewModel", "OnAnchorGiftPacketNotify " + detail + " " + data);
        Map tokens = this.authTokens;
        String key = detail.getId();
        Intrinsics.checkNotNull(key);
        // The token is saved even when the packet is hidden below, so a later lookup by id still
        // finds it.
        if (tokens.get(key) == null) {
            tokens.put(key, detail.getAuthtoken());
        }

        // Packets hidden by isAvailable reach neither the anchor list nor the chat.
        if (this.isAvailable(detail)) {
            this.anchorPackets.add(detail);
            this.anchorPacketsLive.setValue(this.anchorPackets);
            LiveMsgItem item = new LiveMsgItem(null, null, null, 11, 0, null, null, 0, null, null, null, detail, 0, null, 0, 30704, null);
            this.getMessageViewModel().addMsg(item);
        }

    }

    /** Who opened the packet and what they got; the result arrives in detailsLive. */
    public final void loadOpenDetails(LiveRoomRedPacket redPacket) {
        Intrinsics.checkNotNullParameter(redPacket, "redPacket");
        kotlinx.coroutines.BuildersKt.launch(ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> new RedPacketDetailsRequest(this, redPacket).invokeSuspend(cont));
    }

    public final void requestOpen(LiveRoomRedPacket redPacket) {
        Intrinsics.checkNotNullParameter(redPacket, "redPacket");
        kotlinx.coroutines.BuildersKt.launch(ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> new RedPacketReceivedCheck(this, redPacket).invokeSuspend(cont));
    }

    /**
     * Bit 2 of mask means force was left out, so it becomes false; with mask 2 the call is
     * reloadPackets(anchor, false), and with mask 0 the given force is kept.
     */
    public static void reloadPackets$default(LiveRedPacketViewModel viewModel, boolean anchor, boolean force, int mask, Object marker) {
        if ((mask & 2) != 0) {
            force = false;
        }

        viewModel.reloadPackets(anchor, force);
    }

    /**
     * Each call starts its own coroutine, so several reloads can run at once.
     */
    public final void reloadPackets(boolean anchor, boolean force) {
        kotlinx.coroutines.BuildersKt.launch(ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> new RoomRedPacketsRequest(this, anchor, force).invokeSuspend(cont));
    }

    /**
     * Copies server fields into a room packet and adds the local state: opened status from
     * openedIds and the saved auth token.
     */
    private final LiveRoomRedPacket toRedPacket(GiftRedEnvelopeInfoModel gift) {
        LiveRoomRedPacket packet = new LiveRoomRedPacket();
        packet.setId(gift.getId());
        packet.setUid(gift.getUid());
        packet.setType(gift.getType());
        packet.setFtype(gift.getFtype());
        packet.setGptype(gift.getGptype());
        packet.setNum(gift.getNum());
        packet.setBtime(gift.getBtime());
        packet.setEtime(gift.getEtime());
        boolean opened;
        // Opened if the server says so or this client finished it; for example isOpended false but
        // the id is in openedIds gives true. A null id with isOpended false throws in
        // checkNotNull.
        if (gift.isOpended()) {
            opened = true;
        } else {
            String packetId = packet.getId();
            Intrinsics.checkNotNull(packetId);
            opened = this.isOpened(packetId);
        }
        packet.setOpened(opened);
        packet.getPropers().setPacket_passwd(gift.getPacket_passwd());
        UserInfo userInfo = gift.getUinfo();
        // Without user info from the server, no room user is set on the packet.
        if (userInfo != null) {
            LRoomUserInfo roomUser = new LRoomUserInfo();
            LRoomUserInfo.convertUserInfo(roomUser, userInfo);
            packet.setUserInfo(roomUser);
        }

        // Null when no token was saved for this id.
        packet.setAuthtoken(this.getAuthToken(gift.getId()));
        return packet;
    }

    private final LiveEventViewModel getDialogViewModel() {
        return (LiveEventViewModel)this.dialogViewModel.getValue();
    }

    /**
     * The first call creates or fetches the shared message view model; later calls return the same
     * one.
     */
    private final LiveMsgViewModel getMessageViewModel() {
        return (LiveMsgViewModel)this.messageViewModel.getValue();
    }

    /**
     * Does nothing; lists, tokens and opened ids are left as they are.
     */
    public final void release() {

    }
}
