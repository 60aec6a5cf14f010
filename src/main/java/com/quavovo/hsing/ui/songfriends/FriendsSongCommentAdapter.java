/*
 * Binds song comments to rows showing the sender's avatar and nick, a relative time whose middle
 * dot is tinted with the accent colour, the comment text and an optional animated emoji. When a
 * comment replies to someone, the text is built as a reply label, a tappable "@ nick" carrying the
 * receiver's uid, then ": " and the content, each range with its own span. Avatar taps are
 * forwarded to the supplied listener, when one is set, with the view id and the row position.
 */
package com.quavovo.hsing.ui.songfriends;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.BaseLoadMoreAdapter;
import com.quavovo.hsing.callback.OnIdValueListener;
import com.quavovo.hsing.ui.util.CommonExtKt;
import com.quavovo.hsing.model.FriendsSongCommentItem;
import com.quavovo.hsing.utils.ClickableLinkMovement;
import com.quavovo.hsing.utils.EmojiUtils;
import com.quavovo.hsing.utils.TimeFormatUtils;
import com.quavovo.hsing.views.ClickableLinkSpan;
import com.quavovo.hsing.views.HeadPortraitView;
import com.quavovo.hsing.views.NickLayout;
import com.quavovo.hsing.views.WrapSVGAImageView;

import java.util.ArrayList;
import java.util.Locale;

public class FriendsSongCommentAdapter extends BaseLoadMoreAdapter<FriendsSongCommentItem> {

    /**
     * Receives avatar taps as (view id, position); when null, taps only reach the analytics
     * helper.
     */
    private OnIdValueListener actionListener;
    private ForegroundColorSpan labelColorSpan = new ForegroundColorSpan(0xFF343339),
            highlightColorSpan = new ForegroundColorSpan(0xFFE8842B);

    public FriendsSongCommentAdapter(ArrayList<FriendsSongCommentItem> items,
                                     OnIdValueListener actionListener) {
        this.actionListener = actionListener;
        setItems(items);
    }

    @Override
    protected int getItemType(int position) {
        // Every row uses view type 0, so every holder is a CommentViewHolder and the cast in
        // onBindItemViewHolder holds.
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(HSingApplication.getContext()).inflate(R.layout.friends_song_comment_item, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
        FriendsSongCommentItem item = getItem(position);
        commentViewHolder.headView.setUser(item.mSender);
        String nick = item.mSender.nick;
        commentViewHolder.nickLayout.getNickTextView().setNickText(nick, item.mSender.isVip());
        commentViewHolder.nickLayout.getNickTextView().setTextSize(14);
        if (!item.mSender.isVip())
            commentViewHolder.nickLayout.getNickTextView().setTextColor(HSingApplication.getResColor(R.color.color_777777));

        // comment time
        String timeLabel = String.format(Locale.US, HSingApplication.getResString(R.string.dot), TimeFormatUtils.formatSmartDateTime(HSingApplication.getContext(), item.mCreateAt));
        // The formatted label is expected to contain a middle dot; only that one character, index
        // to index + 1, gets the accent colour.
        int index = timeLabel.indexOf("\u00b7");
        Spannable spannable = new SpannableString(timeLabel);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(CommonExtKt.getColorById(R.color.accent_color));
        spannable.setSpan(foregroundColorSpan, index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        commentViewHolder.nickTimeView.setText(spannable);

        // onClick
        clickListener7 = new CommentClickListener(position);
        // A fresh listener is made on each bind so it carries this row's position; the field keeps
        // only the most recent one.
        commentViewHolder.headView.setOnClickListener(clickListener7);

        // comment content
        if (item.mReceiver != null) {
            SpannableStringBuilder builder = new SpannableStringBuilder();

            // reply label
            builder.append(HSingApplication.getResString(R.string.friends_song_comment_layout_answer));
            // Example: with a two-character label and receiver nick "Ann", the label colour covers
            // 0..2, " @ Ann" adds six characters so the link covers 2..8, and the content colour
            // starts at 8.
            int end = builder.length();
            builder.setSpan(labelColorSpan, 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // "@昵称"
            builder.append(" @ " + item.mReceiver.nick);
            builder.setSpan(new ClickableLinkSpan(item.mReceiver.uid, HSingApplication.getContext()), end,
                    builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // ": 评论内容"
            end = builder.length();
            builder.append(": ").append(EmojiUtils.parseEmoji(HSingApplication.getContext(), item.mContent.trim(), 18));
            // A new span with the label's colour is used here because setting the same span object
            // again on one text moves it to the new range instead of adding a second one.
            builder.setSpan(new ForegroundColorSpan(labelColorSpan.getForegroundColor()), end, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            commentViewHolder.contentView.setText(builder);
            // Taps on the receiver link reach its span through this movement method.
            commentViewHolder.contentView.setMovementMethod(ClickableLinkMovement.getInstance());
        } else
            commentViewHolder.contentView.setText(EmojiUtils.parseEmoji(HSingApplication.getContext(), item.mContent.trim(), 18));

        // Content that is empty after trimming and emoji parsing hides the text view so the row
        // shows no blank line.
        if (TextUtils.isEmpty(commentViewHolder.contentView.getText().toString()))
            commentViewHolder.contentView.setVisibility(View.GONE);
        else
            commentViewHolder.contentView.setVisibility(View.VISIBLE);

        // Without an emoji the view is hidden and its animation stopped, so a recycled row stops
        // playing an earlier comment's emoji; otherwise the display URL loads with a grey
        // placeholder.
        if (item.mEmoji == null) {
            commentViewHolder.emojiView.setVisibility(View.GONE);
            commentViewHolder.emojiView.stopAnimation();
        } else {
            commentViewHolder.emojiView.setVisibility(View.VISIBLE);
            commentViewHolder.emojiView.loadImage(item.mEmoji.getDisplayUrl(), R.drawable.emoji_gray_big);
        }

    }

    private CommentClickListener clickListener7;

    private class CommentClickListener implements View.OnClickListener {

        /**
         * Set in the constructor; the initial 0 is always overwritten.
         */
        private int position = 0;

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (actionListener != null) actionListener.onActionSelected(v.getId(), position);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        private CommentClickListener(int position) {
            this.position = position;
        }

    }

    private static final class CommentViewHolder extends RecyclerView.ViewHolder {

        HeadPortraitView headView;
        TextView nickTimeView;
        TextView contentView;
        NickLayout nickLayout;
        WrapSVGAImageView emojiView;

        public CommentViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View view) {
            headView = view.findViewById(R.id.friends_song_comment_head);
            nickTimeView = view.findViewById(R.id.friends_song_comment_nick_time);
            contentView = view.findViewById(R.id.friends_song_comment_content);
            nickLayout = view.findViewById(R.id.nick_layout);
            emojiView = view.findViewById(R.id.ivEmoji);
        }
    }
}
