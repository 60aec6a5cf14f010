/*
 * Lists recent listeners, each row showing the listener's avatar and nick plus a sentence with the
 * listen time and a red, clickable song name. Row taps go through this adapter's `onClick` to an
 * `OnIdValueListener` with the row position. Song-name taps are found by a `SpanTouchListener`
 * that hit-tests the link span.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.callback.OnIdValueListener;
import com.quavovo.hsing.model.ListenerItem;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.TimeFormatUtils;
import com.quavovo.hsing.views.ClickableLinkSpan;
import com.quavovo.hsing.views.HeadPortraitView;
import com.quavovo.hsing.views.NickLayout;

import java.util.ArrayList;
import java.util.Locale;

public class ListenerAdapter extends BaseLoadMoreAdapter
        implements View.OnClickListener{
    /**
     * Same list handed to `setItems`; binding reads from here by position.
     */
    private ArrayList<ListenerItem> listeners;
    private Context context;
    private OnIdValueListener itemActionListener;

    /**
     * A single grey span instance is reused for every row's time-and-label prefix.
     */
    private ForegroundColorSpan titleSpan = new ForegroundColorSpan(0xFFA3A3A3);
    private ForegroundColorSpan descSpan = new ForegroundColorSpan(0xFF35A2E7);

    public class ListenerViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootLayout;
        HeadPortraitView avatarView;
        NickLayout nickLayout;
        TextView descText;
        View lineView;

        public ListenerViewHolder(View itemView) {
            super(itemView);

            rootLayout = itemView.findViewById(R.id.total_rlayout);
            avatarView = itemView.findViewById(R.id.item_avatar_riv);
            nickLayout = itemView.findViewById(R.id.nick_layout);
            descText = itemView.findViewById(R.id.item_listener_desc);
            lineView = itemView.findViewById(R.id.line_view);
        }
    }

    /**
     * The list is kept by reference and also given to the base class.
     */
    public ListenerAdapter(Context context, ArrayList<ListenerItem> listeners) {
        this.context = context;
        this.listeners = listeners;
        setItems(listeners);
    }

    public void setItemActionListener(OnIdValueListener listener) {
        this.itemActionListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_listeners, parent, false);
        return new ListenerViewHolder(itemView);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.total_rlayout) {
            itemActionListener.onActionSelected(v.getId(), (Integer) v.getTag(v.getId()));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ListenerItem listenerItem = listeners.get(position);
        UserInfo userInfo = listenerItem.getUserinfo();
        ListenerViewHolder holder = (ListenerViewHolder) viewHolder;
        holder.nickLayout.setNickWithVip(userInfo.nick, userInfo.isVip());
        holder.nickLayout.setNoble(userInfo.isNoble(), userInfo.nb_type);

        holder.avatarView.setUser(userInfo);

        holder.nickLayout.getNickTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);

        holder.nickLayout.setIdentity(userInfo.mTagImg);

        // `listen_time` is a seconds string turned into milliseconds, for example "60" becomes
        // 60000. A non-numeric value makes `Long.valueOf` throw.
        long time =  ((long) Long.valueOf(listenerItem.getListen_time())) * 1000;
        String formatTime = TimeFormatUtils.formatChatTime(HSingApplication.getAppContext(), time);
        // The text is built as formatted time, a space, then the `listener_your_work` label.
        // `start` marks where that grey prefix ends and the song link begins.
        SpannableStringBuilder builder = new SpannableStringBuilder(formatTime + " ");
        builder.append(ResourceHelper.getInstance().getString(R.string.listener_your_work));
        int start = builder.length();
        builder.setSpan(titleSpan, 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // `Locale.US` keeps number formatting in the song-name template independent of the device
        // locale.
        String songNameContent = String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.song_called_s), listenerItem.getSongname());
        builder.append(songNameContent);

        // The link span carries the song id as a string and covers from `start` to the end, so
        // only the formatted song name is red and clickable.
        ClickableLinkSpan worksLinkSpan = new ClickableLinkSpan(context, String.valueOf(listenerItem.getSongid()));
        worksLinkSpan.setTextColor(Color.parseColor("#FC3A3A"));
        builder.setSpan(worksLinkSpan, start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.descText.setText(builder);
        holder.rootLayout.setOnClickListener(this);
        // The position is stored under a key so `onClick` can read it back without a holder
        // lookup.
        holder.rootLayout.setTag(R.id.total_rlayout, position);
        // A new touch listener is set on each bind; it does the span hit-testing that makes the
        // song-name link respond to taps.
        holder.descText.setOnTouchListener(new SpanTouchListener(this));
    }

    @Override
    protected int getItemType(int position) {
        return 0;
    }


}
