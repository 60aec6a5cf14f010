/*
 * Feeds a chat ListView from a BoundedList of MsgItem, choosing one of two layouts by each item's
 * subType. Subtypes 0, 1, 2, 5, 7 and 8 use a bubble row with avatar, nickname and badges;
 * subtypes 3, 4 and 6 use a plain notice row. getView inflates or reuses a row, first resets
 * styling that a recycled row may carry, and then fills it according to its subType. Avatar clicks
 * come back through onClick, which reads the list position stored in the avatar's tag and asks
 * KRoomPresenter to show the sender's profile when the network is available.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.kroom.KRoomPresenter;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.MsgItem;
import com.quavovo.hsing.utils.BoundedList;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.EmojiUtils;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.utils.image.ImageOptions;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.DialogHelper;
import com.quavovo.hsing.views.NickLayout;
import com.quavovo.hsing.views.RoundImageView1;

import java.util.Locale;

public class KRoomChatListAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Kept by reference; getCount and getView read it directly, so changes show only after
	 * notifyDataSetChanged.
	 */
	private BoundedList<MsgItem> messages;
	private Context context;
    /**
     * Colour spans are created once per adapter from app colour resources and used by type 0 reply
     * rows.
     */
    private ForegroundColorSpan orangeSpan = new ForegroundColorSpan(HSingApplication.getColorValue(R.color.orange));
	private ForegroundColorSpan blackSpan = new ForegroundColorSpan(HSingApplication.getColorValue(R.color.black11));
	private ForegroundColorSpan whiteSpan=new ForegroundColorSpan(HSingApplication.getColorValue(R.color.pure_white));

	public KRoomChatListAdapter(Context context, BoundedList<MsgItem> messages) {
		this.context = context;
		this.messages = messages;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public MsgItem getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// ListView requires every subType to lie between 0 and typeList.length - 1; a value
		// outside that range breaks view recycling.
		return MsgItem.typeList.length;
	}

	@Override
	public int getItemViewType(int position) {
		MsgItem msgItem = messages.get(position);

		// ListView only hands back a recycled row of the same subType, which is what lets getView
		// trust a reused holder's fields.
		return msgItem.subType;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MsgViewHolder holder;
		MsgItem item = messages.get(position);
		KRoomUserInfo fromUser = item.getFromUser();
		KRoomUserInfo toUser = item.getToUser();
		int type = getItemViewType(position);
		// New rows inflate the layout for their subType and keep a holder in the view tag; reused
		// rows get that holder back from the tag.
		if (convertView == null) {
			holder = new MsgViewHolder();
			 switch (type) {
			 case 0:
			 case 1:
			 case 2:
			 case 5:
			 case 7:
			 case 8:
				convertView = LayoutInflater.from(context).inflate(
                        R.layout.list_item_kroom_radio_msg_chat, parent, false);
				holder.avatarView = (RoundImageView1) convertView.findViewById(R.id.list_item_avatar_riv);
				holder.nickLayout = (NickLayout) convertView.findViewById(R.id.nick_layout);
				holder.contentView = (TextView) convertView
						.findViewById(R.id.list_item_content_tv);

				holder.roleView = (TextView) convertView
						.findViewById(R.id.list_item_raido_kroom_role_tv);
				holder.vipView = (TextView) convertView.findViewById(R.id.list_item_vip_tv);
				holder.nobleView = (ImageView) convertView.findViewById(R.id.iv_radio_kroom_noble);
				 break;
			 case 3:
			 case 4:
			 case 6:
				 // The notice layout sets only notifyView; the other holder fields stay null.
				 convertView = LayoutInflater.from(context).inflate(R.layout.list_item_kroom_msg_notify, parent, false);
				 holder.notifyView = (TextView) convertView.findViewById(R.id.list_item_notify_tv);
				 break;
			 default:
				 break;
			 }
			convertView.setTag(holder);
		} else {
			holder = (MsgViewHolder) convertView.getTag();
		}

		// A recycled row can still carry a previous message's noble badge, background, padding or
		// margin, so these are reset before binding. The null checks skip fields the notice layout
		// lacks.
		if (holder.nobleView!=null) {
			holder.nobleView.setVisibility(View.GONE);
		}
		if(holder.contentView!=null){
			holder.contentView.setBackgroundResource(R.drawable.shape_bg_white_p14_r12);
			holder.contentView.setPaddingRelative(DensityUtils.dpToPx(11.33F),DensityUtils.dpToPx(9F),DensityUtils.dpToPx(11.33F),DensityUtils.dpToPx(9F));
			((RelativeLayout.LayoutParams) holder.contentView.getLayoutParams()).topMargin = DensityUtils.dpToPx(4F);
		}
		 switch (type) {
		 // messages sent by a user: avatar, nick, role and noble style
		 case 0:
		 case 5:
		 case 8:
			// The role badge starts hidden and is shown below only for roles 300, 400 and 500.
			holder.roleView.setVisibility(View.GONE);
			String avatarUrl = fromUser.getSmallHeadImg();
			holder.avatarView.setImageDrawable(null);
			holder.avatarView.setOnClickListener(this);
			// The tag stores the position that onClick uses to find this message.
			holder.avatarView.setTag(position);
			ImageLoader.getInstance().displayUrl(holder.avatarView, avatarUrl,
					ImageOptions.loginAvatarOptions);

			// VIP senders get a red nick and a badge showing their VIP level; other senders get a
			// gray nick and no badge.
			if (fromUser.isVip()) {
				holder.nickLayout.getNickTextView().setTextColor(
						context.getResources().getColor(R.color.red));
				holder.vipView.setVisibility(View.VISIBLE);
				holder.vipView.setText(String.format(Locale.US,
						ResourceHelper.getInstance().getString(R.string.vip_tag_s), fromUser.getVipLevel()));
			} else {
				holder.nickLayout.getNickTextView().setTextColor(context.getResources().getColor(R.color.gray));
				holder.vipView.setVisibility(View.GONE);
			}

			 holder.contentView.setTextColor(context.getResources().getColor(R.color.pure_white));
			//贵族样式处理
			if(fromUser.getPropers().getIs_noble()) {
				int type_noble=Integer.parseInt(fromUser.getPropers().getNb_type());
				switch (type_noble) {
					case 100://男爵
						holder.contentView.setTextColor(HSingApplication.getColorValue(R.color.black11));
						holder.contentView.setBackgroundResource(R.drawable.dialog_nanjue);
						holder.nobleView.setImageResource(R.drawable.nanjue);
						break;
					case 200://子爵
						holder.contentView.setTextColor(HSingApplication.getColorValue(R.color.black11));
						holder.contentView.setBackgroundResource(R.drawable.dialog_zijue);
						holder.nobleView.setImageResource(R.drawable.zijue);
						break;
					case 300://伯爵
						holder.contentView.setTextColor(HSingApplication.getColorValue(R.color.black11));
						holder.contentView.setBackgroundResource(R.drawable.dialog_bojue);
						holder.nobleView.setImageResource(R.drawable.bojue);
						break;
					case 400://侯爵
						holder.contentView.setTextColor(HSingApplication.getColorValue(R.color.black11));
						holder.contentView.setBackgroundResource(R.drawable.dialog_houjue);
						holder.nobleView.setImageResource(R.drawable.houjue);
						break;
					case 500://公爵
						holder.contentView.setTextColor(HSingApplication.getColorValue(R.color.black11));
						holder.contentView.setBackgroundResource(R.drawable.dialog_gongjue);
						holder.nobleView.setImageResource(R.drawable.gongjue);
						break;
					case 600://皇帝
						holder.contentView.setTextColor(HSingApplication.getColorValue(R.color.black11));
						holder.contentView.setBackgroundResource(R.drawable.dialog_huangdi);
						holder.nobleView.setImageResource(R.drawable.huangdi);
						break;
					default:
						break;
				}
				holder.nobleView.setVisibility(View.VISIBLE);
			}

			holder.nickLayout.setNick(fromUser.getNick());
			// Nick styling parses nb_type as well, for noble and non-noble senders alike.
			holder.nickLayout.setNobleStyle(fromUser.getPropers().getIs_noble(),Integer.parseInt(fromUser.getPropers().getNb_type()));
			holder.nickLayout.getNickTextView().setTextSize(
					TypedValue.COMPLEX_UNIT_DIP, 11.33f);
			holder.nickLayout.setIdentity(fromUser.getPropers().getTag_img());

			int userRole = fromUser.getRole();
			if (userRole == 300) {
				holder.roleView.setText(ResourceHelper.getInstance().getString(R.string.kroom_vip));
				holder.roleView.setBackgroundResource(R.drawable.shape_round_kroom_vip);
				holder.roleView.setVisibility(View.VISIBLE);
			} else if (userRole == 400) {
				holder.roleView.setText(ResourceHelper.getInstance().getString(R.string.kroom_admin));
				holder.roleView.setBackgroundResource(R.drawable.shape_round_kroom_admin);
				holder.roleView.setVisibility(View.VISIBLE);
			} else if (userRole == 500) {
				holder.roleView.setText(ResourceHelper.getInstance().getString(R.string.kroom_owner));
				holder.roleView.setBackgroundResource(R.drawable.shape_round_kroom_owner);
				holder.roleView.setVisibility(View.VISIBLE);
			}
			// For a reply, the prefix span is orange when toUser's uid equals the app's current
			// uid, black for noble senders and white otherwise. After one space, the emoji-parsed
			// content gets its own span. For example, a 10-char prefix spans 0 to 10, the space
			// sits at 10 and the content span starts at 11.
			if (type == 0) {
				SpannableStringBuilder builder = new SpannableStringBuilder();
				if (toUser != null && !TextUtils.isEmpty(toUser.getNick())) {
					builder.append(
							String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.reply_to_who), toUser.getNick()));
					int length = builder.length();
					if (toUser.getUid() == HSingApplication.getInstance().getUid()) {
						builder.setSpan(orangeSpan, 0, length,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}else if(fromUser.getPropers().getIs_noble()){
						builder.setSpan(blackSpan, 0, length,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}else {
						builder.setSpan(whiteSpan, 0, length,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					builder.append(" ").append(EmojiUtils.parseEmoji(context, item.getContent(), 18));
					if(fromUser.getPropers().getIs_noble()){
						builder.setSpan(blackSpan, length + 1, builder.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}else {
						builder.setSpan(whiteSpan, length + 1, builder.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				} else {
					builder.append(EmojiUtils.parseEmoji(context, item.getContent(), 18));
				}
				holder.contentView.setText(builder);
			} else if (type == 5) {
				// Gift rows rewrite item.content into the gift sentence, and that rewritten text
				// is what is shown. The sentence names the anchor string when the receiver is this
				// room's own user and toUser's name otherwise; toUser must be non-null here.
				if(KRoomHandler.getInstance().getSelfInfo()!=null&&toUser.getUid()==KRoomHandler.getInstance().getSelfInfo().getUid())
					item.content = String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.send_gift_to_radio), ResourceHelper.getInstance().getString(R.string.anchor),
							item.giftName, item.giftNum);
				else
				item.content = String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.send_gift_to_radio), toUser.getName(),
						item.giftName, item.giftNum);
				holder.contentView.setTextColor(HSingApplication.getColorValue(R.color.orange));
				holder.contentView.setText(EmojiUtils.parseEmoji(HSingApplication.getInstance(), item.getContent(), 18));
			} else if (type == 8) {
				// Type 8 shows the content only emoji-parsed, keeping the colours set above.
				holder.contentView.setText(EmojiUtils.parseEmoji(HSingApplication.getInstance(), item.getContent(), 18));
			}
			break;
		// System message: fixed icon and label, with the content passed through formatContent and
		// emoji parsing and shown in gold.
		case 7:
			holder.roleView.setVisibility(View.GONE);
			holder.avatarView.setImageResource(R.drawable.gf_notic);
			holder.nickLayout.setNick(ResourceHelper.getInstance().getString(R.string.sys_msg));
			holder.nickLayout.getNickTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.33f);
			holder.nickLayout.getNickTextView().setTextColor(context.getResources().getColor(R.color.gray));
			String message = StringUtils.formatContent(item.getContent());
			holder.contentView.setText(EmojiUtils.parseEmoji(HSingApplication.getInstance(), message, 18));
			holder.contentView.setTextColor(HSingApplication.getInstance().getResources().getColor(R.color.gold_yellow));
			break;
		// Room notice: like type 7, but the formatted content is not emoji-parsed.
		case 2:
			holder.roleView.setVisibility(View.GONE);
			holder.avatarView.setImageResource(R.drawable.room_notice);
			holder.nickLayout.setNick(ResourceHelper.getInstance().getString(R.string.room_notice));
			holder.nickLayout.getNickTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.33f);
			holder.nickLayout.getNickTextView().setTextColor(context.getResources().getColor(R.color.gray));
			String notice = StringUtils.formatContent(item.getContent());
			SpannableStringBuilder builder = new SpannableStringBuilder();
			builder.append(notice);
			holder.contentView.setText(builder);
			holder.contentView.setTextColor(HSingApplication.getColorValue(R.color.gold_yellow));
			break;
		case 1:
			holder.roleView.setVisibility(View.GONE);
			holder.avatarView.setImageResource(R.drawable.other_notice);
			holder.nickLayout.setNick(ResourceHelper.getInstance().getString(R.string.r_notice));
			holder.nickLayout.getNickTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.33f);
			holder.nickLayout.getNickTextView().setTextColor(context.getResources().getColor(R.color.gray));
            holder.contentView.setTextColor(HSingApplication.getInstance().getResources().getColor(R.color.gold_yellow));
			// The target's new role picks the sentence; role 500 and unlisted roles set no text
			// here.
			int operation = toUser.getRole();
			switch (operation) {
				case 300:
					holder.contentView.setText(String.format(Locale.US,
							ResourceHelper.getInstance().getString(R.string.kroom_set_who_to_vip_s), toUser.getNick()));
					break;
				case 400:
					holder.contentView.setText(String.format(Locale.US,
							ResourceHelper.getInstance().getString(R.string.kroom_set_who_to_manager_s), toUser.getNick()));
					break;
				case 500:
					break;
				case 2000:
					holder.contentView.setText(String.format(Locale.US,
							ResourceHelper.getInstance().getString(R.string.kroom_set_who_to_mute_s), toUser.getNick()));
					break;
				case 3000:
					holder.contentView.setText(String.format(Locale.US,
							ResourceHelper.getInstance().getString(R.string.kroom_set_who_to_lock_s), toUser.getNick()));
					break;
			}
			break;
		// Notice rows: type 3 names the sender and the content, type 4 only the sender, and type 6
		// shows the raw content field.
		case 3:
			holder.notifyView.setBackgroundResource(R.drawable.shape_round_white);
			holder.notifyView.setText(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.kroom_i_order_song_s),
					item.getFromUser().getName(), item.getContent()));
			break;
		case 4:
			holder.notifyView.setBackgroundResource(R.drawable.shape_round_white);
			holder.notifyView.setText(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.kroom_i_order_live_s),
					item.getFromUser().getName()));
			break;
		case 6:
			holder.notifyView.setBackgroundResource(R.drawable.shape_round_white);
			holder.notifyView.setText(item.content);
			break;
		}

		return convertView;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// Only avatar clicks act; clicks on any other id are just tracked.
		switch (v.getId()) {
			case R.id.list_item_avatar_riv:
				// The tag is the position set in getView, and the message is looked up at click
				// time from the list as it is then.
				Object message = messages.get((Integer)v.getTag());
				if (message instanceof MsgItem) {
					KRoomUserInfo user = ((MsgItem)message).getFromUser();
					// When offline, the handler dismisses the current dialog, shows a toast,
					// tracks the click and stops; tracking is called here because the early return
					// skips the call at the end.
					if (!NetworkUtils.isNetworkAvailable()) {
						DialogHelper.dismissCurrent();
						AppToast.showText(HSingApplication.getInstance(),
								ResourceHelper.getInstance().getString(R.string.net_is_invalid_tip));
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
						return;
					}
					KRoomPresenter.getInstance().showUserInfo(user);
				}
				break;
			default:
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * One holder class serves both layouts; fields missing from the inflated layout stay null.
	 */
	public class MsgViewHolder {
		TextView roleView;
		TextView vipView;
		NickLayout nickLayout;
		TextView contentView, notifyView;
		RoundImageView1 avatarView;
		ImageView nobleView;
	}

}
