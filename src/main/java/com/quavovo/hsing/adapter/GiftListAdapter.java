/*
 * Uses BaseLoadMoreAdapter with its header turned on, so positions below getHeaderCount() are the
 * summary header and later positions map to items by subtracting that count. The header TextView
 * is created once and kept in a field, so setTotalValues can rewrite its text directly without a
 * rebind. bindHeader does nothing until that view exists, and the create step fills it from the
 * stored totals. Giver rows show the giver, what they spent and a strip of gift icons rebuilt on
 * every bind.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.model.FriendsSongGiftItem;
import com.quavovo.hsing.model.FriendsSongMenuGiftItem;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.views.GiftSenderView;

import java.util.ArrayList;

/**
 * The gifts a work got: a header with the total charm and free flowers, then one row per giver
 * (avatar, nick, what they spent and the gifts' pictures); a row opens the giver's space. Rows
 * are built in code.
 */
public class GiftListAdapter extends BaseLoadMoreAdapter<FriendsSongGiftItem> {
    /**
     * The view type for giver rows; the header uses -1.
     */
    private static final int TYPE_GIVER = 0;

    private final Context context;
    /**
     * The totals are kept so a header created after setTotalValues still shows them.
     */
    private int totalCharm;
    private int totalFlower;
    /**
     * Null until the header row is first created.
     */
    private TextView headerView;

    public GiftListAdapter(Context context, ArrayList<FriendsSongGiftItem> items) {
        this.context = context;
        setItems(items);
        setHasHeader(true);
    }

    /**
     * Stores first, then writes the header at once if it exists; otherwise the values wait for its
     * creation.
     */
    public void setTotalValues(int charm, int flower) {
        totalCharm = charm;
        totalFlower = flower;
        bindHeader();
    }

    /**
     * Redraws every row, the header included.
     */
    public void refreshData() {
        notifyDataSetChanged();
    }

    @Override
    protected int getItemType(int position) {
        // With one header, position 0 gives -1 and position 1 gives TYPE_GIVER, showing item 0.
        return position < getHeaderCount() ? -1 : TYPE_GIVER;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int type) {
        if (type == -1) {
            headerView = new TextView(parent.getContext());
            headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            headerView.setTextColor(Color.parseColor("#666666"));
            int padding = DensityUtils.dip2px(13.33f);
            headerView.setPadding(padding, DensityUtils.dip2px(10f), padding, DensityUtils.dip2px(10f));
            headerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Filled at once from the stored totals, since setTotalValues may have run before this
            // view existed.
            bindHeader();
            return new RecyclerView.ViewHolder(headerView) {
            };
        }
        return new GiverHolder(parent.getContext());
    }

    private void bindHeader() {
        if (headerView != null) {
            // For example charm 120 and flower 5 give the charm label, " 120", four spaces, the
            // flower label and " 5".
            headerView.setText(ResourceHelper.getInstance().getString(R.string.current_total_charm) + " " + totalCharm
                    + "    " + ResourceHelper.getInstance().getString(R.string.free_flower) + " " + totalFlower);
        }
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Any holder that is not a GiverHolder is the header, so its text is written again.
        if (!(viewHolder instanceof GiverHolder)) {
            bindHeader();
            return;
        }
        GiverHolder holder = (GiverHolder) viewHolder;
        // Subtracting the header count turns the adapter position into an item index.
        FriendsSongGiftItem item = getItem(position - getHeaderCount());
        if (item == null) {
            return;
        }
        if (item.mUserInfo != null) {
            holder.avatar.setVisibility(View.VISIBLE);
            holder.avatar.setAvatarUrl(item.mUserInfo.headImg);
            holder.avatar.setVip(item.mUserInfo.isVip(), item.mUserInfo.mVipLevel, item.mUserInfo.mIdentity);
            holder.nick.setText(item.mUserInfo.nick);
            final int uid = item.mUserInfo.uid;
            // The uid is copied out first so the lambda does not depend on the item after binding.
            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(context, UserSpaceActivity.class);
                intent.putExtra("uid", uid);
                ActivityLauncher.startActivity(context, intent);
            });
        } else {
            // INVISIBLE, not GONE, keeps the avatar's space so the texts line up with other rows;
            // the row's click is removed.
            holder.avatar.setVisibility(View.INVISIBLE);
            holder.nick.setText("");
            holder.itemView.setOnClickListener(null);
        }
        // The spend is shown as a plain number.
        holder.consume.setText(String.valueOf(item.mConsume));
        // Holders are reused, so the old icons are removed first; without this each bind would add
        // more.
        holder.gifts.removeAllViews();
        if (item.mGifts != null) {
            // Icons are 24 dp squares with a 4 dp gap after each.
            int size = DensityUtils.dip2px(24f);
            for (FriendsSongMenuGiftItem gift : item.mGifts) {
                ImageView icon = new ImageView(context);
                // A gift with no image URL still adds an empty square, keeping one slot per gift.
                if (!TextUtils.isEmpty(gift.mImage)) {
                    ImageLoader.getInstance().displayUrl(icon, gift.mImage);
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.setMarginEnd(DensityUtils.dip2px(4f));
                holder.gifts.addView(icon, params);
            }
        }
    }

    static final class GiverHolder extends RecyclerView.ViewHolder {
        final GiftSenderView avatar;
        final TextView nick;
        final TextView consume;
        /**
         * The icon strip sits under the nick, inside the text column.
         */
        final LinearLayout gifts;

        GiverHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int padding = DensityUtils.dip2px(13.33f);
            row.setPadding(padding, DensityUtils.dip2px(8f), padding, DensityUtils.dip2px(8f));
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            avatar = new GiftSenderView(context);
            int size = DensityUtils.dip2px(42f);
            row.addView(avatar, new LinearLayout.LayoutParams(size, size));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            params.setMarginStart(DensityUtils.dip2px(10f));
            row.addView(texts, params);
            nick = new TextView(context);
            nick.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            nick.setTextColor(Color.parseColor("#333333"));
            nick.setSingleLine(true);
            nick.setEllipsize(TextUtils.TruncateAt.END);
            texts.addView(nick);
            gifts = new LinearLayout(context);
            gifts.setOrientation(LinearLayout.HORIZONTAL);
            texts.addView(gifts);
            // The spend goes at the row's end, outside the weighted text column.
            consume = new TextView(context);
            consume.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            consume.setTextColor(Color.parseColor("#FF693E"));
            row.addView(consume);
        }
    }
}
