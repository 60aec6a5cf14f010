/*
 * Binds a list of `Banner` models to activity rows: each row shows the banner image, a title, and
 * a status label with an icon. The constructor prepares the shared image-loading options and both
 * status icons once. `getView` then reuses rows through a view holder stored in the row's tag. For
 * each position it loads `mImage` through `ImageLoader` and picks the status text, colour and icon
 * from `mEnd`.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.Banner;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.utils.image2.ImageRequest;

import java.util.ArrayList;

public class BannerAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Banner> banners;
    /**
     * One request configuration, built in the constructor and passed to every `displayUrl` call,
     * so all rows load images the same way.
     */
    private ImageRequest displayOptions;
    /**
     * Both icons are created once and shared by every row. `setCompoundDrawablesRelative` draws a
     * drawable at its current bounds, so each icon is given a 15dp square in the constructor.
     */
    private Drawable ongoingIcon;
    private Drawable finishedIcon;

    class BannerViewHolder {
        ImageView imageView;
        TextView statusText;
        TextView titleText;
        LinearLayout layoutView;
    }

    public BannerAdapter(Context context, ArrayList<Banner> banners) {
        this.context = context;
        // The inflater comes from the application context, not the `context` argument.
        inflater = LayoutInflater.from(HSingApplication.getAppContext());
        this.banners = banners;
        // Every fallback and error image uses `bg_banner`, so a missing or failed image shows that
        // background.
        ImageRequest.ImageRequestBuilder b = new ImageRequest.ImageRequestBuilder();
        b.setCircleCrop(true);
        b.setRotation(0);
        b.setCornerRadius(R.drawable.bg_banner);
        b.setFallbackRes(R.drawable.bg_banner);
        b.setErrorRes(R.drawable.bg_banner);
        displayOptions = b.build();
        ongoingIcon = context.getResources().getDrawable(R.drawable.activity_ongoing);
        ongoingIcon.setBounds(0, 0, DimenUtil.dp2px(15f), DimenUtil.dp2px(15f));
        finishedIcon = context.getResources().getDrawable(R.drawable.activity_finished);
        finishedIcon.setBounds(0, 0, DimenUtil.dp2px(15f), DimenUtil.dp2px(15f));
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public Banner getItem(int position) {
        return banners.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids follow list order and are not stable across data
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BannerViewHolder holder = null;
        // A new row is inflated only when there is nothing to recycle. Its child views are looked
        // up once and kept in a holder in the row's tag for later binds.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_activity, parent, false);
            holder = new BannerViewHolder();
            holder.layoutView = convertView.findViewById(R.id.list_item_activity_layout);
            holder.imageView = convertView.findViewById(R.id.list_item_activity_iv);
            holder.statusText = convertView.findViewById(R.id.list_item_activity_status_tv);
            holder.titleText = convertView.findViewById(R.id.list_item_activity_title);
            // Image height is a third of the screen width less 20dp. For example, a 1080px screen
            // at 3x density gives (1080 − 60) / 3 = 340px, with full width.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (DimenUtil.getScreenWidth() - DimenUtil.dp2px(20f)) / 3);
            holder.imageView.setLayoutParams(lp);
            convertView.setTag(holder);
        } else {
            holder = (BannerViewHolder) convertView.getTag();
            // A recycled row has its image background cleared before the new URL is loaded.
            holder.imageView.setBackgroundDrawable(null);
        }

        Banner banner = getItem(position);
        ImageLoader.getInstance().displayUrl(holder.imageView, banner.mImage, displayOptions);

        // `mEnd` 0 shows the ongoing text in red with the ongoing icon, and 1 shows the end text
        // in grey with the finished icon. Any other value leaves the status view as it was last
        // bound.
        int end = banner.mEnd;
        if (end == 0) {
            holder.statusText.setText(ResourceHelper.getInstance().getString(R.string.ongoing));
            holder.statusText.setTextColor(HSingApplication.getResColor(R.color.color_ff2f2f));
            holder.statusText.setCompoundDrawablesRelative(ongoingIcon, null, null, null);
        } else if (end == 1) {
            holder.statusText.setText(ResourceHelper.getInstance().getString(R.string.end));
            holder.statusText.setTextColor(Color.parseColor("#9D9D9D"));
            holder.statusText.setCompoundDrawablesRelative(finishedIcon, null, null, null);
        }

        holder.titleText.setText(banner.mName);

        return convertView;
    }
}
