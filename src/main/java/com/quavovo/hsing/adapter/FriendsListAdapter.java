/*
 * Binds a list of UserItem rows into one friend-row layout that shows the avatar, nickname,
 * signature and a private-message label. Bind reads each entry from the list by position. An
 * optional search keyword, set with setKeyword, underlines and colours its first match in the
 * nickname. A tap on the row or on the action label goes to the OnIdValueListener with the tapped
 * view's id and the row position.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.callback.OnIdValueListener;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.model.UserItem;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.views.HeadPortraitView;
import com.quavovo.hsing.views.NickLayout;

import java.util.ArrayList;

/**
 * Handle friend list content
 */
public class FriendsListAdapter extends BaseLoadMoreAdapter<UserItem> {

    /**
     * The list given to the constructor and to setItems; bind reads rows from it by position.
     */
    private ArrayList<UserItem> users;
    private Context context;
    private String keyword;
    private OnIdValueListener clickListener3;
    private static final int VIEW_TYPE_SITE = 0x0001;
    private static final int VIEW_TYPE_ITEM2 = 0x0002;

    public FriendsListAdapter(ArrayList<UserItem> users, OnIdValueListener clickListner3) {
        this.users = users;
        this.clickListener3 = clickListner3;
        this.context = HSingApplication.getInstance();
        setItems(this.users);
    }

    /**
     * No rows are rebound here, so rows already on screen pick up the new keyword only after the
     * list is refreshed; null turns highlighting off.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Both view types inflate the same friends_item layout, so viewType is not used here.
        View itemView = LayoutInflater.from(context).inflate(R.layout.friends_item, parent, false);
        return new FriendViewHolder(itemView);
    }

    @Override
    protected int getItemType(int position) {
        // Only position 0 gets VIEW_TYPE_SITE; every other row is VIEW_TYPE_ITEM2.
        if (position == 0) {
            return VIEW_TYPE_SITE;
        } else {
            return VIEW_TYPE_ITEM2;
        }
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserInfo value = users.get(position).mUserInfo;
        FriendViewHolder vh = (FriendViewHolder) holder;

        if (vh.nickLayout != null) {
            // Noble state is reset first because a holder may be recycled from another row.
            vh.nickLayout.setNoble(false, 0);
        }
        // A missing UserInfo blanks the row and drops both click listeners, so a recycled holder
        // does not act for its previous user.
        if (value == null) {
            vh.itemLayout.setOnClickListener(null);
            vh.avatar.setKRoomUser((KRoomUserInfo)null);
            vh.nickLayout.setNick("");
            vh.signText.setText("");
            vh.actionText.setBackgroundDrawable(null);
            vh.actionText.setOnClickListener(null);
        } else {
            // The row and the label use the same listener type, and the receiver tells them apart
            // by view id.
            vh.itemLayout.setOnClickListener(new FriendItemClickListener(position, clickListener3));
            vh.avatar.setUser(value);
            // A null or empty signature shows the no_sign string; otherwise the signature is
            // trimmed, so one made only of spaces shows as empty text.
            if (value.sign != null && !value.sign.isEmpty()) vh.signText.setText(value.sign.trim());
            else vh.signText.setText(StringResolver.getInstance().getString(R.string.no_sign));
            vh.actionText.setOnClickListener(new FriendItemClickListener(position, clickListener3));

            vh.nickLayout.setIdentity(value.mTagImg);

            if (keyword != null && value.nick != null) {
                if (value.nick.contains(keyword)) {
                    // Only the first occurrence is highlighted. Example: nick "Alice" with keyword
                    // "li" gives start 1 and end 3, so the row shows "A", then "li" underlined in
                    // orange, then "ce".
                    int start = value.nick.indexOf(keyword);
                    int end = start + keyword.length();
                    // Each piece of the nickname is HTML-encoded, so characters such as < or & in
                    // a nick show as typed and are not read as markup.
                    Spanned textSpanned = Html.fromHtml(
                            TextUtils.htmlEncode(value.nick.substring(0, start))
                                    + "<u><font color=#ec7f1e>"
                                    + TextUtils.htmlEncode(value.nick.substring(start, end))
                                    + "</font></u>" + TextUtils.htmlEncode(value.nick.substring(end))
                    );
                    // Sets the plain nick with VIP off, then replaces the text view's content with
                    // the highlighted span.
                    vh.nickLayout.setNickAndVip(value.nick, false);
                    vh.nickLayout.setNoble(false, 0);
                    vh.nickLayout.getNickTextView().setText(textSpanned);
                    // This clears VIP and noble, so a highlighted row shows no VIP or
                    // noble state.
                    return;
                }
            }
            // Rows with no match, and every row when no keyword is set, show VIP and noble state
            // taken from the user.
            vh.nickLayout.setNickAndVip(value.nick, value.isVip());
            vh.nickLayout.setNoble(value.isNoble(), value.nb_type);
        }
    }


    /**
     * Caches the row's views and applies the fixed nickname style and the action-label text and
     * stroke once, when the holder is created.
     */
    private static class FriendViewHolder extends RecyclerView.ViewHolder {
        public View itemLayout;
        public HeadPortraitView avatar;
        public NickLayout nickLayout;
        public TextView signText;
        public TextView actionText;

        public FriendViewHolder(View itemView) {
            super(itemView);

            itemLayout = itemView.findViewById(R.id.user_item_layout);
            avatar = itemView.findViewById(R.id.user_item_head);
            nickLayout = itemView.findViewById(R.id.nick_layout);
            nickLayout.getNickTextView().setTextColor(Color.parseColor("#111111"));
            // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the nickname is 15dp.
            nickLayout.getNickTextView().setTextSize(1, 15);
            signText = itemView.findViewById(R.id.user_sign);
            actionText = itemView.findViewById(R.id.user_item_action_tv);
            actionText.setText(StringResolver.getInstance().getString(R.string.private_message_space));
            BackgroundBuilder.Companion.from(actionText).applyStroke(0, DensityUtils.dpToPx(13f),
                    DensityUtils.dpToPx(1f), HSingApplication.getResColor(R.color.color_fc3a3a));
        }
    }

    /**
     * Keeps the position captured at bind time and forwards it together with the clicked view's
     * id.
     */
    private static class FriendItemClickListener implements View.OnClickListener {
        private int position;
        private OnIdValueListener listener;

        private FriendItemClickListener(int position, OnIdValueListener listener) {
            this.position = position;
            this.listener = listener;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            listener.onActionSelected(v.getId(), position);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
