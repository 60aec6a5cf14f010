/*
 * Shows clan background records in a load-more list: name, preview image, description, a clan
 * name, a creation date and a day count. The same list is stored here and handed to the base
 * adapter through setItems, and each bind reads the local copy by position. All rows share one
 * view type and are styled in code with a blue day badge and a white card.
 */
package com.quavovo.hsing.adapter.mall;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.BaseLoadMoreAdapter;
import com.quavovo.hsing.model.FamilyBgBills;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.views.HSingTextXView;
import com.quavovo.hsing.views.RoundImageView1;

import java.util.List;
import java.util.Locale;

public class ClanTradingRecordAdapter extends BaseLoadMoreAdapter<FamilyBgBills.BuySendRecord> {
    private Context context;
    /**
     * Kept in step with the list given to setItems, because onBindItemViewHolder indexes this
     * field directly by position, so both must be the same list.
     */
    private List<FamilyBgBills.BuySendRecord> records;

    public ClanTradingRecordAdapter(Context context, List<FamilyBgBills.BuySendRecord> records) {
        this.context = context;
        this.records = records;

        setItems(this.records);
    }

    /**
     * Replaces the local list and the base adapter's items in one call, so positions stay aligned.
     */
    public void setRecords(List<FamilyBgBills.BuySendRecord> records) {
        this.records = records;
        setItems(records);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_clan_trading_record, parent, false);
        ClanTradingRecordHolder holder = new ClanTradingRecordHolder(itemView);
        return holder;
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ClanTradingRecordHolder ctrh = (ClanTradingRecordHolder) holder;
        // The position is used directly as an index into records.
        FamilyBgBills.BuySendRecord buySendRecord = records.get(position);

        BackgroundBuilder backgroundBuilder = BackgroundBuilder.Companion.bindView(ctrh.tvBuyTimeLength);
        backgroundBuilder.setSolidBackground(HSingApplication.getColorById(R.color.color_7ca4ff), 0);
        // Only the second and third radius arguments are 8dp, so the badge has two rounded corners
        // and two square ones.
        backgroundBuilder.setCornerRadii2(0, DensityUtils.dp(8), DensityUtils.dp(8), 0);

        ctrh.tvSendClanName.setText(buySendRecord.getFname());
        ctrh.tvBuyTimeValue.setText(buySendRecord.getCreated_date());
        // Locale.US keeps the formatted day count in Western digits whatever the device locale is.
        ctrh.tvBuyTimeLength.setText(String.format(Locale.US, HSingApplication.getStringById(R.string.day_d), buySendRecord.getDays()));
        // A null or empty description falls back to the default_clan_desc string, since
        // TextUtils.isEmpty treats null as empty.
        ctrh.tvClanBackgroundDesc.setText(TextUtils.isEmpty(buySendRecord.getDescription()) ? HSingApplication.getStringById(R.string.default_clan_desc) : buySendRecord.getDescription());
        ctrh.tvClanBackgroundName.setText(buySendRecord.getName());
        Glide.with(context).load(buySendRecord.getPreview_img()).placeholder(R.drawable.ic_mall_placeholder_4).into(ctrh.rivClanBackground);
        // The whole row gets a white fill with an 8dp corner radius.
        BackgroundBuilder.Companion.bindView(ctrh.itemView).setSolidBackground(HSingApplication.getColorById(R.color.white), DensityUtils.dp(8));
    }

    @Override
    protected int getItemType(int position) {
        // Every position returns -101, and onCreateItemViewHolder ignores viewType, so every
        // record row is built the same way.
        return -101;
    }

    /**
     * The generated binding fills these fields during ButterKnife.bind. tvSendClan and tvBuyTime
     * are bound but are not set in onBindItemViewHolder.
     */
    public class ClanTradingRecordHolder extends RecyclerView.ViewHolder {
        ConstraintLayout clClanTradingRecord;
        HSingTextXView tvClanBackgroundName;
        RoundImageView1 rivClanBackground;
        HSingTextXView tvClanBackgroundDesc;
        HSingTextXView tvSendClan;
        HSingTextXView tvBuyTime;
        HSingTextXView tvSendClanName;
        HSingTextXView tvBuyTimeValue;
        TextView tvBuyTimeLength;

        public ClanTradingRecordHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
