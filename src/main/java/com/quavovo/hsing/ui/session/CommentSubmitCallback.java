/*
 * Handles the server's reply to a submitted comment or reply on a session message. The progress
 * dialog is hidden on every response, and all further work happens only for HTTP 200. The comment
 * details come from the Bundle given at construction, not from the response body, which is never
 * read. On success it may send a protocol message to the addressed user, then shows a success
 * toast and records a click-tracking event.
 */
package com.quavovo.hsing.ui.session;

import JNI.pack.ProtoInterface;

import android.os.Bundle;

import com.valtemex.hsing.R;
import com.quavovo.hsing.model.MessageItem;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.http.HttpRequest;
import com.quavovo.hsing.views.AppToast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class CommentSubmitCallback implements HttpRequest.ResponseListener2
{
    final SessionCommentActivity activity;

    final Bundle bundle;

    final MessageItem item;

    CommentSubmitCallback(SessionCommentActivity sessioncommentactivity, Bundle bundle1, MessageItem messageitem)
    {
        activity = sessioncommentactivity;
        bundle = bundle1;
        item = messageitem;
    }

    @Override
    public void onResponse(int httpStatus, String body, int requestCode, Object tag)
    {
        // Hidden before the status check, so a failed request also clears the dialog.
        if (activity.progressDialog != null)
        {
            activity.progressDialog.hide();
        }
        // Any status other than 200 ends here with no toast, notification or tracking.
        if (httpStatus == 200)
        {
            int emojiId = bundle.getInt("extra_emoji_id", 0);
            int songId = bundle.getInt("extra_song_id", 0);
            String songName = bundle.getString("extra_song_name");
            int answerUid = bundle.getInt("extra_answer_uid", 0);
            long answerId = bundle.getLong("extra_answer_id", 0L);
            String answer = bundle.getString("extra_answer");
            int uid = bundle.getInt("extra_uid", 0);
            String comment = bundle.getString("extra_comment");
            // The notified uid is the answered user when one is set, else extra_uid: with
            // extra_uid 500 and extra_answer_uid 700 the message goes to 700, and with answer uid
            // 0 it goes to 500.
            if (answerUid != 0)
            {
                uid = answerUid;
            }
            // Notify the other user unless the reply is addressed to the current user
            if (uid != UserInfoManager.getInstance().getCurrentUser().uid)
            {
                JSONObject jsonobject = new JSONObject();
                try
                {
                    jsonobject.put("song", songName);
                    jsonobject.put("song_id", songId);
                    jsonobject.put("comment", comment);
                    jsonobject.put("answer", answer);
                    jsonobject.put("answer_uid", answerUid);
                    jsonobject.put("answer_id", answerId);
                    jsonobject.put("name", UserInfoManager.getInstance().getCurrentUser().nick);
                    jsonobject.put("body", comment);
                    // emoji_id is written only for a positive id, and answer_emoji_id is taken
                    // from the MessageItem, not from the Bundle.
                    if (emojiId > 0)
                    {
                        jsonobject.put("emoji_id", emojiId);
                    }
                    if (item.emojiId > 0)
                    {
                        jsonobject.put("answer_emoji_id", item.emojiId);
                    }
                }
                catch (JSONException e)
                {
                    // A JSONException is only printed, and the message below is still sent with
                    // whatever keys were added before it.
                    e.printStackTrace();
                }
                // The message type depends only on whether an emoji was attached; the display text
                // is the sender's nick, a space, then the comment.
                ProtoInterface.getInstance().getConfig().sendProtoMessage(uid, emojiId == 0 ? 101 : 106,
                        UserInfoManager.getInstance().getCurrentUser().nick + " " + comment, jsonobject.toString());
            }
            AppToast.showFull(activity.getApplicationContext(), activity.getResources().getDrawable(R.drawable.ic_), null,
                    StringResolver.getInstance().getString(R.string.friends_song_operator_comment_success));
            // The fixed label is tracked after the toast, whether or not a notification was sent.
            HashMap<String, String> map = new HashMap<>();
            map.put("click_content", "\u8BC4\u8BBA-\u56DE\u590D\u6210\u529F");
            ReportUtil.trackAppClick(map);
        }
    }
}
