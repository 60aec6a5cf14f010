/*
 * Binds exactly eight voice-room seats to avatar cells and keeps each cell's most recently bound
 * holder, so later events can change cells without a rebind. onBindViewHolder draws a seat as
 * closed, as empty with a numbered label, or as held by a user with nick, mute state and charm,
 * and records the holder in seatViews. Speaking animations come from two paths:
 * updateMicAnimations drives the signed-in user's own seat from a boolean, and
 * updateSpeakingIndicators drives every other held seat from the voice engine's volume list.
 * addCharm and showSeatEffect also work on the stored holders directly, while taps reach the
 * listener through onClick using the position stored in the cell's tag.
 */
package com.quavovo.hsing.room.kroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.room.kroom.bean.KRoomRadioSeatInfo;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.utils.EmojiUtils;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.views.HeadPortraitView;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.List;
import java.util.Locale;

public class RadioSeatAdapter extends RecyclerView.Adapter<RadioSeatAdapter.SeatViewHolder> implements View.OnClickListener {
    private final Context context;
    private final List<KRoomRadioSeatInfo> seats;
    /**
     * Indexed by seat position and filled in onBindViewHolder. An entry stays null until that
     * position has been bound, and every direct update skips null entries.
     */
    private SeatViewHolder[] seatViews = new SeatViewHolder[8];
    private OnSeatClickListener seatClickListener;
    /**
     * Set by pauseAnimations. While true, neither update path starts a speaking animation.
     */
    private boolean paused;

    public RadioSeatAdapter(Context context, List<KRoomRadioSeatInfo> seats) {
        this.context = context;
        this.seats = seats;
        // Throws unless the list holds exactly eight seats, which matches the fixed size of
        // seatViews and the loop bound in addCharm.
        validateSeats();
    }

    private void validateSeats() {
        int size = seats == null ? 0 : seats.size();
        if (size != 8) {
            throw new IllegalArgumentException("KRoomRadioSeatAdapter error");
        }
    }

    @Override
    public long getItemId(int position) {
        try {
            // Uses the seat object's hash as the id. If the lookup throws, for example on a bad
            // position, it falls back to the base adapter's default id.
            return seats.get(position).hashCode();
        } catch (Exception e) {
            return super.getItemId(position);
        }
    }

    public void updateMicAnimations(boolean speaking) {
        for (int i = 0; i < seats.size(); i++) {
            if (seatViews[i]!=null){
                KRoomRadioSeatInfo roomSeatInfo = seats.get(i);
                // Empty seats always stop animating. A held seat is handled here only when it
                // belongs to the signed-in user; other users' seats are left to
                // updateSpeakingIndicators.
                if (!roomSeatInfo.isHold()){
                    seatViews[i].stopAvatarAnimation();
                }else if(roomSeatInfo.uid == HSingApplication.getInstance().getUid()){
                    if(speaking&&!paused){
                        seatViews[i].startAvatarAnimation();
                    }else {
                        seatViews[i].stopAvatarAnimation();
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return seats == null ? 0 : seats.size();
    }

    public int getCharmValue(int position) {
        // Guards against the list changing size after construction. The position itself is not
        // range-checked here; getSeatScore does that check.
        if (seats.size() != 8)
            return 0;
        KRoomRadioSeatInfo radieItemInfo = this.seats.get(position);
        KRoomInfo kRoomInfo = JNI.pack.RoomFacade.getRoomInfo();
        // When the room's charm-clean property equals 1, the seat reports rmic_all_charm,
        // otherwise rmic_charm. A missing room info also selects rmic_charm.
        boolean charmClean = kRoomInfo != null && kRoomInfo.getPropers().getCharmClean() == 1;
        return charmClean ? radieItemInfo.rmic_all_charm : radieItemInfo.rmic_charm;
    }

    /** The charm each seat contributes to its group's score. */
    public int getSeatScore(int position) {
        if (position < 0 || position >= seats.size()) {
            return 0;
        }
        return getCharmValue(position);
    }

    /** Stops every seat animation when the seats go away. */
    public void release() {
        pauseAnimations();
    }

    private boolean radioMode;

    /** Multi-radio seats; the seat layout itself is the same in every mode. */
    public void setRadioMode(boolean radioMode) {
        this.radioMode = radioMode;
    }

    public void setOnSeatClickListener(OnSeatClickListener listener) {
        setSeatClickListener(listener);
    }

    public void pauseAnimations() {
        // The flag is set before the loop so that update calls arriving afterwards keep the
        // animations off.
        paused = true;
        for (int i=0;i<seats.size();i++){
            if (seatViews[i]!=null){
                seatViews[i].stopAvatarAnimation();
                seatViews[i].seatEmoji.stopAnimation();
                seatViews[i].seatEmoji.setVisibility(View.GONE);
            }
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        try {
            // The tag is the position set at the end of onBindViewHolder. A missing or non-integer
            // tag, or a bad position, lands in the catch, and the click is still tracked below.
            int position = (int) v.getTag();
            KRoomRadioSeatInfo roomSeatInfo = seats.get(position);
            if (null != seatClickListener)
                seatClickListener.onSeatClick(roomSeatInfo, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onBindViewHolder(SeatViewHolder holder, int position) {
        // A later bind of the same position overwrites the entry, so the array always points at
        // the holder most recently bound there.
        seatViews[position] = holder;
        KRoomInfo kRoomInfo = JNI.pack.RoomFacade.getRoomInfo();
        boolean charmClean = kRoomInfo != null && kRoomInfo.getPropers().getCharmClean() == 1;
        // The mute views are reset first so a recycled cell never keeps the previous seat's mute
        // state. The held-seat branch turns them back on when needed.
        holder.muteIcon.setVisibility(View.GONE);
        holder.muteMask.setVisibility(View.GONE);
        holder.avatarView.setSupportVip(false);
        holder.avatarView.setSupportIdentity(false);
        KRoomRadioSeatInfo roomSeatInfo = seats.get(position);
        // This branch either fills a held seat or clears a seat that is not held. The block below
        // then overrides avatar and label for closed and empty seats, so a seat that is held but
        // disabled is first cleared and then shown with the closed icon.
        if (roomSeatInfo.enable && roomSeatInfo.isHold()) {
            holder.avatarView.setRoundCorner(1.0F,HSingApplication.getResColor(R.color.color_aaaaaa));
            KRoomUserInfo userInfo = roomSeatInfo.getUserInfo();
            // Without full user info, the avatar falls back to the seat's own avatar URL.
            if (null != userInfo) {
                holder.avatarView.setKRoomUser(userInfo);
            } else {
                holder.avatarView.setKRoomUser(null);
                holder.avatarView.loadHeadUrl(roomSeatInfo.avatar);
            }
            holder.statusText.setText(roomSeatInfo.nick);
            holder.muteIcon.setVisibility(roomSeatInfo.mute ? View.VISIBLE : View.GONE);
            holder.muteMask.setVisibility(roomSeatInfo.mute ? View.VISIBLE : View.GONE);
            holder.charmText.setVisibility(View.VISIBLE);
            holder.charmText.setText(StringUtils.formatNumberShort(charmClean ? roomSeatInfo.rmic_all_charm : roomSeatInfo.rmic_charm));
        } else {
            holder.charmText.setVisibility(View.GONE);
            holder.charmText.setText("0");
            holder.avatarView.clearHeadImage();
            holder.seatEmoji.setVisibility(View.GONE);
            if (holder.seatEmoji.isAnimating()) {
                holder.seatEmoji.stopAnimation();
            }
        }

        if (!roomSeatInfo.enable) {
            holder.avatarView.setKRoomUser(null);
            holder.avatarView.setHeadResource(R.drawable.kroom_radio_seat_unable_add_icon);
            holder.statusText.setText(HSingApplication.getResString(R.string.kroom_radio_seat_status_close));
        } else if (!roomSeatInfo.isHold()) {
            holder.avatarView.setKRoomUser(null);
            holder.avatarView.setHeadResource(R.drawable.kroom_radio_seat_add_icon);

            // Numbers empty seats from one, so position 0 shows 1 in the mic status string.
            holder.statusText.setText(String.format(Locale.US, HSingApplication.getResString(R.string.kroom_radio_seat_status_mic),
                    position + 1));
        }

        // 根据性别设置颜色
        holder.charmText.setSelected(roomSeatInfo.isSexMale());

        // Stops a speaking animation left on a recycled cell when the seat it now shows is empty.
        if (!roomSeatInfo.isHold()) {
            holder.stopAvatarAnimation();
        }
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public SeatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(context)
                .inflate(R.layout.layout_recycle_item_kroom_radio_seat, parent, false);
        return new SeatViewHolder(layout);
    }

    public void updateSpeakingIndicators(IRtcEngineEventHandler.AudioVolumeInfo[] audioVolumeInfos) {
        for (int i = 0; i < seats.size(); i++) {
            if (seatViews[i] == null) continue;
            KRoomRadioSeatInfo roomSeatInfo = seats.get(i);
            if (!roomSeatInfo.isHold()) {
                seatViews[i].stopAvatarAnimation();
            } else {
                // Only other users' seats are handled here; the signed-in user's seat is driven by
                // updateMicAnimations. A seat counts as speaking when its uid appears anywhere in
                // the volume list, whatever the volume value, and a null list means nobody is
                // speaking.
                if (roomSeatInfo.uid != HSingApplication.getInstance().getUid()) {
                    boolean isSpeaking = false;
                    if (audioVolumeInfos != null) {
                        for (IRtcEngineEventHandler.AudioVolumeInfo audioVolumeInfo : audioVolumeInfos) {
                            if (audioVolumeInfo.uid == roomSeatInfo.uid) {
                                isSpeaking = true;
                                break;
                            }
                        }
                    }
                    if (!isSpeaking || paused) {
                        seatViews[i].stopAvatarAnimation();
                    } else {
                        seatViews[i].startAvatarAnimation();
                    }
                }

            }
        }
    }

    /**
     * Plays the emoji on the first bound seat held by the given user and then stops. userInfo must
     * not be null, and nothing plays if that user's seat is unbound or absent.
     */
    public void showSeatEffect(KRoomUserInfo userInfo, EmojiUtils.BagEmoji bagEmoji) {
        SeatViewHolder viewHolder;
        for (int i = 0; i < seats.size(); i++) {
            if (seatViews[i] == null) continue;
            KRoomRadioSeatInfo roomSeatInfo = seats.get(i);
            if (roomSeatInfo == null || roomSeatInfo.uid != userInfo.getUid())
                continue;
            viewHolder = seatViews[i];
            // Stamps the emoji view with the current time before playback, replacing the 0 set
            // when the holder was created.
            viewHolder.seatEmoji.setTag(R.id.tag_id_timestamp, System.currentTimeMillis());
            RoomModuleHub.getRadioSeats().playSeatEmoji(viewHolder.seatEmoji, bagEmoji.resource);
            return;
        }
    }

    /**
     * 给指定用户及列表中的麦上用户增加魅力值并刷新显示
     */
    public void addCharm(int uid, long totalCharm, List<Integer> uidList) {
        if (seats.size() != 8)
            return;
        for (int i = 0; i < 8; i++) {
            KRoomRadioSeatInfo seatInfo = this.seats.get(i);
            // Unbound or empty seats are skipped entirely, so their stored charm is not increased
            // either.
            if (seatViews[i] == null || !seatInfo.isHold())
                continue;
            // uidList is consulted only for seats whose uid differs from uid, and in that case it
            // must not be null.
            if (seatInfo.uid != uid && !uidList.contains(seatInfo.uid))
                continue;
            // Both counters grow by the same amount. For example, a seat at 100 and 300 that
            // receives 50 becomes 150 and 350, and the text then shows one of them according to
            // the charm-clean rule.
            seatInfo.rmic_charm += totalCharm;
            seatInfo.rmic_all_charm += totalCharm;
            KRoomInfo kRoomInfo = JNI.pack.RoomFacade.getRoomInfo();
            boolean charmClean = kRoomInfo != null && kRoomInfo.getPropers().getCharmClean() == 1;
            seatViews[i].charmText.setText(StringUtils.formatNumberShort(charmClean ? seatInfo.rmic_all_charm : seatInfo.rmic_charm));
        }
    }


    static class SeatViewHolder extends RecyclerView.ViewHolder {
        private final HeadPortraitView avatarView;
        private final TextView statusText;
        private final View muteMask;
        private final ImageView muteIcon;
        private final SVGAImageView seatEmoji;
        private final TextView charmText;

        SeatViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_add);
            statusText = itemView.findViewById(R.id.status);
            muteMask = itemView.findViewById(R.id.mute_mask);
            muteIcon = itemView.findViewById(R.id.iv_mute);
            seatEmoji = itemView.findViewById(R.id.seat_emoji);
            // Gives the timestamp tag a Long value from the start, before any emoji has been
            // played on this cell.
            seatEmoji.setTag(R.id.tag_id_timestamp, 0L);
            charmText = itemView.findViewById(R.id.tv_usercp);
        }

        private void startAvatarAnimation() {
            avatarView.startSpeakAnim();
        }

        private void stopAvatarAnimation() {
            avatarView.stopSpeakAnim();
        }

    }

    public void setSeatClickListener(OnSeatClickListener listener) {
        this.seatClickListener = listener;
    }

    public interface OnSeatClickListener {
        void onSeatClick(KRoomRadioSeatInfo seatInfo, int position);
    }
}
