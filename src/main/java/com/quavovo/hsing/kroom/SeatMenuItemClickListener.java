package com.quavovo.hsing.kroom;

import JNI.pack.KRoomJNI;
import JNI.pack.RoomFacade;

import android.view.View;
import android.widget.AdapterView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.DialogHelper;
import com.quavovo.hsing.views.ListDialogs;

/**
 * Seat menu built from owner.hostMenuItems; each row's itemId2 picks the action and its tag must hold
 * the user id as an Integer.
 */
class SeatMenuItemClickListener implements AdapterView.OnItemClickListener {
    final KRoomPresenter owner;

    SeatMenuItemClickListener(KRoomPresenter owner) {
        this.owner = owner;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes owner.hostMenuItems directly, so that list must match the adapter rows one
        // to one.
        ListDialogs.ListItem item = owner.hostMenuItems.get(position);
        int type = item.getItemId2();
        switch (type) {
            case 1:
                // Types 1 and 2 behave identically; dropMic is refused with a toast while the mic
                // queue is in multi-KTV mode.
                final int persionId1 = (int) item.getTag();
                if (RoomModuleHub.getMicQueue().isMultiKtv()) {
                    AppToast.showText(HSingApplication.getAppContext(), HSingApplication.getResString(R.string.kroom_multi_ktv_cannot_drop_host_seat));
                } else {
                    KRoomJNI.dropMic(persionId1);
                    DialogHelper.showDefault(owner.getActivity());
                }
                break;
            case 2:
                final int persionId2 = (int) item.getTag();
                if (RoomModuleHub.getMicQueue().isMultiKtv()) {
                    AppToast.showText(HSingApplication.getAppContext(), HSingApplication.getResString(R.string.kroom_multi_ktv_cannot_drop_host_seat));
                } else {
                    KRoomJNI.dropMic(persionId2);
                    DialogHelper.showDefault(owner.getActivity());
                }
                break;
            case 3:
                final int persionId = (int) item.getTag();
                KRoomUserInfo userInfo = RoomFacade.getUserInfo(persionId);
                owner.showUserInfo(userInfo);
                break;
            default:
                break;
        }
        // hostMenuDialog is dismissed for every type, unknown ones included, so it must be non-null
        // here.
        owner.hostMenuDialog.dismiss();
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
