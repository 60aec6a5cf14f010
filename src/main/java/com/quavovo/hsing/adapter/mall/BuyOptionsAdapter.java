/*
 * Lists the purchase durations of a mall item as selectable price rows and highlights the row at
 * selectedPosition. The caller sets the price list and a display mode, and both setters return the
 * adapter so they can be chained. The mode decides which text views a row uses, and the duration
 * decides which price format string is applied. Row taps go to BuyOptionsClickListener, which
 * receives the adapter, holder, position and price and can reach the package-visible
 * selectedPosition and listener.
 */
package com.quavovo.hsing.adapter.mall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.MallProp;
import com.quavovo.hsing.views.HSingTextXView;

import java.util.List;
import java.util.Locale;

public class BuyOptionsAdapter extends RecyclerView.Adapter<BuyOptionsAdapter.BuyOptionsHolder> {

    OnPriceSelectedListener listener;
    /**
     * Index of the highlighted row; it starts at 0, so the first price appears chosen before any
     * tap.
     */
    int selectedPosition = 0;
    private Context context;
    private List<MallProp.Price> priceList;
    /**
     * 1001 shows a tips label with the price in mTvPriceRight; 1002 and 1003 show only mTvPrice.
     * The default is 1001.
     */
    private int displayMode = 1001;

    public BuyOptionsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setPriceList is
        // called.
        return priceList == null ? 0 : priceList.size();
    }

    public BuyOptionsAdapter setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
        return this;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Only replaces the reference; no notify call is made here.
     */
    public BuyOptionsAdapter setPriceList(List<MallProp.Price> priceList) {
        this.priceList = priceList;
        return this;
    }

    @Override
    public BuyOptionsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_prop_buy_options, parent, false);
        return new BuyOptionsHolder(view);
    }

    @Override
    public void onBindViewHolder(BuyOptionsHolder holder, int position) {
        MallProp.Price price = priceList.get(position);
        // 0 selects the forever_peer format, 7 week_peer, 30 month_peer, and any other value
        // day_peer; Locale.US keeps the price digits in one form whatever the device locale.
        int duration = price.getDuration();
        switch (displayMode) {
            case 1002:
            case 1003:
                // These two modes hide the tips and the right-hand price and put the text in
                // mTvPrice.
                holder.mTvPriceRight.setVisibility(View.GONE);
                holder.mTvTips.setVisibility(View.GONE);
                holder.mTvPrice.setVisibility(View.VISIBLE);
                switch (duration) {
                    case 0:
                        holder.mTvPrice.setText(String.format(Locale.US, HSingApplication.getStringById(
                                R.string.forever_peer), price.getPrice()));
                        break;
                    case 7:
                        holder.mTvPrice.setText(String.format(Locale.US, HSingApplication.getStringById(
                                R.string.week_peer), price.getPrice()));
                        break;
                    case 30:
                        holder.mTvPrice.setText(String.format(Locale.US, HSingApplication.getStringById(
                                R.string.month_peer), price.getPrice()));
                        break;
                    default:
                        holder.mTvPrice.setText(String.format(Locale.US, HSingApplication.getStringById(
                                R.string.day_peer), price.getPrice()));
                }
                break;
            case 1001:
                // Mode 1001 shows the buy_cycle tips and the right-hand price and hides mTvPrice.
                holder.mTvPriceRight.setVisibility(View.VISIBLE);
                holder.mTvTips.setVisibility(View.VISIBLE);
                holder.mTvTips.setText(HSingApplication.getStringById(R.string.buy_cycle));
                holder.mTvPrice.setVisibility(View.GONE);
                switch (duration) {
                    case 0:
                        holder.mTvPriceRight.setText(String.format(Locale.US, HSingApplication.getStringById(
                                R.string.forever_peer), price.getPrice()));
                        break;
                    case 7:
                        holder.mTvPriceRight.setText(String.format(Locale.US, HSingApplication.getStringById(
                                R.string.week_peer), price.getPrice()));
                        break;
                    case 30:
                        holder.mTvPriceRight.setText(String.format(Locale.US, HSingApplication.getStringById(
                                R.string.month_peer), price.getPrice()));
                        break;
                    default:
                        holder.mTvPriceRight.setText(String.format(Locale.US, HSingApplication.getStringById(
                                R.string.day_peer), price.getPrice()));
                }
                break;
        }
        // 点击变红
        if (position == selectedPosition) {
            // The row's selected state and mTvPrice's colour both follow selectedPosition; the
            // colour change can only be seen in modes 1002 and 1003, where mTvPrice is visible.
            holder.itemView.setSelected(true);
            holder.mTvPrice.setTextColor(HSingApplication.getColorById(R.color.color_fc3a3a));
        } else {
            holder.itemView.setSelected(false);
            holder.mTvPrice.setTextColor(HSingApplication.getColorById(R.color.color_909090));
        }
        // A new listener is made on each bind so it carries this row's current position and price.
        holder.itemView.setOnClickListener(new BuyOptionsClickListener(this, holder, position, price));
    }

    public void setOnPriceSelectedListener(OnPriceSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnPriceSelectedListener {
        void onPriceSelected(MallProp.Price price);
    }

    public class BuyOptionsHolder extends RecyclerView.ViewHolder {
        HSingTextXView mTvPrice;
        HSingTextXView mTvPriceRight;
        HSingTextXView mTvTips;

        public BuyOptionsHolder(View itemView) {
            super(itemView);
            // ButterKnife fills the three text fields through
            // BuyOptionsAdapter$BuyOptionsHolder_ViewBinding; the fields are usable only after
            // this call.
            ButterKnife.bind(this, itemView);
        }
    }
}
