/*
 * Shows one room chat message in the chat-row layout and reports taps anywhere on the view along
 * with that message. The view does no drawing of its own. It wraps its avatar, content and
 * nameplate views in a KRoomMsgAdapter.ChatViewHolder and lets the adapter's bindMessage fill
 * them. setAdapter must be called before bindMessage, which uses the adapter without a null check.
 */
package com.quavovo.hsing.room.kroom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.adapter.KRoomMsgAdapter;
import com.quavovo.hsing.model.MsgItem;
import com.quavovo.hsing.views.ClanNameplateView;
import com.quavovo.hsing.views.RoundImageView1;

public class KRoomMsgSimpleNotifyView extends FrameLayout implements View.OnClickListener {

    /**
     * Holds the last message bound, and is null until bindMessage runs, so an earlier tap reports
     * null.
     */
    private MsgItem msgItem;
    private KRoomMsgAdapter msgAdapter;
    /**
     * Built once in initView and passed to the adapter on every bindMessage.
     */
    private KRoomMsgAdapter.BaseViewHolder holderState;

    private RoundImageView1 avatar;
    private TextView content;
    private ClanNameplateView nameplate;

    private OnNotifyClickListener listener;

    public KRoomMsgSimpleNotifyView(Context context) {
        this(context, null);
    }

    public KRoomMsgSimpleNotifyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KRoomMsgSimpleNotifyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.list_item_kroom_msg_chat_new, this, true);
        avatar = (RoundImageView1)findViewById(R.id.list_item_avatar_riv);
        content = (TextView) findViewById(R.id.list_item_content_tv);
        nameplate = (ClanNameplateView) findViewById(R.id.clan_nameplate_placeholder);
        bindViews();
        // The whole view is the tap target, not any single child view.
        setOnClickListener(this);
    }

    // Reuses the message adapter's holder so messages render like chat items
    private void bindViews(){
        holderState = new KRoomMsgAdapter.ChatViewHolder(this);
        holderState.avatarView = avatar;
        holderState.contentView = content;
        holderState.nameplateView = nameplate;
    }

    public void setAdapter(KRoomMsgAdapter adapter){
        msgAdapter = adapter;
    }

    /**
     * Each call replaces the stored message and re-renders the same child views.
     */
    public void bindMessage(MsgItem message){
        msgItem = message;
        msgAdapter.bindMessage(holderState, message);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if(listener != null) {
            // With no callback set, the tap is only sent to the analytics helper.
            listener.onNotifyClick(msgItem);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setCallback(OnNotifyClickListener listener){
        this.listener = listener;
    }

    public interface OnNotifyClickListener{
        void onNotifyClick(MsgItem item);
    }
}
