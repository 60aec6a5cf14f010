/*
 * Builds a message-center notice from its JSON in one static step. Id, type and timestamp come
 * from the top level; the sender, work, gift, comment and reply fields come from the nested info
 * text. Every field is read with an opt call, so a missing key leaves an int at 0 and a string at
 * "" instead of failing.
 */
package com.quavovo.hsing.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A notice of the message center (a comment, reply, gift, like or chorus on the user's work),
 * parsed like a clan message: type and timestamp, and the details in the "info" JSON text.
 */
public class MessageItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public int mId;
    public int mType;
    public int mSubType;
    public long mTime;
    public int mUid;
    public String mName;
    public String mBody;
    public int mSongId;
    public String mSong;
    public String mAuthor;
    public String mCover;
    public String mGift;
    public String mComment;
    public int emojiId;
    /**
     * The mAnswer fields describe a reply attached to the notice: its id, the replier's uid and
     * nick, the text and the emoji.
     */
    public long mAnswerId;
    public int mAnswerUid;
    public String mAnswerNick;
    public String mAnswer;
    public int mAnswerEmojiId;

    public static MessageItem parseNoticeItemFromJson(JSONObject o) {
        MessageItem item = new MessageItem();
        try {
            item.mId = o.optInt("id");
            item.mType = o.optInt("type");
            item.mTime = o.optLong("timestamp");
            // info arrives as a JSON string, as in ClanMsgItem.
            if (o.has("info")) {
                // If info is not valid JSON text, this constructor throws and the catch below
                // swallows it. The item is then returned with only id, type and timestamp set, and
                // every info field left at its default.
                JSONObject info = new JSONObject(o.getString("info"));
                item.mUid = info.optInt("uid");
                item.mName = info.optString("name");
                item.mBody = info.optString("body");
                item.mSubType = info.optInt("subtype");
                item.mSongId = info.optInt("song_id");
                item.mSong = info.optString("song_name");
                item.mAuthor = info.optString("author");
                item.mCover = info.optString("cover");
                item.mGift = info.optString("gift");
                item.mComment = info.optString("comment");
                item.emojiId = info.optInt("emoji_id");
                item.mAnswerId = info.optLong("answer_id");
                item.mAnswerUid = info.optInt("answer_uid");
                item.mAnswerNick = info.optString("answer_nick");
                item.mAnswer = info.optString("answer");
                item.mAnswerEmojiId = info.optInt("answer_emoji_id");
            }
        } catch (JSONException ignored) {
        }
        return item;
    }
}
