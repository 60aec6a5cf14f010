/*
 * Shows one live-room chat message outside a list by reusing LiveMsgAdapter's binding: its own
 * inflated children are wrapped in a MessageViewHolder. Callers set the adapter and then call
 * bind. A click hands the stored message to the optional callback and reports the click to Sensors
 * Data tracking.
 */
package com.quavovo.hsing.room.live.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.room.live.adapter.LiveMsgAdapter;
import com.quavovo.hsing.room.live.bean.LiveMsgItem;
import com.quavovo.hsing.views.ClanNameplateView;
import com.quavovo.hsing.views.RoundImageView1;

public class LiveMsgSimpleNotifyView extends FrameLayout implements View.OnClickListener {
    private LiveMsgItem msgItem;
    private LiveMsgAdapter.BaseViewHolder viewHolder;
    private LiveMsgAdapter adapter;
    private RoundImageView1 avatarView;
    private TextView contentView;
    private ClanNameplateView nameplateView;

    private ItemClickListener callback;

    public LiveMsgSimpleNotifyView(Context context) {
        this(context, null);
    }

    public LiveMsgSimpleNotifyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveMsgSimpleNotifyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.list_item_kroom_msg_chat_new, this, true);
        avatarView = (RoundImageView1) findViewById(R.id.list_item_avatar_riv);
        contentView = (TextView) findViewById(R.id.list_item_content_tv);
        nameplateView = (ClanNameplateView) findViewById(R.id.clan_nameplate_placeholder);
        createHolder();

        setOnClickListener(this);
    }

    private void createHolder() {
        // The holder wraps this whole view, and its avatar, content and nameplate fields point at
        // the children found in initViews, so those lookups must run first.
        viewHolder = new LiveMsgAdapter.MessageViewHolder(this);
        viewHolder.avatar = avatarView;
        viewHolder.contentText = contentView;
        viewHolder.clanNameplate = nameplateView;
    }

    public void setAdapter(LiveMsgAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * setAdapter must be called before this; with no adapter set, this throws a
     * NullPointerException.
     */
    public void bind(LiveMsgItem msgItem) {
        this.msgItem = msgItem;
        adapter.bind(viewHolder, msgItem);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // With no callback set, the click is still tracked below. Before bind is called, the
        // callback receives null.
        if (callback != null) {
            callback.onItemClick2(msgItem);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setCallback(ItemClickListener callback) {
        this.callback = callback;
    }

    public interface ItemClickListener {
        void onItemClick2(LiveMsgItem msg);
    }
}
