package com.quavovo.hsing.model;

import com.quavovo.hsing.HSingApplication;

import java.io.Serializable;

/**
 * One private or group chat message as the message store keeps it. type is the message code
 * (0 text, 40 work share, 50/53/56/57 chorus invites, 55/65 room invites, 58-61 work and MV shares, 63 avatar
 * items, 64 clan share, 66 game invite, 67 web page share, 68 live room share); info is the JSON
 * text that comes with it. status: 2 received, 7 sending, 6 failed. mItemViewType is the chat
 * list's row type (see setItemViewType).
 */
public class IMMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    public long _id;
    public int groupId;
    public int oppositeId;
    public String oppositeName;
    public int speakerId;
    public String speakerName;
    public String number;
    public int type;
    public int status;
    public int read;
    public String body;
    public String info;
    public long timestamp;
    public long fileTag;
    public long SentMsgId;
    public int emojiId;
    public int vipSubType;
    public int mTrueLoveSubType;
    public boolean isOnLine;
    public ImToast toast;
    public int mItemViewType;

    public boolean isGroupChat() {
        return groupId != 0;
    }

    /** Written by the current user (status 6 and 7 are only ever own messages). */
    public boolean isSent() {
        return status == 6 || status == 7 || speakerId == HSingApplication.getInstance().getUid();
    }

    /** The text the session list shows for it. */
    public String displayBody() {
        return body == null ? "" : body;
    }

    /** Picks the chat row that shows this message from its code and direction. */
    public void setItemViewType() {
        boolean sent = isSent();
        if (mTrueLoveSubType > 0) {
            mItemViewType = 26;
        } else if (vipSubType > 0) {
            mItemViewType = vipSubType == 1 ? 21 : vipSubType == 2 ? 22 : 25;
        } else if (emojiId > 0) {
            mItemViewType = sent ? 29 : 30;
        } else {
            switch (type) {
                case 50:
                case 53:
                    mItemViewType = sent ? 17 : 7;
                    break;
                case 56:
                case 57:
                case 58:
                case 59:
                case 60:
                case 61:
                    mItemViewType = sent ? 17 : 8;
                    break;
                case 40:
                case 51:
                case 52:
                case 55:
                case 65:
                case 66:
                case 68:
                    mItemViewType = sent ? 2 : 3;
                    break;
                case 62:
                    mItemViewType = 18;
                    break;
                case 63:
                    mItemViewType = sent ? 19 : 20;
                    break;
                case 64:
                    mItemViewType = sent ? 13 : 14;
                    break;
                case 67:
                    mItemViewType = sent ? 23 : 24;
                    break;
                default:
                    mItemViewType = sent ? 0 : 1;
                    break;
            }
        }
    }

    @Override
    public String toString() {
        return "IMMessage{_id=" + _id + ", groupId=" + groupId + ", oppositeId=" + oppositeId
                + ", speakerId=" + speakerId + ", type=" + type + ", status=" + status
                + ", timestamp=" + timestamp + ", body=" + body + "}";
    }
}
