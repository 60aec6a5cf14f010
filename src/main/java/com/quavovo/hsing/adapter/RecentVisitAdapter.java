/*
 * Lists rooms from a recent-visit style feed on top of BaseLoadMoreAdapter, with a display mode
 * fixed at construction that decides which row extras appear. Row taps post bus event 6601
 * carrying the room, and delete taps ask KRoomManager to unfocus the room. Actual removal from the
 * list happens only when bus event 6136 arrives, in mode 3, naming that room's id. Positions
 * stored as view tags at bind time link the clicks back to items, and release() must be called to
 * drop the bus subscription taken in the constructor.
 */
package com.quavovo.hsing.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.EventBus.BusEvent;
import com.quavovo.hsing.event.EventBus.Subscriber;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.utils.AppFlavor;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.KRoomManager;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.image.ImageOptions;
import com.quavovo.hsing.utils.image2.ImageLoader;

import java.util.ArrayList;
import java.util.Locale;

public class RecentVisitAdapter extends BaseLoadMoreAdapter<KRoom> implements
        View.OnClickListener, Subscriber {
    /**
     * Mode 1, 2 or 3 selects the row layout rules in bindRoom; only mode 3 pages and handles room
     * deletion.
     */
    private int mode;
    private boolean deleteMode = false;
    /**
     * Given to every row's main layout as its long-click handler.
     */
    private View.OnLongClickListener longClickListener3;

    public RecentVisitAdapter(ArrayList<KRoom> items,
            View.OnLongClickListener longClickListener3, int mode) {
        super();
        this.longClickListener3 = longClickListener3;
        this.mode = mode;
        this.setItems(items);
        // Modes other than 3 show the whole list at once, so the load-more footer is hidden and
        // paging is disabled.
        if (mode != 3) {
            setFooterHidden(true);
            setHasMore(false);
        }
        // Subscribes for code 6136, which bindFooter handles; this stays registered until
        // release().
        EventBus.getDefault().subscribe(this,
                new int[] { 6136 });
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent,
            int viewType) {
        View view =
                LayoutInflater.from(HSingApplication.getAppContext()).inflate(
                        R.layout.list_item_recent_visit, parent, false);
        return new RecentVisitViewHolder(view);
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        // Delete buttons change only on a rebind, which is why refresh() follows the flag change.
        refresh();
    }

    /**
     * Unsubscribing here balances the constructor; without it the bus keeps posting to this
     * adapter.
     */
    @Override
    public void release() {
        super.release();
        EventBus.getDefault().unsubscribe(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int ID = view.getId();
        switch (ID) {
            case R.id.item_kroom_total_layout: {
                // The tag is the adapter position stored by bindRoom, so the lookup uses the
                // position at the last bind.
                int room_index =
                        (Integer) view
                                .getTag(R.id.item_kroom_total_layout);
                KRoom kRoom = getItem(room_index);
                Bundle args = new Bundle();
                args.putSerializable("extra_kroom_info", kRoom);
                // The room goes both as the event payload and inside a Bundle under
                // "extra_kroom_info", so receivers can use either form.
                BusEvent event = new BusEvent(6601);
                event.payload = kRoom;
                event.extraA = args;
                EventBus.getDefault().post(event);
                break;
            }
            case R.id.item_kroom_del: {
                int roomIndex = (Integer) view.getTag(R.id.item_kroom_del);
                KRoom room = getItem(roomIndex);
                // The row is not removed here; the list only shrinks when a 6136 event later names
                // this room id.
                KRoomManager.getInstance().unfocusRoom(room.getRid());
                break;
            }
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void bindRoom(RecentVisitViewHolder holder, int position,
            KRoom kRoom) {
        // The tag and listeners are set before the null check, so a row with no room still
        // responds to taps.
        holder.totalLayout.setTag(R.id.item_kroom_total_layout,
                position);
        holder.totalLayout.setOnClickListener(this);
        holder.totalLayout.setOnLongClickListener(this.longClickListener3);
        if (kRoom == null) {
            return;
        }

        if (kRoom.isRadio()) {
            holder.radioTagView.setVisibility(View.VISIBLE);
        } else {
            holder.radioTagView.setVisibility(View.GONE);
        }

        holder.nameView.setText(kRoom.getRname());
        ImageLoader.getInstance().displayUrl(holder.avatarView,
                kRoom.getPic_url(), ImageOptions.listBgOptions);
        holder.onlineNumView.setText(String.valueOf(kRoom.getUsers()));
        holder.numberView.setText(String.format(Locale.US, ResourceHelper
                .getInstance().getString(R.string.id), kRoom.getRid()));
        // Radio rooms show the owner's nickname as the description; other rooms show their intro.
        if (kRoom.isRadio()) {
            holder.descView.setText(kRoom.getOwner_nick());
        } else {
            holder.descView.setText(kRoom.getIntro());
        }
        String frameUrl = kRoom.getFrame_resource_url();
        // With no frame URL, Glide.clear cancels any load a recycled view started for an earlier
        // room, and the frame view then shows only if the room has the week-star tag.
        if (TextUtils.isEmpty(frameUrl)) {
            com.bumptech.glide.Glide.with(
                    holder.itemView.getContext())
                    .clear(holder.weekStarFrameView);
            holder.weekStarFrameView
                    .setVisibility(kRoom.hasWeekStarTag() ? View.VISIBLE
                            : View.GONE);
        } else {
            holder.weekStarFrameView.setVisibility(View.VISIBLE);
            com.bumptech.glide.Glide.with(
                    holder.itemView.getContext())
                    .load(frameUrl)
                    .into(holder.weekStarFrameView);
        }
        holder.weekStarTagView.setVisibility(kRoom.hasWeekStarTag() ? View.VISIBLE
                : View.GONE);
        // Mode 1 hides the create tags and delete button and shows the kockView unless the room
        // type is 1. Mode 2 hides all four. Mode 3 shows the create tags for the user's own rooms.
        // Other modes leave these views as a previous bind set them.
        switch (mode) {
            case 1:
                holder.createTagView.setVisibility(View.GONE);
                holder.createTagShadowView.setVisibility(View.GONE);
                holder.kockView.setVisibility(kRoom.getType() == 1 ? View.GONE
                        : View.VISIBLE);
                holder.deleteView.setVisibility(View.GONE);
                break;
            case 2:
                holder.createTagView.setVisibility(View.GONE);
                holder.createTagShadowView.setVisibility(View.GONE);
                holder.kockView.setVisibility(View.GONE);
                holder.deleteView.setVisibility(View.GONE);
                break;
            case 3:
                holder.createTagView.setVisibility(kRoom.isMyCreate() ? View.VISIBLE
                        : View.GONE);
                holder.createTagShadowView.setVisibility(kRoom.isMyCreate() ? View.VISIBLE
                        : View.GONE);
                holder.kockView.setVisibility(kRoom.getType() == 1 ? View.GONE
                        : View.VISIBLE);
                // Delete is offered only in delete mode and only for rooms the user neither
                // created nor administers, so owned or admin rooms can't be unfocused from here.
                if (deleteMode && !kRoom.isMyCreate()
                        && !kRoom.isMyAdmin()) {
                    holder.deleteView.setVisibility(View.VISIBLE);
                    holder.deleteView
                            .setOnClickListener(RecentVisitAdapter.this);
                    holder.deleteView.setTag(R.id.item_kroom_del,
                            position);
                } else {
                    holder.deleteView.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder,
            int position) {
        RecentVisitViewHolder visitViewHolder =
                (RecentVisitViewHolder) holder;
        KRoom kRoom = getItem(position);
        bindRoom(visitViewHolder, position, kRoom);
    }

    /**
     * Handles bus code 6136. It acts only in mode 3 and stops if showErrorIfAny reports an error.
     * It reads the removed room id from extraE, removes the first room with that rid, and
     * refreshes; an id not in the list changes nothing.
     */
    @Override
    public void bindFooter(BusEvent event) {
        switch (event.code) {
            // a room was removed; drop it from the list
            case 6136:
                if (mode != 3) {
                    return;
                }
                if (event.showErrorIfAny()) {
                    return;
                }
                // extraE must hold an Integer for this event; the unboxing fails on null.
                int deletedRoomID = (Integer) event.extraE;
                KRoom deletedRoom = null;
                for (KRoom mRoom : getItems()) {
                    if (deletedRoomID == mRoom.getRid()) {
                        deletedRoom = mRoom;
                        break;
                    }
                }
                if (deletedRoom == null) {
                    return;
                }
                getItems().remove(deletedRoom);
                refresh();
                
                break;
        }
	}

    /**
     * Fields are package-private and filled once in the constructor; bindRoom sets every per-room
     * value on each bind.
     */
    public static class RecentVisitViewHolder extends RecyclerView.ViewHolder {
        TextView createTagView;
        View createTagShadowView;
        View totalLayout;
        TextView nameView;
        ImageView avatarView;
        ImageView kockView;
        TextView onlineNumView;
        TextView numberView;
        TextView descView;
        ImageView radioTagView;
        ImageView weekStarFrameView;
        TextView weekStarTagView;
        ImageView deleteView;

        public RecentVisitViewHolder(View view) {
            super(view);
            createTagView =
                    (TextView) view
                            .findViewById(R.id.item_kroom_create_tag);
            // The create tag text never changes per room, so it is set once when the holder is
            // built.
            createTagView.setText(ResourceHelper.getInstance().getString(R.string.my_create_kroom));
            createTagShadowView =
                    view.findViewById(R.id.create_tag_shadow);
            totalLayout =
                    view.findViewById(R.id.item_kroom_total_layout);
            nameView =
                    (TextView) view.findViewById(R.id.item_kroom_name_tv);
            avatarView =
                    (ImageView) view
                            .findViewById(R.id.item_kroom_avatar_iv);
            kockView =
                    (ImageView) view.findViewById(R.id.item_kroom_kock_iv);
            onlineNumView =
                    (TextView) view.findViewById(R.id.item_online_num_tv);
            numberView =
                    (TextView) view
                            .findViewById(R.id.item_kroom_number_tv);
            descView =
                    (TextView) view.findViewById(R.id.item_kroom_desc_tv);
            radioTagView =
                    (ImageView) view
                            .findViewById(R.id.item_kroom_radio_tag);
            weekStarFrameView = view.findViewById(R.id.week_star_kroom_frame);
            weekStarTagView = view.findViewById(R.id.week_star_kroom_tag);
            if(AppFlavor.isNotIndiaOrGosingFlavor()) {
                weekStarTagView.setText(HSingApplication.getAppString(R.string.week_star_kroom));
            }
            // For one app name the week-star tag text is shrunk to 8dp.
            if (TextUtils.equals(AppUrls.appName, "wekara")) {
                weekStarTagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f);
            }
            deleteView =
                    (ImageView) view.findViewById(R.id.item_kroom_del);
        }
    }

    /**
     * A single item type for all positions, so every row is created by onCreateItemViewHolder with
     * the same layout.
     */
    @Override
    protected int getItemType(int position) {
        return -101;
    }
}
