/*
 * Fetches room activity data over HTTP and routes pushed activity messages to the hub's modules
 * and the event bus. preloadActivityAnimations asks the server for animation entries and passes
 * each resource URL to AvatarFrameManager. fetchActivityList decodes the room's activities, and
 * dispatchPlayInfos sends vote and lottery entries to their handlers. handlePlayMessage parses a
 * JSON envelope, may swap its body for the saved language, then switches on msg_type to show a
 * toast, update an activity, play an animation, add a chat line or post a bus event.
 */
package com.quavovo.hsing.room.kroom.chat;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.DrawableHelper;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.MsgItem;
import com.quavovo.hsing.room.kroom.bean.ActivityScore;
import com.quavovo.hsing.room.kroom.bean.KRoomPlayInfo;
import com.quavovo.hsing.utils.AnimController;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.AvatarFrameManager;
import com.quavovo.hsing.utils.LanguageUtils;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.ResponseParser;
import com.quavovo.hsing.utils.http.HttpRequest;
import com.quavovo.hsing.views.AppToast;

import JNI.pack.RoomFacade;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房间活动服务 —— 预加载活动动画资源、拉取房间活动列表（投票、抽奖），并处理活动推送消息。
 */
public class RoomActivityService {
    public void preloadActivityAnimations() {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("action", "activityRoomAnimation.getList");
        hashMap.put("uid", HSingApplication.getInstance().getUid());
        hashMap.put("token", HSingApplication.getInstance().getToken());
        // Replies other than 200, or without success, are dropped without notice; a JSONException
        // is only printed.
        HttpRequest.request(AppUrls.indexPhpUrl, "activityRoomAnimation.getList", HttpRequest.HttpMethod.POST, hashMap, (statusCode, body, tag, extra) -> {
            if (statusCode == 200) {
                try {
                    JSONObject json = new JSONObject(body);
                    if (ResponseParser.isSuccess(json)) {
                        JSONObject data = ResponseParser.getResponseData(json);
                        if (data != null) {

                            // getJSONArray throws when list is absent, which the catch below turns
                            // into no preloading.
                            JSONArray jsonArray = data.getJSONArray("list");

                            Gson gson = new Gson();
                            // The type token carries the List<ActivityScore> element type that a
                            // plain class literal cannot express.
                            List<ActivityScore> scores = gson.fromJson(jsonArray.toString(), new ActivityScoreTypeToken(this).getType());
                            if (scores != null) {
                                for (ActivityScore score : scores) {
                                    // The returned path is not kept here.
                                    AvatarFrameManager.getInstance().getResourcePath(score.resource_url);
                                }
                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, 0, null);
    }

    /**
     * 从服务器获取活动列表，包括投票和抽奖等活动
     */
    public void fetchActivityList(int roomId) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("action", "roomActivity.getActivityList");
        hashMap.put("uid", HSingApplication.getInstance().getUid());
        hashMap.put("token", HSingApplication.getInstance().getToken());
        hashMap.put("rid", roomId);

        HttpRequest.request(AppUrls.indexPhpUrl, "roomActivity.getActivityList", HttpRequest.HttpMethod.POST, hashMap, (statusCode, body, tag, extra) -> {
            if (statusCode == 200) {
                try {
                    JSONObject json = new JSONObject(body);
                    if (ResponseParser.isSuccess(json)) {
                        // The activities come from the response's data array; null means nothing
                        // is dispatched.
                        JSONArray infoArray = ResponseParser.getResponseDataArray(json);
                        if (infoArray != null) {
                            Gson gson = new Gson();
                            List<KRoomPlayInfo> infos = gson.fromJson(infoArray.toString(), new KRoomPlayInfoTypeToken(this).getType());

                            dispatchPlayInfos(infos);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, 0, null);
    }

    /**
     * 处理从服务器获取的活动列表数据
     */
    private void dispatchPlayInfos(List<KRoomPlayInfo> infos) {
        // Each entry goes to at most one handler: vote first, then lottery; other kinds are
        // skipped.
        if (infos == null) {
            return;
        }

        Iterator<KRoomPlayInfo> iterator = infos.iterator();
        while (iterator.hasNext()) {
            KRoomPlayInfo item = iterator.next();

            if (item.isVote()) {
                // 处理投票类型活动
                RoomModuleHub.getSeatManager().setPlayInfo(item);
            } else if (item.isLottery()) {
                // 处理抽奖类型活动
                RoomModuleHub.getPlayService().onPlayInfoChanged(item);
            }
        }
    }

    /** A system notice of the room carries a play message in its content. */
    public void showNotice(String content) {
        // A null content is ignored; anything else is parsed as a play message.
        if (content != null) {
            handlePlayMessage(content);
        }
    }

    /**
     * The argument is the whole JSON envelope with msg_type, msg_body and msg_area; a missing
     * msg_type reads as 0, which no case handles, as are types such as 6, 10 and 11.
     */
    public void handlePlayMessage(String ccUpDateRankList) {
        try {
            LogUtil.info("KRoomPlayModule", "notifyPlayMsg -> " + ccUpDateRankList);
            JSONObject json = new JSONObject(ccUpDateRankList);
            int type = json.optInt("msg_type");
            String msgBody = json.optString("msg_body");
            String msgArea = json.optString("msg_area");
            // A non-empty msg_area makes msg_body be read as a JSON object keyed by language code.
            // If the saved language is L and the body is {"L": "text"}, the body becomes text; a
            // missing key, an empty entry or a body that is not JSON leaves it unchanged.
            if (!TextUtils.isEmpty(msgArea)) {
                try {
                    JSONObject multiLangBody = new JSONObject(msgBody);
                    String currLang = LanguageUtils.getSavedLanguage();
                    String translatedBody = multiLangBody.optString(currLang);
                    if (!TextUtils.isEmpty(translatedBody)) {
                        msgBody = translatedBody;
                    }
                } catch (JSONException e) {
                    // ignore
                }
            }
            Gson gson = new Gson();
            switch (type) {
                // Shows the body's toast text; an empty toast shows nothing.
                case 1: {
                    JSONObject bodyJson = new JSONObject(msgBody);
                    String msg = bodyJson.optString("toast");
                    if (!TextUtils.isEmpty(msg)) {
                        AppToast.showText(HSingApplication.getInstance(), msg);
                    }
                    break;
                }
                case 2: {
                    // activity_type is forced to 1 before the hub's VoteCountdown updates, the
                    // same receiver dispatchPlayInfos uses for vote entries.
                    KRoomPlayInfo item = gson.fromJson(msgBody, KRoomPlayInfo.class);
                    item.activity_type = 1;
                    RoomModuleHub.getSeatManager().updateStatus(item);
                    break;
                }
                case 3: {
                    // activity_type is forced to 2 and the info goes to MeleePlayController, the
                    // receiver of lottery entries in dispatchPlayInfos.
                    KRoomPlayInfo item = gson.fromJson(msgBody, KRoomPlayInfo.class);
                    item.activity_type = 2;
                    RoomModuleHub.getPlayService().onPlayInfoChanged(item);
                    break;
                }
                case 4: {
                    // Only an animation with a non-empty resource_url and a path from
                    // AvatarFrameManager is posted; it plays once as svga, with the sender uid as
                    // payload.
                    ActivityScore score = gson.fromJson(msgBody, ActivityScore.class);
                    if (!TextUtils.isEmpty(score.resource_url)) {
                        String path = AvatarFrameManager.getInstance().getResourcePath(score.resource_url);
                        if (!TextUtils.isEmpty(path)) {
                            AnimController.AnimInfo entity = new AnimController.AnimInfo();
                            entity.id = score.id;
                            entity.path = path;
                            entity.type = "svga";
                            entity.loop = false;

                            EventBus.BusEvent event = new EventBus.BusEvent(6150);
                            event.payload = score.from_uid;
                            event.extraA = entity;
                            EventBus.getInstance().post(event);
                        }
                    }
                    break;
                }
                case 5: {
                    JSONObject json1 = new JSONObject(msgBody);
                    String msg = json1.optString("msg");
                    // The chat item is built with the body's msg text and 6.
                    MsgItem item = new MsgItem(null, null, msg, 6);
                    RoomModuleHub.getChatService().addMessage(item);
                    break;
                }
                case 7:
                case 8:
                case 9: {
                    JSONObject bodyJson = new JSONObject(msgBody);
                    bodyJson.optInt("gift_id");
                    String giftName = bodyJson.optString("gift_name");
                    String giftImg = bodyJson.optString("gift_img");
                    int giftNum = bodyJson.optInt("gift_num");
                    int sendUid = bodyJson.optInt("send_uid");
                    int coins = bodyJson.optInt("reward_coins");
                    // The sender's profile is looked up by send_uid; the gift fields and
                    // reward_coins go into one MsgItem for all three types.
                    KRoomUserInfo userInfo = RoomFacade.getUserInfo(sendUid);
                    MsgItem item = new MsgItem(userInfo, null, null, 18, giftName, giftImg, giftNum, coins);
                    // 7 加入聊天区，8 和 9 分别作为事件分发
                    if (type == 8) {
                        EventBus.BusEvent event = new EventBus.BusEvent(6158);
                        event.payload = item;
                        EventBus.getInstance().post(event);
                    } else if (type == 9) {
                        EventBus.BusEvent event = new EventBus.BusEvent(6159);
                        event.payload = item;
                        EventBus.getInstance().post(event);
                    } else {
                        // 加入聊天区
                        RoomModuleHub.getChatService().addMessage(item);
                    }

                    break;
                }

                case 12: {
                    JSONObject bodyJson = new JSONObject(msgBody);
                    int uid = bodyJson.optInt("uid");
                    String nick = bodyJson.optString("nick");
                    int coinsWon = bodyJson.optInt("coins_won");
                    // The card image is found by resource name: lucky_card_id 3 looks up tarot_3.
                    int luckyCardId = bodyJson.optInt("lucky_card_id");
                    // The user is built from the body's uid and nick rather than looked up through
                    // RoomFacade.
                    KRoomUserInfo userInfo = new KRoomUserInfo();
                    userInfo.setNick(nick);
                    userInfo.setUid(uid);

                    int resId = DrawableHelper.getDrawableResId("tarot_" + luckyCardId);
                    MsgItem item = new MsgItem(userInfo, 22, coinsWon, resId);

                    EventBus.BusEvent event = new EventBus.BusEvent(6160);
                    event.payload = item;
                    EventBus.getInstance().post(event);

                    break;
                }

                case 13: {
                    // Carries no body fields; only a fixed chat item is added.
                    MsgItem item = new MsgItem(null, null, null, 25);
                    RoomModuleHub.getChatService().addMessage(item);
                    break;
                }

                case 14: {
                    JSONObject bodyJson = new JSONObject(msgBody);
                    int uid = bodyJson.optInt("uid");
                    bodyJson.optString("nick");
                    // The game name is read from the gift_name field; the user comes from
                    // RoomFacade by uid.
                    String gameName = bodyJson.optString("gift_name");
                    KRoomUserInfo userInfo = RoomFacade.getUserInfo(uid);
                    MsgItem item = new MsgItem(userInfo, 24, gameName);
                    RoomModuleHub.getChatService().addMessage(item);

                    break;
                }

                case 15: {
                    JSONObject bodyJson = new JSONObject(msgBody);
                    int uid = bodyJson.optInt("uid");
                    bodyJson.optString("nick");
                    String giftName = bodyJson.optString("gift_name");
                    int giftNum = bodyJson.optInt("gift_num");
                    String giftImg = bodyJson.optString("gift_img");
                    int giftValue = bodyJson.optInt("gift_value");

                    KRoomUserInfo userInfo = RoomFacade.getUserInfo(uid);

                    // Posted as a bus event rather than added to the chat.
                    MsgItem item = new MsgItem(userInfo, 26, giftName, giftImg, giftNum, giftValue);
                    EventBus.BusEvent event = new EventBus.BusEvent(6163);
                    event.payload = item;
                    EventBus.getInstance().post(event);

                    break;
                }
            }

        } catch (JSONException e) {
            // A JSONException anywhere, in the envelope or a case body, abandons the message.
            e.printStackTrace();
        }
    }
}
