/*
 * Handles the HTTP reply carrying a ClanKeyCallDialog's remaining call count. It hides the
 * dialog's loading view first, then copies callNum into the dialog only when the status is 200 and
 * the reply holds a data object. Any exception, including a JSON parse error, is rethrown
 * unchecked through sneakyThrow.
 */
package com.quavovo.hsing.dialog;

import com.quavovo.hsing.utils.ResponseParser;
import com.quavovo.hsing.utils.http.HttpRequest;

import org.json.JSONObject;

public final class ClanKeyCallNumCallback implements HttpRequest.ResponseListener2 {
    final ClanKeyCallDialog dialog;

    @Override
    public void onResponse(int code, String response, int requestId, Object tag) {
        try {
            dialog.getLoadingView().hide();
            if (code == 200) {
                JSONObject json = new JSONObject(response);
                if (ResponseParser.hasResponseData(json)) {
                    JSONObject data = ResponseParser.getResponseData(json);
                    if (data != null) {
                        // optInt yields 0 when callNum is absent or not a number.
                        int callNum = data.optInt("callNum");
                        dialog.setCallNum(callNum);
                    }
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns normally; the throw here only lets the compiler see that
            // the catch block ends.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    ClanKeyCallNumCallback(ClanKeyCallDialog dialog) {
        super();
        this.dialog = dialog;
    }
}
