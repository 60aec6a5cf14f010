/*
 * Each bind fills a LiverHolder row, which is built in code, and rewires both of its listeners for
 * the current LiverInfo. The switch shows tips_status and forwards its changes with the anchor's
 * uid, the row's current position and requestFlag. A tap on the row hands the same LiverInfo to
 * the listener. Positions are read at event time, so rows that have moved since binding report
 * where they are now.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.callback.OnTripleValueListener;
import com.quavovo.hsing.model.LiverInfo;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.AnchorTipsManager;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.views.GiftSenderView;

import java.util.ArrayList;

/**
 * The anchors whose live notices the user gets: avatar, nick and a switch for the notice. Turning
 * the switch asks the server (AnchorTipsManager.switchAnchorTips, answered to the screen with
 * requestFlag); a tap on the row reports (R.id.click_rl, position, the LiverInfo). Rows are built
 * in code.
 */
public class LiverNoticeAdapter extends RecyclerView.Adapter<LiverNoticeAdapter.LiverHolder> {
    private final Context context;
    private final ArrayList<LiverInfo> livers;
    private final OnTripleValueListener listener;
    /**
     * Not used by the adapter itself, only forwarded with every switchAnchorTips call.
     */
    private final int requestFlag;

    public LiverNoticeAdapter(Context context, ArrayList<LiverInfo> livers, OnTripleValueListener listener, int requestFlag) {
        this.context = context;
        this.livers = livers;
        this.listener = listener;
        this.requestFlag = requestFlag;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return livers == null ? 0 : livers.size();
    }

    @Override
    public LiverHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LiverHolder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(final LiverHolder holder, int position) {
        final LiverInfo liver = livers.get(position);
        UserInfo user = liver.userInfo;
        // Avatar, vip marks and nick are filled only when the liver has a user.
        if (user != null) {
            holder.avatar.setAvatarUrl(user.headImg);
            holder.avatar.setVip(user.isVip(), user.mVipLevel, user.mIdentity);
            holder.nick.setText(user.nick);
        }
        // The old listener must come off before setChecked; otherwise setting a recycled row's
        // state would fire the previous row's listener and send a request for the wrong anchor.
        holder.toggle.setOnCheckedChangeListener(null);
        // Only tips_status 1 shows as on; any other value shows off.
        holder.toggle.setChecked(liver.tips_status == 1);
        holder.toggle.setOnCheckedChangeListener((button, checked) -> {
            int at = holder.getAdapterPosition();
            // No request is sent when the row has left the list (NO_POSITION) or the liver has no
            // user to name.
            if (at != RecyclerView.NO_POSITION && liver.userInfo != null) {
                AnchorTipsManager.getInstance().switchAnchorTips(checked, liver.userInfo.uid, at, requestFlag);
            }
        });
        holder.itemView.setOnClickListener(v -> {
            int at = holder.getAdapterPosition();
            if (listener != null && at != RecyclerView.NO_POSITION) {
                // The LiverInfo captured at bind time is reported together with the position read
                // at tap time.
                listener.onTripleValue(R.id.click_rl, at, liver);
            }
        });
    }

    static final class LiverHolder extends RecyclerView.ViewHolder {
        final GiftSenderView avatar;
        final TextView nick;
        final SwitchCompat toggle;

        LiverHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            // The row carries R.id.click_rl, the same id sent to the listener on a tap.
            row.setId(R.id.click_rl);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int padding = DensityUtils.dip2px(13.33f);
            row.setPadding(padding, DensityUtils.dip2px(10f), padding, DensityUtils.dip2px(10f));
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            avatar = new GiftSenderView(context);
            int size = DensityUtils.dip2px(44f);
            row.addView(avatar, new LinearLayout.LayoutParams(size, size));
            nick = new TextView(context);
            nick.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            nick.setTextColor(Color.parseColor("#333333"));
            nick.setSingleLine(true);
            nick.setEllipsize(TextUtils.TruncateAt.END);
            // Zero width with weight 1 makes the nick take all the space between the avatar and
            // the switch, so long nicks are cut with an ellipsis.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            params.setMarginStart(DensityUtils.dip2px(10f));
            row.addView(nick, params);
            toggle = new SwitchCompat(context);
            row.addView(toggle);
        }
    }
}
