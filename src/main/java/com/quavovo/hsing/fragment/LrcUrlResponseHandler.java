/*
 * Handles the reply that resolves one lyric's URL. The loading dialog is dismissed first whatever
 * the outcome, and a successful reply with a non-empty lyric_url passes the URL and id to the
 * fragment's apply callback and closes the chooser.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.utils.ResponseParser;
import com.quavovo.hsing.utils.http.HttpRequest;

import org.json.JSONObject;

class LrcUrlResponseHandler implements HttpRequest.ResponseListener2 {
    final ChooseLrcDialogFragment fragment;

    LrcUrlResponseHandler(ChooseLrcDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(int code, String response, int requestId, Object tag) {
        this.fragment.loadingDialog.dismiss();
        if (code == 200) {
            try {
                JSONObject result = new JSONObject(response);
                if (ResponseParser.isSuccess(result)) {
                    JSONObject data = ResponseParser.getResponseData(result);
                    String lyricUrl = data.optString("lyric_url");
                    String lyricId = data.optString("lyric_id");
                    // optString returns an empty string, not null, for a missing key, so the
                    // isEmpty test is what stops an absent URL; in that case the chooser stays
                    // open.
                    if (lyricUrl != null && !lyricUrl.isEmpty()) {
                        this.fragment.applyCallback.onStringPair(lyricUrl, lyricId);
                        this.fragment.dismissAllowingStateLoss();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
