/*
 * Cancel-area click for an ordered song: marks the song as no longer the selected radio, stamps it
 * with the current time in ms and stores it through AccompanimentManager. It then posts bus event
 * 6113 with the row position and a toast request, so the song is updated before the event goes
 * out. The click is then tracked for analytics.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.manager.AccompanimentManager;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.Song;

class SongRadioClickListener implements View.OnClickListener {
  final OrderedSongAdapter owner;

  final Song song;
  final int position;

  SongRadioClickListener(OrderedSongAdapter owner, Song song, int position) {
    this.owner = owner;
    this.song = song;
    this.position = position;
  }

  @Override
  @SensorsDataInstrumented public void onClick(View view) {
    song.isSelectedRadio = false;
    song.selectedRadioTimeStamp = System.currentTimeMillis();
    AccompanimentManager.getInstance().updateSong(song);
    EventBus.BusEvent busEvent = new EventBus.BusEvent(6113);
    busEvent.showToast = true;
    busEvent.payload = position;
    EventBus.getDefault().post(busEvent);
    SensorsDataAutoTrackHelper.trackViewOnClick(view);

  }
}
