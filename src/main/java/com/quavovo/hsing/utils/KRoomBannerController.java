package com.quavovo.hsing.utils;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import JNI.pack.KMicJNI;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.KRoomFragment;
import com.quavovo.hsing.kroom.KRoomPresenter;
import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.KroomPKLayout;
import com.quavovo.hsing.views.KroomPKSupplyLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The PK banner of a K room: the two singers of a PK round (KroomPKLayout) and the supporters of
 * each side (KroomPKSupplyLayout). The room's PK messages drive it: 54 the PK mic list (arg1 the
 * code: 0 a round opens, 1 it ends), 55 the ended round's pair (its result), 56 a new current mic, 63 matching,
 * 64 the end of a PK, 65 the room info, 67 a room's PK state (rid, status), 68 the rounds
 * (arg1 finished), 69 the answer to a PK request (rescode, reason).
 */
public class KRoomBannerController {
    private final KRoomFragment fragment;
    private KroomPKLayout pkLayout;
    private KroomPKSupplyLayout supplyLayout;

    public KRoomBannerController(KRoomFragment fragment) {
        this.fragment = fragment;
    }

    public void bindView(View mainLayout, KRoomFragment fragment) {
        pkLayout = mainLayout.findViewById(R.id.kroom_pk_layout);
        supplyLayout = mainLayout.findViewById(R.id.kroom_pk_supply_layout);
    }

    /** The room's mode on entering: the PK banner shows in a PK room. */
    public void initMode(int mode) {
        switchMode(mode);
        if (pkLayout != null) {
            pkLayout.start();
        }
    }

    public void switchMode(int mode) {
        if (pkLayout == null) {
            return;
        }
        boolean pk = RoomModuleHub.getAgoraService().isPkMode() || RoomModuleHub.getAgoraService().isFamilyPk();
        pkLayout.setPkState(pk ? 1 : 0);
        if (!pk && supplyLayout != null) {
            supplyLayout.clear();
        }
    }

    public void refresh() {
        if (pkLayout != null) {
            pkLayout.updateStartButton();
        }
    }

    /** The round state the room reports (KMicJNI.getRoundInfo). */
    public void refresh(int roundState) {
        if (pkLayout != null && RoomModuleHub.getAgoraService().isPkMode()) {
            pkLayout.setPkState(roundState);
        }
    }

    public void bindSong(KMicItem mic, Song song) {
        if (pkLayout != null) {
            pkLayout.refreshMatchingTip();
        }
    }

    /** Supporters of the receiver of a gift join the receiver's side. */
    public void updateContribution(KRoomUserInfo to, ArrayList<KRoomUserInfo> users) {
        if (supplyLayout == null || to == null || users == null || !RoomModuleHub.getAgoraService().isPkMode()) {
            return;
        }
        List<KMicItem> pkMics = KMicJNI.getPkMicList();
        if (pkMics == null) {
            return;
        }
        for (int side = 0; side < pkMics.size() && side < 2; side++) {
            if (pkMics.get(side).getUid() == to.getUid()) {
                for (KRoomUserInfo user : users) {
                    supplyLayout.addSupply(side, user);
                }
                return;
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        if (pkLayout == null) {
            return;
        }
        switch (msg.what) {
            case 54: {
                Bundle b = (Bundle) msg.obj;
                List<KMicItem> pkList = b == null ? null : (List<KMicItem>) b.getSerializable("pklist");
                pkLayout.updateMicList(msg.arg1, pkList);
                if (msg.arg1 == 1 && supplyLayout != null) {
                    supplyLayout.clear();
                }
                break;
            }
            case 55: {
                // A 1v1 PK round ended: both singers with their votes.
                ArrayList<KMicItem> pkList = (ArrayList<KMicItem>) msg.obj;
                if (RoomModuleHub.getAgoraService().isModeOne() && pkList != null && pkList.size() >= 2) {
                    KRoomPresenter.getInstance().showPkResult(msg.arg1, pkList);
                }
                pkLayout.refreshMatchingTip();
                break;
            }
            case 56:
                pkLayout.refreshMatchingTip();
                break;
            case 63:
                pkLayout.showMatchingTip();
                pkLayout.refreshMatchingTip();
                break;
            case 64:
                pkLayout.endPk();
                if (supplyLayout != null) {
                    supplyLayout.clear();
                }
                break;
            case 38:
            case 39:
            case 65:
                pkLayout.updateStartButton();
                break;
            case 67: {
                Bundle b = (Bundle) msg.obj;
                pkLayout.onPkStateChanged(b.getInt("rid"), b.getInt("uid"));
                break;
            }
            case 68:
                if (msg.arg1 != 0) {
                    pkLayout.updateMicList(1, null);
                }
                break;
            case 69: {
                Bundle b = (Bundle) msg.obj;
                String reason = b.getString("reason");
                if (b.getInt("rescode") != 0 && !TextUtils.isEmpty(reason)) {
                    AppToast.show(HSingApplication.getInstance(), reason);
                }
                break;
            }
            default:
                break;
        }
    }

    /** Leaving the room: the PK banner stops listening. */
    public void release() {
        if (pkLayout != null) {
            pkLayout.unregisterListener();
        }
        pkLayout = null;
        supplyLayout = null;
    }
}
