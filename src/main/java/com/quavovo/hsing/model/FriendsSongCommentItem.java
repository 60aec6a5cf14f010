package com.quavovo.hsing.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A comment on a work: who wrote it (mSender), to whom it replies (mReceiver, or null), the text
 * and an optional emoticon.
 */
public class FriendsSongCommentItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public int mId;
    public UserInfo mSender;
    public UserInfo mReceiver;
    public String mContent;
    public long mCreateAt;
    public transient EmojiRes mEmoji;

    public int getEmojiId() {
        return mEmoji == null ? 0 : mEmoji.getId();
    }

    public static FriendsSongCommentItem parseFromJson(JSONObject o) {
        FriendsSongCommentItem item = new FriendsSongCommentItem();
        item.mId = o.optInt("id");
        item.mSender = UserInfo.parseFromJson(o.optJSONObject("sender"));
        JSONObject receiver = o.optJSONObject("receiver");
        if (receiver != null) item.mReceiver = UserInfo.parseFromJson(receiver);
        item.mContent = o.optString("content", "");
        item.mCreateAt = o.optLong("create_at") * 1000; // the reply gives seconds
        JSONObject emoji = o.optJSONObject("emoji");
        if (emoji != null) {
            item.mEmoji = new EmojiRes(emoji.optInt("id"), emoji.optString("name"), emoji.optString("gif_url"),
                    emoji.optString("svg_url"), emoji.optString("thumb"));
        }
        return item;
    }
}
