/*
 * Lists users in a RecyclerView with rows built in code, and keeps each row's follow button in
 * step with UserRelationManager. Follow state is read per uid from UserRelationManager at bind
 * time, not from UserInfo, so any rebind shows the latest state. A row position in
 * pendingPositions disables its button. The constructor subscribes to bus events 3103 and 3104,
 * and bindFooter, the subscriber callback, clears the pending rows and redraws. While paused, the
 * redraw waits for onResume. release must be called to leave the bus and dismiss the dialog.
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
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.UserRelationManager;
import com.quavovo.hsing.views.GiftSenderView;
import com.quavovo.hsing.views.TipDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

/**
 * The users found by a search: avatar, nick, id and fan count, and a follow button (hidden for
 * oneself). A row opens the user's space (UserClickListener); the button follows, or after a
 * confirmation unfollows (FollowClickListener). Follow results (events 3103/3104) redraw the rows.
 * Rows are built in code.
 */
public class UserAdapter extends RecyclerView.Adapter<UserAdapter.UserHolder> implements EventBus.Subscriber {
    /**
     * Used to build the unfollow TipDialog.
     */
    final Context context;
    final ArrayList<UserInfo> users = new ArrayList<>();
    /** Rows opened in this search, in case the screen wants to mark them. */
    final HashSet<Integer> clickedPositions = new HashSet<>();
    /**
     * -1 means no row; setItems resets it.
     */
    int clickedPosition = -1;
    /** Rows whose follow request is on its way. */
    final HashSet<Integer> pendingPositions = new HashSet<>();
    /**
     * -1 means no row; setItems resets it together with clickedPosition.
     */
    int lastClickedPosition = -1;
    /**
     * True between onPause and onResume; redraws from bus events are skipped meanwhile, and
     * onResume redraws once.
     */
    private boolean paused;
    private TipDialog unfollowDialog;

    public UserAdapter(Context context) {
        this.context = context;
        // The adapter stays registered with the bus from here until release is called.
        EventBus.getDefault().subscribe(this, new int[]{3103, 3104});
    }

    /**
     * Every position-keyed set and field is cleared too, because those positions pointed into the
     * old list.
     */
    public void setItems(ArrayList<UserInfo> items) {
        users.clear();
        clickedPositions.clear();
        pendingPositions.clear();
        clickedPosition = -1;
        lastClickedPosition = -1;
        if (items != null) {
            users.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void onPause() {
        paused = true;
    }

    /** Back on screen: follow states may have changed meanwhile. */
    public void onResume() {
        if (paused) {
            paused = false;
            notifyDataSetChanged();
        }
    }

    public void release() {
        EventBus.getDefault().unsubscribe(this);
        if (unfollowDialog != null) {
            unfollowDialog.dismiss();
            unfollowDialog = null;
        }
        users.clear();
    }

    @Override
    public void bindFooter(EventBus.BusEvent event) {
        // Any 3103 or 3104 event clears every pending row, not only the one it concerns.
        pendingPositions.clear();
        if (!paused) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public UserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserHolder(this, parent.getContext());
    }

    @Override
    public void onBindViewHolder(UserHolder holder, int position) {
        UserInfo user = users.get(position);
        holder.avatar.setAvatarUrl(user.headImg);
        holder.avatar.setVip(user.isVip(), user.mVipLevel, user.mIdentity);
        holder.nick.setText(user.nick);
        holder.nick.setTextColor(user.isVip() ? Color.parseColor("#FF3B30") : Color.parseColor("#333333"));
        // A nonzero aliasUid replaces uid in the shown ID: uid 1001 with aliasUid 8 shows "ID:8".
        // Locale.US keeps the digits ASCII.
        int shownId = user.aliasUid != 0 ? user.aliasUid : user.uid;
        holder.desc.setText(String.format(Locale.US, "ID:%d  %s %d", shownId,
                ResourceHelper.getInstance().getString(R.string.fans), user.fansNum));
        // A new listener is made on each bind, holding the position of this bind.
        holder.itemView.setOnClickListener(new UserClickListener(holder, this, position));
        // The user's own row has no follow button, so no follow listener is set on it.
        if (user.uid == HSingApplication.getInstance().getUid()) {
            holder.follow.setVisibility(View.GONE);
        } else {
            holder.follow.setVisibility(View.VISIBLE);
            boolean focused = UserRelationManager.getInstance().isFocused(user.uid);
            // A position in pendingPositions disables the button until the next bus event clears
            // it.
            holder.showFollowState(focused, pendingPositions.contains(position));
            holder.follow.setOnClickListener(new FollowClickListener(holder, this, position));
        }
    }

    /** Asks before unfollowing. */
    void confirmUnfollow(final UserInfo user) {
        // The dialog is built once and reused. Only the positive button is set again on each call,
        // so it acts on the user of the latest tap.
        if (unfollowDialog == null) {
            unfollowDialog = new TipDialog(context);
            unfollowDialog.setGravity(Gravity.CENTER);
            unfollowDialog.setMessage(ResourceHelper.getInstance().getString(R.string.is_cancel_focus));
            unfollowDialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.no), (dialog, which) -> dialog.cancel());
        }
        unfollowDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.yes), (dialog, which) -> {
            dialog.cancel();
            // Passes 3103, one of the two event ids the constructor subscribed to.
            UserRelationManager.getInstance().unfocusAsync(user.uid, 3103);
        });
        unfollowDialog.show();
    }

    public static class UserHolder extends RecyclerView.ViewHolder {
        final UserAdapter owner;
        final GiftSenderView avatar;
        final TextView nick;
        final TextView desc;
        final TextView follow;
        /**
         * Each holder owns its drawable, so recolouring one row's button leaves the others
         * unchanged.
         */
        private final GradientDrawable followBg = new GradientDrawable();

        UserHolder(UserAdapter owner, Context context) {
            super(new LinearLayout(context));
            this.owner = owner;
            LinearLayout row = (LinearLayout) itemView;
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // The padding is 13.33dp on the sides and 10dp on top and bottom; the avatar is a 46dp
            // square.
            int padding = DensityUtils.dip2px(13.33f);
            row.setPadding(padding, DensityUtils.dip2px(10f), padding, DensityUtils.dip2px(10f));
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            avatar = new GiftSenderView(context);
            int size = DensityUtils.dip2px(46f);
            row.addView(avatar, new LinearLayout.LayoutParams(size, size));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            // Width 0 with weight 1 gives the text column all the width left, pushing the follow
            // button to the end of the row.
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            textParams.setMarginStart(DensityUtils.dip2px(10f));
            row.addView(texts, textParams);
            nick = new TextView(context);
            nick.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            nick.setSingleLine(true);
            nick.setEllipsize(TextUtils.TruncateAt.END);
            texts.addView(nick);
            desc = new TextView(context);
            desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            desc.setTextColor(Color.parseColor("#999999"));
            texts.addView(desc);
            follow = new TextView(context);
            follow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            follow.setGravity(Gravity.CENTER);
            follow.setPadding(DensityUtils.dip2px(12f), DensityUtils.dip2px(5f), DensityUtils.dip2px(12f), DensityUtils.dip2px(5f));
            followBg.setCornerRadius(DensityUtils.dip2px(14f));
            follow.setBackground(followBg);
            row.addView(follow);
        }

        void showFollowState(boolean focused, boolean pending) {
            // A disabled button keeps a second request from being sent while one is on its way.
            follow.setEnabled(!pending);
            if (focused) {
                follow.setText(ResourceHelper.getInstance().getString(R.string.already_focus));
                follow.setTextColor(Color.parseColor("#999999"));
                followBg.setColor(Color.TRANSPARENT);
                followBg.setStroke(DensityUtils.dip2px(1f), Color.parseColor("#CCCCCC"));
            } else {
                follow.setText(ResourceHelper.getInstance().getString(R.string.focus));
                follow.setTextColor(Color.WHITE);
                followBg.setColor(Color.parseColor("#FF693E"));
                // The stroke is cleared because the same drawable may still carry the outline from
                // a followed-state bind.
                followBg.setStroke(0, Color.TRANSPARENT);
            }
        }

        /** A followed user's button was pressed: unfollowing needs a confirmation. */
        void handleFocusClick(UserInfo user) {
            // Goes through the adapter, which owns the single reused dialog.
            owner.confirmUnfollow(user);
        }
    }
}
