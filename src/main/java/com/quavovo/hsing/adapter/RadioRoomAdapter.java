/*
 * Binds a list of rooms to square tiles in a RecyclerView and reports taps by list position. Each
 * bind first sizes the tile, then takes one of two paths. A room whose rid is 0 shows only a
 * placeholder image, with no name, count or shadow. Any other room shows its picture, name and
 * user count, plus its radio tag when live. Holders are recycled, so every bind sets the
 * visibility of each view it touches again rather than relying on layout defaults. The position is
 * stored as the item view's tag so the shared onClick can find it.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.image.ImageOptions;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.views.RoundImageView1;

import java.util.ArrayList;

public class RadioRoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Receives the adapter position of the tapped tile.
     */
    public interface OnRoomClickListener{
        abstract void onItemClick(int position);
    }

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<KRoom> rooms;
    public OnRoomClickListener listener;

    /**
     * The list is held by reference, so changes the caller makes to it appear after the usual
     * notify calls.
     */
    public RadioRoomAdapter(Context context, ArrayList<KRoom> rooms, OnRoomClickListener listener) {
        this.context = context;
        this.rooms = rooms;
        this.listener = listener;
        this.inflater = LayoutInflater.from(this.context);
    }

    public static class RoomViewHolder extends RecyclerView.ViewHolder {

        RoundImageView1 defaultImage;
        /**
         * 顶部图片
         */
        RoundImageView1 portraitView;
        /**
         * 底部阴影
         */
        ImageView bottomShadow;
        /**
         * 房间名称
         */
        TextView nameText;
        /**
         * 房间人数
         */
        TextView numText;

        RelativeLayout portraitLayout;

        TextView tagText;

        ImageView knockIcon;


        public RoomViewHolder(View view) {
            super(view);

            portraitLayout  = (RelativeLayout) view.findViewById(R.id.item_kroom_visit_portrait_ll);
            defaultImage = view.findViewById(R.id.item_default);
            portraitView = view.findViewById(R.id.item_kroom_visit_portrait);
            nameText = (TextView) view.findViewById(R.id.item_kroom_visit_text);
            numText = (TextView) view.findViewById(R.id.item_kroom_visit_num);
            tagText = (TextView) view.findViewById(R.id.item_kroom_talk_tag);
            bottomShadow = (ImageView) view.findViewById(R.id.bottom_shadow);

            knockIcon = view.findViewById(R.id.item_kroom_kock_iv);
        }
    }


    @Override
    public int getItemCount() {
        return rooms.size();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The tag is the position stored in onBindViewHolder; it is set, together with this click
        // handler, only when a listener existed at bind time.
        int position = (int) v.getTag();

        listener.onItemClick(position);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public RoomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_radio_end, parent, false);

        return new RoomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RoomViewHolder viewHolder = (RoomViewHolder) holder;
        KRoom room = rooms.get(position);
        // Type 2 rooms show the knock icon; any other type hides it, so a recycled tile does not
        // keep it.
        if (room.getType() == 2){
            viewHolder.knockIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.knockIcon.setVisibility(View.GONE);
        }
        //适配
        RelativeLayout.LayoutParams portraitLayoutParams = (RelativeLayout.LayoutParams) viewHolder.portraitLayout.getLayoutParams();

        // A third of what is left of 307.33dp after taking off twice 11.33dp and twice 6.67dp, in
        // DensityUtils.dp units: 307.33 - 22.66 - 13.34 = 271.33dp, about 90.4dp per tile. Integer
        // division drops any leftover pixel.
        final int tempWidthDp = (DensityUtils.dp(307.33f) - DensityUtils.dp(11.33f) * 2 - DensityUtils.dp(6.67f) * 2) / 3;
        portraitLayoutParams.width = tempWidthDp;
        portraitLayoutParams.height = tempWidthDp;

        viewHolder.portraitLayout.setLayoutParams(portraitLayoutParams);
        viewHolder.portraitLayout.requestLayout();

        ((RelativeLayout.LayoutParams)viewHolder.knockIcon.getLayoutParams())
                .bottomMargin = DensityUtils.dp(5.33f);
        viewHolder.knockIcon.requestLayout();

        // Defaults for every bind: shadow shown and tag hidden, changed below per room.
        viewHolder.bottomShadow.setVisibility(View.VISIBLE);
        viewHolder.tagText.setVisibility(View.GONE);
        // A rid of 0 marks a placeholder tile: picture, count, shadow and name are cleared, and
        // the default image is sized to the same square as the tile.
        if (room.getRid() == 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.defaultImage.getLayoutParams();
            viewHolder.numText.setVisibility(View.GONE);
            viewHolder.nameText.setText("");
            viewHolder.bottomShadow.setVisibility(View.GONE);
            viewHolder.portraitView.setVisibility(View.GONE);
            final int widthdp = (DensityUtils.dp(307.33f) - DensityUtils.dp(11.33f) * 2 - DensityUtils.dp(6.67f) * 2) / 3;
            layoutParams.width = widthdp;
            layoutParams.height = widthdp;
            viewHolder.defaultImage.setLayoutParams(layoutParams);
            viewHolder.defaultImage.requestLayout();
            viewHolder.defaultImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.defaultImage.setVisibility(View.GONE);
            viewHolder.bottomShadow.setVisibility(View.VISIBLE);
            viewHolder.numText.setVisibility(View.VISIBLE);
            // Only live rooms show the radio tag; others keep the GONE set above.
            if (room.isLiving()) {
                viewHolder.tagText.setText(room.getRadio_tag());
                viewHolder.tagText.setVisibility(View.VISIBLE);
            }
            viewHolder.numText.setVisibility(View.VISIBLE);
            viewHolder.numText.setText(String.valueOf(room.getUsers()));
            // 设置头像
            RelativeLayout.LayoutParams talkTextParams = (RelativeLayout.LayoutParams) viewHolder.portraitView.getLayoutParams();

            // The height follows the current width, keeping the portrait square.
            talkTextParams.height = talkTextParams.width;
            viewHolder.portraitView.requestLayout();
            viewHolder.portraitView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayUrl(viewHolder.portraitView, room.getPic_url(),
                    ImageOptions.listBgOptions);
            viewHolder.nameText.setText(room.getRname());
        }


        // With no listener, neither the tag nor the click handler is set, so taps on tiles bound
        // while it is null are not handled.
        if (listener != null) {
            viewHolder.itemView.setTag(position);
            viewHolder.itemView.setOnClickListener(this);
        }
    }

}
