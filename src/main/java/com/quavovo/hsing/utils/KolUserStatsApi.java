/*
 * Singleton that sends user, gift-packet, live-status and task requests and turns each reply into
 * an EventBus.BusEvent posted on the default bus. Each request method builds a parameter map,
 * mostly from the app's uid and token, and passes itself as listener to HttpRequest.request, so
 * onResponse receives every reply and picks its branch by the type code. All branches share one
 * pattern: a success stores the parsed data in extraB with showToast true, a server-reported error
 * copies its code and message, and a non-200 status or a null parse sets netInvalid. An exception
 * after the event exists still posts it, marked netInvalid, so a bad body reaches subscribers as a
 * failure. The Gson instance is the only state the branches share.
 */
package com.quavovo.hsing.utils;

import android.text.TextUtils;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.BaseResponse;
import com.quavovo.hsing.model.KolUserStatus;
import com.quavovo.hsing.model.LeftTaskBean;
import com.quavovo.hsing.model.RedEnvelopeUserRecordResponse;
import com.quavovo.hsing.model.RedEnvelopeUserSendedModel;
import com.quavovo.hsing.room.live.bean.LiveUserStatus;
import com.quavovo.hsing.utils.http.HttpRequest;

import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends user-related requests and turns each reply into one EventBus.BusEvent. The int passed to
 * HttpRequest.request comes back as type in onResponse and selects the branch. The extra object
 * comes back as extra. Type to event id: 1→407, 2→408, 3→409, 4→410, 5→411, 6→412, 7→413.
 */
public class KolUserStatsApi implements HttpRequest.ResponseListener2, LiveApiService {
    /**
     * Volatile so that a thread reading a non-null instance outside the lock sees a fully
     * constructed object, which double-checked locking needs.
     */
    private static volatile KolUserStatsApi instance;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static KolUserStatsApi getInstance() {
        if (instance == null) {
            synchronized (KolUserStatsApi.class) {
                if (instance == null) {
                    instance = new KolUserStatsApi();
                }
            }
        }
        return instance;
    }

    /**
     * One Gson serves branches 1, 2, 5, 6 and 7; Gson instances are thread-safe, so replies
     * handled concurrently can share it.
     */
    private Gson gson = new Gson();

    /**
     * No extra is passed, so the 407 event carries nothing in extraE; the reply is handled by case
     * 0x0001.
     */
    public void requestKolUserStatus() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "kol.getKolUserStats");
        params.put("uid", HSingApplication.getContext().getUid());
        params.put("token", HSingApplication.getContext().getToken());
        HttpRequest.request(AppUrls.BASE_URL, "kol.getKolUserStats", HttpRequest.HttpMethod.GET, params, this, 0x0001, null);
    }

    /**
     * The peer uid is sent as peerUid and also passed as the extra, so case 0x0003 can put it back
     * into extraE of the 409 event and subscribers know whose list arrived.
     */
    public void requestContributeList(int uid) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("peerUid", uid);
        params.put("action", "GetUserContributeList");
        params.put("uid", HSingApplication.getContext().getUid());
        params.put("token", HSingApplication.getContext().getToken());
        HttpRequest.request(AppUrls.BASE_URL, "GetUserContributeList", HttpRequest.HttpMethod.GET, params, this, 0x0003, uid);
    }


    /**
     * Here the uid parameter is the looked-up user's id rather than the logged-in uid, while the
     * token is still the logged-in one; the uid also returns as the extra of the 410 event.
     */
    public void requestUserCars(int uid) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "car.GetUserCars");
        params.put("uid", uid);
        params.put("token", HSingApplication.getContext().getToken());
        HttpRequest.request(AppUrls.BASE_URL, "car.GetUserCars", HttpRequest.HttpMethod.GET, params, this, 4, uid);
    }

    /**
     * Always asks for the first page of 20 entries with rtype fixed at 1; start and num are sent
     * as strings.
     */
    public void requestAnchorSendList(int rid) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "AnchorGiftPacket.GetAnchorSendList");
        params.put("uid", String.valueOf(HSingApplication.getContext().getUid()));
        params.put("token", HSingApplication.getContext().getToken());
        params.put("start", "0");
        params.put("num", "20");
        params.put("rtype", 1);
        params.put("rid", rid);
        HttpRequest.request(AppUrls.BASE_URL, "AnchorGiftPacket.GetAnchorSendList", HttpRequest.HttpMethod.POST, params, this, 5, null);
    }

    /**
     * Shares type 5 with requestAnchorSendList and passes no extra, so both replies are parsed as
     * RedEnvelopeUserSendedModel and posted as event 411 with nothing on the event to show which
     * request produced it.
     */
    public void requestUserSend(int rtype) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "GiftPacket.UserSend");
        params.put("uid", String.valueOf(HSingApplication.getContext().getUid()));
        params.put("token", HSingApplication.getContext().getToken());
        params.put("start", "0");
        params.put("num", "20");
        params.put("type", rtype);
        HttpRequest.request(AppUrls.BASE_URL, "GiftPacket.UserSend", HttpRequest.HttpMethod.POST, params, this, 5, null);
    }

    /**
     * liveId is sent under the key userid; the reply comes back as type 7 and event 413.
     */
    public void requestLiveUserStatus(int liveId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "Live.userstatus");
        params.put("uid", String.valueOf(HSingApplication.getContext().getUid()));
        params.put("token", HSingApplication.getContext().getToken());
        params.put("userid", liveId);
        HttpRequest.request(AppUrls.BASE_URL, "Live.userstatus", HttpRequest.HttpMethod.GET, params, this, 7, null);
    }

    /**
     * Answered by case 6, which posts event 412 carrying a LeftTaskBean on success.
     */
    public void requestLeftTaskBean() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "guide.getLeftTaskBean");
        params.put("uid", String.valueOf(HSingApplication.getContext().getUid()));
        params.put("token", HSingApplication.getContext().getToken());
        HttpRequest.request(AppUrls.BASE_URL, "guide.getLeftTaskBean", HttpRequest.HttpMethod.GET, params, this, 6, null);
    }

    /**
     * The target uid goes out as targetUid and returns as the extra, which case 0x0002 copies into
     * extraE of event 408 before any parsing.
     */
    public void checkBlackList(int touid) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("targetUid", touid);
        params.put("action", "CheckBlackList");
        params.put("uid", HSingApplication.getContext().getUid());
        params.put("token", HSingApplication.getContext().getToken());
        HttpRequest.request(AppUrls.BASE_URL, "CheckBlackList", HttpRequest.HttpMethod.POST, params, this, 2, touid);
    }


    /**
     * code is the HTTP status, reason the response body, type the code the request was sent with
     * and extra the object passed alongside it; a type with no case below is ignored and posts
     * nothing.
     */
    @Override
    public void onResponse(int code, String reason, int type, Object extra) {
        switch (type) {
            // KolUserStatus reply: Gson fills BaseResponse<KolUserStatus> using the generic type
            // that KolUserStatusCallback.getType() supplies.
            case 0x0001: {
                EventBus.BusEvent resultEvent = null;
                try {
                    resultEvent = new EventBus.BusEvent(407);
                    if (code == 200) {
                        KolUserStatusCallback callback = new KolUserStatusCallback(this);
                        // Gson returns null for an empty body, which takes the netInvalid branch
                        // below.
                        BaseResponse<KolUserStatus> response = gson.fromJson(reason, callback.getType());

                        if (response != null) {
                            // An empty or null error string counts as success. If
                            // getResponse_status() returns null, the NullPointerException is
                            // caught and the event is posted as netInvalid.
                            if (TextUtils.isEmpty(response.getResponse_status().getError())) {
                                KolUserStatus kolUserStatus = response.getResponse_data();
                                resultEvent.showToast = true;
                                resultEvent.extraB = kolUserStatus;
                            } else {
                                resultEvent.showToast = false;
                                resultEvent.resultCode = response.getResponse_status().getCode();
                                resultEvent.errorMessage = response.getResponse_status().getError();
                            }

                        } else {
                            resultEvent.showToast = false;
                            resultEvent.netInvalid = true;
                        }

                    } else {
                        resultEvent.showToast = false;
                        resultEvent.netInvalid = true;
                    }

                    EventBus.getDefault().post(resultEvent);

                } catch (Exception e) {
                    // resultEvent is null only when the BusEvent constructor itself threw; then no
                    // event is posted.
                    if (resultEvent != null) {
                        resultEvent.netInvalid = true;
                        EventBus.getDefault().post(resultEvent);
                    }
                }
                break;
            }

            // Blacklist check: extraE is set before any parsing, so both the normal and the catch
            // path post an event that names the checked uid.
            case 0x0002: {
                EventBus.BusEvent resultEvent = null;
                try {
                    resultEvent = new EventBus.BusEvent(408);
                    resultEvent.extraE = extra;
                    if (code == 200) {
                        BooleanResponseCallback callback = new BooleanResponseCallback(this);
                        BaseResponse<Boolean> response = gson.fromJson(reason, callback.getType());
                        if (response != null) {
                            if (TextUtils.isEmpty(response.getResponse_status().getError())) {
                                Boolean isBlackList = response.getResponse_data();
                                resultEvent.showToast = true;
                                resultEvent.extraB = isBlackList;
                            } else {
                                resultEvent.showToast = false;
                                resultEvent.resultCode = response.getResponse_status().getCode();
                                resultEvent.errorMessage = response.getResponse_status().getError();
                            }
                        } else {
                            resultEvent.showToast = false;
                            resultEvent.netInvalid = true;
                        }
                    } else {
                        resultEvent.showToast = false;
                        resultEvent.netInvalid = true;
                    }

                    EventBus.getDefault().post(resultEvent);
                } catch (Exception e) {
                    if (resultEvent != null) {
                        resultEvent.netInvalid = true;
                        EventBus.getDefault().post(resultEvent);
                    }
                }
                break;
            }

            // Contribute list, read with org.json instead of Gson. When isSuccess is false or
            // there is no data object, the event is posted with none of showToast, extraB or
            // netInvalid assigned here.
            case 0x0003: {
                EventBus.BusEvent resultEvent = null;
                try {
                    resultEvent = new EventBus.BusEvent(409);

                    if (code == 200) {
                        JSONObject response = new JSONObject(reason);
                        if (ResponseParser.isSuccess(response)) {
                            JSONObject dataObj = ResponseParser.getResponseData(response);
                            if (dataObj != null) {
                                // The value is discarded, but getInt throws JSONException when
                                // count is absent or not a number, which sends the whole reply
                                // down the catch as netInvalid.
                                dataObj.getInt("count");
                                final JSONArray jsonArray = dataObj.getJSONArray("list");
                                if (jsonArray != null) {
                                    resultEvent.extraB = jsonArray;
                                    resultEvent.showToast = true;

                                }

                            }
                        }
                    } else {
                        resultEvent.showToast = false;
                        resultEvent.netInvalid = true;
                    }

                    // extraE is set here and in the catch, so every posted event carries the peer
                    // uid.
                    resultEvent.extraE = extra;
                    EventBus.getDefault().post(resultEvent);

                } catch (Exception e) {
                    if (resultEvent != null) {
                        resultEvent.extraE = extra;
                        resultEvent.netInvalid = true;
                        EventBus.getDefault().post(resultEvent);
                    }
                }
                break;
            }

            // User cars: the same flow as case 3, except the data is read directly as an array and
            // no count is checked.
            case 4: {
                EventBus.BusEvent resultEvent = null;
                try {
                    resultEvent = new EventBus.BusEvent(410);
                    if (code == 200) {
                        JSONObject response = new JSONObject(reason);
                        if (ResponseParser.isSuccess(response)) {
                            JSONArray jsonArray = ResponseParser.getResponseDataArray(response);
                            if (jsonArray != null) {
                                resultEvent.extraB = jsonArray;
                                resultEvent.showToast = true;
                            }

                        }
                    } else {
                        resultEvent.showToast = false;
                        resultEvent.netInvalid = true;
                    }

                    // As in case 3, extraE is set here and in the catch.
                    resultEvent.extraE = extra;
                    EventBus.getDefault().post(resultEvent);

                } catch (Exception e) {
                    if (resultEvent != null) {
                        resultEvent.extraE = extra;
                        resultEvent.netInvalid = true;
                        EventBus.getDefault().post(resultEvent);
                    }
                }
                break;
            }

            // Gift packet send lists from both paging requests; RedEnvelopeUserSendedModel is not
            // generic, so a class literal is enough for Gson.
            case 5: {
                EventBus.BusEvent resultEvent = null;
                try {
                    resultEvent = new EventBus.BusEvent(411);

                    if (code == 200) {
                        RedEnvelopeUserSendedModel response = gson.fromJson(reason, RedEnvelopeUserSendedModel.class);
                        if (response != null) {
                            if (TextUtils.isEmpty(response.getResponse_status().getError())) {
                                RedEnvelopeUserRecordResponse redResposne = response.getResponse_data();
                                resultEvent.showToast = true;
                                resultEvent.extraB = redResposne;
                            } else {
                                resultEvent.showToast = false;
                                resultEvent.resultCode = response.getResponse_status().getCode();
                                resultEvent.errorMessage = response.getResponse_status().getError();
                            }
                        } else {
                            resultEvent.showToast = false;
                            resultEvent.netInvalid = true;
                        }
                    } else {
                        resultEvent.showToast = false;
                        resultEvent.netInvalid = true;
                    }


                    EventBus.getDefault().post(resultEvent);
                } catch (Exception e) {
                    if (resultEvent != null) {
                        resultEvent.netInvalid = true;
                        EventBus.getDefault().post(resultEvent);
                    }
                }
                break;
            }

            // Remaining task reply, parsed like case 1 but into BaseResponse<LeftTaskBean> through
            // LeftTaskCallback.
            case 6: {
                EventBus.BusEvent resultEvent = null;
                try {
                    resultEvent = new EventBus.BusEvent(412);

                    if (code == 200) {
                        LeftTaskCallback callback = new LeftTaskCallback(this);
                        BaseResponse<LeftTaskBean> response = gson.fromJson(reason, callback.getType());
                        if (response != null) {
                            if (TextUtils.isEmpty(response.getResponse_status().getError())) {
                                LeftTaskBean kolUserStatus = response.getResponse_data();
                                resultEvent.showToast = true;
                                resultEvent.extraB = kolUserStatus;
                            } else {
                                resultEvent.showToast = false;
                                resultEvent.resultCode = response.getResponse_status().getCode();
                                resultEvent.errorMessage = response.getResponse_status().getError();
                            }

                        } else {
                            resultEvent.showToast = false;
                            resultEvent.netInvalid = true;
                        }
                    } else {
                        resultEvent.showToast = false;
                        resultEvent.netInvalid = true;
                    }

                    EventBus.getDefault().post(resultEvent);
                } catch (Exception e) {
                    if (resultEvent != null) {
                        resultEvent.netInvalid = true;
                        EventBus.getDefault().post(resultEvent);
                    }
                }
                break;
            }

            // Live user status reply, parsed like case 1 into BaseResponse<LiveUserStatus> through
            // LiveUserStatusCallback.
            case 7: {
                EventBus.BusEvent resultEvent = null;
                try {
                    resultEvent = new EventBus.BusEvent(413);

                    if (code == 200) {
                        LiveUserStatusCallback callback = new LiveUserStatusCallback(this);
                        BaseResponse<LiveUserStatus> response = gson.fromJson(reason, callback.getType());
                        if (response != null) {
                            if (TextUtils.isEmpty(response.getResponse_status().getError())) {
                                LiveUserStatus kolUserStatus = response.getResponse_data();
                                resultEvent.showToast = true;
                                resultEvent.extraB = kolUserStatus;
                            } else {
                                resultEvent.showToast = false;
                                resultEvent.resultCode = response.getResponse_status().getCode();
                                resultEvent.errorMessage = response.getResponse_status().getError();
                            }

                        } else {
                            resultEvent.showToast = false;
                            resultEvent.netInvalid = true;
                        }
                    } else {
                        resultEvent.showToast = false;
                        resultEvent.netInvalid = true;
                    }

                    EventBus.getDefault().post(resultEvent);
                } catch (Exception e) {
                    if (resultEvent != null) {
                        resultEvent.netInvalid = true;
                        EventBus.getDefault().post(resultEvent);
                    }
                }
                break;
            }

        }

    }

}
