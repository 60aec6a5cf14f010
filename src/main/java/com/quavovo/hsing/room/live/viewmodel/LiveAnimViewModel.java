/*
 * Turns live-room callbacks into LiveData events that drive gift, car-entrance and lucky-box
 * animations. Each event is posted with setValue, so the callbacks must arrive on the main thread.
 * Gift callbacks are split by the shared lastGiftId: a gift matching that id from the local user
 * goes to myGiftEvent, and every other gift goes to normalGiftEvent. User updates may post the
 * entering user and a car resource chosen by car level. clearEvents swaps in new holders, so
 * observers must call the getters again afterwards.
 */
package com.quavovo.hsing.room.live.viewmodel;

import JNI.pack.LiveRoomJNI;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quavovo.hsing.model.GiftResInfo;
import com.quavovo.hsing.model.LGiftInfo;
import com.quavovo.hsing.model.LMicItem;
import com.quavovo.hsing.model.LRoomUserInfo;
import com.quavovo.hsing.room.live.base.RoomListener;
import com.quavovo.hsing.room.live.bean.LiveRoomRedPacket;
import com.quavovo.hsing.utils.ActiveCarManager;
import com.quavovo.hsing.utils.AnimController;
import com.quavovo.hsing.utils.LogUtil;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class LiveAnimViewModel extends ViewModel implements RoomListener {
    private MutableLiveData<Bundle> normalGiftEvent = new MutableLiveData<>();

    private MutableLiveData<Object> carLevel1Resource = new MutableLiveData<>();
    private MutableLiveData<Object> carLevel2Resource = new MutableLiveData<>();
    private MutableLiveData<Object> carLevel0Resource = new MutableLiveData<>();
    private MutableLiveData<LRoomUserInfo> carEnterUser = new MutableLiveData<>();

    private MutableLiveData<Bundle> luckyBoxEvent = new MutableLiveData<>();

    private MutableLiveData<Bundle> myGiftEvent = new MutableLiveData<>();

    /**
     * Only ever set to 0 here, so the id of a gift the local user is about to send must be stored
     * from outside. clearEvents does not replace it.
     */
    private MutableLiveData<Integer> lastGiftId = new MutableLiveData<>();

    public final MutableLiveData<Bundle> getNormalGiftEvent() {
        return this.normalGiftEvent;
    }

    public final MutableLiveData<Object> getCarLevel1Resource() {
        return this.carLevel1Resource;
    }

    public final MutableLiveData<Object> getCarLevel2Resource() {
        return this.carLevel2Resource;
    }

    public final MutableLiveData<Object> getCarLevel0Resource() {
        return this.carLevel0Resource;
    }

    public final MutableLiveData<LRoomUserInfo> getCarEnterUser() {
        return this.carEnterUser;
    }

    public final MutableLiveData<Bundle> getLuckyBoxEvent() {
        return this.luckyBoxEvent;
    }

    public final MutableLiveData<Bundle> getMyGiftEvent() {
        return this.myGiftEvent;
    }

    public final MutableLiveData<Integer> getLastGiftId() {
        return this.lastGiftId;
    }

    /**
     * Creates new instances instead of clearing values. Observers still attached to the old
     * instances receive nothing further, and a value already posted is not replayed to new
     * observers.
     */
    public final void clearEvents() {
        this.normalGiftEvent = new MutableLiveData<>();
        this.carLevel1Resource = new MutableLiveData<>();
        this.carLevel2Resource = new MutableLiveData<>();
        this.carLevel0Resource = new MutableLiveData<>();
        this.carEnterUser = new MutableLiveData<>();
        this.luckyBoxEvent = new MutableLiveData<>();
        this.myGiftEvent = new MutableLiveData<>();
    }

    @Override
    public void onGiftSent(LGiftInfo giftInfo, LRoomUserInfo from, LRoomUserInfo to, int i, List<LRoomUserInfo> list, JSONObject json) {
        LogUtil.debug("LiveAnimViewModel", "onRoomGift " + giftInfo + " " + from + " " + to + " " + i + " " + list + " " + json);
        // Observers read the keys "from", "to", "gift" and "num", so renaming a key breaks them.
        Bundle bundle = new Bundle();
        bundle.putSerializable("from", from);
        bundle.putSerializable("to", to);
        bundle.putSerializable("gift", giftInfo);
        bundle.putInt("num", i);
        // For example, with lastGiftId 5, a gift with id 5 sent from the local uid goes to
        // myGiftEvent and resets the id to 0. An identical second gift then falls through to
        // normalGiftEvent.
        if (Intrinsics.areEqual(this.lastGiftId.getValue(), giftInfo != null ? Integer.valueOf(giftInfo.getId()) : null) && LiveRoomJNI.getMyUid() == from.getUid()) {
            this.lastGiftId.setValue(0);
            this.myGiftEvent.setValue(bundle);
            return;
        }
        this.normalGiftEvent.setValue(bundle);
    }

    @Override
    public void onUserUpdated(LRoomUserInfo user, JSONObject json) {
        if (user != null) {
            boolean showEntrance;
            // Any one of four flags is enough: an active car, VIP, noble or guard.
            boolean hasPrivilege = ActiveCarManager.getInstance().isCarActive(user.getPropers().getCar_id()) || user.isVip() || user.getPropers().getIs_noble() || user.getPropers().getIs_Guard();
            // Only a cooldown value of 1 allows either publication below. Any other value makes
            // the whole update post nothing.
            if (user.getPropers().getCooldown() == 1) {
                showEntrance = true;
            } else {
                showEntrance = false;
            }
            // The resource is looked up from the car id and the user's head image. Its runtime
            // type decides how completeness is checked.
            Object carResource = ActiveCarManager.getInstance().getCarResource(user.getPropers().getCar_id(), user.getMiddleHeadImg());
            boolean hasResource;
            if (carResource instanceof GiftResInfo) {
                GiftResInfo giftResInfo = (GiftResInfo) carResource;
                // A GiftResInfo needs both a path and a file name. A null result or any other type
                // counts as having no resource.
                if (TextUtils.isEmpty(giftResInfo.getPath()) || TextUtils.isEmpty(giftResInfo.getFileName())) {
                    hasResource = false;
                } else {
                    hasResource = true;
                }
            } else if (carResource instanceof AnimController.AnimInfo) {
                if (TextUtils.isEmpty(((AnimController.AnimInfo) carResource).path)) {
                    hasResource = false;
                } else {
                    hasResource = true;
                }
            } else {
                hasResource = false;
            }
            // The entering user is posted even when no usable car resource exists, so the two
            // events are independent.
            if (hasPrivilege && showEntrance) {
                this.carEnterUser.setValue(user);
            }
            if (hasResource && showEntrance) {
                // Levels 0, 1 and 2 pick the matching holder. Any other level drops the resource
                // silently.
                switch (user.getPropers().getCar_level()) {
                    case 0:
                        this.carLevel0Resource.setValue(carResource);
                        return;
                    case 1:
                        this.carLevel1Resource.setValue(carResource);
                        return;
                    case 2:
                        this.carLevel2Resource.setValue(carResource);
                        return;
                    default:
                        return;
                }
            }
        }
    }

    @Override
    public void onCommandWithExtra(int code, String message, JSONObject json, JSONObject extra) {
        try {
            LogUtil.error("LiveAnimViewModel", "onLuckyBoxRsp " + code + " " + message + " " + json + " " + extra);
            Bundle bundle = new Bundle();
            // "rescode" and "reason" are always present. "id" and "gift" are set only when json is
            // non-null.
            bundle.putInt("rescode", code);
            bundle.putString("reason", message);
            if (json != null) {
                // The URL is stored under "gift". A json that lacks "id" or "url" throws before
                // luckyBoxEvent is set, so no event is published.
                bundle.putInt("id", json.getInt("id"));
                bundle.putString("gift", json.getString("url"));
            }
            this.luckyBoxEvent.setValue(bundle);
        } catch (JSONException e) {
            // sneakyThrow itself throws. The outer throw only satisfies the compiler's flow
            // analysis, and the JSONException propagates unwrapped.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
