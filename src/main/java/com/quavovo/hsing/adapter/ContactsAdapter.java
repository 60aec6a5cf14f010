/*
 * Shows a mixed list of ContactsUser entries whose own type field doubles as the RecyclerView view
 * type. Section entries get a bare TextView holder; every other type gets a ContactHolder, which
 * onBindViewHolder splits into app users and people to invite by checking TYPE_HSING_USER. Three
 * optional listeners, set after construction, get the tapped view and the position bound. The
 * adapter keeps the caller's list and reads it directly, so changes to that list show only after
 * the caller notifies the adapter.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.model.ContactsUser;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.views.GiftSenderView;

import java.util.ArrayList;

/**
 * Friends from the phone's contacts or Facebook: section titles, app users (avatar, nick, follow
 * button) and people not on the app yet (name and an invite button). Taps on the avatar, the
 * follow button and the invite button go to their listeners with the position. Built in code.
 */
public class ContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Called for a tap on the avatar, which only app-user rows show.
     */
    public interface OnAvatarClickListener {
        void onAvatarClick(View view, int position);
    }

    /**
     * Called for a tap on the button of an app-user row, both when it offers to follow and when it
     * already shows the followed state, since the listener is set either way.
     */
    public interface OnFocusClickListener {
        void onFocusClick(View view, int position);
    }

    /**
     * Called for a tap on the invite button of a row for someone not on the app.
     */
    public interface OnShareClickListener {
        void onShareClick(View view, int position);
    }

    /**
     * The caller's list itself, not a copy.
     */
    private final ArrayList<ContactsUser> contacts;
    /**
     * All three listeners may be null; each is read when the tap happens, so setting one later
     * still works for rows already bound.
     */
    private OnAvatarClickListener avatarClickListener;
    private OnFocusClickListener focusClickListener;
    private OnShareClickListener shareClickListener;

    public ContactsAdapter(ArrayList<ContactsUser> contacts) {
        this.contacts = contacts;
    }

    public void setOnAvatarClickListener(OnAvatarClickListener listener) {
        avatarClickListener = listener;
    }

    public void setOnFocusClickListener(OnFocusClickListener listener) {
        focusClickListener = listener;
    }

    public void setOnShareClickListener(OnShareClickListener listener) {
        shareClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The entry's type is used as the view type; any value other than TYPE_SECTION gets a
        // ContactHolder in onCreateViewHolder.
        return contacts.get(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        if (viewType == ContactsUser.TYPE_SECTION) {
            TextView section = new TextView(context);
            section.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            section.setTextColor(Color.parseColor("#999999"));
            int padding = DensityUtils.dip2px(13.33f);
            section.setPadding(padding, DensityUtils.dip2px(10f), padding, DensityUtils.dip2px(4f));
            section.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // An anonymous holder is enough because bind reaches the title by casting itemView
            // back to TextView.
            return new RecyclerView.ViewHolder(section) {
            };
        }
        return new ContactHolder(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ContactsUser user = contacts.get(position);
        // Any holder that is not a ContactHolder is a section title.
        if (!(viewHolder instanceof ContactHolder)) {
            ((TextView) viewHolder.itemView).setText(user.section);
            return;
        }
        ContactHolder holder = (ContactHolder) viewHolder;
        if (user.type == ContactsUser.TYPE_HSING_USER) {
            holder.avatar.setVisibility(View.VISIBLE);
            // With no userInfo the avatar is given a null URL.
            holder.avatar.setAvatarUrl(user.userInfo != null ? user.userInfo.headImg : null);
            // The app nick wins when present; with userInfo missing or an empty nick the contact's
            // own name is shown, for example nick "" and name "Ann" gives "Ann".
            holder.name.setText(user.userInfo != null && !TextUtils.isEmpty(user.userInfo.nick) ? user.userInfo.nick : user.name);
            if (user.isFocus) {
                holder.showButton(ResourceHelper.getInstance().getString(R.string.already_focus), false);
            } else {
                holder.showButton(ResourceHelper.getInstance().getString(R.string.focus), true);
            }
            // Listeners are set again on each bind so the captured position matches the entry now
            // shown.
            holder.avatar.setOnClickListener(v -> {
                if (avatarClickListener != null) {
                    avatarClickListener.onAvatarClick(v, position);
                }
            });
            holder.button.setOnClickListener(v -> {
                if (focusClickListener != null) {
                    focusClickListener.onFocusClick(v, position);
                }
            });
        } else {
            // Invitees show no avatar; GONE also drops its 10 dp end margin, so the name starts at
            // the row padding, and the avatar listener is cleared.
            holder.avatar.setVisibility(View.GONE);
            holder.avatar.setOnClickListener(null);
            // Falls back to the phone number when the contact has no name.
            holder.name.setText(!TextUtils.isEmpty(user.name) ? user.name : user.mobile);
            holder.showButton(ResourceHelper.getInstance().getString(R.string.invite), true);
            holder.button.setOnClickListener(v -> {
                if (shareClickListener != null) {
                    shareClickListener.onShareClick(v, position);
                }
            });
        }
    }

    /**
     * The row for both app users and invitees; which parts show is decided in onBindViewHolder.
     */
    static final class ContactHolder extends RecyclerView.ViewHolder {
        final GiftSenderView avatar;
        final TextView name;
        final TextView button;
        private final GradientDrawable buttonBg = new GradientDrawable();

        ContactHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int padding = DensityUtils.dip2px(13.33f);
            row.setPadding(padding, DensityUtils.dip2px(10f), padding, DensityUtils.dip2px(10f));
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            avatar = new GiftSenderView(context);
            int size = DensityUtils.dip2px(44f);
            LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(size, size);
            avatarParams.setMarginEnd(DensityUtils.dip2px(10f));
            row.addView(avatar, avatarParams);
            name = new TextView(context);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            name.setTextColor(Color.parseColor("#333333"));
            name.setSingleLine(true);
            name.setEllipsize(TextUtils.TruncateAt.END);
            // Weight 1 makes the name fill the space between the avatar and the button,
            // ellipsizing when long.
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            button = new TextView(context);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            button.setGravity(Gravity.CENTER);
            button.setPadding(DensityUtils.dip2px(12f), DensityUtils.dip2px(5f), DensityUtils.dip2px(12f), DensityUtils.dip2px(5f));
            buttonBg.setCornerRadius(DensityUtils.dip2px(14f));
            button.setBackground(buttonBg);
            row.addView(button);
        }

        /**
         * Because buttonBg is reused across binds, each branch sets colour and stroke together;
         * stroke width 0 removes an outline left by an earlier grey bind.
         */
        void showButton(String text, boolean highlighted) {
            button.setText(text);
            if (highlighted) {
                button.setTextColor(Color.WHITE);
                buttonBg.setColor(Color.parseColor("#FF693E"));
                buttonBg.setStroke(0, Color.TRANSPARENT);
            } else {
                button.setTextColor(Color.parseColor("#999999"));
                buttonBg.setColor(Color.TRANSPARENT);
                buttonBg.setStroke(DensityUtils.dip2px(1f), Color.parseColor("#CCCCCC"));
            }
        }
    }
}
