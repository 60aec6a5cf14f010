/*
 * Handles the HTTP reply to the request made by a ClanKeyCallDialog. The dialog's loading view is
 * hidden on every reply, whatever its code. Only a 200 reply whose JSON passes
 * ResponseParser.isSuccess and whose data part holds ret 1 and msg "ok" shows the success toast
 * and dismisses the dialog; every other outcome leaves the dialog open.
 */
package com.quavovo.hsing.dialog;

import android.text.TextUtils;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ResponseParser;
import com.quavovo.hsing.utils.http.HttpRequest;
import com.quavovo.hsing.views.AppToast;

import org.json.JSONException;
import org.json.JSONObject;

public final class ClanKeyCallResponseHandler implements HttpRequest.ResponseListener2 {
    final ClanKeyCallDialog dialog;

    ClanKeyCallResponseHandler(ClanKeyCallDialog clankeycalldialog) {
        super();

        dialog = clankeycalldialog;
    }

    @Override
    public void onResponse(int responseCode, String data, int requestCode, Object extra) {
        dialog.getLoadingView().hide();
        if (responseCode == 200) {
            JSONObject json;
            try {
                json = new JSONObject(data);
                if (ResponseParser.isSuccess(json)) {
                    // The checks move to the data part of the response; a null data part ends
                    // handling silently.
                    json = ResponseParser.getResponseData(json);
                    if (json != null) {
                        int ret = json.optInt("ret");
                        String msg = json.optString("msg");
                        // Both must match exactly: ret 1 with msg "OK" fails, since
                        // TextUtils.equals compares case-sensitively.
                        if (ret == 1 && TextUtils.equals(msg, "ok")) {
                            AppToast.showText(dialog.getContext(),
                                    HSingApplication.getResString(R.string.clan_key_call_tip3));
                            dialog.dismiss();
                        }
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON is ignored and the dialog stays open.
                e.printStackTrace();
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
