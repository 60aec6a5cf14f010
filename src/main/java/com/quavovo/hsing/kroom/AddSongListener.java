/*
 * Dismisses the picker dialog and posts a bus event with code 6133 that carries the song and has
 * extraA set to true. The tapped index is ignored.
 */
package com.quavovo.hsing.kroom;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.EventBus.BusEvent;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.views.CustomDialog;

class AddSongListener implements ItemSelectListener {
    final KRoomPresenter owner;
    final Song song;

    AddSongListener(KRoomPresenter owner, Song song) {
        this.owner = owner;
        this.song = song;
    }

    @Override
    public void onSelect(CustomDialog dialog, int index) {
        dialog.dismiss();
        BusEvent event = new BusEvent(6133);
        event.payload = song;
        event.extraA = true;
        EventBus.getDefault().post(event);
    }
}
