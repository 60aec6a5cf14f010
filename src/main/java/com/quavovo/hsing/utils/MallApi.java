/*
 * Sends mall, room-theme, car and family requests to one shared endpoint and turns each reply into
 * a bus event. Each sender method builds a parameter map with an action name plus the current uid
 * and token. It hands that map to HttpRequest along with this object as the listener, a request
 * code and optional bundle data. onResponse switches on that code and parses the reply with the
 * shared Gson instance into a BaseResponse of the matching data type, then fills and posts the
 * event. On success a few codes also change local state: the gift-guide flag, the current user's
 * avatar frame or card, and an extra event after a purchase.
 */
package com.quavovo.hsing.utils;

import JNI.pack.KRoomJNI;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.BaseResponse;
import com.quavovo.hsing.model.ClanBackgrounds;
import com.quavovo.hsing.model.ClanTheme;
import com.quavovo.hsing.model.Family;
import com.quavovo.hsing.model.FamilyBgBills;
import com.quavovo.hsing.model.MallCenterProps;
import com.quavovo.hsing.model.MallHasNewProp;
import com.quavovo.hsing.model.MallNeedGuide;
import com.quavovo.hsing.model.MallPersonalityProps;
import com.quavovo.hsing.model.MallProp;
import com.quavovo.hsing.model.MallRoomThemes;
import com.quavovo.hsing.model.RetMsg;
import com.quavovo.hsing.model.StoreCars;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.http.HttpRequest;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Mall, room-theme, car and family requests share this one listener. Each sender passes a request
 * code, and onResponse turns it into a BusEvent with a fixed id. Subscribers read showToast as
 * success, netInvalid as an HTTP or parse failure, and resultCode/errorMessage as an error
 * reported by the server.
 */
public class MallApi implements HttpRequest.ResponseListener2 {

    /**
     * Held as volatile so that the double-checked locking in getInstance hands every thread a
     * fully built object rather than a partly constructed one.
     */
    private static volatile MallApi instance;

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each creating their own listener.
     */
    public static MallApi getInstance() {
        if (null == instance) {
            synchronized (MallApi.class) {
                if (null == instance) {
                    instance = new MallApi();
                }
            }
        }
        return instance;
    }

    /**
     * One Gson instance is reused for every reply parsed in onResponse.
     */
    private Gson gson = new Gson();

    /**
     * @param item_id 商城道具、背景的id
     * @param type 商城道具、背景的类型
     *             3 头像框
     *             4 名片
     */
    public void undoUseItem(int item_id, int type) {

        // Sent as POST with request code 7 and answered as event 8007. No bundle data is passed,
        // so the reply changes no local user fields.
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("action", "store.undoUseItem");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("item_id", item_id);
        params.put("item_type", type);

        HttpRequest.request(AppUrls.indexPhpUrl, "store.undoUseItem", HttpRequest.HttpMethod.POST, params, this, 7, null);
    }


    /**
     * 获取商城是否有新品
     * 请求方式：GET
     */
    public void hasNewItem() {
        // Answered as request code 1 and posted as event 8001. Its showToast is true only when the
        // server reports has_new_item equal to 1, and nothing is put in extraB.
        HashMap<String, Object> params = new HashMap<>(3);
        params.put("action", "store.hasNewItem");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        HttpRequest.request(AppUrls.indexPhpUrl, "store.hasNewItem", HttpRequest.HttpMethod.GET, params, this, 1, null);
    }

    /**
     * @param type 商城道具、背景的类型
     */
    public void getItemListByType(int type) {
        // Answered as request code 4 and posted as event 8004, with MallCenterProps in extraB and
        // the type in extraA.
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("action", "store.itemListByType");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("item_type", type);
        HttpRequest.request(AppUrls.indexPhpUrl, "store.itemListByType", HttpRequest.HttpMethod.GET, params, this, 4, type);
    }

    /**
     * @param itemType 道具类型
     *                 3 头像框
     *                 4 名片
     */
    public void getMyItems(int itemType) {
        // Answered as request code 3 and posted as event 8003, with MallPersonalityProps in
        // extraB. Unlike getItemListByType, the requested item type is sent to the server but not
        // returned in the event.
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("action", "store.myItems");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("item_type", itemType);
        HttpRequest.request(AppUrls.indexPhpUrl, "store.myItems", HttpRequest.HttpMethod.GET, params, this, 3, null);
    }

    /**
     * 商城道具详情
     *
     * @param storeItemId 商城道具id
     */
    public void getItemDetail(int storeItemId) {
        // Answered as request code 5 and posted as event 8005, with the MallProp detail in extraB.
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("action", "store.itemDetail");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("store_item_id", storeItemId);
        HttpRequest.request(AppUrls.indexPhpUrl, "store.itemDetail", HttpRequest.HttpMethod.GET, params, this, 5, null);
    }

    /**
     * Each case has three outcomes. An HTTP code other than 200, or a null parse, sets netInvalid.
     * A non-empty error in response_status copies its code and message into the event. Otherwise
     * showToast is set and, in every case except 1 and 2, response_data goes to extraB. A matched
     * case normally posts one event; a request code with no case posts nothing.
     */
    @Override
    public void onResponse(int resultCode, String response, int requestCode, Object bundleData) {
        // Declared outside the try so the catch block can still post whatever event the case
        // created before it failed.
        EventBus.BusEvent event = null;
        try {
            switch (requestCode) {
                case 1:
                    //是否有新品返回
                    event = new EventBus.BusEvent(8001);
                    if (resultCode == 200) {
                        // The token's Type lets Gson build the generic BaseResponse with
                        // MallHasNewProp as its data type. A plain class literal would lose that
                        // type parameter.
                        Type typeToken = new MallHasNewPropTypeToken(this).getType();
                        BaseResponse<MallHasNewProp> result = gson.fromJson(response, typeToken);
                        // Gson returns null for an empty body, and that is treated the same as a
                        // network failure.
                        if (result == null) {
                            event.showToast = false;
                            event.netInvalid = true;
                        } else {
                            // An empty or null error string means the server accepted the call. If
                            // getResponse_status returned null, this line would throw and the
                            // catch would post the event as netInvalid.
                            if (TextUtils.isEmpty(result.getResponse_status().getError())) {
                                // Any has_new_item value other than 1, such as 0 or 2, reports no
                                // new items.
                                if (result.getResponse_data().getHas_new_item() == 1) {
                                    event.showToast = true;
                                } else {
                                    event.showToast = false;
                                }
                            } else {
                                event.showToast = false;
                                // This is the server's own status code, not the HTTP status, so
                                // resultCode here differs from the 200 the request returned.
                                event.resultCode = result.getResponse_status().getCode();
                                event.errorMessage = result.getResponse_status().getError();
                            }
                        }
                    } else {
                        // Any HTTP code other than 200, such as 404 or 500, lands here without the
                        // body being read.
                        event.showToast = false;
                        event.netInvalid = true;
                    }
                    EventBus.getDefault().post(event);
                    break;
                // Answers the mall guide query as event 8002; showToast is true only when
                // need_guide equals 1.
                case 2:
                    event = new EventBus.BusEvent(8002);
                    if (resultCode == 200) {
                        Type typeToken = new MallNeedGuideCallback(this).getType();
                        BaseResponse<MallNeedGuide> result = gson.fromJson(response, typeToken);
                        if (result == null) {
                            event.showToast = false;
                            event.netInvalid = true;
                        } else {
                            if (TextUtils.isEmpty(result.getResponse_status().getError())) {
                                // Whatever need_guide holds, a reply without error also clears
                                // this user's local gift-guide flag below. So the flag is cleared
                                // even when no guide is needed.
                                if (result.getResponse_data().getNeed_guide() == 1) {
                                    event.showToast = true;
                                } else {
                                    event.showToast = false;
                                }
                                //关闭当前用户的本地送礼引导标记
                                SettingsStore.getInstance().putBoolean("is_show_mall_gift_guide" + UserInfoManager.getInstance().getCurrentUser().uid, false);
                            } else {
                                event.showToast = false;
                                event.resultCode = result.getResponse_status().getCode();
                                event.errorMessage = result.getResponse_status().getError();
                            }
                        }
                    } else {
                        event.showToast = false;
                        event.netInvalid = true;
                    }
                    EventBus.getDefault().post(event);
                    break;
                // Reply to getMyItems; the parsed MallPersonalityProps go to extraB.
                case 3:
                    event = new EventBus.BusEvent(8003);
                    if (resultCode == 200) {
                        Type typeToken = new MallPropsHandler(this).getType();
                        BaseResponse<MallPersonalityProps> result = gson.fromJson(response, typeToken);
                        if (result == null) {
                            event.showToast = false;
                            event.netInvalid = true;
                        } else {
                            if (TextUtils.isEmpty(result.getResponse_status().getError())) {
                                event.extraB = result.getResponse_data();
                                event.showToast = true;
                            } else {
                                event.showToast = false;
                                event.resultCode = result.getResponse_status().getCode();
                                event.errorMessage = result.getResponse_status().getError();
                            }
                        }
                    } else {
                        event.showToast = false;
                        event.netInvalid = true;
                    }
                    EventBus.getDefault().post(event);
                    break;
                case 4:
                    event = new EventBus.BusEvent(8004);
                    // extraA is set before the status checks, so subscribers get the requested
                    // type back even on failure. For example, a request for type 3 that fails
                    // still returns extraA = 3, with netInvalid true.
                    event.extraA = bundleData;
                    if (resultCode == 200) {
                        Type typeToken = new MallPropsCallback(this).getType();
                        BaseResponse<MallCenterProps> result = gson.fromJson(response, typeToken);
                        if (result == null) {
                            event.showToast = false;
                            event.netInvalid = true;
                        } else {
                            if (TextUtils.isEmpty(result.getResponse_status().getError())) {
                                event.extraB = result.getResponse_data();
                                event.showToast = true;

                            } else {
                                event.showToast = false;
                                event.resultCode = result.getResponse_status().getCode();
                                event.errorMessage = result.getResponse_status().getError();
                            }
                        }
                    } else {
                        event.showToast = false;
                        event.netInvalid = true;
                    }
                    EventBus.getDefault().post(event);
                    break;
                // Reply to getItemDetail.
                case 5:
                    event = new EventBus.BusEvent(8005);
                    if (resultCode == 200) {
                        Type typeToken = new MallPropCallback(this).getType();
                        BaseResponse<MallProp> result = gson.fromJson(response, typeToken);
                        if (result == null) {
                            event.showToast = false;
                            event.netInvalid = true;
                        } else {
                            if (TextUtils.isEmpty(result.getResponse_status().getError())) {
                                event.extraB = result.getResponse_data();
                                event.showToast = true;
                            } else {
                                event.showToast = false;
                                event.resultCode = result.getResponse_status().getCode();
                                event.errorMessage = result.getResponse_status().getError();
                            }
                        }
                    } else {
                        event.showToast = false;
                        event.netInvalid = true;
                    }
                    EventBus.getDefault().post(event);
                    break;
                // Reply to useItem, which supplied the MallProp as bundleData.
                case 6:
                    event = new EventBus.BusEvent(8006);
                    if (resultCode == 200) {
                        Type typeToken = new StringResponseCallbackA(this).getType();
                        BaseResponse<String> result = gson.fromJson(response, typeToken);
                        if (result == null) {
                            event.showToast = false;
                            event.netInvalid = true;
                        } else {
                            if (TextUtils.isEmpty(result.getResponse_status().getError())) {
                                event.extraB = result.getResponse_data();
                                // showToast is set to true before the local updates below. If one
                                // of them throws, the catch posts the event with both showToast
                                // and netInvalid true.
                                event.showToast = true;
                                // bundleData is cast only on success. useItem never sends code 6
                                // with a null prop.
                                MallProp prop = (MallProp) bundleData;
                                int item_type = prop.getItem_type();
                                // Type 3 stores the resource URL as the user's avatar frame and
                                // refreshes AvatarFrameManager. It then pushes the same URL to the
                                // room layer under both avatar_frame and seatResUrl.
                                if (item_type == 3) {
                                    UserInfo user = UserInfoManager.getInstance().getCurrentUser();
                                    user.avatar_frame = prop.getResource_url();
                                    UserInfoManager.getInstance().updateUserInfo(user);
                                    AvatarFrameManager.getInstance().updateAvatarFrame(prop.getResource_url());
                                    KRoomJNI.changeMyProper(HSingApplication.getInstance().getUid(), "avatar_frame", prop.getResource_url());
                                    KRoomJNI.changeMyProper(HSingApplication.getInstance().getUid(), "seatResUrl", prop.getResource_url());
                                } else if (item_type == 4) {
                                    //名片背景图资源与字体颜色
                                    UserInfo user = UserInfoManager.getInstance().getCurrentUser();
                                    // Type 4 copies the card background URL and font color to the
                                    // user, then sends both to the room layer. Any other item type
                                    // changes no local state and only posts the event.
                                    user.card_resource_url = prop.getResource_url();
                                    user.card_font_color = prop.getFont_color();
                                    UserInfoManager.getInstance().updateUserInfo(user);
                                    KRoomJNI.changeMyProper(HSingApplication.getInstance().getUid(), "resource_url", prop.getResource_url());
                                    KRoomJNI.changeMyProper(HSingApplication.getInstance().getUid(), "font_color", prop.getFont_color());
                                }
                            } else {
                                event.showToast = false;
                                event.resultCode = result.getResponse_status().getCode();
                                event.errorMessage = result.getResponse_status().getError();
                            }
                        }
                    } else {
                        event.showToast = false;
                        event.netInvalid = true;
                    }
                    EventBus.getDefault().post(event);
                    break;
                // Reply to undoUseItem. On success extraC is set to true, but no local avatar
                // frame or card fields are reset here.
                case 7:
                    event = new EventBus.BusEvent(8007);
                    if (resultCode == 200) {
                        Type typeToken = new StringResponseCallbackB(this).getType();
                        BaseResponse<String> result = gson.fromJson(response, typeToken);
                        if (result == null) {
                            event.showToast = false;
                            event.netInvalid = true;
                        } else {
                            if (TextUtils.isEmpty(result.getResponse_status().getError())) {
                                event.extraB = result.getResponse_data();
                                event.showToast = true;
                                event.extraC = true;
                            } else {
                                event.showToast = false;
                                event.resultCode = result.getResponse_status().getCode();
                                event.errorMessage = result.getResponse_status().getError();
                            }
                        }
                    } else {
                        event.showToast = false;
                        event.netInvalid = true;
                    }
                    EventBus.getDefault().post(event);
                    break;
                // Reply to buyItem.
                case 8:
                    event = new EventBus.BusEvent(8008);
                    if (resultCode == 200) {
                        Type typeToken = new BaseResponseStringCallback(this).getType();
                        BaseResponse<String> result = gson.fromJson(response, typeToken);
                        if (result == null) {
                            event.showToast = false;
                            event.netInvalid = true;
                        } else {
                            if (TextUtils.isEmpty(result.getResponse_status().getError())) {
                                event.extraB = result.getResponse_data();
                                event.showToast = true;
                                // On a successful purchase a second, empty event 8015 is posted
                                // ahead of 8008. A failed purchase posts only 8008.
                                EventBus.BusEvent event1 = new EventBus.BusEvent(8015);
                                EventBus.getDefault().post(event1);
                            } else {
                                event.showToast = false;
                                event.resultCode = result.getResponse_status().getCode();
                                event.errorMessage = result.getResponse_status().getError();
                            }
                        }
                    } else {
                        event.showToast = false;
                        event.netInvalid = true;
                    }
                    EventBus.getDefault().post(event);
                    break;
                // Reply to getThemeList, carrying MallRoomThemes in extraB.
                case 9:
                    event = new EventBus.BusEvent(8009);
                    if (resultCode == 200) {
                        Type typeToken = new MallRoomThemesCallback(this).getType();
                        BaseResponse<MallRoomThemes> result = gson.fromJson(response, typeToken);
                        if (result == null) {
                            event.showToast = false;
                            event.netInvalid = true;
                        } else {
                            if (TextUtils.isEmpty(result.getResponse_status().getError())) {
                                event.showToast = true;
                                event.extraB = result.getResponse_data();
                            } else {
                                event.showToast = false;
                                event.resultCode = result.getResponse_status().getCode();
                                event.errorMessage = result.getResponse_status().getError();
                            }
                        }
                    } else {
                        event.showToast = false;
                        event.netInvalid = true;
                    }
                    EventBus.getDefault().post(event);
                    break;
                // Reply to changeTheme; extraB holds the response_data string exactly as returned.
                case 10:
                    event = new EventBus.BusEvent(8010);
                    if (resultCode == 200) {
                        Type typeToken = new ThemeStringTypeToken(this).getType();
                        BaseResponse<String> result = gson.fromJson(response, typeToken);
                        if (result == null) {
                            event.showToast = false;
                            event.netInvalid = true;
                        } else {
                            if (TextUtils.isEmpty(result.getResponse_status().getError())) {
                                event.extraB = result.getResponse_data();
                                event.showToast = true;
                            } else {
                                event.showToast = false;
                                event.resultCode = result.getResponse_status().getCode();
                                event.errorMessage = result.getResponse_status().getError();
                            }
                        }
                    } else {
                        event.showToast = false;
                        event.netInvalid = true;
                    }
                    EventBus.getDefault().post(event);
                    break;
                // Reply to getStoreCars, carrying StoreCars in extraB.
                case 11:
                    event = new EventBus.BusEvent(8011);
                    if (resultCode == 200) {
                        Type typeToken = new StoreCarsTypeToken(this).getType();
                        BaseResponse<StoreCars> result = gson.fromJson(response, typeToken);
                        if (result == null) {
                            event.showToast = false;
                            event.netInvalid = true;
                        } else {
                            if (TextUtils.isEmpty(result.getResponse_status().getError())) {
                                event.extraB = result.getResponse_data();
                                event.showToast = true;
                            } else {
                                event.showToast = false;
                                event.resultCode = result.getResponse_status().getCode();
                                event.errorMessage = result.getResponse_status().getError();
                            }
                        }
                    } else {
                        event.showToast = false;
                        event.netInvalid = true;
                    }
                    EventBus.getDefault().post(event);
                    break;
                // Reply to getThemeDetail, with the theme parsed as a MallProp.
                case 12:
                    event = new EventBus.BusEvent(8012);
                    if (resultCode == 200) {
                        Type typeToken = new MallPropResponseCallback(this).getType();
                        BaseResponse<MallProp> result = gson.fromJson(response, typeToken);
                        if (result == null) {
                            event.showToast = false;
                            event.netInvalid = true;
                        } else {
                            if (TextUtils.isEmpty(result.getResponse_status().getError())) {
                                event.extraB = result.getResponse_data();
                                event.showToast = true;
                            } else {
                                event.showToast = false;
                                event.resultCode = result.getResponse_status().getCode();
                                event.errorMessage = result.getResponse_status().getError();
                            }
                        }
                    } else {
                        event.showToast = false;
                        event.netInvalid = true;
                    }
                    EventBus.getDefault().post(event);
                    break;
                case 13:
                    // From code 13 on, the ids do not follow code + 8000: 13 gives 8016, 14 gives
                    // 8019, 15 gives 8017 and 16 gives 8018.
                    event = new EventBus.BusEvent(8016);
                    // Reply to getFamilyBackgroundBills, carrying one page of FamilyBgBills.
                    if (resultCode == 200) {
                        Type typeToken = new FamilyBgBillsTypeToken(this).getType();
                        BaseResponse<FamilyBgBills> result = gson.fromJson(response, typeToken);
                        if(result == null){
                            event.showToast = false;
                            event.netInvalid =true;
                        }else{
                            if (TextUtils.isEmpty(result.getResponse_status().getError())) {
                                event.extraB = result.getResponse_data();
                                event.showToast = true;
                            } else {
                                event.showToast = false;
                                event.resultCode = result.getResponse_status().getCode();
                                event.errorMessage = result.getResponse_status().getError();
                            }
                        }
                    } else {
                        event.showToast = false;
                        event.netInvalid = true;
                    }
                    EventBus.getDefault().post(event);
                    break;
                // Reply to setFamilyBackground.
                case 14:
                    event = new EventBus.BusEvent(8019);
                    if (resultCode == 200) {
                        Type typeToken = new BaseResponseHandler(this).getType();
                        BaseResponse<RetMsg> result = gson.fromJson(response, typeToken);
                        if(result == null){
                            event.showToast = false;
                            event.netInvalid =true;
                        }else{
                            if (TextUtils.isEmpty(result.getResponse_status().getError())) {
                                event.extraB = result.getResponse_data();
                                // The ClanTheme is handed back only on success; on failure extraE
                                // stays unset.
                                event.extraE =bundleData;
                                event.showToast = true;
                            } else {
                                event.showToast = false;
                                event.resultCode = result.getResponse_status().getCode();
                                event.errorMessage = result.getResponse_status().getError();
                            }
                        }
                    } else {
                        event.showToast = false;
                        event.netInvalid = true;
                    }
                    EventBus.getDefault().post(event);
                    break;
                // Reply to getFamilyBackgrounds.
                case 15:
                    event = new EventBus.BusEvent(8017);
                    if (resultCode == 200) {
                        Type typeToken = new ClanBackgroundsCallback(this).getType();
                        BaseResponse<ClanBackgrounds> result = gson.fromJson(response, typeToken);
                        if(result == null) {
                            event.showToast = false;
                            event.netInvalid = true;
                        }else{
                            if (TextUtils.isEmpty(result.getResponse_status().getError())) {
                                event.extraB = result.getResponse_data();
                                event.showToast = true;
                            } else {
                                event.showToast = false;
                                event.resultCode = result.getResponse_status().getCode();
                                event.errorMessage = result.getResponse_status().getError();
                            }
                        }
                    } else {
                        event.showToast = false;
                        event.netInvalid = true;
                    }
                    EventBus.getDefault().post(event);
                    break;
                // Reply to createFamily, with the new Family in extraB.
                case 16:
                    event = new EventBus.BusEvent(8018);
                    if (resultCode == 200) {
                        Type typeToken = new FamilyTypeToken(this).getType();
                        BaseResponse<Family> result = gson.fromJson(response, typeToken);
                        if (result == null) {
                            event.showToast = false;
                            event.netInvalid = true;
                        } else {
                            if (TextUtils.isEmpty(result.getResponse_status().getError())) {
                                event.extraB = result.getResponse_data();
                                event.showToast = true;
                            } else {
                                event.showToast = false;
                                event.resultCode = result.getResponse_status().getCode();
                                event.errorMessage = result.getResponse_status().getError();
                            }
                        }
                    } else {
                        event.showToast = false;
                        event.netInvalid = true;
                    }
                    EventBus.getDefault().post(event);
                    break;

            }
        } catch (Exception ex) {
            // Failures such as malformed JSON, a missing response_status or a bad cast end up
            // here. The event is posted with netInvalid set and keeps any fields already filled.
            // It is null only when no case matched, and then nothing is posted.
            if (event != null) {
                event.netInvalid = true;
                EventBus.getDefault().post(event);
            }
        }
    }

    /**
     * Answered as request code 11 and posted as event 8011, with StoreCars in extraB.
     */
    public void getStoreCars() {
        HashMap<String, Object> params = new HashMap<>(3);
        params.put("action", "car.GetStoreCars");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        HttpRequest.request(AppUrls.indexPhpUrl, "car.GetStoreCars", HttpRequest.HttpMethod.GET, params, this, 11, null);
    }

    /**
     * Answered as request code 9 and posted as event 8009. The room id is sent with the query but
     * not returned in the event.
     */
    public void getThemeList(int rid) {
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("action", "roomTheme.getThemeList");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("rid", rid);
        HttpRequest.request(AppUrls.indexPhpUrl, "roomTheme.getThemeList", HttpRequest.HttpMethod.GET, params, this, 9, null);
    }

    /**
     * 获取帮派背景
     * @param familyId 帮派id
     */
    public void getFamilyBackgrounds(int familyId){
        // Answered as request code 15 and posted as event 8017, with ClanBackgrounds in extraB.
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("action", "family.getFamilyBackgrounds");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("fid", familyId);
        HttpRequest.request(AppUrls.indexPhpUrl, "family.getFamilyBackgrounds", HttpRequest.HttpMethod.GET, params, this, 15, null);
    }
    /**
     * @param prop 要使用的商城道具
     */
    public void useItem(MallProp prop) {
        // A null prop sends nothing and posts no event, so subscribers waiting for event 8006 get
        // no reply.
        if (prop == null) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>(5);
        params.put("action", "store.useItem");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        // Only the id and type go to the server; the whole prop is kept for the local update after
        // the reply.
        params.put("item_id", prop.getItem_id());
        params.put("item_type", prop.getItem_type());
        // The prop travels as bundleData and comes back unchanged to onResponse case 6.
        HttpRequest.request(AppUrls.indexPhpUrl, "store.useItem", HttpRequest.HttpMethod.POST, params, this, 6, prop);
    }

    /**
     * @param storePropId    商城道具id
     * @param duration       天数
     * @param beanDeduction  豆抵扣数
     */
    public void buyItem(int storePropId, int duration, int beanDeduction) {
        // Answered as request code 8; success posts event 8015 and then 8008. duration and
        // beanDeduction go to the server as given, with no checks here.
        HashMap<String, Object> params = new HashMap<>(6);
        params.put("action", "store.buyItem");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("store_item_id", storePropId);
        params.put("duration", duration);
        params.put("bean_deduction", beanDeduction);
        HttpRequest.request(AppUrls.indexPhpUrl, "store.buyItem", HttpRequest.HttpMethod.POST, params, this, 8, null);
    }


    /**
     *
     * @param themeId 主题id
     * @param rid 房间id
     */
    public void changeTheme(int themeId, int rid) {
        // Sent as POST under request code 10 and posted as event 8010. Neither the theme id nor
        // the room id is returned in the event.
        HashMap<String, Object> params = new HashMap<>(5);
        params.put("action", "roomTheme.changeTheme");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("theme_id", themeId);
        params.put("rid", rid);
        HttpRequest.request(AppUrls.indexPhpUrl, "roomTheme.changeTheme", HttpRequest.HttpMethod.POST, params, this, 10, null);
    }

    /**
     *
     * @param themeId 主题id
     * @param rid 房间id
     */
    public void getThemeDetail(int themeId, int rid) {
        // Answered as request code 12 and posted as event 8012, with the theme parsed as a
        // MallProp.
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("action", "roomTheme.getThemeDetail");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("theme_id", themeId);
        params.put("rid", rid);
        HttpRequest.request(AppUrls.indexPhpUrl, "roomTheme.getThemeDetail", HttpRequest.HttpMethod.GET, params, this, 12, null);
    }

    /**
     * 获取帮派背景的购买记录
     * @param lastId 上一页最后一条记录的id
     */
    public void getFamilyBackgroundBills(int lastId){
        // Answered as request code 13 and posted as event 8016. lastId pages through the records;
        // the value that asks for the first page is not fixed here.
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("action", "store.familyBackgroundBills");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("last_id", lastId);
        HttpRequest.request(AppUrls.indexPhpUrl, "store.familyBackgroundBills", HttpRequest.HttpMethod.GET, params, this, 13, null);
    }

    /**
     *
     * @param clanTheme 点击的帮派背景主题
     * @param familyId 帮派id
     */
    public void setFamilyBackground(ClanTheme clanTheme,int familyId){
        // clanTheme must not be null, because its id is read before the request is sent. Answered
        // as request code 14 and posted as event 8019, with clanTheme returned in extraE.
        HashMap<String, Object> params = new HashMap<>(5);
        params.put("action", "family.setFamilyBackground");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("background_id",clanTheme.id);
        params.put("fid",familyId);
        HttpRequest.request(AppUrls.indexPhpUrl, "family.setFamilyBackground", HttpRequest.HttpMethod.GET, params, this, 14, clanTheme);
    }

    /**
     * 创建帮派
     * @param name 帮派名称
     * @param desc 帮派宣言
     * @param notice 帮派公告
     * @param file 帮派封面
     */
    public void createFamily(String name,String desc,String notice,File file){
        // The cover File goes into the same map as the text fields, so HttpRequest receives it as
        // a parameter value. The reply comes back as request code 16 and is posted as event 8018,
        // with the Family in extraB.
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("action", "family.createFamily");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("cover",file);
        params.put("name",name);
        params.put("description",desc);
        params.put("notice",notice);
        HttpRequest.request(AppUrls.indexPhpUrl, "family.createFamily", HttpRequest.HttpMethod.POST, params, this, 16, null);
    }
}
