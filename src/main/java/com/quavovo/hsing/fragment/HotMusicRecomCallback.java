/*
 * Receives the hot-music recommendation response for its fragment. HTTP 200 content goes to the
 * fragment's JSON parser. Any other code stops and hides the loading view, shows a network tip and
 * settles the list's load-more state from the fragment's offset.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.http.HttpRequest;
import com.quavovo.hsing.views.AppToast;

class HotMusicRecomCallback implements HttpRequest.ResponseListener2 {
    final HotMusicRecomFragment fragment;

    HotMusicRecomCallback(HotMusicRecomFragment hotMusicRecomFragment) {
        this.fragment = hotMusicRecomFragment;
    }

    @Override
    public void onResponse(int httpCode, String content, int requestCode, Object extraData) {
        // Responses that arrive after the activity is gone or finishing, or after the fragment is
        // detached, are dropped.
        if (this.fragment.getActivity() != null && !this.fragment.getActivity().isFinishing() && !this.fragment.isDetached()) {
            if (httpCode == 200) {
                this.fragment.requestDataFromJson(content, true);
                return;
            }
            this.fragment.loadingView.stopLoading();
            this.fragment.loadingView.setVisibility(View.GONE);
            AppToast.showTextRes(this.fragment.getActivity(), R.string.net_is_invalid_tip);
            // Example: offset 40 marks load-more as failed and keeps the songs, as does any offset
            // when loadFailed is set and songs is non-empty; otherwise offset 20 resets offset and
            // songs and shows the network-error view, and smaller offsets get only the toast.
            if (this.fragment.offset > 20 || (this.fragment.loadFailed && this.fragment.songs.size() > 0)) {
                this.fragment.adapter.loadMoreFail();
                this.fragment.adapter.loadMoreComplete();
            } else if (this.fragment.offset == 20) {
                this.fragment.offset = 0;
                this.fragment.songs.clear();
                this.fragment.noDataView.showNetError();
                this.fragment.adapter.loadMoreComplete();
            }
        }
    }
}
