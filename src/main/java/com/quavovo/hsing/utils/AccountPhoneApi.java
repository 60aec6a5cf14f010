package com.quavovo.hsing.utils;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.http.HttpRequest;

import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * One response listener for every phone and account request. The int passed to HttpRequest.send
 * comes back as reason: 1 ping hosts, 2 check number, 3 bind phone, 4 send code, 5 check code, 6
 * account kit bind.
 */
public class AccountPhoneApi implements HttpRequest.ResponseListener2 {
    private static volatile AccountPhoneApi instance = null;
    private Gson client = new Gson();

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a half-built
     * instance.
     */
    public static AccountPhoneApi getInstance() {
        if (instance == null) {
            synchronized (AccountPhoneApi.class) {
                if (instance == null) {
                    instance = new AccountPhoneApi();
                }
            }
        }
        return instance;
    }

    @Override
    public void onResponse(int status, String body, int reason, Object extra) {
        EventBus.BusEvent event = null;
        // Requests 2 to 6 post events 803 to 807. Unknown reasons are ignored.
        switch (reason) {
            case 1:
                // A non-200 reply leaves the cached hosts unchanged. A parse failure breaks out
                // with no event, so nothing is posted.
                if (status == 200) {
                    try {
                        JSONObject job = new JSONObject(body);
                        if (job.has("hosts")) {
                            // Only replaced when the reply has a "hosts" key.
                            ReportUtil.cachedArray = job.getJSONArray("hosts");
                        }
                        return;
                    } catch (Exception e) {
                        break;
                    }
                } else {
                    return;
                }
            case 2:
                try {
                    event = new EventBus.BusEvent(803);
                    // A 200 reply without "rescode" still posts the event with no result fields
                    // set.
                    if (status == 200) {
                        JSONObject job2 = new JSONObject(body);
                        if (job2.has("rescode")) {
                            event.extraB = job2.getInt("rescode");
                            // For request 2 this is the reconnect flag passed by checkPhoneNumber.
                            event.extraE = extra;
                            event.showToast = true;
                        }
                    } else {
                        // Non-200 posts at once as a network failure. A parse exception breaks out
                        // to the shared failure post below.
                        event.showToast = false;
                        event.netInvalid = true;
                    }
                    EventBus.getDefault().post(event);
                    return;
                } catch (Exception e2) {
                    break;
                }
            case 3:
                try {
                    event = new EventBus.BusEvent(804);
                    if (status == 200) {
                        JSONObject job3 = new JSONObject(body);
                        if (job3.has("rescode")) {
                            event.extraB = job3.getInt("rescode");
                            event.extraE = extra;
                            event.showToast = true;
                        }
                    } else {
                        event.showToast = false;
                        event.netInvalid = true;
                    }
                    EventBus.getDefault().post(event);
                    return;
                } catch (Exception e3) {
                    break;
                }
            case 4:
                try {
                    event = new EventBus.BusEvent(805);
                    if (status == 200) {
                        JSONObject job4 = new JSONObject(body);
                        if (job4.has("rescode")) {
                            event.extraB = job4.getInt("rescode");
                            event.extraE = extra;
                            event.showToast = true;
                        }
                    } else {
                        event.showToast = false;
                        event.netInvalid = true;
                    }
                    EventBus.getDefault().post(event);
                    return;
                } catch (Exception e4) {
                    break;
                }
            case 5:
                try {
                    event = new EventBus.BusEvent(806);
                    if (status == 200) {
                        JSONObject job5 = new JSONObject(body);
                        if (job5.has("rescode")) {
                            event.extraB = job5.getInt("rescode");
                            event.extraE = extra;
                            event.showToast = true;
                        }
                    } else {
                        event.showToast = false;
                        event.netInvalid = true;
                    }
                    EventBus.getDefault().post(event);
                    return;
                } catch (Exception e5) {
                    break;
                }
            case 6:
                try {
                    event = new EventBus.BusEvent(807);
                    if (status == 200) {
                        JSONObject job6 = new JSONObject(body);
                        if (job6.has("rescode")) {
                            // Unlike the other requests, this carries the whole reply object
                            // rather than the int code, and extraE is not set.
                            event.extraB = job6;
                            event.showToast = true;
                        }
                    } else {
                        event.showToast = false;
                        event.netInvalid = true;
                    }
                    EventBus.getDefault().post(event);
                    return;
                } catch (Exception e6) {
                    break;
                }
            default:
                return;
        }
        // Parsing failed after the event was created: report it as a network error
        if (event != null) {
            event.netInvalid = true;
            EventBus.getDefault().post(event);
        }
    }

    public void fetchPingHost() {
        // Tag 1: the reply only refreshes the cached host list and posts no event.
        HttpRequest.send(AppUrls.GET_PING_HOST_URL, "get_ping_host", HttpRequest.HttpMethod.GET, null, this, 1, null);
    }

    public void bindPhoneByAccountKit(String phoneNum, String password, String access_token) {
        HashMap<String, Object> map = new HashMap<>(6);
        map.put("action", "bind_phone_by_account_kit");
        map.put("uid", HSingApplication.getInstance().getUid());
        map.put("token", HSingApplication.getInstance().getToken());
        map.put("bind_mobile", phoneNum);
        map.put("bind_passwd", password);
        map.put("access_token", access_token);
        // Tag 6: the reply becomes event 807.
        HttpRequest.send(AppUrls.BIND_PHONE_BY_ACCOUNT_KIT_URL, "bind_phone_by_account_kit", HttpRequest.HttpMethod.POST, map, this, 6, null);
    }

    public void sendMsgCode(String phoneNum) {
        HashMap<String, Object> map = new HashMap<>(4);
        map.put("action", "send_msg_code");
        map.put("uid", HSingApplication.getInstance().getUid());
        map.put("token", HSingApplication.getInstance().getToken());
        map.put("mobile", phoneNum);
        // Tag 4: the reply becomes event 805.
        HttpRequest.send(AppUrls.SEND_MSG_CODE_URL, "send_msg_code", HttpRequest.HttpMethod.GET, map, this, 4, null);
    }

    public void bindPhone(String phoneNum, String password) {
        HashMap<String, Object> map = new HashMap<>(5);
        map.put("action", "bind_phone");
        map.put("uid", HSingApplication.getInstance().getUid());
        map.put("token", HSingApplication.getInstance().getToken());
        map.put("bind_mobile", phoneNum);
        map.put("bind_passwd", password);
        // Tag 3: the reply becomes event 804.
        HttpRequest.send(AppUrls.BIND_PHONE_URL, "bind_phone", HttpRequest.HttpMethod.POST, map, this, 3, null);
    }

    public void checkPhoneNumber(String phoneNum, boolean reconnect) {
        HashMap<String, Object> map = new HashMap<>(3);
        map.put("action", "check_phone_number");
        map.put("uid", HSingApplication.getInstance().getUid());
        map.put("token", HSingApplication.getInstance().getToken());
        map.put("mobile", phoneNum);
        // The reconnect flag travels as the request extra and returns in event 803 as extraE.
        HttpRequest.send(AppUrls.CHECK_PHONE_NUMBER_URL, "check_phone_number", HttpRequest.HttpMethod.POST, map, this, 2, Boolean.valueOf(reconnect));
    }

    public void checkMsgCode(String phoneNum, String msgCode) {
        HashMap<String, Object> map = new HashMap<>(4);
        map.put("action", "check_msg_code");
        map.put("uid", HSingApplication.getInstance().getUid());
        map.put("token", HSingApplication.getInstance().getToken());
        map.put("mobile", phoneNum);
        map.put("code", msgCode);
        // Tag 5: the reply becomes event 806.
        HttpRequest.send(AppUrls.CHECK_MSG_CODE_URL, "check_msg_code", HttpRequest.HttpMethod.GET, map, this, 5, null);
    }

    public void checkPhone(String phoneNum, boolean reconnect) {
        checkPhoneNumber(phoneNum, reconnect);
    }
}
