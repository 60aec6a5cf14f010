/*
 * Lists followed users as rows of avatar plus nick, underlining and coloring the first part of a
 * nick that matches the current keyword. Rows whose user has no mUserInfo are blanked instead of
 * bound. Each bound row stores its position as a tag, and the single onClick reports that position
 * to the OnItemClickListener. setKeyword does not rebind rows, so a new keyword shows only once
 * rows are rebound, for example through refreshList.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.FocusUser;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.views.GiftSenderView;
import com.quavovo.hsing.views.UserNickTextView;

import java.util.ArrayList;

public class FocusFriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<FocusUser> users;
    private String keyword;

    public FocusFriendAdapter(ArrayList<FocusUser> users) {
        // Inflation uses the application instance rather than a context supplied by the caller.
        context = HSingApplication.getInstance();
        inflater = LayoutInflater.from(context);
        this.users = users;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.focus_friend_item, parent, false);
        FocusViewHolder holder = new FocusViewHolder(itemView);
        return holder;
    }

    /**
     * Clears the avatar and nick and makes the row unclickable, since a recycled holder may still
     * show a previous user.
     */
    private void resetHolder(FocusViewHolder holder) {
        holder.avatarView.setAvatar(null);
        holder.nickView.setText("");
        holder.itemView.setClickable(false);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FocusViewHolder focusHolder = (FocusViewHolder) holder;
        final FocusUser itemUser = users.get(position);
        if (itemUser.mUserInfo != null) {
            bindItem(focusHolder, itemUser, position);
        } else {
            resetHolder(focusHolder);
        }
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    private void bindItem(FocusViewHolder holder, FocusUser user, int position) {
        UserInfo info = user.mUserInfo;
        Spanned span;
        String nick = info.nick;
        // Only the first occurrence is highlighted. For nick "abcab" and keyword "ab", start 0 and
        // end 2 give before "", match "ab" and after "cab". Each piece is HTML-escaped, so markup
        // characters in the nick show as plain text. An empty keyword matches at 0, which yields
        // the whole nick with an empty highlight.
        if (keyword != null && nick != null && nick.contains(keyword)) {
            // underline and highlight the matched part of the nick
            int start = nick.indexOf(keyword);
            int end = start + keyword.length();
            String before = nick.substring(0, start);
            String keyword = nick.substring(start, end);
            String after = nick.substring(end, nick.length());
            span = Html.fromHtml(Html.escapeHtml(before) + "<u><font color=#ec7f1e>"
                    + Html.escapeHtml(keyword) + "</font></u>" + Html.escapeHtml(after));
            holder.nickView.setText(span);
        } else {
            // Without a match, the nick gets the view's own VIP styling through setNickText.
            holder.nickView.setNickText(info.nick, info.isVip());
        }
        holder.avatarView.setAvatarUrl(info.getSmallHeadImg());
        holder.avatarView.setVip(info.isVip(), info.mVipLevel, info.mIdentity);
        holder.avatarView.setIdentity(info.mTagImg);

        // The click listener is attached only when a listener is already set, so
        // setOnItemClickListener must come before binding for rows to be clickable.
        if (listener != null) {
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(this);
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        // Reads the position that bindItem stored as the tag.
        int position = (int) view.getTag();
        if (listener != null) {
            listener.onItemClick(view, position);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /** The list changed: every row is rebound. */
    public void refreshList() {
        notifyDataSetChanged();
    }

    /** Rebinds the row at position. */
    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    private static class FocusViewHolder extends RecyclerView.ViewHolder {
        public GiftSenderView avatarView;
        public UserNickTextView nickView;

        public FocusViewHolder(View itemView) {
            super(itemView);
            avatarView = (GiftSenderView) itemView.findViewById(R.id.focus_friend_item_head);
            nickView = (UserNickTextView) itemView.findViewById(R.id.focus_friend_item_name);
        }
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the clicked row view and its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

}
