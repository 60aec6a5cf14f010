/*
 * Handles responses for hot-song pages in SaveSongActivity. HTTP 200 hands the body to
 * handleHotSongResponse. Any other code shows a network toast and then adjusts the adapter based
 * on loadOffset and what is already shown.
 */
package com.quavovo.hsing.activity;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.http.HttpRequest;
import com.quavovo.hsing.views.AppToast;

class SaveSongCallback implements HttpRequest.ResponseListener2 {
    final SaveSongActivity activity;

    SaveSongCallback(SaveSongActivity songactivity) {
        activity = songactivity;
    }

    @Override
    public void onResponse(int code, String conted, int j, Object ojb) {
        if (activity.isFinishing()) {
            return;
        }
        if (code == 200) {
            activity.handleHotSongResponse(conted, true);
            return;
        }
        AppToast.showTextRes(activity, R.string.net_is_invalid_tip);
        // Past offset 20, or with songs already loaded, the adapter shows its load-failed state.
        // At offset exactly 20 with nothing shown, the offset resets to 0 and the list is cleared.
        // Offsets below 20 change nothing.
        if (activity.loadOffset > 20 || (activity.hasLoaded && activity.songs.size() > 0)) {
            activity.adapter.showLoadFailed();
            activity.adapter.notifyDataSetChanged();
            return;
        }
        if (activity.loadOffset == 20) {
            activity.loadOffset = 0;
            activity.songs.clear();
            activity.adapter.notifyDataSetChanged();
        }
    }
}
