/*
 * Shows each `UserItem` as a row with avatar, nick with VIP, noble and identity marks, signature,
 * and a divider line. A row whose `mUserInfo` is null is blanked and made unclickable. Otherwise
 * it gets a `FocusAnchorClickListener` holding the user, which reads this adapter's `context` when
 * clicked.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.model.UserItem;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.views.HeadPortraitView;
import com.quavovo.hsing.views.NickLayout;

import java.util.ArrayList;

/**
 * Lists followed anchors. The context is the application context, and FocusAnchorClickListener
 * reads it to start activities.
 */
public class FocusAnchorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    /**
     * Backing list, read directly for count, binding and last-row detection. Changes to it need
     * the usual notify calls.
     */
    private ArrayList<UserItem> anchors = null;

    private static class AnchorViewHolder extends RecyclerView.ViewHolder {
        public View itemLayout;
        public HeadPortraitView headView;
        public NickLayout nickLayout;
        public TextView descText;
        public View lineView;
        /**
         * Looks up the row's child views once per holder so binds avoid repeated `findViewById`.
         */
        public AnchorViewHolder(View v) {
            super(v);
            itemLayout = v.findViewById(R.id.user_item_layout);
            headView = v.findViewById(R.id.anchor_head);
            nickLayout = (NickLayout) v.findViewById(R.id.nick_layout);
            descText = v.findViewById(R.id.anchor_desc);
            lineView = v.findViewById(R.id.line);
        }
    }

    /**
     * The list is kept by reference, not copied.
     */
    public FocusAnchorAdapter(ArrayList<UserItem> anchors) {
        this.anchors = anchors;
        context = HSingApplication.getAppContext();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_focus_live_anchor, parent, false);
        return new AnchorViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vHolder, final int position) {
        final UserInfo user = anchors.get(position).mUserInfo;
        String signStr = user == null ? null : StringUtils.removeLineBreaks(user.sign);
        AnchorViewHolder holder = (AnchorViewHolder) vHolder;
        // The noble mark is reset before the user check so a recycled row does not keep a previous
        // user's badge.
        if (holder.nickLayout != null) {
            holder.nickLayout.setNoble(false, 0);
        }
        // With no user, the row is cleared and its click listener removed so it does nothing when
        // tapped.
        if (user == null) {
            holder.itemLayout.setOnClickListener(null);
            holder.headView.setUser((UserInfo)null);
            holder.nickLayout.setNick("");
            holder.descText.setText("");
        } else {
            holder.itemLayout.setOnClickListener(new FocusAnchorClickListener(this, user));
            // The avatar's existing layout params are changed in place to 42dp square on every
            // bind.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.headView.getLayoutParams();
            lp.width = DimenUtil.dp2px(42f);
            lp.height = DimenUtil.dp2px(42f);
            holder.headView.setUser(user);
            holder.nickLayout.setNickWithVip(user.nick, user.isVip());
            holder.nickLayout.setNoble(user.isNoble(), user.nb_type);
            holder.nickLayout.setIdentity(user.mTagImg);

            // A missing or blank signature (for example, only spaces) shows the `no_sign` text.
            if (signStr == null || signStr.trim().isEmpty()) {
                holder.descText.setText(ResourceHelper.getInstance().getString(R.string.no_sign));
            } else {
                holder.descText.setText(signStr);
            }
            RelativeLayout.LayoutParams lineLp = (RelativeLayout.LayoutParams) holder.lineView.getLayoutParams();
            // The last row's divider runs from the parent's start edge. Other rows' dividers start
            // under the nick layout. Each branch first clears the other rule with 0 because
            // recycled params keep earlier rules.
            if (position == anchors.size() - 1) {
                lineLp.addRule(RelativeLayout.ALIGN_START, 0);
                lineLp.addRule(RelativeLayout.ALIGN_PARENT_START);
            } else {
                lineLp.addRule(RelativeLayout.ALIGN_PARENT_START, 0);
                lineLp.addRule(RelativeLayout.ALIGN_START, R.id.nick_layout);
            }
            // Setting the params again makes the view take up the changed rules.
            holder.lineView.setLayoutParams(lineLp);
        }
    }

    @Override
    public int getItemCount() {
        return anchors.size();
    }


}
