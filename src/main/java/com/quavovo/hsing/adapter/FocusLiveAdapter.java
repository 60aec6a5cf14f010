/*
 * RecyclerView adapter that shows one cover tile for each LiveKRoom in a list it keeps by
 * reference. Each bind stores the row position as the tag of hot_layout and attaches a new
 * RoomClickListener. That listener reads the same rooms list back through the tag, so the list
 * must match what was last bound when a tile is tapped. Radio rooms show the radio tag and radio
 * cover, and other rooms show the live tag and head image.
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
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.LiveKRoom;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.image.ImageOptions;
import com.quavovo.hsing.utils.image2.ImageLoader;

import java.util.ArrayList;

public class FocusLiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private boolean showCover = true;
    /**
     * Package-visible so RoomClickListener can look up the tapped room by its tag position; it
     * holds the caller's list itself, so changes the caller makes show up here.
     */
    ArrayList<LiveKRoom> rooms;

    public FocusLiveAdapter(ArrayList<LiveKRoom> rooms, Context context, boolean showCover) {
        this.rooms = rooms;
        this.context = context;
        this.showCover = showCover;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return new FocusLiveViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_focus_on_live, parent, false));
    }

    @Override
    public int getItemCount() {
        // The list must not be null; an empty list shows no rows.
        return this.rooms.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        LiveKRoom room = this.rooms.get(position);
        KRoom kRoom = room.getKRoom();
        FocusLiveViewHolder holder = (FocusLiveViewHolder)viewHolder;
        // A row with a null KRoom is cleared, so no earlier content, tag or click listener stays on it.
        if (kRoom != null) {
            // square cover sized for two columns
            int coverSize = (DimenUtil.getScreenWidth() - DimenUtil.dpToPx(33.33F)) / 2;
            // Worked example: with a 1080 px screen and dpToPx(33.33) returning 100, the cover is
            // (1080 - 100) / 2 = 490 px tall. Only the height is changed, and requestLayout
            // applies it.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.coverView.getLayoutParams();
            params.height = coverSize;
            holder.coverView.requestLayout();
            // These views may have been set to GONE when this recycled row last bound a null room,
            // so they are shown again here.
            holder.nameText.setVisibility(View.VISIBLE);
            holder.shadowView.setVisibility(View.VISIBLE);
            holder.nameText.setText(room.getNick());
            // The online count is the raw user number as text, so 1523 shows as "1523".
            holder.onlineText.setText(String.valueOf(room.getUsers()));
            holder.onlineText.setVisibility(View.VISIBLE);
            if (room.isRadio()) {
                holder.liveTagView.setVisibility(View.GONE);
                holder.radioTagView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayUrl(holder.coverView, room.getRadioLiveCover(), ImageOptions.listBgOptions);
            } else {
                holder.liveTagView.setVisibility(View.VISIBLE);
                holder.radioTagView.setVisibility(View.GONE);
                ImageLoader.getInstance().displayUrl(holder.coverView, room.getHeadImg(), ImageOptions.listBgOptions);
            }

            // The tag is the adapter position at bind time, and a fresh listener is attached on
            // every bind.
            holder.hotLayout.setTag(position);
            holder.hotLayout.setOnClickListener(new RoomClickListener(this));
        } else {
            holder.nameText.setText("");
            holder.nameText.setVisibility(View.GONE);
            holder.shadowView.setVisibility(View.GONE);
            holder.onlineText.setText("");
            holder.onlineText.setVisibility(View.GONE);
            holder.liveTagView.setVisibility(View.GONE);
            holder.radioTagView.setVisibility(View.GONE);
            // Clearing the drawable stops a recycled row from still showing another room's cover.
            holder.coverView.setImageDrawable(null);
            holder.hotLayout.setTag(null);
            holder.hotLayout.setOnClickListener(null);
        }

    }

    /**
     * Finds each tile view once, when the row is inflated, so binds do not repeat the lookups.
     */
    public class FocusLiveViewHolder extends RecyclerView.ViewHolder {
        View hotLayout;
        ImageView coverView;
        TextView onlineText;
        private ImageView shadowView;
        private TextView nameText;
        private ImageView liveTagView;
        private ImageView radioTagView;

        public FocusLiveViewHolder(View itemView) {
            super(itemView);
            this.hotLayout = itemView.findViewById(R.id.hot_layout);
            this.coverView = (ImageView)itemView.findViewById(R.id.hot_room_cover_iv);
            this.onlineText = (TextView)itemView.findViewById(R.id.online_num);
            this.shadowView = (ImageView)itemView.findViewById(R.id.shadow_iv);
            this.nameText = (TextView)itemView.findViewById(R.id.live_name);
            this.liveTagView = (ImageView)itemView.findViewById(R.id.live_tag);
            this.radioTagView = (ImageView)itemView.findViewById(R.id.radio_tag);
        }
    }
}
