/*
 * Binds a list of notice messages into RecyclerView rows, each showing the sender's avatar, nick,
 * a relative time and a text body; rows of sub-type 1032 also show a follow button styled by the
 * viewer's relation to the sender. Sender info comes from UserInfoManager: a non-null immediate
 * result is bound at once, and an async result is bound only if the holder still shows the same
 * item. Taps and long taps go to the two listeners with the view id and the row position kept in
 * the view's tag. The message list is the caller's own list, and the caller calls
 * notifyItemsChanged after changing it.
 */
package com.quavovo.hsing.ui.session;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.BaseLoadMoreAdapter;
import com.quavovo.hsing.callback.OnIdValueListener;
import com.quavovo.hsing.model.MessageItem;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.SongClickableSpan;
import com.quavovo.hsing.utils.TimeFormatUtils;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.UserRelationManager;
import com.quavovo.hsing.views.DrawableCenterTextView;
import com.quavovo.hsing.views.GiftSenderView;
import com.quavovo.hsing.views.NickLayout;

import java.util.ArrayList;
import java.util.Locale;

public class NoticeAdapter extends BaseLoadMoreAdapter implements View.OnClickListener, View.OnLongClickListener {
    /**
     * The caller's list, read by index in onBindItemViewHolder, so row positions and view tags are
     * indices into it.
     */
    private ArrayList<MessageItem> messages;
    private Context context;
    private OnIdValueListener clickListener;
    private LongClickListener longClickListener;
    String uid;
    /** Reported as click_content when a link in a row's text is tapped (LinkTouchListener); null reports nothing. */
    String clickContent;

    public NoticeAdapter(Context context, ArrayList<MessageItem> messageList, OnIdValueListener listener, LongClickListener longListener) {
        this.context = context;
        this.messages = messageList;
        this.clickListener = listener;
        this.longClickListener = longListener;
        setItems(messages);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(context).inflate(R.layout.session_notice_item2, viewGroup, false);
        return new NoticeViewHolder(v);
    }

    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            // Every view given this listener has its tag set to an Integer position in
            // onBindItemViewHolder; the cast depends on that.
            clickListener.onActionSelected(view.getId(), (int) view.getTag());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (null != longClickListener) {
            longClickListener.onItemLongClick(v.getId(), (int) v.getTag());
        }
        // Returning false tells the view system the long press was not consumed.
        return false;
    }


    class NoticeViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout noticeLayout;
        GiftSenderView portraitView;
        NickLayout nickLayout;
        DrawableCenterTextView actionButton;
        TextView timeView;
        TextView contentView;
        /**
         * The item this holder was last bound to; BindUserInfoCallback compares against it so a
         * result that arrives after the holder is recycled for another row is dropped.
         */
        MessageItem boundItem;

        public NoticeViewHolder(@NonNull View itemView) {
            super(itemView);
            noticeLayout = (RelativeLayout) itemView.findViewById(R.id.notice_rlayout);
            portraitView = (GiftSenderView) itemView.findViewById(R.id.msg_list_item_portrait);
            nickLayout = (NickLayout) itemView.findViewById(R.id.nick_layout);
            actionButton = (DrawableCenterTextView) itemView.findViewById(R.id.msg_list_item_action);
            timeView = (TextView) itemView.findViewById(R.id.msg_list_item_time);
            contentView = (TextView) itemView.findViewById(R.id.msg_list_item_work);
        }

    }

    /**
     * Carries the holder and the item it was bound for, so a late user-info result can be checked
     * against the holder's current item.
     */
    private final class BindUserInfoCallback implements UserInfoManager.UserInfoCallback {
        private NoticeViewHolder holder;
        private MessageItem item;

        public BindUserInfoCallback(NoticeViewHolder holder, MessageItem item) {
            this.holder = holder;
            this.item = item;
        }

        @Override
        public void onGetUserInfoCallback(boolean success, UserInfo info, Object extra) {
            // Reference comparison: if the holder was rebound to another MessageItem in the
            // meantime, the result is ignored and the newer bind's own callback fills the row.
            if (success && holder.boundItem == item) {
                bindUserInfo(holder, item, info);
            }
        }
    }

    public interface LongClickListener {
        /**
         * id is the pressed view's id and pos the row position from its tag.
         */
        void onItemLongClick(int id, int pos);
    }

    public void setLongClickListener(LongClickListener listener) {
        this.longClickListener = listener;
    }

    /** Rebinds every row after the shared list changed. */
    public void notifyItemsChanged() {
        // Rebinds all rows, which also refreshes the position tags stored on the row views.
        notifyDataSetChanged();
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder v, final int i) {
        NoticeViewHolder holder = (NoticeViewHolder) v;
        MessageItem item = messages.get(i);
        // Set before the async request starts so the callback's staleness check sees this item.
        holder.boundItem = item;
        holder.noticeLayout.setOnClickListener(this);
        // The tag holds the position at bind time; onClick and onLongClick report it.
        holder.noticeLayout.setTag(i);
        holder.noticeLayout.setOnLongClickListener(this);
        holder.contentView.setOnTouchListener(new LinkTouchListener(this));
        holder.timeView.setText(TimeFormatUtils.
                formatSmartDateTime2(context, item.mTime));
        // 获取用户信息
        UserInfo info = UserInfoManager.getInstance().getUserInfoAsync
                (item.mUid, new BindUserInfoCallback(holder, item), null);
        // A null return means the info will arrive later through BindUserInfoCallback.
        if (null != info) {
            bindUserInfo(holder, item, info);
        }
        holder.contentView.setOnClickListener(this);
        holder.contentView.setTag(i);
        // Only sub-type 1032 shows the action button; other rows use INVISIBLE, so the button
        // still keeps its space in the layout.
        if (item.mSubType == 1032) {
            holder.actionButton.setVisibility(View.VISIBLE);
            if (!UserRelationManager.getInstance().isFocused(item.mUid)) {
                holder.actionButton.setBackgroundResource(R.drawable.selector_orange_click_btn);
                Drawable drawable = HSingApplication.getInstance().getResources().getDrawable(R.drawable.add_focus_white);
                // Compound drawables are drawn with their own bounds, so an 11.67dp square is set
                // here before the drawable is attached.
                drawable.setBounds(new Rect(0, 0, DimenUtil.dpToPx(HSingApplication.getInstance(), 11.67f), DimenUtil.dpToPx(HSingApplication.getInstance(), 11.67f)));
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    holder.actionButton.setCompoundDrawablesRelative(drawable, null, null, null);
                } else {
                    holder.actionButton.setCompoundDrawablesRelative(drawable, null, null, null);
                }
                holder.actionButton.setCompoundDrawablePadding(DimenUtil.dpToPx(HSingApplication.getInstance(), 4));
                holder.actionButton.setTextColor(context.getResources().getColor(R.color.pure_white));
                holder.actionButton.setText(ResourceHelper.getInstance().getString(R.string.focus));
            } else {
                // Already followed: gray outline, no icon, and the text depends on whether the
                // relation is mutual.
                holder.actionButton.setBackgroundResource(R.drawable.shape_gray_stroke_4dp);
                holder.actionButton.setCompoundDrawablesRelative(null, null, null, null);
                holder.actionButton.setTextColor(context.getResources().getColor(R.color.gray));
                if (UserRelationManager.getInstance().isFriend(item.mUid)) {
                    holder.actionButton.setText(ResourceHelper.getInstance().getString(R.string.each_focus));
                } else {
                    holder.actionButton.setText(ResourceHelper.getInstance().getString(R.string.already_focus));
                }
            }
            // The tag and listener are reset on every bind so a click reports this row's current
            // position.
            holder.actionButton.setTag(i);
            holder.actionButton.setOnClickListener(this);
        } else {
            holder.actionButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds the body text by mType and makes the quoted song name tappable through
     * SongClickableSpan; other types show mBody as is.
     */
    private void bindUserInfo(NoticeViewHolder holder, MessageItem item, UserInfo userInfo) {
        holder.portraitView.setAvatarUrl(userInfo.headImg);
        holder.portraitView.setIdentity(userInfo.mTagImg);
        holder.portraitView.setVip(userInfo.isVip(), userInfo.mVipLevel, userInfo.mIdentity);
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        if (item.mType == 102) {
            // quotes_s wraps the song name in quotes, and in_your_song then takes the quoted song
            // and the gift name.
            String quotesSong = String.format(Locale.US, HSingApplication.getResString(R.string.quotes_s), item.mSong);
            String strSpannableString = String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.in_your_song), quotesSong, item.mGift);
            spannableString.append(strSpannableString);
            SongClickableSpan songClickableSpan = new SongClickableSpan(context, item.mSongId);
            // indexOf finds the first place the quoted song appears in the formatted text, and the
            // span covers exactly its length.
            int startPosition = strSpannableString.indexOf(quotesSong);
            spannableString.setSpan(songClickableSpan, startPosition, startPosition + quotesSong.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (item.mType == 96) {
            // mBody is itself a format string whose first placeholder is filled with the localized
            // "me" string.
            String nick = String.format(Locale.US, item.mBody, ResourceHelper.getInstance().getString(R.string.me));
            spannableString.append(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.chorus_you_msg), nick, String.format(Locale.US, HSingApplication.getResString(R.string.quotes_s), item.mSong)));
            SongClickableSpan songClickableSpan = new SongClickableSpan(context, item.mSongId);
            // The span starts at nick.length() and runs to the end of the text, so it covers
            // whatever chorus_you_msg places after the first nick.length() characters.
            int startPosition = nick.length();
            spannableString.setSpan(songClickableSpan, startPosition, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else if (item.mType == 103) {
            spannableString.append(item.mBody);
            // The start is taken before the quoted song is appended, so the span covers only the
            // song text that follows mBody.
            int startPosition = spannableString.length();
            String quotesSong = String.format(Locale.US, HSingApplication.getResString(R.string.quotes_s), item.mSong);
            spannableString.append(quotesSong);
            SongClickableSpan songClickableSpan = new SongClickableSpan(context, item.mSongId);
            spannableString.setSpan(songClickableSpan, startPosition, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableString.append(item.mBody);
        }
        holder.contentView.setText(spannableString);
        holder.nickLayout.setNick(userInfo.nick, userInfo.isVip());
        // The nick text size is set again on each bind, at 15.33dp.
        holder.nickLayout.getNickTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.33f);
        holder.nickLayout.setIdentity(userInfo.mTagImg);

    }


    @Override
    protected int getItemType(int i) {
        // Every row uses the same view type, the one inflated in onCreateItemViewHolder.
        return 0;
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so it changes whenever rows are inserted or removed before it.
        return i;
    }

    /** The click_content reported when a link in a row is tapped. */
    public void setUid(String uid) {
        // uid and clickContent are kept equal.
        this.uid = uid;
        this.clickContent = uid;
    }
}
