/*
 * Handles a tap in a comment's pop-up menu: it first dismisses and clears the activity's open
 * menu, then id 0 starts a reply to the bound comment and restores any saved draft into the input
 * box, id 1 asks the activity to confirm deleting the comment, and any other id does nothing. The
 * tap is passed to the analytics helper after the switch in every case.
 */
package com.quavovo.hsing.ui.songfriends;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.model.FriendsSongCommentItem;

class CommentItemClickListener implements AdapterView.OnItemClickListener {

    private FriendsSongActivity activity;
    private FriendsSongCommentItem comment;

    CommentItemClickListener(FriendsSongActivity activity, FriendsSongCommentItem comment) {
        this.activity = activity;
        this.comment = comment;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.itemMenu != null) {
            activity.itemMenu.dismiss();
            activity.itemMenu = null;
        }
        switch ((int) id) {
            case 0:
                // The receiver's nick is passed only when a receiver exists and its nick is
                // non-empty; otherwise null goes in its place.
                if (comment.mReceiver != null && !TextUtils.isEmpty(comment.mReceiver.nick))
                    activity.replyToComment(comment.mSender.uid, comment.mId, comment.getEmojiId(), comment.mContent, comment.mSender.nick, comment.mReceiver.nick);
                else
                    activity.replyToComment(comment.mSender.uid, comment.mId, comment.getEmojiId(), comment.mContent, comment.mSender.nick, null);
                activity.selectedComment = comment;

                // Drafts are keyed by comment id; a missing key gives null, which isEmpty also
                // treats as empty, so the input box is cleared.
                CharSequence charSequence = activity.commentDrafts.get(activity.selectedComment.mId);
                if (activity.commentDrafts.containsKey(activity.selectedComment.mId) && !TextUtils.isEmpty(charSequence)) {
                    activity.commentEditText.setText(charSequence);
                } else {
                    activity.commentEditText.setText("");
                }
                break;
            case 1:
                activity.confirmDeleteComment(comment);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
