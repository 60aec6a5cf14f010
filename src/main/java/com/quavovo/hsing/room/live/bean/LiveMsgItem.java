package com.quavovo.hsing.room.live.bean;

import com.quavovo.hsing.model.LRoomUserInfo;
import com.quavovo.hsing.utils.EmojiUtils;

/**
 * One line of a live room's message list. subType picks how it is shown (0 chat, 2 notice,
 * 9 someone entered, 11 red packet, 12 red packet notice, 16-26 the live room's special
 * lines); the other fields are filled as that line needs.
 */
public class LiveMsgItem {
    public LRoomUserInfo fromUser;
    public LRoomUserInfo toUser;
    public String content;
    public int subType;
    public int sendType;
    public String giftName;
    public String giftUrl;
    public int giftNum;
    public String giftSession;
    public Object obj;
    public EmojiUtils.BagEmoji emoji;
    public LiveRoomRedPacket redPacket;
    public int coinNum;
    public String stageAssistMsg;
    public int giftId;

    public LiveMsgItem(LRoomUserInfo fromUser, LRoomUserInfo toUser, String content, int subType, int sendType,
                       String giftName, String giftUrl, int giftNum, String giftSession, Object obj,
                       EmojiUtils.BagEmoji emoji, LiveRoomRedPacket redPacket, int coinNum, String stageAssistMsg,
                       int giftId) {
        this.fromUser = fromUser;
        this.toUser = toUser;
        this.content = content;
        this.subType = subType;
        this.sendType = sendType;
        this.giftName = giftName;
        this.giftUrl = giftUrl;
        this.giftNum = giftNum;
        this.giftSession = giftSession;
        this.obj = obj;
        this.emoji = emoji;
        this.redPacket = redPacket;
        this.coinNum = coinNum;
        this.stageAssistMsg = stageAssistMsg;
        this.giftId = giftId;
    }

    /**
     * The form the callers use: every field, then which of them were left at their default (a
     * bit per field) and an unused marker. The callers pass each defaulted field as its default
     * value already, so the fields are taken as given.
     */
    public LiveMsgItem(LRoomUserInfo fromUser, LRoomUserInfo toUser, String content, int subType, int sendType,
                       String giftName, String giftUrl, int giftNum, String giftSession, Object obj,
                       EmojiUtils.BagEmoji emoji, LiveRoomRedPacket redPacket, int coinNum, String stageAssistMsg,
                       int giftId, int defaultMask, Object marker) {
        this(fromUser, toUser, content, subType, sendType, giftName, giftUrl, giftNum, giftSession, obj, emoji,
                redPacket, coinNum, stageAssistMsg, giftId);
    }
}
