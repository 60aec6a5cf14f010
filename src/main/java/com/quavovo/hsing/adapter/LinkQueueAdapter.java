/*
 * Lists users queued for a link, and marks and times the one who is connected. A row whose user is
 * mic-connected shows elapsed minutes:seconds and a hang-up button, while other rows show a wait
 * label and a link button. The static micConnectedId, linkPosition and timerHandler are shared
 * with MicConnectClickListener and TimerHandler. Together they drive a one-second tick that
 * increments the connected user's time and rebinds that row.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.TimeFormatUtils;
import com.quavovo.hsing.views.HeadPortraitView;
import com.quavovo.hsing.views.NickLayout;

import java.util.ArrayList;
import java.util.Locale;

public class LinkQueueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The action text set here is a default only, because onBindViewHolder always replaces it with
     * hang-up or link.
     */
    static class LinkQueueViewHolder extends RecyclerView.ViewHolder {
        public View itemLayout;
        public HeadPortraitView headView;
        public NickLayout nickLayout;
        public TextView signTv;
        public TextView actionTv;

        public LinkQueueViewHolder(View view) {
            super(view);
            this.itemLayout = view.findViewById(R.id.user_item_layout);
            this.headView = (HeadPortraitView) view.findViewById(R.id.user_item_head);
            this.nickLayout = (NickLayout) view.findViewById(R.id.nick_layout);
            this.signTv = (TextView) view.findViewById(R.id.user_sign);
            this.actionTv = (TextView) view.findViewById(R.id.user_item_action_tv);
            this.actionTv.setText(ResourceHelper.getInstance().getString(R.string.private_message_space));
        }
    }

    /**
     * Shared with MicConnectClickListener, which removes the hung-up user from it.
     */
    ArrayList<KRoomUserInfo> users;
    // uid of the user currently linked, 0 when nobody is linked
    public static int micConnectedId;

    /**
     * Adapter position of the connected row; TimerHandler rebinds this position on each tick.
     */
    int linkPosition;
    Context context;
    /**
     * Created once per adapter and bound to this adapter, so ticks always refresh this list.
     */
    Handler timerHandler;

    public LinkQueueAdapter(Context context, ArrayList<KRoomUserInfo> users) {
        super();
        this.users = null;
        this.linkPosition = 0;
        this.context = context;
        this.users = users;
        this.timerHandler = new TimerHandler(this);
    }

    @Override
    public int getItemCount() {
        return this.users.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.friends_item, parent, false);
        LinkQueueViewHolder holder = new LinkQueueViewHolder(view);
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Pending messages are cleared first, so at most one tick for this adapter is queued at a
     * time. The message carries the user whose time should advance.
     */
    void scheduleTick(KRoomUserInfo item) {
        if(this.timerHandler != null) {
            this.timerHandler.removeCallbacksAndMessages(null);
            Message message = this.timerHandler.obtainMessage(0, item);
            this.timerHandler.sendMessageDelayed(message, 1000);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String[] time;
        LinkQueueViewHolder viewHolder = (LinkQueueViewHolder) holder;
        KRoomUserInfo item = this.users.get(position);
        viewHolder.headView.setKRoomUser(item);
        // A connected user gets the elapsed time, split into minutes and seconds, plus the hang-up
        // styling. Each bind of this row records its position and restarts the one-second tick.
        if(item.getPropers().isMic_connected()) {
            time = TimeFormatUtils.splitMinutesSeconds(item.getPropers().getMic_timelong());
            viewHolder.signTv.setText(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.link_in_s), new Object[]{time[0] + ":" + time[1]}));
            viewHolder.signTv.setTextColor(context.getResources().getColor(R.color.orange));
            viewHolder.actionTv.setBackgroundResource(R.drawable.shape_orange_btn_normal);
            viewHolder.actionTv.setTextColor(context.getResources().getColor(R.color.pure_white));
            viewHolder.actionTv.setText(ResourceHelper.getInstance().getString(R.string.hangup));
            this.linkPosition = position;
            this.scheduleTick(item);
        } else {
            viewHolder.signTv.setText(ResourceHelper.getInstance().getString(R.string.wait_for_link));
            viewHolder.signTv.setTextColor(context.getResources().getColor(R.color.gray));
            viewHolder.actionTv.setBackgroundResource(R.drawable.selector_orange_btn_stroke);
            viewHolder.actionTv.setTextColor(context.getResources().getColor(R.color.orange));
            viewHolder.actionTv.setText(ResourceHelper.getInstance().getString(R.string.link));
        }
        // Each bind builds a new listener that captures this row's user, holder and position.
        viewHolder.actionTv.setOnClickListener(new MicConnectClickListener(this, item, viewHolder, position));
        viewHolder.nickLayout.setIdentity(item.getPropers().getTag_img());
        viewHolder.nickLayout.setNick(item.getName(), item.isVip());
    }
}
