/*
 * Parses the song-rank HTTP response and gives the list to the ordered-song fragment's adapter.
 * The handler checks the HTTP code and the fragment state, then the response's success flag via
 * ResponseParser. It then reads the "list" field of the data object and deserializes it with Gson,
 * using OrderSongRankTypeToken for the generic list type.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.model.OrderSongRank;
import com.quavovo.hsing.utils.ResponseParser;
import com.quavovo.hsing.utils.http.HttpRequest;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

class OrderSongRankResponseHandler implements HttpRequest.ResponseListener2 {
    OrderSongRankResponseHandler(final OrderedSongFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onResponse(int code, String responseString, int requestID, Object extra) {
        // Both a 200 code and an attached fragment are required, so a late response after the
        // fragment is removed does not touch its adapter.
        if (code == 200 && fragment.isAdded()) {
            try {
                JSONObject json = new JSONObject(responseString);
                if (ResponseParser.isSuccess(json)) {
                    JSONObject data = ResponseParser.getResponseData(json);
                    // A missing data object or a missing "list" key leaves the current ranking
                    // untouched.
                    if (data != null && data.has("list")) {
                        List<OrderSongRank> list = new Gson().fromJson(data.getString("list"), new OrderSongRankTypeToken(this).getType());
                        fragment.adapter.setRankList(list);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private final OrderedSongFragment fragment;
}
