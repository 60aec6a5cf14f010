/*
 * Handles the answer of a song-info lookup started for a chorus. It always dismisses the current
 * dialog first. On a successful, non-null result it either shows a privacy toast or fills the
 * prepared `Intent` and launches it for the song's owner. The song data used for the extras is
 * held in a Kotlin `Ref.ObjectRef`, which may be shared with the caller.
 */
package com.quavovo.hsing.adapter;

import android.content.Intent;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.SongCache;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.DialogHelper;

import kotlin.jvm.internal.Ref;

public final class ChorusSelectCallback implements SongCache.SongInfoCallback {
    final Intent intent;
    /**
     * Mutable holder for the song item. The intent extras are read from `element` when the
     * callback fires, not from the `bean` passed to it.
     */
    final Ref.ObjectRef<SongFriendsCircleItem> songRef;

    /**
     * Wraps the given item in a new holder that only this callback sees.
     */
    ChorusSelectCallback(Intent intent, SongFriendsCircleItem item) {
        this.intent = intent;
        this.songRef = new Ref.ObjectRef<>();
        this.songRef.element = item;
    }

    /**
     * Shares the caller's holder, so a change to `element` before the callback runs changes the
     * extras that get sent.
     */
    ChorusSelectCallback(Intent intent, Ref.ObjectRef<SongFriendsCircleItem> songRef) {
        super();
        this.intent = intent;
        this.songRef = songRef;
    }

    @Override
    public void  onSongInfo(boolean isSuccess, int songId, int userId, SongFriendsCircleItem bean, Object tag) {
        // The dialog is dismissed before any check, so a failed or null result still clears it and
        // then does nothing else.
        DialogHelper.dismissCurrent();
        if (isSuccess && bean != null) {
            // Only `bean` decides privacy. A private song blocks the launch and shows a toast
            // instead.
            if (bean.isPrivacy()) {
                AppToast.showText(HSingApplication.getAppContext(), ResourceHelper.getInstance().getString(R.string.privacy_not_allow_chorus));
            } else {
                // Passes the chorus id, a fixed mode of 1 and the song type, then starts the
                // intent for the song owner's uid through `ActivityLauncher`.
                intent.putExtra("key_accompany_id", songRef.element.mChoursId);
                intent.putExtra("extra_mode", 1);
                intent.putExtra("extra_type", songRef.element.mType);
                ActivityLauncher.startForUser(intent, songRef.element.mUid);
            }
        }
    }
}
