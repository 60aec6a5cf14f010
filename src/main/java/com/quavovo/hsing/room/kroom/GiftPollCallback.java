/*
 * Handles the HTTP reply to a gift poll request and passes the parsed GiftPollBean to the owning
 * GiftPollView. A reply is dropped when the view reports itself detached or when its giftId no
 * longer matches the view's current gift, so only answers for the gift still shown are applied.
 * Non-200 codes, failed results and null data are ignored without any callback.
 */
package com.quavovo.hsing.room.kroom;

import com.google.gson.Gson;
import com.quavovo.hsing.room.kroom.bean.GiftPollBean;
import com.quavovo.hsing.utils.ResponseParser;
import com.quavovo.hsing.utils.http.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class GiftPollCallback implements HttpRequest.ResponseListener2 {

    final GiftPollView view;

    GiftPollCallback(GiftPollView view) {
        this.view = view;
    }

    @Override
    public void onResponse(int statusCode, String response, int giftId, Object userData) {
        if (view.isPollDetached()) {
            return;
        }

        if (view.getGiftId() != giftId) {
            return;
        }

        try {
            if (statusCode == 200) {
                JSONObject jsonObject = new JSONObject(response);
                if (ResponseParser.isSuccess(jsonObject)) {
                    JSONObject jsonData = ResponseParser.getResponseData(jsonObject);
                    if (null != jsonData) {
                        String data = jsonData.toString();
                        GiftPollBean giftPollBean = new Gson().fromJson(data, GiftPollBean.class);
                        view.applyPollBean(giftPollBean);
                    }
                }
            }
        } catch (JSONException e) {
            // JSON errors are passed on without being declared
            throw sneakyThrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
