package com.quavovo.hsing.dialog;

import android.widget.CompoundButton;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.views.AppToast;

/**
 * Play/stop box of the ordered-song player: unchecked plays (from the first song when none is
 * current), checked stops. Changes made by the dialog itself find it already in that state.
 */
class PlayCheckListener implements CompoundButton.OnCheckedChangeListener {
    final OrderSongListDialog owner;

    PlayCheckListener(OrderSongListDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            if (owner.songPlaying) {
                owner.startCountdown();
            }
        } else if (!owner.songPlaying) {
            if (owner.songAdapter.getItemCount() == 0) {
                AppToast.showTextRes(HSingApplication.getInstance(), R.string.no_song_play);
                button.setChecked(true);
            } else {
                if (owner.currentIndex == -1) {
                    owner.currentIndex = 0;
                }
                owner.playCurrentSong();
            }
        }
    }
}
