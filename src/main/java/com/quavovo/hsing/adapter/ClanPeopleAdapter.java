/*
 * Turns a list of ClanPeople into rows of one kind, built in code, while BaseLoadMoreAdapter holds
 * the list and the paging through setItems and setLoadMoreListener. Each row gets a PeopleHolder
 * whose bind call fills the avatar, nick, badge and join time. The person is stored as the row's
 * tag, so one listener serves every row without needing positions.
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
import com.quavovo.hsing.callback.LoadMoreListener;
import com.quavovo.hsing.model.ClanPeople;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.TimeFormatUtils;
import com.quavovo.hsing.views.GiftSenderView;

import java.util.ArrayList;

/**
 * Clan people found by a search (with load-more): avatar, nick, role badge (owner or manager) and
 * when they joined. A tap goes to the click listener with the ClanPeople as the view's tag. The
 * row is shared with ClanMemberAdapter and ClanAdminAdapter. Built in code.
 */
public class ClanPeopleAdapter extends BaseLoadMoreAdapter<ClanPeople> {
    /** ClanPeople.getType(): the clan's owner. */
    static final int TYPE_OWNER = 2;
    /** ClanPeople.getType(): a manager. */
    static final int TYPE_ADMIN = 1;

    /**
     * Kept, but the rows are built from the RecyclerView's own context instead.
     */
    final Context context;
    /**
     * One listener is shared by all rows; it finds the tapped person by reading the clicked view's
     * tag, which bind sets to the current ClanPeople.
     */
    View.OnClickListener clickListener;

    public ClanPeopleAdapter(Context context, View.OnClickListener clickListener, ArrayList<ClanPeople> people) {
        this.context = context;
        this.clickListener = clickListener;
        // The caller's list goes straight to the base class, which decides how items are held and
        // counted.
        setItems(people);
    }

    /** The search screen's next pages. */
    public void setActionListener(LoadMoreListener listener) {
        setLoadMoreListener(listener);
    }

    @Override
    protected int getItemType(int position) {
        // Every row uses the same holder, so any recycled holder can be rebound to any person.
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int type) {
        // Uses the parent's context, not the stored field, for the views it builds.
        return new PeopleHolder(parent.getContext());
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((PeopleHolder) holder).bind(getItem(position), clickListener);
    }

    /** One person's row. */
    static class PeopleHolder extends RecyclerView.ViewHolder {
        final GiftSenderView avatar;
        final TextView nick;
        final TextView role;
        final TextView time;
        /**
         * One drawable per holder, recoloured on each bind, so the badge colour always follows the
         * last person bound.
         */
        private final GradientDrawable roleBg = new GradientDrawable();

        PeopleHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // The side padding is shared with the vertical 10 dp padding below; all sizes go
            // through dip2px to become pixels.
            int padding = DensityUtils.dip2px(13.33f);
            row.setPadding(padding, DensityUtils.dip2px(10f), padding, DensityUtils.dip2px(10f));
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            avatar = new GiftSenderView(context);
            int size = DensityUtils.dip2px(44f);
            row.addView(avatar, new LinearLayout.LayoutParams(size, size));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            // Width 0 with weight 1 lets the text column take all the width left after the 44 dp
            // avatar and the 10 dp start margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            params.setMarginStart(DensityUtils.dip2px(10f));
            row.addView(texts, params);
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(LinearLayout.HORIZONTAL);
            line.setGravity(Gravity.CENTER_VERTICAL);
            texts.addView(line);
            nick = new TextView(context);
            nick.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            nick.setTextColor(Color.parseColor("#333333"));
            nick.setSingleLine(true);
            nick.setEllipsize(TextUtils.TruncateAt.END);
            // Weight 1 on the nick pushes the badge to the line's end, and a long nick is cut with
            // an ellipsis before it can push the badge out.
            line.addView(nick, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            role = new TextView(context);
            role.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            role.setTextColor(Color.WHITE);
            role.setPadding(DensityUtils.dip2px(5f), 0, DensityUtils.dip2px(5f), 0);
            roleBg.setCornerRadius(DensityUtils.dip2px(3f));
            role.setBackground(roleBg);
            line.addView(role);
            time = new TextView(context);
            time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            time.setTextColor(Color.parseColor("#999999"));
            texts.addView(time);
        }

        /**
         * A null person returns at once and leaves the holder showing whatever it showed before.
         */
        void bind(ClanPeople people, View.OnClickListener listener) {
            if (people == null) {
                return;
            }
            avatar.setAvatarUrl(people.getHeadImg());
            nick.setText(people.getNick());
            // Type 2 gets a symbol on gold and type 1 the localised manager label on orange; any
            // other value hides the badge with GONE, so the nick can use its space.
            if (people.getType() == TYPE_OWNER) {
                role.setVisibility(View.VISIBLE);
                role.setText("\u265B");
                roleBg.setColor(Color.parseColor("#FFB307"));
            } else if (people.getType() == TYPE_ADMIN) {
                role.setVisibility(View.VISIBLE);
                role.setText(ResourceHelper.getInstance().getString(R.string.manager));
                roleBg.setColor(Color.parseColor("#FF693E"));
            } else {
                role.setVisibility(View.GONE);
            }
            // Only a positive add_time is formatted; for example 0 gives an empty string, which
            // also clears a date left on a recycled row.
            time.setText(people.getAdd_time() > 0
                    ? TimeFormatUtils.formatSmartDateTime2(itemView.getContext(), people.getAdd_time()) : "");
            // The tag is reset on every bind, so a recycled row reports the person it now shows.
            itemView.setTag(people);
            itemView.setOnClickListener(listener);
        }
    }
}
