/*
 * Handles the lyric list reply for the lyric chooser. For each lyric in a successful reply, it
 * records the target file path against the lyric URL and id, remembers the id as chosen, and
 * starts a download of the lyric into the chorus accompaniment directory with the fragment as the
 * listener. Non-200 codes and failed replies change nothing.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.utils.ResponseParser;
import com.quavovo.hsing.utils.StorageUtil;
import com.quavovo.hsing.utils.http.DownloadManager;
import com.quavovo.hsing.utils.http.HttpRequest;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

class LrcListResponseHandler implements HttpRequest.ResponseListener2 {
    final ChooseLrcDialogFragment fragment;

    LrcListResponseHandler(ChooseLrcDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(int code, String response, int requestId, Object tag) {
        if (code == 200) {
            try {
                JSONObject result = new JSONObject(response);
                if (ResponseParser.isSuccess(result)) {
                    JSONArray lyrics = ResponseParser.getResponseDataArray(result);
                    if (lyrics != null && lyrics.length() > 0) {
                        for (int i = 0; i < lyrics.length(); i++) {
                            JSONObject lyric = lyrics.getJSONObject(i);
                            // Both maps are keyed by the same path, <dir>/<lyric_id>.clrc, so
                            // lyric 42 maps to .../42.clrc; this is also the file name given to
                            // the download.
                            this.fragment.pathToUrl.put((new File(StorageUtil.getChrousAccDir(), lyric.optLong("lyric_id") + ".clrc")).toString(), lyric.optString("lyric_url"));
                            this.fragment.pathToName.put((new File(StorageUtil.getChrousAccDir(), lyric.optLong("lyric_id") + ".clrc")).toString(), lyric.optString("lyric_id"));
                            this.fragment.chosenIds.add(lyric.optLong("lyric_id"));
                            DownloadManager.getInstance().download(lyric.optString("lyric_url"), lyric.optLong("lyric_id"), lyric.optLong("lyric_id") + ".clrc", StorageUtil.getChrousAccDir(), this.fragment, true, false, null, false);
                        }
                    }
                }
            } catch (Exception e) {
                // Any parse or download error is printed and ends the loop, so lyrics after the
                // failing one are skipped while earlier ones stay recorded.
                e.printStackTrace();
            }
        }

    }
}
