/*
 * Adapts a list of coin products for an AdapterView, showing each product's name and price in a
 * recycled wallet_coin_include_grid view.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.model.CoinProduct;

import java.util.ArrayList;

public class CoinProductAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<CoinProduct> products;
    private LayoutInflater inflater;

    public CoinProductAdapter(Context c, ArrayList<CoinProduct> products) {
        this.context = c;
        inflater = LayoutInflater.from(c);
        this.products = products;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getView index the list without this check, so
        // they depend on a null list having reported zero rows.
        if (products != null) return products.size();
        else return 0;
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows its row index, not the product.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CoinViewHolder holder;
        // Views are inflated and cached in a holder only for a new row. A recycled row reuses the
        // holder stored in its tag and is then fully rebound below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.wallet_coin_include_grid, parent, false);
            holder = new CoinViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.coin_product_name);
            holder.priceText = (TextView) convertView.findViewById(R.id.coin_product_price);
            convertView.setTag(holder);
        } else {

            holder = (CoinViewHolder) convertView.getTag();
        }

        CoinProduct product = products.get(position);
        holder.nameText.setText(product.mProductName);
        holder.priceText.setText(product.mProductPrice);

        return convertView;
    }

    class CoinViewHolder {

        TextView nameText;
        TextView priceText;
    }
}
