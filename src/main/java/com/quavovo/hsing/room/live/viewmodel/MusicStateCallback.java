/*
 * A two-argument Kotlin lambda bound to a PlayListViewModel that reacts to player (state, code)
 * pairs. It logs each pair with the current audio volume and role, publishes the pair through
 * getStatePair, and then either plays the next song or clears the current song for particular
 * values.
 */
package com.quavovo.hsing.room.live.viewmodel;

import android.util.Log;

import com.quavovo.hsing.agora.engine.AgoraVideoController;

final class MusicStateCallback extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    final PlayListViewModel $playListViewModel;

    public final void invoke(int state, int code) {
        // The callback does nothing only when state is 715 and the volume is 0. State 715 with a
        // nonzero volume, or any other state, is logged and published.
        if (state != 715 || AgoraVideoController.Companion.getInstance().getAudioVolume() != 0) {
            StringBuilder message = new StringBuilder();
            message.append("state = ");
            message.append(state);
            message.append(" code= ");
            message.append(code);
            message.append("  ");
            message.append(AgoraVideoController.Companion.getInstance().getAudioVolume());
            message.append(" ");
            message.append(AgoraVideoController.Companion.getInstance().getRole());
            Log.e("PlayListViewModel", message.toString());
            $playListViewModel.getStatePair().setValue(kotlin.TuplesKt.to(state, code));
            if (state == 713 && code == 704) {
                $playListViewModel.playNext();
            } else if (state == 714) {
                $playListViewModel.getCurrentSong().setValue(null);
            }

        }
    }

    @Override
    public Object invoke(Object state, Object code) {
        this.invoke(((Number) state).intValue(), ((Number) code).intValue());
        return kotlin.Unit.INSTANCE;
    }

    MusicStateCallback(PlayListViewModel viewModel) {
        // Arity 2 matches the two-argument invoke.
        super(2);
        $playListViewModel = viewModel;
    }
}
