/*
 * Binds comment and reply messages from a shared MessageItem list into RecyclerView rows under a
 * paging base adapter. Each bind fills the time, comment text, emoji, replied-to text with colored
 * spans, song cover and titles. It then attaches fresh click and long-click listeners that report
 * the view id and bound position to the owner's listeners. Sender details come from
 * UserInfoManager either at once or through a callback that checks boundItem, so a late result for
 * a recycled row is dropped. Emoji lookups go through an EmojiManager that must be set before rows
 * with emoji are bound.
 */
package com.quavovo.hsing.ui.session;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.BaseLoadMoreAdapter;
import com.quavovo.hsing.adapter.SpannableImageCallback;
import com.quavovo.hsing.callback.OnIdValueListener;
import com.quavovo.hsing.callback.OnIndexedPairListener;
import com.quavovo.hsing.model.EmojiRes;
import com.quavovo.hsing.model.MessageItem;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.remote.EmojiManager;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.EmojiUtils;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.TimeFormatUtils;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.image.ImageOptions;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.utils.image2.ImageRequest;
import com.quavovo.hsing.views.GiftSenderView;
import com.quavovo.hsing.views.NickLayout;
import com.quavovo.hsing.views.WrapSVGAImageView;

import java.util.ArrayList;

public class SessionCommentAdapter extends BaseLoadMoreAdapter
{
    /**
     * Fills a row with sender details that arrive after the bind, keeping the holder and the item
     * it was requested for.
     */
    private final class HolderUserInfoCallback
        implements UserInfoManager.UserInfoCallback
    {

        private CommentViewHolder holder;
        private MessageItem item;

        @Override
        public void onGetUserInfoCallback(boolean ok, UserInfo userInfo, Object param)
        {
            // Identity check: if the holder was rebound to item B while item A's lookup was
            // pending, boundItem is B, so A's result is ignored.
            if (ok && holder.boundItem == item)
            {
                bindUserInfo(holder, item, userInfo);
            }
        }

        public HolderUserInfoCallback(CommentViewHolder commentviewholder, MessageItem messageitem)
        {
            holder = commentviewholder;
            item = messageitem;
        }
    }

    /**
     * Forwards a click as the clicked view's id plus the adapter position captured when the row
     * was bound.
     */
    private class ItemClickListener
        implements android.view.View.OnClickListener
    {

        private int position = 0;

        @Override
        @SensorsDataInstrumented
        public void onClick(View view)
        {
            if (clickListener != null)
            {
                clickListener.onActionSelected(view.getId(), position);
            }
            // Click tracking runs after forwarding, and it also runs when no click listener is
            // set.
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        private ItemClickListener(int adapterPosition)
        {
            position = adapterPosition;
        }
    }

    /**
     * Forwards a long press as the view id plus the bind-time position.
     */
    private class ItemLongClickListener
        implements android.view.View.OnLongClickListener
    {

        private int position = 0;

        @Override
        public boolean onLongClick(View view)
        {
            if (longClickListener != null)
            {
                longClickListener.onIndexedPair(view.getId(), position);
            }
            // Always consumes the long press, even with no listener set, so a normal click does
            // not follow it.
            return true;
        }

        private ItemLongClickListener(int adapterPosition)
        {
            position = adapterPosition;
        }
    }

    /**
     * Looks each child view up once at creation so that binding does not search the layout again.
     */
    public static class CommentViewHolder extends RecyclerView.ViewHolder
    {

        View contentLayout;
        GiftSenderView portraitView;
        NickLayout nickLayout;
        TextView timeView;
        TextView commentView;
        TextView replyView;
        TextView actionView;
        TextView singerView;
        ImageView avatarView;
        TextView answerView;
        WrapSVGAImageView emojiView;
        /**
         * The item most recently bound to this holder; async callbacks compare against it before
         * writing.
         */
        MessageItem boundItem;

        public CommentViewHolder(View view)
        {
            super(view);
            contentLayout = view.findViewById(R.id.msg_list_item_content_layout);
            portraitView = (GiftSenderView)view.findViewById(R.id.msg_list_item_portrait);
            nickLayout = (NickLayout)view.findViewById(R.id.nick_layout);
            timeView = (TextView)view.findViewById(R.id.msg_list_item_time);
            commentView = (TextView)view.findViewById(R.id.msg_list_item_comment);
            replyView = (TextView)view.findViewById(R.id.msg_list_item_reply);
            actionView = (TextView)view.findViewById(R.id.msg_list_item_action);
            singerView = (TextView)view.findViewById(R.id.msg_list_item_singer);
            avatarView = (ImageView)view.findViewById(R.id.msg_list_item_avatar);
            answerView = (TextView)view.findViewById(R.id.msg_list_item_answer);
            emojiView = (WrapSVGAImageView)view.findViewById(R.id.ivEmoji);
            // The answer label is the same for every row, so it is set once here rather than on
            // each bind.
            answerView.setText(StringResolver.getInstance().getString(R.string.friends_song_comment_layout_answer));
        }
    }


    /**
     * Edge length in pixels of answer emoji thumbnails, converted once from 24dp and used for both
     * the image request and the placeholder span.
     */
    private static final int emojiSize = DensityUtils.dp2px(24F);
    private OnIndexedPairListener longClickListener;
    private EmojiManager emojiManager;
    /**
     * The gray and orange colors each get two span objects because both colors are applied twice
     * within one reply builder. Setting one span object a second time on the same Spannable moves
     * it instead of adding a second range.
     */
    private ForegroundColorSpan grayColorSpan;
    private ForegroundColorSpan grayContentSpan;
    private ForegroundColorSpan nickSpan;
    private ForegroundColorSpan answerNickSpan;
    private Context context;
    /**
     * The same list is handed to setItems; binding and refreshEmojiItems read from this field
     * directly.
     */
    private ArrayList<MessageItem> items;
    private OnIdValueListener clickListener;

    public SessionCommentAdapter(Context context1, ArrayList<MessageItem> arraylist, OnIdValueListener onidvaluelistener)
    {
        grayColorSpan = new ForegroundColorSpan(HSingApplication.getAppColor(R.color.color_777777));
        grayContentSpan = new ForegroundColorSpan(HSingApplication.getAppColor(R.color.color_777777));
        nickSpan = new ForegroundColorSpan(HSingApplication.getAppColor(R.color.orange));
        answerNickSpan = new ForegroundColorSpan(HSingApplication.getAppColor(R.color.orange));
        context = context1;
        items = arraylist;
        clickListener = onidvaluelistener;
        setItems(arraylist);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType)
    {
        // Inflates with the application context, with attachToRoot false so the RecyclerView adds
        // the view itself.
        View view = LayoutInflater.from(HSingApplication.getAppContext()).inflate(R.layout.session_comment_item2, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public int getItemCount()
    {
        return super.getItemCount();
    }

    public void setLongClickListener(OnIndexedPairListener onindexedpairlistener)
    {
        longClickListener = onindexedpairlistener;
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        MessageItem messageitem = items.get(position);
        CommentViewHolder commentviewholder = (CommentViewHolder)viewHolder;
        // Recorded first so that a user-info callback for this bind can recognise the row as still
        // its own.
        commentviewholder.boundItem = messageitem;
        commentviewholder.timeView.setText(TimeFormatUtils.formatSmartDateTime2(context, messageitem.mTime));
        commentviewholder.commentView.setText(EmojiUtils.parseEmoji(context, messageitem.mComment, 18));
        // Clears any tag left by an earlier binding of this recycled holder; it is set again only
        // when an answer emoji is requested below.
        commentviewholder.replyView.setTag(null);
        // Visibility is decided from the parsed text, so a comment that parses to an empty string
        // also hides the view.
        if (TextUtils.isEmpty(commentviewholder.commentView.getText().toString()))
        {
            commentviewholder.commentView.setVisibility(View.GONE);
        } else
        {
            commentviewholder.commentView.setVisibility(View.VISIBLE);
        }
        if (messageitem.emojiId > 0)
        {
            commentviewholder.emojiView.setVisibility(View.VISIBLE);
            // emojiManager is dereferenced here, so setEmojiManager must have been called before
            // any row with a positive emojiId is bound.
            EmojiRes emojires = emojiManager.getEmoji(messageitem.emojiId);
            if (emojires != null)
            {
                commentviewholder.emojiView.loadUrl(emojires.getDisplayUrl(), R.drawable.emoji_gray_big);
            } else
            {
                // An id the manager does not know shows the gray placeholder drawable instead of a
                // loaded image.
                commentviewholder.emojiView.setImageResource(R.drawable.emoji_gray_big);
            }
        } else
        {
            commentviewholder.emojiView.setVisibility(View.GONE);
            // Stops any animation left running from a previous item when the emoji view is hidden.
            commentviewholder.emojiView.stopAnimation();
        }
        String nick = UserInfoManager.getInstance().getCurrentUser().nick;
        // A zero answer uid means the row is not a reply, so the replied-to line is hidden.
        if (messageitem.mAnswerUid == 0)
        {
            commentviewholder.replyView.setVisibility(View.GONE);
        } else
        {
            commentviewholder.replyView.setVisibility(View.VISIBLE);
            // Without an answered nick the line is the current user's nick, a separator and the
            // answer text. Otherwise an answer label and the answered nick sit between the nick
            // and the separator.
            if (TextUtils.isEmpty(messageitem.mAnswerNick))
            {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(nick);
                // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text appended after the range does
                // not take on its color.
                builder.setSpan(nickSpan, 0, builder.length(), 33);
                int answerStart = builder.length();
                builder.append("\uFF1A").append(EmojiUtils.parseEmoji(context, messageitem.mAnswer, 18));
                builder.setSpan(grayColorSpan, answerStart, builder.length(), 33);
                commentviewholder.replyView.setText(builder);
                if (messageitem.mAnswerEmojiId > 0)
                {
                    EmojiRes answeremoji = emojiManager.getEmoji(messageitem.mAnswerEmojiId);
                    if (answeremoji != null)
                    {
                        // "#" is the placeholder character that the loaded emoji image replaces
                        builder.append("#");
                        // The placeholder is the last character. For a builder of length 12 after
                        // the append, placeholderStart is 11 and placeholderEnd is 12, so the image
                        // replaces exactly that character.
                        int placeholderStart = builder.length() - 1;
                        int placeholderEnd = builder.length();
                        String thumb = answeremoji.getThumb();
                        // The tag is the line's text with the thumbnail URL appended, set for this
                        // request after the tag was cleared at the start of the bind.
                        commentviewholder.replyView.setTag((new StringBuilder()).append(builder).append(thumb).toString());
                        ImageRequest.ImageRequestBuilder requestbuilder = new ImageRequest.ImageRequestBuilder();
                        requestbuilder.setUrl(thumb);
                        requestbuilder.setSize(emojiSize, emojiSize);
                        ImageRequest imagerequest = requestbuilder.build();
                        // The callback receives the builder together with the placeholder range
                        // and the size, so the loaded thumbnail replaces exactly the trailing
                        // placeholder character.
                        SpannableImageCallback callback = new SpannableImageCallback(commentviewholder.replyView, builder, placeholderStart, placeholderEnd, emojiSize, R.drawable.emoji_gray_big);
                        ImageLoader.getInstance().submitRequest(imagerequest, callback);
                    }
                }
            } else
            {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(nick);
                builder.setSpan(nickSpan, 0, builder.length(), 33);
                // labelStart marks where the gray answer label starts, right after the nick.
                int labelStart = builder.length();
                builder.append(StringResolver.getInstance().getString(R.string.friends_song_comment_layout_answer));
                builder.setSpan(grayColorSpan, labelStart, builder.length(), 33);
                // Example: with nick "Ann" and a 2-character label, orange covers 0 to 3 and gray
                // 3 to 5, and a 4-character answered nick starts here at 5 and ends at 9.
                int spanStart = builder.length();
                builder.append(messageitem.mAnswerNick);
                builder.setSpan(answerNickSpan, spanStart, builder.length(), 33);
                // spanStart is reused to mark where the separator and the answer text start.
                spanStart = builder.length();
                builder.append("\uFF1A").append(EmojiUtils.parseEmoji(context, messageitem.mAnswer, 18));
                // Continuing the example, the separator and answer text start at 9 and take the
                // second gray span.
                builder.setSpan(grayContentSpan, spanStart, builder.length(), 33);
                commentviewholder.replyView.setText(builder);
                if (messageitem.mAnswerEmojiId > 0)
                {
                    EmojiRes answeremoji = emojiManager.getEmoji(messageitem.mAnswerEmojiId);
                    if (answeremoji != null)
                    {
                        // "#" is the placeholder character that the loaded emoji image replaces
                        builder.append("#");
                        int placeholderStart = builder.length() - 1;
                        int placeholderEnd = builder.length();
                        String thumb = answeremoji.getThumb();
                        commentviewholder.replyView.setTag((new StringBuilder()).append(builder).append(thumb).toString());
                        ImageRequest.ImageRequestBuilder requestbuilder = new ImageRequest.ImageRequestBuilder();
                        requestbuilder.setUrl(thumb);
                        requestbuilder.setSize(emojiSize, emojiSize);
                        ImageRequest imagerequest = requestbuilder.build();
                        SpannableImageCallback callback = new SpannableImageCallback(commentviewholder.replyView, builder, placeholderStart, placeholderEnd, emojiSize, R.drawable.emoji_gray_big);
                        ImageLoader.getInstance().submitRequest(imagerequest, callback);
                    }
                }
            }
        }
        // The avatar view shows the message's cover image with the song disk options, not the
        // sender's head image.
        ImageLoader.getInstance().displayUrl(commentviewholder.avatarView, messageitem.mCover, ImageOptions.songDiskOptions);
        if (!TextUtils.isEmpty(messageitem.mSong))
        {
            commentviewholder.actionView.setVisibility(View.VISIBLE);
            commentviewholder.actionView.setText(messageitem.mSong);
        } else
        {
            commentviewholder.actionView.setVisibility(View.GONE);
        }
        // When a result is returned here the row is filled at once; the callback handles a result
        // that arrives later.
        UserInfo userinfo = UserInfoManager.getInstance().getUserInfoAsync(messageitem.mUid, new HolderUserInfoCallback(commentviewholder, messageitem), null);
        if (userinfo != null)
        {
            bindUserInfo(commentviewholder, messageitem, userinfo);
        }
        if (!TextUtils.isEmpty(messageitem.mAuthor))
        {
            commentviewholder.singerView.setVisibility(View.VISIBLE);
            commentviewholder.singerView.setText(messageitem.mAuthor);
        } else
        {
            commentviewholder.singerView.setVisibility(View.GONE);
        }
        // New listeners are created on every bind so each one carries this bind's position.
        commentviewholder.portraitView.setOnClickListener(new ItemClickListener(position));
        commentviewholder.contentLayout.setOnClickListener(new ItemClickListener(position));
        commentviewholder.contentLayout.setOnLongClickListener(new ItemLongClickListener(position));
        commentviewholder.answerView.setOnClickListener(new ItemClickListener(position));
    }

    /**
     * Rebinds every row whose own emoji or answered emoji uses the given id; for id 7 used by
     * items 2 and 5, notifyItemChanged runs for 2 and 5.
     */
    public void refreshEmojiItems(EmojiRes emojires)
    {
        for (int i = 0; i < items.size(); i++)
        {
            MessageItem messageitem = items.get(i);
            if (messageitem.emojiId == emojires.getId() || messageitem.mAnswerEmojiId == emojires.getId())
            {
                notifyItemChanged(i);
            }
        }

    }

    public void setEmojiManager(EmojiManager emojimanager)
    {
        emojiManager = emojimanager;
    }

    /**
     * Besides filling the views, this writes the fetched nick back into the item's mName.
     */
    private void bindUserInfo(CommentViewHolder commentviewholder, MessageItem messageitem, UserInfo userinfo)
    {
        if (userinfo != null)
        {
            messageitem.mName = userinfo.nick;
            commentviewholder.portraitView.setAvatarUrl(userinfo.headImg);
            commentviewholder.portraitView.setIdentity(userinfo.mTagImg);
            commentviewholder.portraitView.setVip(userinfo.isVip(), userinfo.mVipLevel, userinfo.mIdentity);
            commentviewholder.nickLayout.setNick(userinfo.nick, userinfo.isVip());
            commentviewholder.nickLayout.getNickTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F);
            commentviewholder.nickLayout.getNickTextView().setTextColor(context.getResources().getColor(R.color.color_373737));
            commentviewholder.nickLayout.setIdentity(userinfo.mTagImg);
        }
    }

    /**
     * Returns one fixed type for every position, so all rows share the single CommentViewHolder
     * layout.
     */
    @Override
    protected int getItemType(int position)
    {
        return -101;
    }

    /** Rebinds every row after the shared list changed. */
    public void notifyItemsChanged()
    {
        notifyDataSetChanged();
    }
}
