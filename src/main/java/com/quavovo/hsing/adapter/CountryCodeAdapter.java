/*
 * Lists countries with their name and formatted mobile code, and sends the tapped row's position
 * to an OnIdValueListener. getView stores the position on each row layout under a keyed tag.
 * onClick reads it back with the same key and then reports the click to Sensors Data.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.callback.OnIdValueListener;
import com.quavovo.hsing.model.Country;
import com.quavovo.hsing.utils.ResourceHelper;

import java.util.ArrayList;
import java.util.Locale;

public class CountryCodeAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private ArrayList<Country> countries;
    private OnIdValueListener listener;

    public CountryCodeAdapter(Context c, ArrayList<Country> countries, OnIdValueListener listener){
        this.context = c;
        this.countries = countries;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // The list must be non-null, because no check guards this call.
        return countries.size();
    }

    @Override
    public Object getItem(int position) {
        return countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CountryViewHolder holder;
        if (convertView == null) {
            // The inflater comes from the application context, not from the context field.
            convertView = LayoutInflater.from(HSingApplication.getInstance()).inflate(R.layout.list_item_country_code, parent, false);
            holder = new CountryViewHolder();
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.item_country_total_layout);
            holder.nameText = (TextView) convertView.findViewById(R.id.country_name_tv);
            holder.codeText = (TextView) convertView.findViewById(R.id.country_code_tv);
            convertView.setTag(holder);
        } else {
            holder = (CountryViewHolder) convertView.getTag();
        }
        Country country = countries.get(position);
        // The listener and the position tag are reset on every call, so a recycled row reports its
        // current position.
        holder.layout.setOnClickListener(this);
        // The tag uses the layout's own id as its key, and onClick reads it with that key. The
        // plain tag on convertView holds the holder.
        holder.layout.setTag(R.id.item_country_total_layout, position);
        holder.nameText.setText(country.name);
        // Locale.US keeps the number formatting of the mobile code the same on every device.
        holder.codeText.setText(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.country_code_simple_s), country.mobileCode));
        return convertView;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Any other view wired to this listener must carry its position as the plain tag. The row
        // layout keeps its position under its id key.
        if (v.getId() != R.id.item_country_total_layout) {
            listener.onActionSelected(v.getId(), (Integer) v.getTag());
        } else {
            listener.onActionSelected(v.getId(), (Integer) v.getTag(R.id.item_country_total_layout));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public static class CountryViewHolder {
        RelativeLayout layout;
        TextView nameText;
        TextView codeText;
    }
}
