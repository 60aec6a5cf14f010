/*
 * ListView adapter for a user's medals. Each row shows a name and icon, plus a remaining-time text
 * for the viewer's own owned medals. Medals in the chosen set get a choose icon and a stroked
 * background. Row taps go to an OnIdValueListener with the row view's id and position. The adapter
 * also owns a LoadingDialog created from the constructor's context; release dismisses it and drops
 * the listener.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.callback.OnIdValueListener;
import com.quavovo.hsing.model.Medal;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.image.ImageOptions;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.views.LoadingDialog;

import java.util.ArrayList;

public class MedalAdapter extends BaseAdapter {

    private ArrayList<Medal> medals;
    /**
     * Compared with the signed-in user id to decide whether remaining times are shown.
     */
    private int ownerId;
    private OnIdValueListener clickListener;
    /**
     * The adapter's own list, filled by copying in setChosenMedals, so later changes to the
     * caller's list do not affect rows.
     */
    private ArrayList<Medal> chosenMedals = new ArrayList<>();
    private LoadingDialog loadingDialog;

    public MedalAdapter(Context context, int ownerId, ArrayList<Medal> medals,
                        OnIdValueListener clickListener) {
        this.ownerId = ownerId;
        this.medals = medals;
        this.clickListener = clickListener;
        loadingDialog = new LoadingDialog(context);
    }

    @Override
    public int getCount() {
        // A null medal list counts as empty.
        if (medals != null) {
            return medals.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // A position past the end returns null instead of throwing.
        if (medals != null && position < medals.size()) {
            return medals.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MedalViewHolder holder;
        // Rows are recycled: a new row stores its holder as the view tag, and a recycled row reads
        // it back.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(HSingApplication.getInstance());
            convertView = inflater.inflate(R.layout.medal_item, parent, false);
            holder = new MedalViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.medal_item_name);
            holder.iconView = (ImageView) convertView.findViewById(R.id.medal_item_icon);
            holder.chooseIcon = (ImageView) convertView.findViewById(R.id.medal_item_choose);
            holder.timeView = (TextView) convertView.findViewById(R.id.medal_item_time);
            convertView.setTag(holder);
        } else {
            holder = (MedalViewHolder) convertView.getTag();
        }
        Medal medal = medals.get(position);
        holder.nameView.setText(medal.mName);
        ImageLoader.getInstance()
                .displayUrl(holder.iconView, medal.mUrl, ImageOptions.medalPlaceholderOptions);
        // Remaining time shows only when all three conditions hold: the list belongs to the
        // signed-in user, the medal is owned, and mRemainTime is not empty.
        if (ownerId == HSingApplication.getInstance().getUserId() && medal.mHasOwn && !TextUtils
                .isEmpty(medal.mRemainTime)) {
            holder.timeView.setVisibility(View.VISIBLE);
            holder.timeView.setText(medal.mRemainTime);
        } else {
            holder.chooseIcon.setVisibility(View.GONE);
            holder.timeView.setVisibility(View.GONE);
        }
        // Membership uses Medal's equals. Chosen rows get a stroked background from
        // BackgroundBuilder, and other rows are reset to transparent, since a recycled row may
        // still carry the stroke.
        if (chosenMedals.contains(medal)) {
            holder.chooseIcon.setVisibility(View.VISIBLE);
            BackgroundBuilder.Companion.from(convertView).setSolidBackgroundWithStroke(HSingApplication.getColorById(R.color.transparent), DensityUtils.dp2px(10f), DensityUtils.dp2px(0.33f),
                    HSingApplication.getColorById(R.color.color_fc3a3a));
        } else {
            holder.chooseIcon.setVisibility(View.GONE);
            convertView.setBackgroundColor(HSingApplication.getColorById(R.color.transparent));
        }
        // Each bind creates a new listener that captures the current position.
        convertView.setOnClickListener(new MedalClickListener(position));
        return convertView;
    }

    private class MedalClickListener implements View.OnClickListener {

        private int position;

        public MedalClickListener(int position) {
            this.position = position;
        }

        @SensorsDataInstrumented
        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                clickListener.onActionSelected(view.getId(), position);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    private static class MedalViewHolder {

        TextView nameView, timeView;
        ImageView iconView, chooseIcon;
    }

    /**
     * Sets the field to null after dismissing, so it must only be called while the dialog is still
     * present; release checks this before calling it.
     */
    public void dismissDialog() {
        loadingDialog.dismiss();
        loadingDialog = null;
    }

    /** The screen goes away: the loading dialog is closed and the listener dropped. */
    public void release() {
        if (loadingDialog != null) {
            dismissDialog();
        }
        clickListener = null;
    }

    /**
     * Replaces the chosen set by copying the given list. It does not refresh, so rows show the new
     * selection only after the adapter is notified. A null argument throws from addAll.
     */
    public void setChosenMedals(ArrayList<Medal> chosenMedals) {
        this.chosenMedals.clear();
        this.chosenMedals.addAll(chosenMedals);
    }
}
