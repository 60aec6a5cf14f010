/*
 * Keeps its own copy of FriendsRec items, filled by setItems, and draws each as a row built in
 * code. The follow state is read from UserRelationManager at bind time, not from the item, so when
 * the bus delivers event 3110 (the id passed to focusAsync) the adapter redraws every row and each
 * button picks up the new state. The constructor subscribes to the default EventBus and release is
 * the matching call that ends it. A row tap opens UserSpaceActivity for that user.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.FriendsRec;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.UserRelationManager;
import com.quavovo.hsing.views.GiftSenderView;

import java.util.ArrayList;
import java.util.List;

/**
 * Recommended friends: avatar, nick, why they are recommended and a follow button; a row opens
 * the user's space. Follow results (event 3110) redraw the rows. Rows are built in code.
 */
public class FriendsRecAdapter extends RecyclerView.Adapter<FriendsRecAdapter.RecHolder> implements EventBus.Subscriber {
    /**
     * Used to build and launch the user-space intent from row taps.
     */
    private final Context context;
    /**
     * The adapter's own list; setItems copies entries in, so later changes to the caller's list do
     * not show here.
     */
    private final ArrayList<FriendsRec> items = new ArrayList<>();

    public FriendsRecAdapter(Context context) {
        this.context = context;
        // Subscribes to the single event id 3110, the same id the follow button passes to
        // focusAsync.
        EventBus.getDefault().subscribe(this, new int[]{3110});
    }

    /**
     * A null list just clears the items; in both cases every row is redrawn.
     */
    public void setItems(List<FriendsRec> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void release() {
        EventBus.getDefault().unsubscribe(this);
    }

    @Override
    public void bindFooter(EventBus.BusEvent event) {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecHolder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(RecHolder holder, int position) {
        FriendsRec rec = items.get(position);
        // Kept final so both click lambdas can use this row's user.
        final UserInfo user = rec.getUserInfo();
        holder.avatar.setAvatarUrl(user.headImg);
        holder.avatar.setVip(user.isVip(), user.mVipLevel, user.mIdentity);
        holder.nick.setText(user.nick);
        holder.reason.setText(rec.getRecomm_tag());
        boolean focused = UserRelationManager.getInstance().isFocused(user.uid);
        holder.showFollow(focused);
        holder.follow.setOnClickListener(v -> {
            // The state is checked again at tap time, so no second follow request is sent for
            // someone already followed before the rows redraw.
            if (!UserRelationManager.getInstance().isFocused(user.uid)) {
                // 3110 is the id that brings the result back to bindFooter.
                UserRelationManager.getInstance().focusAsync(user.uid, 3110);
            }
        });
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, UserSpaceActivity.class);
            // The space screen receives the user's id as the "uid" extra.
            intent.putExtra("uid", user.uid);
            ActivityLauncher.startActivity(context, intent);
        });
    }

    static final class RecHolder extends RecyclerView.ViewHolder {
        final GiftSenderView avatar;
        final TextView nick;
        final TextView reason;
        final TextView follow;
        private final GradientDrawable followBg = new GradientDrawable();

        RecHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int padding = DensityUtils.dip2px(13.33f);
            row.setPadding(padding, DensityUtils.dip2px(10f), padding, DensityUtils.dip2px(10f));
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            avatar = new GiftSenderView(context);
            int size = DensityUtils.dip2px(46f);
            row.addView(avatar, new LinearLayout.LayoutParams(size, size));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            params.setMarginStart(DensityUtils.dip2px(10f));
            row.addView(texts, params);
            nick = new TextView(context);
            nick.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            nick.setTextColor(Color.parseColor("#333333"));
            nick.setSingleLine(true);
            nick.setEllipsize(TextUtils.TruncateAt.END);
            texts.addView(nick);
            reason = new TextView(context);
            reason.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            reason.setTextColor(Color.parseColor("#999999"));
            reason.setSingleLine(true);
            reason.setEllipsize(TextUtils.TruncateAt.END);
            texts.addView(reason);
            follow = new TextView(context);
            follow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            follow.setGravity(Gravity.CENTER);
            follow.setPadding(DensityUtils.dip2px(12f), DensityUtils.dip2px(5f), DensityUtils.dip2px(12f), DensityUtils.dip2px(5f));
            followBg.setCornerRadius(DensityUtils.dip2px(14f));
            follow.setBackground(followBg);
            row.addView(follow);
        }

        /**
         * Followed users get the grey outlined style and a disabled button, so taps no longer
         * trigger clicks; others get the orange button with clicks enabled.
         */
        void showFollow(boolean focused) {
            if (focused) {
                follow.setText(ResourceHelper.getInstance().getString(R.string.already_focus));
                follow.setTextColor(Color.parseColor("#999999"));
                followBg.setColor(Color.TRANSPARENT);
                followBg.setStroke(DensityUtils.dip2px(1f), Color.parseColor("#CCCCCC"));
                follow.setEnabled(false);
            } else {
                follow.setText(ResourceHelper.getInstance().getString(R.string.focus));
                follow.setTextColor(Color.WHITE);
                followBg.setColor(Color.parseColor("#FF693E"));
                followBg.setStroke(0, Color.TRANSPARENT);
                follow.setEnabled(true);
            }
            // Shown in both states.
            follow.setVisibility(View.VISIBLE);
        }
    }
}
