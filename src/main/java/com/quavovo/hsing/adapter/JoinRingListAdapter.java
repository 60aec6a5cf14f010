/*
 * Shows the users queued to join a ring or arena, each with an avatar, an identity tag, a nickname
 * and a badge with their chosen-song count. A flag controls whether each row also shows pk and
 * cancel buttons. When shown, those buttons carry new ArenaAcceptClickListener and
 * ArenaRejectClickListener instances bound to the row's user. Per-user styling is applied on every
 * bind, and fixed styling is applied once when the holder is created.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.views.GiftSenderView;
import com.quavovo.hsing.views.NickLayout;

import java.util.ArrayList;
import java.util.Locale;

public class JoinRingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the caller's list as given; getItemCount reads its size, so it must not be null.
     */
    private ArrayList<KRoomUserInfo> users = null;

    private Context context;

    /**
     * Changes only the flag, so rows already on screen keep their old button visibility until they
     * are rebound.
     */
    public void setShowActions(final boolean showActions) {
        this.showActions = showActions;
    }

    private boolean showActions;

    public JoinRingListAdapter(Context context, ArrayList<KRoomUserInfo> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_join_ring_list,
                parent, false);
        return new JoinRingViewHolder(view);
    }

    @Override
    public int getItemViewType(final int position) {
        // Every row uses the same layout, so all holders can be recycled for any position.
        return 0;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder1, final int position) {
        JoinRingViewHolder holder = (JoinRingViewHolder) holder1;
        final KRoomUserInfo info = users.get(position);
        holder.avatarView.setAvatarUrl(info.getSmallHeadImg());
        // Relies on getPropers() being non-null here and again for the song count below.
        holder.nickLayout.setIdentity(info.getPropers().getTag_img());
        holder.nickLayout.setNick(info.getName(), info.isVip());
        // Both branches set visibility explicitly because a recycled holder may still carry the
        // state from a previous row.
        if (showActions) {
            holder.pkView.setVisibility(View.VISIBLE);
            holder.cancelView.setVisibility(View.VISIBLE);
        } else {
            holder.pkView.setVisibility(View.GONE);
            holder.cancelView.setVisibility(View.GONE);
        }
        holder.pkView.setText(HSingApplication.getAppString(R.string.pk));
        // New listeners on each bind capture the current user, so a reused holder acts on the
        // right person.
        holder.pkView.setOnClickListener(new ArenaAcceptClickListener(this, info));
        holder.cancelView.setOnClickListener(new ArenaRejectClickListener(this, info));
        // Badge rules: 0 or less shows the no-song text on #E3E3E3, 1 or 2 shows the formatted
        // count on #E3E3E3, and 3 or more shows the count on #FF7E7E, all with a 7dp corner value.
        // For example, arenaNum 3 gives the count text on the #FF7E7E background.
        int arenaNum = info.getPropers().getArena_num();
        if (arenaNum > 0) {
            holder.numView.setText(
                    String.format(Locale.US, HSingApplication.getAppString(R.string.choose_song_d),
                            arenaNum));
            if (arenaNum >= 3) {
                BackgroundBuilder.Companion.of(holder.numView).solid(Color.parseColor("#FF7E7E"),
                        DimenUtil.dp2px(7f));
            } else {
                BackgroundBuilder.Companion.of(holder.numView).solid(Color.parseColor("#E3E3E3"),
                        DimenUtil.dp2px(7f));
            }
        } else {
            holder.numView.setText(HSingApplication.getAppString(R.string.no_choose_song));
            BackgroundBuilder.Companion.of(holder.numView).solid(Color.parseColor("#E3E3E3"),
                    DimenUtil.dp2px(7f));
        }
    }

    /**
     * Non-static so it can use the adapter's context to read the black colour resource.
     */
    private class JoinRingViewHolder extends RecyclerView.ViewHolder {

        public NickLayout nickLayout;

        // user head portrait
        public GiftSenderView avatarView;

        public TextView numView;

        public TextView pkView;

        public ImageView cancelView;

        public JoinRingViewHolder(final View view) {
            super(view);
            avatarView = view.findViewById(R.id.ring_list_portrait);
            nickLayout = view.findViewById(R.id.ring_list_name);
            // Nickname styling (one line, end ellipsis, black, 15dp) does not depend on the user,
            // so it is set once per holder rather than on every bind.
            nickLayout.getNickTextView().setMaxLines(1);
            nickLayout.getNickTextView().setEllipsize(TextUtils.TruncateAt.END);
            nickLayout.getNickTextView()
                    .setTextColor(context.getResources().getColor(R.color.black));
            nickLayout.getNickTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            numView = view.findViewById(R.id.ring_list_num);
            pkView = view.findViewById(R.id.ring_list_pk);
            // The pk button's gradient background is built from the two theme colours once per
            // holder for the same reason.
            BackgroundBuilder.Companion.of(pkView)
                    .gradient(new int[] {
                            HSingApplication.getAppColor(R.color.zhuti_jianbian_start),
                            HSingApplication.getAppColor(R.color.zhuti_jianbian_end)
                    }, GradientDrawable.Orientation.LEFT_RIGHT, 0,
                            DimenUtil.dp2px(13.5f), 0, 0);
            cancelView = view.findViewById(R.id.ring_list_cancel);
        }
    }
}
