/*
 * Sends two kinds of gift-money request and passes each answer to every registered listener.
 * openRedEnvelope calls the URL it is given and reports success, amount and a title through
 * onResult; requestGmOpenDetail asks the index endpoint for an envelope's open details and reports
 * the parsed item through onDetail. Failures on either path go to onError through error. Every
 * listener call is posted to HttpRequest.handler, and the listener list allows changes while a
 * dispatch runs.
 */
package com.quavovo.hsing.utils;

import com.google.gson.Gson;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.RedEnvelopeDetailItem;
import com.quavovo.hsing.utils.http.HttpRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Opens the red envelopes (gift money) of the rooms and fetches who got how much of one.
 */
public class RedEnvelopeManager {

    public interface RedEnvelopeListener {
        /** An envelope was opened: whether money was got, how much, and the title to show. */
        void onResult(boolean success, int money, String title);

        void onDetail(RedEnvelopeDetailItem detail);

        void onError(String msg);
    }

    /**
     * Created when the class loads; getInstance always returns this same object, so listeners
     * registered through it are shared.
     */
    private static final RedEnvelopeManager instance = new RedEnvelopeManager();
    private final CopyOnWriteArrayList<RedEnvelopeListener> listeners = new CopyOnWriteArrayList<>();

    public static RedEnvelopeManager getInstance() {
        return instance;
    }

    public void addListener(RedEnvelopeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(RedEnvelopeListener listener) {
        listeners.remove(listener);
    }

    /**
     * The message is whatever the caller passes: the raw response body on a bad status, or an
     * exception's message, which may be null.
     */
    private void error(String msg) {
        HttpRequest.handler.post(() -> {
            for (RedEnvelopeListener l : listeners) {
                l.onError(msg);
            }
        });
    }

    /** Opens the envelope at url (the room gives it); the answer holds the money got. */
    public void openRedEnvelope(String url) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        HttpRequest.request(url, "openGiftMoney", HttpRequest.HttpMethod.GET, params,
                (statusCode, responseInfo, requestCode, tag) -> {
                    // Any status but 200 stops here, with the body itself as the error text.
                    if (statusCode != 200) {
                        error(responseInfo);
                        return;
                    }
                    try {
                        JSONObject body = new JSONObject(responseInfo);
                        // A missing response_data leaves data null; money then becomes 0 and the
                        // title falls back to the body's error message.
                        JSONObject data = body.optJSONObject("response_data");
                        final boolean success = ResponseParser.isSuccess(body);
                        final int money = data == null ? 0 : data.optInt("money");
                        // The server's title wins when present; otherwise a refused open, e.g.
                        // success false with no title, shows the error message with 0 money.
                        final String title = data != null && data.has("title") ? data.optString("title")
                                : ResponseParser.getErrorMessage(body);
                        HttpRequest.handler.post(() -> {
                            for (RedEnvelopeListener l : listeners) {
                                l.onResult(success, money, title);
                            }
                        });
                    } catch (Exception e) {
                        // A body that is not JSON goes to onError instead of onResult.
                        error(e.getMessage());
                    }
                }, 0, null);
    }

    /** Who opened the envelope gmid and what they got. */
    public void requestGmOpenDetail(String gmid) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "giftmoney.getOpenDetail");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("gmid", gmid);
        HttpRequest.request(AppUrls.indexPhpUrl, "giftmoney.getOpenDetail", HttpRequest.HttpMethod.GET, params,
                (statusCode, responseInfo, requestCode, tag) -> {
                    RedEnvelopeDetailItem detail = null;
                    if (statusCode == 200) {
                        try {
                            // Gson maps the whole body onto the item; a malformed body is caught
                            // and leaves detail null.
                            detail = new Gson().fromJson(responseInfo, RedEnvelopeDetailItem.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Both a failed parse and a reply without response_data, such as a 200
                    // carrying an error, end in onError with the raw body.
                    if (detail == null || detail.getResponse_data() == null) {
                        error(responseInfo);
                        return;
                    }
                    // Copied into a final local for the posted lambda, since detail is reassigned
                    // above.
                    final RedEnvelopeDetailItem result = detail;
                    HttpRequest.handler.post(() -> {
                        for (RedEnvelopeListener l : listeners) {
                            l.onDetail(result);
                        }
                    });
                }, 0, null);
    }
}
