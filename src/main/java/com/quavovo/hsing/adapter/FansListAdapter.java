/*
 * Binds FocusUser items held by BaseLoadMoreAdapter into a single kind of row, FanHolder, built in
 * code. onBindItemViewHolder fills the avatar and texts from the user's UserInfo, falls back to
 * the uid when it is missing, then picks the button's text and style from buttonType and the
 * follow flags. Both listeners are read at tap time and get the position that was bound.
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
import com.quavovo.hsing.model.FocusUser;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.views.GiftSenderView;

import java.util.ArrayList;

/**
 * Fans or followed users (with load-more): avatar, nick, signature and a button. With buttonType
 * 1 the button shows the follow state ("focus", "already focus", "each focus"); otherwise it
 * offers a private chat. Row and button taps go to their listeners with the data position. Built
 * in code.
 */
public class FansListAdapter extends BaseLoadMoreAdapter<FocusUser> {

    /**
     * Called for a tap anywhere on a row outside the button.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * Called for a button tap in either mode, follow or chat.
     */
    public interface OnFocusButtonListener {
        void onFocusButtonClick(View v, int position);
    }

    /**
     * Fixed at construction: 1 means follow mode, any other value means the chat button.
     */
    private final int buttonType;
    private OnItemClickListener itemClickListener;
    private OnFocusButtonListener focusButtonListener;

    public FansListAdapter(ArrayList<FocusUser> users, int buttonType) {
        this.buttonType = buttonType;
        setItems(users);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnFocusButtonListener(OnFocusButtonListener listener) {
        focusButtonListener = listener;
    }

    @Override
    protected int getItemType(int position) {
        // Every row is the same kind, so any FanHolder can be rebound to any user.
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int type) {
        return new FanHolder(parent.getContext());
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        FanHolder holder = (FanHolder) viewHolder;
        FocusUser user = getItem(position);
        // A null item returns early and leaves the holder's views unchanged.
        if (user == null) {
            return;
        }
        UserInfo info = user.mUserInfo;
        if (info != null) {
            holder.avatar.setAvatarUrl(info.headImg);
            holder.avatar.setVip(info.isVip(), info.mVipLevel, info.mIdentity);
            holder.nick.setText(info.nick);
            holder.sign.setText(info.sign);
        } else {
            holder.avatar.setAvatarUrl(null);
            holder.avatar.setVip(false, 0, 0);
            holder.nick.setText(String.valueOf(user.mUid));
            holder.sign.setText("");
        }
        if (buttonType == 1) {
            // isEachFocus is checked first, so a user with both flags set shows the "each focus"
            // label in grey.
            if (user.isEachFocus) {
                holder.showButton(ResourceHelper.getInstance().getString(R.string.each_focus), false);
            } else if (user.isFocus) {
                holder.showButton(ResourceHelper.getInstance().getString(R.string.already_focus), false);
            } else {
                holder.showButton(ResourceHelper.getInstance().getString(R.string.focus), true);
            }
        } else {
            // Outside follow mode the button always shows the same symbol in the highlighted
            // style.
            holder.showButton("\u2709", true);
        }
        // Set again on each bind so the captured position belongs to the user now shown.
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, position);
            }
        });
        holder.button.setOnClickListener(v -> {
            if (focusButtonListener != null) {
                focusButtonListener.onFocusButtonClick(v, position);
            }
        });
    }

    static final class FanHolder extends RecyclerView.ViewHolder {
        final GiftSenderView avatar;
        final TextView nick;
        final TextView sign;
        final TextView button;
        private final GradientDrawable buttonBg = new GradientDrawable();

        FanHolder(Context context) {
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
            nick = text(context, 15, "#333333");
            texts.addView(nick);
            sign = text(context, 12, "#999999");
            texts.addView(sign);
            // The white set here is replaced by showButton on every bind.
            button = text(context, 12, "#FFFFFF");
            button.setGravity(Gravity.CENTER);
            button.setPadding(DensityUtils.dip2px(12f), DensityUtils.dip2px(5f), DensityUtils.dip2px(12f), DensityUtils.dip2px(5f));
            buttonBg.setCornerRadius(DensityUtils.dip2px(14f));
            button.setBackground(buttonBg);
            row.addView(button);
        }

        /**
         * Every text made here, the button included, is one line and ellipsized at the end.
         */
        private static TextView text(Context context, int sp, String color) {
            TextView view = new TextView(context);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            view.setTextColor(Color.parseColor(color));
            view.setSingleLine(true);
            view.setEllipsize(TextUtils.TruncateAt.END);
            return view;
        }

        /** highlighted: an orange call to action; otherwise a grey outline. */
        void showButton(String text, boolean highlighted) {
            button.setText(text);
            if (highlighted) {
                button.setTextColor(Color.WHITE);
                buttonBg.setColor(Color.parseColor("#FF693E"));
                // buttonBg is reused across binds, so stroke width 0 clears an outline left by an
                // earlier grey bind.
                buttonBg.setStroke(0, Color.TRANSPARENT);
            } else {
                button.setTextColor(Color.parseColor("#999999"));
                buttonBg.setColor(Color.TRANSPARENT);
                buttonBg.setStroke(DensityUtils.dip2px(1f), Color.parseColor("#CCCCCC"));
            }
        }
    }
}
