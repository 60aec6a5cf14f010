/*
 * Feeds a RecyclerView of recommendation cards from one of two lists: KRoom rooms when that list
 * has entries, otherwise song items. getItemViewType picks the card kind from compactMode and from
 * which list is active, onCreateViewHolder inflates the matching holder, and onBindViewHolder
 * fills it from the item at the same position. setData replaces the content and the column
 * settings and must come before binding, because the holders and the binding read columnCount,
 * compactMode and showRank. Taps go through this adapter's onClick, which reads the position from
 * the view tag and forwards it, with sourceType, to the registered OnItemClickListener.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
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
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.utils.image2.ImageRequest;
import com.quavovo.hsing.views.ImageSizeTarget;
import com.quavovo.hsing.views.NickLayout;
import com.quavovo.hsing.views.RoundImageView1;
import com.quavovo.hsing.views.UserNickTextView;

import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;

public class HomeRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
		implements View.OnClickListener{
	
	private Context context;
	
	private LayoutInflater inflater;
	
	private ArrayList<SongFriendsCircleItem> songs;
    private ArrayList<KRoom> rooms;
	
	/**
	 * Binding attaches row clicks only when this is non-null at bind time, and onClick calls it
	 * without a check.
	 */
	public OnItemClickListener listener;
	
	/**
	 * View-type codes returned by getItemViewType and switched on in onCreateViewHolder and
	 * onBindViewHolder.
	 */
	private final int COLUMN_3_SONG = 2;
	private final int COLUMN_1_DUET = 1;
    private final int KROOM =3;
	
	/**
	 * Set by setData. Holders created while it is 4 or more get a fixed 98x96 dp card; the others
	 * are made square by SquareHeightLayoutListener at bind time.
	 */
	private int columnCount;
	
	/**
	 * True only when columnCount is 1, and then it selects the duet card for every position.
	 */
	private boolean compactMode;
	private boolean showRank;
	/**
	 * Taken from setData and not read by the adapter, only passed back unchanged to
	 * OnItemClickListener.
	 */
	private int sourceType;

	/**
	 * Image requests built once in the constructor: avatars at 24 dp, covers at 85.33 dp and
	 * thumbnails at 42.67 dp, each with one placeholder drawable used for both fallback and error.
	 */
	private final ImageRequest avatarOptions;
	private final ImageRequest coverOptions;
	private final ImageRequest thumbOptions;

	public HomeRecommendAdapter(Context context){
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		songs = new ArrayList<SongFriendsCircleItem>();
		rooms = new ArrayList<>();

		ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
		builder.setCornerRadius(R.drawable.login_ic_hp_nor);
		builder.setFallbackRes(R.drawable.login_ic_hp_nor);
		builder.setErrorRes(R.drawable.login_ic_hp_nor);
		builder.setSize(DensityUtils.dp2px(24.0F), DensityUtils.dp2px(24.0F));
		avatarOptions = builder.build();

		ImageRequest.ImageRequestBuilder builder2 = new ImageRequest.ImageRequestBuilder();
		builder2.setCornerRadius(R.drawable.hsing_list_bg);
		builder2.setFallbackRes(R.drawable.hsing_list_bg);
		builder2.setErrorRes(R.drawable.hsing_list_bg);
		builder2.setSize(DensityUtils.dp2px(85.33F), DensityUtils.dp2px(85.33F));
		coverOptions = builder2.build();

		ImageRequest.ImageRequestBuilder builder3 = new ImageRequest.ImageRequestBuilder();
		builder3.setCornerRadius(R.drawable.hsing_list_bg);
		builder3.setFallbackRes(R.drawable.hsing_list_bg);
		builder3.setErrorRes(R.drawable.hsing_list_bg);
		builder3.setSize(DensityUtils.dp2px(42.67F), DensityUtils.dp2px(42.67F));
		thumbOptions = builder3.build();
	}


	@Override
	public int getItemCount() {
		// The room list takes precedence: while it has entries, the song list is not counted, even
		// if it is longer.
		if (rooms.isEmpty()) {
			return songs.size();
		} else {
			return rooms.size();
		}
	}


	@Override
	@SensorsDataInstrumented
    public void onClick(View view){
		// The tag is the adapter position that onBindViewHolder stored when it attached this
		// listener.
		int pos = (Integer)view.getTag();
		listener.onItemClick(view, pos, sourceType);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
	
	/**
	 * info is copied into the adapter's own list, so later changes to the caller's list do not
	 * show until setData is called again.
	 */
	public void setData(ArrayList<SongFriendsCircleItem> info, int sourceType, int columnCount, boolean showRank) {
		this.sourceType = sourceType;
		// Both lists are cleared, so after setData the adapter is in song mode. A null info leaves
		// it empty, with a count of 0.
		songs.clear();
		rooms.clear();
        if(info!=null)
		    songs.addAll(info);
		this.columnCount = columnCount;
		// Example: setData(list, t, 1, false) gives compactMode true and duet cards. columnCount 3
		// gives song cards, and 4 or more also gives new song-card holders the fixed size.
		this.compactMode = columnCount == 1;
		this.showRank = showRank;
		// A full refresh is used because the count and the view types may all change.
		notifyDataSetChanged();
	}


    @Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
		RecyclerView.ViewHolder viewHolder = null;
		// Any other type returns null; getItemViewType yields only the three codes handled here.
		switch (arg1) {
		case COLUMN_1_DUET:
			viewHolder = new DuetViewHolder(inflater.inflate(R.layout.item_in_reco_module2, arg0, false));
			break;
		case COLUMN_3_SONG:
			viewHolder = new SongCardViewHolder(inflater.inflate(R.layout.item_in_reco_module3, arg0, false));
			break;
            case KROOM:
                // Rooms reuse the song-card layout at a fixed 96 dp width, so the card binding
                // serves both rooms and songs.
                View itemView = inflater.inflate(R.layout.item_in_reco_module3, arg0, false);
                itemView.getLayoutParams().width = DensityUtils.dp2px(96.0F);
                viewHolder = new SongCardViewHolder(itemView);


            break;
		default:
			break;
		}
		return viewHolder;
	}
	
	public class DuetViewHolder extends RecyclerView.ViewHolder{
		private RoundImageView1 leftAvatar;
		private RoundImageView1 rightAvatar;
		private TextView userNamesView;
		private TextView songNameView;
		private TextView listenCountView;
		
		public DuetViewHolder(View view){
			super(view);
			leftAvatar = (RoundImageView1) view.findViewById(R.id.portrait_iv1);
			rightAvatar = (RoundImageView1) view.findViewById(R.id.portrait_iv2);
			songNameView = (TextView) view.findViewById(R.id.song_name);
			userNamesView = (TextView) view.findViewById(R.id.user_names);
			listenCountView = (TextView) view.findViewById(R.id.song_listen);
			
			leftAvatar.setBorder(2f, context.getResources().getColor(R.color.bg_color));
			rightAvatar.setBorder(2f, context.getResources().getColor(R.color.bg_color));
		}
	}
	
	public class SongCardViewHolder extends RecyclerView.ViewHolder{
		private RoundImageView1 avatarView;
		private NickLayout nickLayout;
		private TextView rankView;
		private TextView songNameView;
		private TextView chorusTagView;
		private TextView numView;
        private RelativeLayout tagLayout;
        private ImageView tagIcon;
        private TextView tagText;
        private ImageView headphoneIcon;
        private ImageView modeTagIcon;
        RelativeLayout itemLayout;
        private ImageView mvPlayIcon;

		private ImageSizeTarget leftHelper;
		private ImageSizeTarget rightHelper;

		public SongCardViewHolder(View view){
			super(view);
			itemLayout = (RelativeLayout) view.findViewById(R.id.item_in_module_portrait_rl);
            mvPlayIcon = (ImageView) view.findViewById(R.id.mv_cover_play);
			avatarView = (RoundImageView1) view.findViewById(R.id.item_in_module_portrait);
			avatarView.setBorder(0.33f, context.getResources().getColor(R.color.bg_color));
			avatarView.setType(1);
			avatarView.setBorderRadius(4.0f);
			ImageSize size = new ImageSize(DensityUtils.dp2px(85.33F), DensityUtils.dp2px(85.33F));
			leftHelper = new ImageSizeTarget(avatarView, size);
			size = new ImageSize(DensityUtils.dp2px(42.67F), DensityUtils.dp2px(42.67F));
			rightHelper = new ImageSizeTarget(avatarView, size);
			nickLayout = (NickLayout) view.findViewById(R.id.nick_layout);
			rankView = (TextView) view.findViewById(R.id.rank_tv);
			songNameView = (TextView) view.findViewById(R.id.item_in_module_songname);
			chorusTagView = (TextView) view.findViewById(R.id.chorus_tag);
			numView = (TextView) view.findViewById(R.id.item_in_module_num);
            tagLayout = (RelativeLayout) view.findViewById(R.id.tag_rl);
            tagIcon = (ImageView) view.findViewById(R.id.tag_iv);
            tagText = (TextView) view.findViewById(R.id.tag_tv);
            headphoneIcon = (ImageView) view.findViewById(R.id.item_in_module_headphone);
            modeTagIcon = (ImageView) view.findViewById(R.id.item_in_module_modetag);
			
			// columnCount is read when the holder is created, so a holder keeps this sizing even
			// if setData later changes the column count.
			if(columnCount >= 4){
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) itemLayout.getLayoutParams(); // 取控件当前的布局参数
				layoutParams.width = DensityUtils.dp2px(98.0F);
				layoutParams.height = DensityUtils.dp2px(96.0F);
				itemLayout.setLayoutParams(layoutParams); // 使设置好的布局参数应用到控件
				itemLayout.requestLayout();
				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					itemLayout.setPaddingRelative(DensityUtils.dp2px(2.0F), 0, 0, 0);
				} else {
					itemLayout.setPaddingRelative(DensityUtils.dp2px(2.0F), 0, 0, 0);
				}
			}
		}
		
	}
	
	public void setListener(OnItemClickListener listener){
		this.listener = listener;
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder arg0, int arg1) {
		// The type comes from getItemViewType, so it follows compactMode and which list is active.
		int type = getItemViewType(arg1);
		// Reset first, because rows hidden for missing user info are recycled to other positions.
		arg0.itemView.setVisibility(View.VISIBLE);

        SongFriendsCircleItem data = null;
        KRoom room = null;

        if (rooms.isEmpty()) {
            data = songs.get(arg1);
            // Song rows without uploader info are hidden and bind nothing else; the code below
            // relies on mUserInfo being set.
            if (data.mUserInfo == null) {
                arg0.itemView.setVisibility(View.INVISIBLE);
                arg0.itemView.setOnClickListener(null);
                return;
            }
        } else {
            room = rooms.get(arg1);
        }

		switch(type){
		case COLUMN_1_DUET:
			DuetViewHolder duetHolder = (DuetViewHolder) arg0;
			// Cleared before loading, so a recycled holder does not show the previous pair while
			// the new images arrive.
			duetHolder.leftAvatar.setImageBitmap(null);
			duetHolder.rightAvatar.setImageBitmap(null);
			// set portrait
			String userNames = "";
			if(data.mPartnerUserInfo != null){
				ImageLoader.getInstance().displayUrl(duetHolder.leftAvatar,data.mPartnerUserInfo.getMiddleHeadImg(),avatarOptions);
				userNames += data.mPartnerUserInfo.nick + " & ";
			}
			if(data.mUserInfo != null){
				ImageLoader.getInstance().displayUrl(duetHolder.rightAvatar,data.mUserInfo.getMiddleHeadImg(),avatarOptions);
				userNames += data.mUserInfo.nick;
			}
			// Example: partner nick "A" and uploader nick "B" give "A & B"; with no partner, only
			// "B" shows.
			duetHolder.userNamesView.setText(userNames);
			duetHolder.listenCountView.setText("" + data.mListenCount);
            duetHolder.songNameView.setText(data.mSong.getSongName());
            
            if(listener != null){
            	duetHolder.itemView.setTag(arg1);
            	duetHolder.itemView.setOnClickListener(this);
            }
            
			break;
		case KROOM:
        case COLUMN_3_SONG:
			final SongCardViewHolder songCardHolder = (SongCardViewHolder) arg0;
			if(columnCount < 4){
				// A new layout listener is added on every bind while there are fewer than 4
				// columns. Each one removes itself once the card has a width, then sets its height
				// to that width.
				songCardHolder.itemLayout.getViewTreeObserver().addOnGlobalLayoutListener(new SquareHeightLayoutListener(this,songCardHolder));

			}

            // Song cards show the uploader's nick, the listen-count icon and no room tag. Room
            // cards show the room name, the people icon and a tag chosen by the tag type.
            if (rooms.isEmpty()) {
                songCardHolder.nickLayout.setNick(data.mUserInfo.nick, data.mUserInfo.isVip());
                songCardHolder.headphoneIcon.setBackgroundResource(R.drawable.ic_listen_count3);
                songCardHolder.tagLayout.setVisibility(View.GONE);
                songCardHolder.tagText.setText("");

            } else {
                // Room names are always shown without VIP styling.
                songCardHolder.nickLayout.setNick(room.getRname(), false);
                songCardHolder.headphoneIcon.setBackgroundResource(R.drawable.icn_people);

                if (!TextUtils.isEmpty(room.getTag())) {
                    int hPadding = DensityUtils.dp2px(4.0F);
                    int vPadding = DensityUtils.dp2px(6.0F);
                    // Types 1 and 3 use the first tag background and type 2 the second; only type
                    // 1 shows the tag icon, and any other type hides the tag. Every tag that is
                    // shown gets 4 dp start and 6 dp end padding.
                    switch (room.getTag_type()) {

                        case 1:
                            songCardHolder.tagLayout.setVisibility(View.VISIBLE);
                            songCardHolder.tagLayout.setBackgroundResource(R.drawable.shape_live_tag1);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                songCardHolder.tagLayout.setPaddingRelative(hPadding, 0, vPadding, 0);
                            } else {
                                songCardHolder.tagLayout.setPaddingRelative(hPadding, 0, vPadding, 0);
                            }
                            songCardHolder.tagIcon.setVisibility(View.VISIBLE);
                            songCardHolder.tagText.setText(room.getTag());
                            break;

                        case 2:
                            songCardHolder.tagLayout.setVisibility(View.VISIBLE);
                            songCardHolder.tagLayout.setBackgroundResource(R.drawable.shape_live_tag2);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                songCardHolder.tagLayout.setPaddingRelative(hPadding, 0, vPadding, 0);
                            } else {
                                songCardHolder.tagLayout.setPaddingRelative(hPadding, 0, vPadding, 0);
                            }
                            songCardHolder.tagIcon.setVisibility(View.GONE);
                            songCardHolder.tagText.setText(room.getTag());
                            break;

                        case 3:
                            songCardHolder.tagLayout.setVisibility(View.VISIBLE);
                            songCardHolder.tagLayout.setBackgroundResource(R.drawable.shape_live_tag1);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                songCardHolder.tagLayout.setPaddingRelative(hPadding, 0, vPadding, 0);
                            } else {
                                songCardHolder.tagLayout.setPaddingRelative(hPadding, 0, vPadding, 0);
                            }
                            songCardHolder.tagIcon.setVisibility(View.GONE);
                            songCardHolder.tagText.setText(room.getTag());
                            break;

                        default:
                            songCardHolder.tagLayout.setVisibility(View.GONE);
                            songCardHolder.tagText.setText("");
                            break;
                    }

                } else {
                    songCardHolder.tagLayout.setVisibility(View.GONE);
                    songCardHolder.tagText.setText("");
                }
            }
			UserNickTextView nickTextView = songCardHolder.nickLayout.getNickTextView();
			// Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the nick is 13.33 dp and capped at 5 ems.
			nickTextView.setTextSize(1, 13.33f);
			nickTextView.setMaxEms(5);
			nickTextView.setTextColor(context.getResources().getColor(R.color.black));
			// 显示排名信息
			if(arg1 < 3 && showRank){
				songCardHolder.rankView.setVisibility(View.VISIBLE);
				songCardHolder.rankView.setText("");
				songCardHolder.rankView.setBackgroundResource(context.getResources().getIdentifier("rank_" + (arg1 + 1), "drawable", context.getPackageName()));
			}else if(arg1 < 99 && showRank){
				songCardHolder.rankView.setVisibility(View.VISIBLE);
				songCardHolder.rankView.setText(String.valueOf(arg1 + 1));
				songCardHolder.rankView.setBackgroundResource(R.drawable.rank_other);
			}else{
				songCardHolder.rankView.setVisibility(View.GONE);
			}
			// 设置头像
            if (rooms.isEmpty()){
                // Song cards hide the mode icon and show the uploader's identity tag.
                songCardHolder.modeTagIcon.setVisibility(View.GONE);
                songCardHolder.nickLayout.setIdentity(data.mUserInfo.mTagImg);

            } else {
                // Room cards hide the song-only views and show the user count. The cover is
                // cleared before loading, so a recycled card shows no old image.
                songCardHolder.modeTagIcon.setVisibility(View.VISIBLE);
                songCardHolder.songNameView.setVisibility(View.GONE);
                songCardHolder.chorusTagView.setVisibility(View.GONE);
                songCardHolder.avatarView.setImageBitmap(null);
                songCardHolder.nickLayout.setIdentity(null);
                songCardHolder.numView.setText(room.getUsers() + "");
                // A live room shows the anchor's avatar; any other room shows its picture.
                if (room.isLiving()) {
                    ImageLoader.getInstance().displayUrl(songCardHolder.avatarView,room.getAnchorAvatar(),thumbOptions);
                } else {
                    ImageLoader.getInstance().displayUrl(songCardHolder.avatarView,room.getPic_url(),thumbOptions);
                }

                // Checked in order, so a PK room shows the PK icon even when it is also radio or
                // live.
                if (room.getPk() == 1) {
                    songCardHolder.modeTagIcon.setBackgroundResource(R.drawable.home_pk);
                } else if (room.isRadio()) {
                    songCardHolder.modeTagIcon.setBackgroundResource(R.drawable.home_voice);
                } else if (room.isLiving()){
                    songCardHolder.modeTagIcon.setBackgroundResource(R.drawable.home_live);
                } else {
                    songCardHolder.modeTagIcon.setBackgroundResource(R.drawable.home_sing);
                }
                // Room cards never show the MV play icon.
                songCardHolder.mvPlayIcon.setVisibility(View.GONE);

            }
			
			// set song name and listen count
			if(rooms.isEmpty()){
				// The tag and the play icon follow mode and type. Mode 1 is tagged chorus, or MV
				// chorus with the MV cover when type is also 1. Otherwise type 1 is tagged MV,
				// with the MV cover and the play icon, and any other type shows the uploader's
				// head image as the cover.
				songCardHolder.songNameView.setVisibility(View.VISIBLE);
                songCardHolder.songNameView.setText(data.mSong.getSongName());
                songCardHolder.numView.setText("" + data.mListenCount);
                // The chorus tag is hidden first, so only the branches below turn it on.
                songCardHolder.chorusTagView.setVisibility(View.GONE);

                songCardHolder.avatarView.setImageBitmap(null);

				if(data.mMode == 1){
					songCardHolder.chorusTagView.setVisibility(View.VISIBLE);
					songCardHolder.chorusTagView.setBackgroundResource(R.drawable.tag_chorus);
					songCardHolder.chorusTagView.setText(R.string.chorus);
					songCardHolder.mvPlayIcon.setVisibility(View.GONE);
					if(data.mType == 1){
						songCardHolder.chorusTagView.setBackgroundResource(R.drawable.tag_chorus_mv);
						songCardHolder.chorusTagView.setText(R.string.mv_chorus);
						ImageLoader.getInstance().displayUrl(songCardHolder.avatarView, data.mMVCover, coverOptions);
					}
				}else{
					if(data.mType == 1){
						songCardHolder.chorusTagView.setVisibility(View.VISIBLE);
						songCardHolder.chorusTagView.setBackgroundResource(R.drawable.tag_mv2);
						songCardHolder.chorusTagView.setText(R.string.mv);
						ImageLoader.getInstance().displayUrl(songCardHolder.avatarView, data.mMVCover, coverOptions);
                        songCardHolder.mvPlayIcon.setVisibility(View.VISIBLE);
					}else{
						ImageLoader.getInstance().displayUrl(songCardHolder.avatarView, data.mUserInfo.getMiddleHeadImg(), coverOptions);
                        songCardHolder.mvPlayIcon.setVisibility(View.GONE);
					}
				}
			}
			
			if(listener != null){
				// The position is stored for onClick. The tag is refreshed on each bind, so a
				// recycled card reports its current position.
				songCardHolder.itemView.setTag(arg1);
            	songCardHolder.itemView.setOnClickListener(this);
            }
			break;
		default:
			break;
		}
	}

	@Override
	public int getItemViewType(int position) {
        // compactMode is checked before the list, so a 1-column setData gives duet cards at every
        // position.
        if (compactMode) {
            return COLUMN_1_DUET;
		} else {
            if (!rooms.isEmpty()) {
                return KROOM;
            } else {
			return COLUMN_3_SONG;
		}
		}
	}
	
	/**
	 * Receives the tapped view, the adapter position and the sourceType given to setData.
	 */
	public interface OnItemClickListener {
        void onItemClick(View view, int position, int sourceType);
    }

}
