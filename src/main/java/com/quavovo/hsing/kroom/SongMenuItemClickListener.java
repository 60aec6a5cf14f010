/*
 * Turns a tap on song menu rows 0 to 2 into a bus event with code 6110, showToast true and the
 * song as extraB. Its payload and extraA depend on the row and on whether the room supports video.
 * It then requests the main live route when the payload is 1 and tracks the click.
 */
package com.quavovo.hsing.kroom;

import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.background.LiveRouteRequest;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.EventBus.BusEvent;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.utils.RoomDataManager;

class SongMenuItemClickListener implements AdapterView.OnItemClickListener {
    final KRoomPresenter owner;
    final Song song;

    SongMenuItemClickListener(KRoomPresenter owner, Song song) {
        this.owner = owner;
        this.song = song;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BusEvent event = new BusEvent(6110);
        event.showToast = true;
        event.extraB = song;
        // Only row 0 in a video-capable room gives payload 1. Every other handled case gives 0,
        // and extraA is set to true for row 2 and for row 1 without video.
        switch (position) {
            case 0:
                if (RoomDataManager.getInstance().getRoom().isVideoSupport()) {//支持视频直播
                    event.payload = 1;
                } else {
                    event.payload = 0;
                }
                break;
            case 1:
                if (RoomDataManager.getInstance().getRoom().isVideoSupport()) {//支持视频直播
                    event.payload = 0;
                } else {
                    event.payload = 0;
                    event.extraA = true;
                }
                break;
            case 2:
                event.payload = 0;
                event.extraA = true;
                break;
        }
        EventBus.getDefault().post(event);
        // For example, row 0 with video support yields payload 1, so the route request runs after
        // the event has been posted.
        if (((int) event.payload) == 1) {
            LiveRouteRequest.requestLiveRoute(LiveRouteRequest.typeMain);
        }
        // songOrderDialog may be null here, so it is dismissed only when present.
        if (owner.songOrderDialog != null) {
            owner.songOrderDialog.dismiss();
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
