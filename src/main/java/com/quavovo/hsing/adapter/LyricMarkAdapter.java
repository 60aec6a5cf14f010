/*
 * Shows lyric lines in a RecyclerView, coloring each row by its mType and drawing a light overlay
 * behind selected rows. Each row's container is tagged with its adapter position. The adapter
 * itself is the click listener, so a tap reaches the supplied OnItemViewClickListener together
 * with that index. The text size and boldness are kept in adapter fields and applied to every row
 * when it is bound.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.callback.OnItemViewClickListener;
import com.quavovo.hsing.model.LyricObject;
import com.quavovo.hsing.utils.AppUrls;

import java.util.List;

public class LyricMarkAdapter extends RecyclerView.Adapter<LyricMarkAdapter.LyricMarkViewHolder> implements View.OnClickListener {
    private Context context;
    private List<LyricObject> lyrics;
    private OnItemViewClickListener clickListener;
    private float textSize = 15.33f;
    private boolean boldText;

    public LyricMarkAdapter(Context context, List<LyricObject> lyrics, OnItemViewClickListener clickListener) {
        this.context = context;
        this.lyrics = lyrics;
        this.clickListener = clickListener;
    }

    /** The lyric text size in sp and whether it is bold, as setTextStyle. */
    public void setLyricTextSize(float textSize, boolean boldText) {
        setTextStyle(textSize, boldText);
    }

    /**
     * Only stores the style and triggers no refresh, so the change appears on rows bound after
     * this call unless the caller notifies the adapter.
     */
    public void setTextStyle(float textSize, boolean boldText) {
        this.textSize = textSize;
        this.boldText = boldText;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so no rows are bound.
        return lyrics == null ? 0 : lyrics.size();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The tag is the position set in onBindViewHolder, so the listener gets the row index at
        // the time that row was last bound.
        clickListener.onItemViewClick(view, (int) view.getTag());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onBindViewHolder(LyricMarkViewHolder holder, int i) {
        LyricObject object = lyrics.get(i);
        // Type 1 is red and type 3 is green when the app name is "oksing" and purple otherwise.
        // Any other type falls back to white, which also resets the color on a reused holder.
        switch (object.mType) {
            case 1:
                holder.lyricText.setTextColor(HSingApplication.getColorById(R.color.red));
                break;
            case 3:
                if (AppUrls.appName.equals("oksing")) {
                    holder.lyricText.setTextColor(HSingApplication.getColorById(R.color.green));
                } else {
                    holder.lyricText.setTextColor(HSingApplication.getColorById(R.color.purple));
                }
                break;
            default:
                holder.lyricText.setTextColor(Color.WHITE);
                break;
        }
        holder.lyricText.setText(object.lrc);
        // Both branches set a typeface so that a recycled row never keeps the bold state of an
        // earlier one.
        if(boldText){
            holder.lyricText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            holder.lyricText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        holder.lyricText.setTextSize(textSize);
        holder.container.setTag(i);
        holder.container.setOnClickListener(this);
        // The background is cleared for unselected rows, so a recycled row does not carry over a
        // highlight from another line.
        if (object.mIsSelected) {
            holder.container.setBackgroundColor(Color.parseColor("#1AFFFFFF"));
        } else {
            holder.container.setBackgroundDrawable(null);
        }
    }

    @Override
    public LyricMarkViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_lyric_mark, viewGroup, false);
        return new LyricMarkViewHolder(view, clickListener);
    }

    public static class LyricMarkViewHolder extends RecyclerView.ViewHolder {
        public TextView lyricText;
        public View container;

        public LyricMarkViewHolder(View itemView, OnItemViewClickListener listener) {
            super(itemView);
            container = itemView;
            lyricText = container.findViewById(R.id.item_lyric_mark_tv);
        }
    }
}
