/*
 * Load-more list adapter that shows the listeners of a work. Each row shows the listener's nick
 * with VIP, noble and identity marks, an avatar, and a colored line that joins a formatted listen
 * time with a fixed string. The list given to the constructor is also handed to the base class
 * through setItems, so both read the same entries. Taps on a row's avatar area come back to this
 * adapter, which passes the row position to the OnIdValueListener.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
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
import com.quavovo.hsing.views.HeadPortraitView;
import com.quavovo.hsing.views.NickLayout;

import java.util.ArrayList;

public class SongListenersAdapter extends BaseLoadMoreAdapter implements View.OnClickListener {
    private Context context;
    private OnIdValueListener listener;
    private ArrayList<ListenerItem> listeners;
    /**
     * A packed color int given to ForegroundColorSpan, which colors the whole description text.
     */
    private ForegroundColorSpan normalSpan = new ForegroundColorSpan(-6052957);
    private ForegroundColorSpan orangeSpan = new ForegroundColorSpan(HSingApplication.getResColor(R.color.color_ff8022));

    public SongListenersAdapter(Context context, ArrayList<ListenerItem> listeners) {
        this.context = context;
        this.listeners = listeners;
        this.setItems(this.listeners);
    }

    /**
     * Must be set before the first avatar tap, because onClick calls the listener without checking
     * it.
     */
    public void setListener(OnIdValueListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(this.context).inflate(R.layout.list_item_listeners, parent, false);
        return new SongListenersAdapter.ListenerViewHolder(itemView);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Only clicks whose view id is total_rlayout are forwarded, as action total_llayout, with
        // the Integer tag stored under the view's id. The tracking call runs for every click.
        if (view.getId() == R.id.total_rlayout) {
            this.listener.onActionSelected(R.id.total_llayout, (Integer)view.getTag(view.getId()));
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ListenerItem item = this.listeners.get(position);
        UserInfo userInfo = item.getUserinfo();
        SongListenersAdapter.ListenerViewHolder holder = (SongListenersAdapter.ListenerViewHolder)viewHolder;
        holder.nickLayout.setNick(userInfo.nick, userInfo.isVip());
        holder.nickLayout.setNoble(userInfo.isNoble(), userInfo.nb_type);
        holder.avatarView.setUser(userInfo);
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the nick is set to 14dp on every bind.
        holder.nickLayout.getNickTextView().setTextSize(1, 14.0F);
        holder.nickLayout.setIdentity(userInfo.mTagImg);
        // listen time is in seconds
        SpannableStringBuilder builder = new SpannableStringBuilder(TimeFormatUtils.formatChatTime(HSingApplication.getContext(), Long.valueOf(item.getListen_time()) * 1000L) + " ");
        // Example: a listen time of 90 is passed as 90000 ms. The formatted time, one space and
        // the listener_your_work string together make the text.
        builder.append(ResourceHelper.getInstance().getString(R.string.listener_your_work));
        int length = builder.length();
        // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, and the range 0 to length covers the whole
        // text.
        builder.setSpan(this.normalSpan, 0, length, 33);
        holder.descText.setText(builder);
        // The same adapter is attached again on each bind.
        holder.avatarLayout.setOnClickListener(this);
        // The position is stored under total_rlayout's id, which is the key onClick reads back.
        holder.avatarLayout.setTag(R.id.total_rlayout, position);
    }

    @Override
    protected int getItemType(int position) {
        // Every position uses the single row type 0.
        return 0;
    }

    /**
     * Finds each row view once, when the row is inflated.
     */
    public class ListenerViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout avatarLayout;
        HeadPortraitView avatarView;
        NickLayout nickLayout;
        TextView descText;
        View dividerView;

        public ListenerViewHolder(View itemView) {
            super(itemView);
            this.avatarLayout = (RelativeLayout)itemView.findViewById(R.id.total_rlayout);
            this.avatarView = (HeadPortraitView)itemView.findViewById(R.id.item_avatar_riv);
            this.nickLayout = (NickLayout)itemView.findViewById(R.id.nick_layout);
            this.descText = (TextView)itemView.findViewById(R.id.item_listener_desc);
            this.dividerView = itemView.findViewById(R.id.line_view);
        }
    }
}
