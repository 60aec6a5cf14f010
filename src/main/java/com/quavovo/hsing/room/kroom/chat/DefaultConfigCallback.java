/*
 * Parses the reply to the default coin-range request and refills the owning KRoomMeleeManager's
 * two coin lists, then notifies the caller. Only a 200 reply whose envelope ResponseParser accepts
 * is used: the "coin_range" arrays under "normal" and "ultimate" replace the normal and jiuji
 * lists, with each entry stored through toString, so a number 50 becomes "50". Any exception,
 * including org.json's checked JSONException, is rethrown unchecked through sneakyThrow.
 */
package com.quavovo.hsing.room.kroom.chat;

import com.quavovo.hsing.utils.ResponseParser;
import com.quavovo.hsing.utils.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DefaultConfigCallback implements HttpRequest.ResponseListener2 {

    final KRoomMeleeManager owner;
    /**
     * May be null; it is invoked only after a successful reply has been applied.
     */
    final KRoomMeleeManager.OnConfigLoaded callback;

    DefaultConfigCallback(KRoomMeleeManager manager, KRoomMeleeManager.OnConfigLoaded listener) {
        owner = manager;
        callback = listener;
    }

    @Override
    public void onResponse(int code, String content, int what, Object userData) {
        try {
            // A non-200 code or a rejected envelope does nothing: both lists keep their contents
            // and the callback is not called.
            if (code == 200) {
                JSONObject json = new JSONObject(content);
                if (ResponseParser.isSuccess(json)) {
                    JSONObject data = ResponseParser.getResponseData(json);
                    JSONObject section = data.optJSONObject("normal");
                    // optJSONObject yields null for a missing section, so that list is left
                    // untouched, but a present section without "coin_range" makes getJSONArray
                    // throw.
                    JSONArray arr = section != null ? section.getJSONArray("coin_range") : null;
                    if (arr != null) {
                        // The list is cleared only once a replacement array exists; for example
                        // [10, 50, 100] becomes "10", "50", "100".
                        KRoomMeleeManager.getNormalCoins(owner).clear();
                        int count = arr.length();

                        for (int index = 0; index < count; ++index) {
                            Object value = arr.get(index);
                            KRoomMeleeManager.getNormalCoins(owner).add(value.toString());
                        }
                    }

                    section = data.optJSONObject("ultimate");
                    // Sections are handled in order, so if this lookup throws, the normal list has
                    // already been replaced while the callback never fires.
                    arr = section != null ? section.getJSONArray("coin_range") : null;
                    if (arr != null) {
                        KRoomMeleeManager.getJiujiCoins(owner).clear();
                        int count = arr.length();

                        for (int index = 0; index < count; ++index) {
                            Object value = arr.get(index);
                            KRoomMeleeManager.getJiujiCoins(owner).add(value.toString());
                        }
                    }

                    // Fires even when neither section was present and nothing changed.
                    if (callback != null) callback.onConfigLoaded();
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw keyword only lets the compiler treat this
            // branch as ending.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is rethrown as it is.
        throw (T) thrown;
    }
}
