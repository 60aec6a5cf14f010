/*
 * Builds each entry cell in code as a fixed-width vertical stack of an icon over a single-line
 * name. Binding fills in the entry's name and icon url and sets a click listener. The listener
 * checks the entry's target url and opens it in BaseWebViewActivity under the extra
 * "base_webview_url" through ActivityLauncher.
 */
package com.quavovo.hsing.ui.songbook;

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

import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.model.GetMusicEntryConfBean;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.image2.ImageLoader;

import java.util.List;

/**
 * The song library's configured entries, in a horizontal row: each an icon over its name; a tap
 * opens the entry's target url in the web page. Cells are built in code.
 */
public class ConfigAdapter extends RecyclerView.Adapter<ConfigAdapter.EntryHolder> {
    private final Context context;
    private final List<GetMusicEntryConfBean.ListBean> entries;

    public ConfigAdapter(Context context, List<GetMusicEntryConfBean.ListBean> entries) {
        this.context = context;
        this.entries = entries;
    }

    @Override
    public int getItemCount() {
        // A null entry list shows nothing.
        return entries == null ? 0 : entries.size();
    }

    @Override
    public EntryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout cell = new LinearLayout(parent.getContext());
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = DensityUtils.dip2px(8f);
        cell.setPadding(padding, padding, padding, padding);
        // The fixed 76dp width gives every cell in the row the same space whatever its name
        // length; longer names are cut with an ellipsis.
        cell.setLayoutParams(new RecyclerView.LayoutParams(DensityUtils.dip2px(76f), ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView icon = new ImageView(parent.getContext());
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int size = DensityUtils.dip2px(40f);
        cell.addView(icon, new LinearLayout.LayoutParams(size, size));
        TextView name = new TextView(parent.getContext());
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        name.setTextColor(Color.parseColor("#333333"));
        name.setSingleLine(true);
        name.setEllipsize(TextUtils.TruncateAt.END);
        name.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameParams.topMargin = DensityUtils.dip2px(6f);
        cell.addView(name, nameParams);
        return new EntryHolder(cell, icon, name);
    }

    @Override
    public void onBindViewHolder(EntryHolder holder, int position) {
        final GetMusicEntryConfBean.ListBean entry = entries.get(position);
        holder.name.setText(entry.getName());
        // Unlike CatalogAdapter, the icon url is passed without an emptiness check and no
        // placeholder is set.
        ImageLoader.getInstance().displayUrl(holder.icon, entry.getIcon());
        // Set on every bind so a recycled cell opens the entry now bound to it.
        holder.itemView.setOnClickListener(v -> {
            // A null or empty target url makes the tap do nothing.
            if (TextUtils.isEmpty(entry.getTarget_url())) {
                return;
            }
            Intent intent = new Intent(context, BaseWebViewActivity.class);
            intent.putExtra("base_webview_url", entry.getTarget_url());
            ActivityLauncher.startActivity(context, intent);
        });
    }

    static final class EntryHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        EntryHolder(View itemView, ImageView icon, TextView name) {
            super(itemView);
            this.icon = icon;
            this.name = name;
        }
    }
}
