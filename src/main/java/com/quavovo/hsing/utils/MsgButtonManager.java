/*
 * Keeps the user's message-notification switches as a bit mask, cached per uid and mirrored to
 * UserPrefs under "key_msg_notify_flag". fetchMsgButton (action 4101) replaces the mask with the
 * server's value. setMsgButton (action 4102) asks the server to change bits and applies the change
 * locally only when the server confirms. Every response, success or not, ends in exactly one
 * EventBus BusEvent carrying the action id, so screens learn the outcome from the bus.
 */
package com.quavovo.hsing.utils;

import android.os.Bundle;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.http.HttpRequest;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONObject;

public class MsgButtonManager implements HttpRequest.ResponseListener2 {
    private static MsgButtonManager instance;

    private HashMap<Integer, MsgButtonState> states = new HashMap<>();

    private MsgButtonManager() {
    }

    public static MsgButtonManager getInstance() {
        if (instance == null) {
            synchronized (MsgButtonManager.class) {
                if (instance == null) {
                    instance = new MsgButtonManager();
                }
            }
        }
        return instance;
    }

    /**
     * Lazily creates the state for the current uid, seeding it from the stored preference (0 if
     * none), so isFlagOff works before any fetch.
     */
    private MsgButtonState currentFlags() {
        MsgButtonState state = states.get(HSingApplication.getInstance().getUid());
        if (state == null) {
            state = new MsgButtonState();
            state.flags = UserPrefs.getInstance().getInt("key_msg_notify_flag", 0);
            states.put(HSingApplication.getInstance().getUid(), state);
        }
        return state;
    }

    public void fetchMsgButton() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "msg.getMsgButton");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        HttpRequest.sendRequest(AppUrls.indexPhpUrl, "msg.getMsgButton", HttpRequest.HttpMethod.POST,
                params, this, 4101, null);
    }

    public void setMsgButton(int oper, int flag) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "msg.setMsgButton");
        params.put("oper", oper);
        params.put("flag", flag);
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        // The bundle carries oper and flag back into onResponse, which reads only a result value
        // from the 4102 reply.
        Bundle extra = new Bundle();
        extra.putInt("oper", oper);
        extra.putInt("flag", flag);
        HttpRequest.sendRequest(AppUrls.indexPhpUrl, "msg.setMsgButton", HttpRequest.HttpMethod.POST,
                params, this, 4102, extra);
    }

    private void applyFlag(int oper, int flag) {
        MsgButtonState currentFlags = currentFlags();
        if (oper == 0) {
            // oper 0 XORs the bits and any other value ORs them in. Flags 0b0110 with flag 0b0010
            // become 0b0100 for oper 0 and stay 0b0110 otherwise.
            currentFlags.flags = currentFlags.flags ^ flag;
        } else {
            currentFlags.flags = currentFlags.flags | flag;
        }
        UserPrefs.getInstance().putInt("key_msg_notify_flag", currentFlags.flags);
    }

    @Override
    public void onResponse(int respCode, String response, int actionId, Object extra) {
        EventBus.BusEvent event = new EventBus.BusEvent(actionId);
        // The error markers are exclusive: netInvalid for non-200 replies, parseFailed for
        // exceptions, and resultCode with errorMessage for a server-reported failure.
        if (respCode == HttpURLConnection.HTTP_OK) {
            try {
                JSONObject json = new JSONObject(response);
                if (ResponseParser.isSuccess(json)) {
                    event.showToast = true;
                    switch (actionId) {
                        case 4101: {
                            JSONObject data = ResponseParser.getResponseData(json);
                            if (data != null) {
                                int flag = data.optInt("flag");
                                MsgButtonState currentState = new MsgButtonState();
                                currentState.flags = flag;
                                states.put(HSingApplication.getInstance().getUid(), currentState);
                                UserPrefs.getInstance().putInt("key_msg_notify_flag", currentState.flags);
                            }
                            break;
                        }
                        case 4102: {
                            int result_data = json.optInt("response_data");
                            // extraB tells subscribers whether the server accepted the change,
                            // which it signals with response_data equal to 1.
                            event.extraB = result_data == 1;
                            if (result_data == 1) {
                                Bundle extra2 = (Bundle) extra;
                                applyFlag(extra2.getInt("oper"), extra2.getInt("flag"));
                            }
                            break;
                        }
                    }
                } else {
                    event.resultCode = ResponseParser.getResponseCode(json);
                    event.errorMessage = ResponseParser.getErrorMessage(json);
                }
            } catch (Exception e) {
                e.printStackTrace();
                event.parseFailed = true;
            }
        } else {
            event.netInvalid = true;
        }
        EventBus.getDefault().post(event);
    }

    public boolean isFlagOff(int flag) {
        // True when none of the given bits are set; flag 0b010 against flags 0b101 gives true.
        return (flag & currentFlags().flags) == 0;
    }

    private static class MsgButtonState {
        private int flags;
    }
}
