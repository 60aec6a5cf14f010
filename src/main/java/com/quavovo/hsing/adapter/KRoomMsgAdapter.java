/*
 * Renders a room's chat stream as a RecyclerView list. Each MsgItem's subType serves as its view
 * type and as the switch key in bindMessage, which picks one of four holder kinds and fills it
 * with styled text. Sender lines are built in one SpannableStringBuilder in a fixed order: badges
 * from buildBadgeBuilder, then the colored name from buildNameBuilder, then the body. The '.' or
 * '#' placeholder characters in that text are covered by image spans, some loaded asynchronously
 * through callbacks that keep the builder and its range. The adapter holds the color spans and the
 * uid-keyed drawable cache, and because holders are recycled, bindMessage resets visibility, tags,
 * colors and backgrounds before each type-specific branch.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.text.BidiFormatter;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.EmojiMsgItem;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.MsgItem;
import com.quavovo.hsing.model.RoomRedEnvelope;
import com.quavovo.hsing.model.SendHongbao;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.room.kroom.bean.KRoomPlayInfo;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.utils.BoundedList;
import com.quavovo.hsing.utils.CenteredImageSpan;
import com.quavovo.hsing.utils.CenteredImageSpan2;
import com.quavovo.hsing.utils.ClickableLinkMovement;
import com.quavovo.hsing.utils.ConfigCache;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.EmojiUtils;
import com.quavovo.hsing.utils.LocaleUtils;
import com.quavovo.hsing.utils.ProfileClickSpan;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.image.ImageOptions;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.utils.image2.ImageRequest;
import com.quavovo.hsing.views.ClanNameplateView;
import com.quavovo.hsing.views.RoundImageView1;
import com.quavovo.hsing.views.WrapSVGAImageView;

import java.util.Locale;

public class KRoomMsgAdapter extends RecyclerView.Adapter<KRoomMsgAdapter.BaseViewHolder> implements View.OnClickListener {

    /**
     * Computed once when the class is loaded; gift and lottery prize icons are requested and
     * placed at this square size.
     */
    private static final int giftIconSizePx = DensityUtils.dpToPx(23.04f);
    private static final int avatarSizePx = DensityUtils.dpToPx(28.8f);
    /**
     * Square size given to the coin drawable in the lucky gift line built by bindGiftMessage.
     */
    private static final int coinIconSizePx = DensityUtils.dpToPx(14f);

    /**
     * Receives the MsgItem of a tapped row from onClick; it may stay null, in which case taps are
     * only tracked.
     */
    private OnMessageClickListener listener;
    /**
     * Box drawables keyed by user uid, read by buildNameBuilder; this class only reads it, and the
     * field has package access so entries can be stored from outside these methods.
     */
    SparseArray<Drawable> drawableCache = new SparseArray<Drawable>();
    /**
     * These spans are shared across all rows; a span object can sit on a given Spannable only
     * once, so where one is needed twice in the same text the code attaches CharacterStyle.wrap
     * copies instead.
     */
    private ForegroundColorSpan normalNameSpan;
    private ForegroundColorSpan selfNameSpan;
    private ForegroundColorSpan accentSpan;
    private ForegroundColorSpan whiteSpan;
    Context context;
    /**
     * Backing list owned by the caller; size and position lookups go straight to it, so any change
     * to it must be followed by the matching RecyclerView notify call.
     */
    private BoundedList<MsgItem> messages;

    /**
     * Applied through TextView.setTextSize(float), which reads the value as sp, on every bind.
     */
    private float textSize;

    private int normalColor;
    private int contentColor;
    private int lightColor;
    private int highlightColor;
    /**
     * When true, onBindViewHolder rewrites each row's padding; when false the padding is never
     * touched here.
     */
    private boolean showPadding;
    /**
     * Used by the red envelope receive and delay notices to grey the sender name.
     */
    private ForegroundColorSpan greySpan;
    private ForegroundColorSpan goldSpan;

    /**
     * The color spans must exist before the first bind, so initColors runs in the constructor.
     */
    public KRoomMsgAdapter(Context context, BoundedList<MsgItem> messages) {
        this.context = context;
        this.messages = messages;
        this.initColors();
    }


    /**
     * 调整文字布局，决定是居中显示还是顶端显示
     * 1、如果是一行显示，居中显示就好
     * 2、如果是>1行显示，就靠顶部显示
     *
     * @param h
     */
    private void adjustTextLayout(BaseViewHolder h) {

        // Posting defers the check until the TextView has been laid out; before that getLayout
        // returns null and the runnable does nothing. A single line anchors the avatar's bottom to
        // the parent with no top margin. Two or more lines drop the bottom constraint and add a
        // 2.5dp top margin, so the avatar stays at the top as the comment above describes.
        h.contentView.post(() -> {
            Layout layout = h.contentView.getLayout();
            if (layout != null) {
                int linesCount = layout.getLineCount();
                if (linesCount == 1) {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) h.avatarView.getLayoutParams();
                    layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                    layoutParams.topMargin = 0;
                    h.avatarView.setLayoutParams(layoutParams);
                } else {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) h.avatarView.getLayoutParams();
                    layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
                    layoutParams.topMargin = DensityUtils.dpToPx(2.5f);
                    h.avatarView.setLayoutParams(layoutParams);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the live size of the shared bounded list on each call.
        return messages.size();
    }

    /**
     * Public, so calling it again builds new span objects; text already set keeps the old
     * instances. normalNameSpan and selfNameSpan get the same color, so the subtype 9 path in
     * buildNameBuilder differs only by span instance.
     */
    public void initColors() {
        textSize = 14;
        normalColor = Color.parseColor("#9B9B9B");
        contentColor = Color.parseColor("#EFEFEF");
        lightColor = HSingApplication.getResColor(R.color.light_color);
        highlightColor = HSingApplication.getResColor(R.color.color_ffda97);

        normalNameSpan = new ForegroundColorSpan(Color.parseColor("#FFFFDA97"));
        selfNameSpan = new ForegroundColorSpan(Color.parseColor("#FFFFDA97"));
        accentSpan = new ForegroundColorSpan(Color.parseColor("#FFF2A336"));
        whiteSpan = new ForegroundColorSpan(HSingApplication.getResColor(R.color.pure_white));
        greySpan = new ForegroundColorSpan(Color.parseColor("#FF9B9B9B"));
        goldSpan = new ForegroundColorSpan(HSingApplication.getResColor(R.color.color_feda97));
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // bindMessage stores the MsgItem as the row's tag, and it is read back here; the tracking
        // call runs whether or not a listener is set.
        MsgItem item = (MsgItem) v.getTag();
        if (listener != null) {
            listener.onMessageClick(item);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 绑定礼物消息
     *
     * @param h
     * @param fromUser
     * @param msg
     * @param ssb
     */
    private void bindGiftMessage(BaseViewHolder h, KRoomUserInfo fromUser, MsgItem msg, SpannableStringBuilder ssb) {
        // Text built here: the gift-send string, then two spaces with the second reserved for the
        // gift icon, then ' ×giftNum'. With a 5-character prefix the length becomes 7, so start is
        // 6 and end is 7.
        ssb.append(HSingApplication.getResString(R.string.lucky_gift_send));
        ssb.append("  ");
        int start = ssb.length() - 1;
        int end = ssb.length();
        ssb.append(" ");
        ssb.append("×");
        ssb.append(String.valueOf(msg.giftNum));

        //处理送的礼物图标
        h.contentView.setTag(ssb + msg.giftUrl);
        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
        builder.setUrl(msg.giftUrl);
        builder.setSize(giftIconSizePx, giftIconSizePx);
        ImageRequest request = builder.build();

        // The callback keeps the view, this same builder, the start..end range, the size and the
        // fallback gift drawable. The range stays valid while more text is appended below, because
        // appends only add after it.
        SpannableImageCallback cb = new SpannableImageCallback(h.contentView, ssb, start, end, giftIconSizePx, R.drawable.ic_default_gift);
        ImageLoader.getInstance().submitRequest(request, cb);

        // The second half shows the coin reward: text, then a space reserved for the coin icon at
        // start2..end2, then ' ×coinNum'.
        ssb.append(HSingApplication.getResString(R.string.lucky_gift_get));
        ssb.append(" ");

        int start2 = ssb.length() - 1;
        int end2 = ssb.length();
        ssb.append(" ");
        ssb.append("×");
        ssb.append(String.valueOf(msg.coinNum));

        // The coin icon is a bundled resource, so its span is set synchronously; it gets explicit
        // 14dp bounds because a drawable with empty bounds draws nothing.
        Drawable drawable = HSingApplication.getInstance().getResources().getDrawable(R.drawable.rt_coin_small);
        drawable.setBounds(0, 0, coinIconSizePx, coinIconSizePx);
        ssb.setSpan(new CenteredImageSpan(drawable), start2, end2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        h.contentView.setText(ssb);
    }

    /**
     * Holders move between positions, so padding is rewritten on each bind while showPadding is
     * on. Only position 0 gets the 12.5dp top gap; every other row gets 2.5dp, all with 10dp sides
     * and 2.5dp bottom.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

        //动态修改msgview的padding，以适应消息之间的空白
        if (showPadding) {
            if (position == 0) {
                holder.itemView.setPadding(DensityUtils.dpToPx(10f), DensityUtils.dpToPx(12.5f), DensityUtils.dpToPx(10f), DensityUtils.dpToPx(2.5f));
            } else {
                holder.itemView.setPadding(DensityUtils.dpToPx(10f), DensityUtils.dpToPx(2.5f), DensityUtils.dpToPx(10f), DensityUtils.dpToPx(2.5f));
            }
        }

        MsgItem item = messages.get(position);
        bindMessage(holder, item);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the message subType itself, so onCreateViewHolder must list every
        // subType that can appear in the list.
        MsgItem item = messages.get(position);
        return item.subType;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Ten chat subtypes share the chat layout, 13 gets the emoji layout, six notice subtypes
        // use the notify layout, and 10 and 11 use the red envelope layout. Any other subType, for
        // example 8, throws IllegalArgumentException.
        switch (viewType) {
            case 0:
            case 2:
            case 5:
            case 7:
            case 9:
            case 14:
            case 18:
            case 24:
            case 25:
            case 27:
                return new ChatViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_kroom_msg_chat_new, parent, false));

            case 13:
                return new EmojiViewHolder(LayoutInflater.from(this.context).inflate(R.layout.list_item_kroom_msg_emoji, parent, false));

            case 1:
            case 3:
            case 4:
            case 6:
            case 12:
            case 15:
                return new NotifyViewHolder(LayoutInflater.from(this.context).inflate(R.layout.list_item_kroom_msg_chat_notify_new, parent, false));
            case 10:
            case 11:
                return new RedEnvelopeViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_kroom_msg_red_envelope_new, parent, false));
            default:
                throw new IllegalArgumentException("no such viewType");
        }
    }


    /**
     * Holds the chat-style views plus contentIcon, which the subtype 10 and 11 branches fill with
     * the envelope image; notifyView stays null here.
     */
    private static class RedEnvelopeViewHolder extends BaseViewHolder {

        RedEnvelopeViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.list_item_avatar_riv);
            roleIcon = itemView.findViewById(R.id.list_item_role_icon);
            contentView = itemView.findViewById(R.id.list_item_content_tv);
            contentIcon = itemView.findViewById(R.id.list_item_content_iv);
            nameplateView = itemView.findViewById(R.id.clan_nameplate_placeholder);
            innerContainer = itemView.findViewById(R.id.inner_container);
            frameGroup = itemView.findViewById(R.id.group_frame);
            frameImage = itemView.findViewById(R.id.frame);
        }
    }

    /**
     * First restores defaults that earlier branches may have changed on a recycled holder: avatar
     * shown, content tag cleared, base color and size, notice color and round_17 background, inner
     * padding and background, and frame hidden. Each case then writes only the views its layout
     * defines. A branch that used a view its holder lacks would hit null, so subtypes must stay
     * paired with the holder kinds chosen in onCreateViewHolder.
     */
    public void bindMessage(BaseViewHolder h, MsgItem item) {

        // boundItem and the itemView tag both reference the message; onClick reads the tag.
        h.boundItem = item;
        h.itemView.setTag(item);
        h.itemView.setOnClickListener(this);
        KRoomUserInfo fromUser = item.getFromUser();
        KRoomUserInfo toUser = item.getToUser();

        int type = item.subType;

        // Notice holders have no avatar or content view, so these resets are null-guarded; the
        // chat branches below rely on those views being present.
        if (h.avatarView != null) {
            h.avatarView.setVisibility(View.VISIBLE);
        }
        if (h.contentView != null) {
            h.contentView.setTag(null);
            h.contentView.setTextColor(contentColor);
            h.contentView.setTextSize(textSize);
        }
        if (h.notifyView != null) {
            h.notifyView.setTextColor(this.lightColor);
            h.notifyView.setBackgroundResource(R.drawable.shape_30_131313_round_17);
        }

        //调整外层层view
        if (h.innerContainer != null) {
            h.innerContainer.setPaddingRelative(DensityUtils.dpToPx(9.6f)
                    , DensityUtils.dpToPx(6.8f)
                    , DensityUtils.dpToPx(9.6f)
                    , DensityUtils.dpToPx(6.8f));
            h.innerContainer.setBackgroundResource(R.drawable.shape_30_131313_round_17);
        }

        // frameImage is dereferenced whenever frameGroup exists; both are looked up together in
        // the chat and red envelope holders.
        if (h.frameGroup != null) {
            h.frameGroup.setVisibility(View.GONE);
            h.frameImage.setImageDrawable(null);
        }

        //bind values
        switch (type) {
            // Lucky gift line: frame and avatar first, then the name with a colon, which
            // bindGiftMessage extends and sets as the text.
            case 18:
                bindNobleFrame(h, fromUser, type);
                bindAvatarAndRole(h, fromUser);
                bindGiftMessage(h, fromUser, item, buildNameBuilder(h, fromUser, item, type, h.contentView, true));
                adjustTextLayout(h);

                break;
            // Runs of blank lines are collapsed before emoji conversion at size 15, and no avatar
            // is shown.
            case 27: {
                h.avatarView.setVisibility(View.GONE);
                String musicNoticeString = StringUtils.collapseBlankLines(item.getContent());
                h.contentView.setText(EmojiUtils.buildEmojiText(HSingApplication.getInstance(), musicNoticeString, 15));
                h.contentView.setTextColor(highlightColor);
                break;
            }
            // The nick and gift name are found by their first occurrence in the formatted string.
            // For a result 'Ann broke an egg: Rose', Ann spans 0..3 and Rose spans 18..22. Two
            // wrapped copies of goldSpan are used because one span instance cannot cover two
            // ranges.
            case 24: {
                bindNobleFrame(h, fromUser, type);

                String commonString = StringUtils.format2(HSingApplication.getResString(R.string.egg_break_common), item.fromUser.getNick(), item.giftName);
                int nameStart = commonString.indexOf(item.fromUser.getNick());
                int nameEnd = nameStart + item.fromUser.getNick().length();

                int giftNameStart = commonString.indexOf(item.giftName);
                int giftNameEnd = giftNameStart + item.giftName.length();

                SpannableStringBuilder commonStringBuilder = new SpannableStringBuilder();
                commonStringBuilder.append(commonString);
                commonStringBuilder.setSpan(CharacterStyle.wrap(goldSpan), nameStart, nameEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                commonStringBuilder.setSpan(CharacterStyle.wrap(goldSpan), giftNameStart, giftNameEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                h.contentView.setText(commonStringBuilder);
                break;
            }
            // This branch hides the avatar and puts the egg background on frameImage directly
            // rather than through bindNobleFrame; the white text color overrides the default set
            // above.
            case 25: {
                h.avatarView.setVisibility(View.GONE);
                String superString = HSingApplication.getResString(R.string.egg_break_super_time);
                h.contentView.setText(EmojiUtils.buildEmojiText(HSingApplication.getInstance(), superString, 15));
                h.contentView.setTextColor(HSingApplication.getResColor(R.color.pure_white));
                h.frameGroup.setVisibility(View.VISIBLE);
                h.innerContainer.setBackground(null);
                h.frameImage.setBackgroundResource(R.drawable.ic_bg_egg_break_noti);
                break;
            }
            // Plain chat: the colon-terminated name goes to appendAtMessage, which adds an
            // optional @target and the message body.
            case 0:
                bindNobleFrame(h, fromUser, type);
                bindAvatarAndRole(h, fromUser);
                appendAtMessage(h, toUser, item, buildNameBuilder(h, fromUser, item, type, h.contentView, true));
                adjustTextLayout(h);

                break;
            case 1:
                //设置对象，锁麦，设管，黑名单，禁言
                bindTargetText(h, toUser);
                break;
            // The localized system notice label and a full-width colon are prefixed before blank
            // lines are collapsed.
            case 2: {
                h.avatarView.setVisibility(View.GONE);
                String selfString = StringUtils.collapseBlankLines(ResourceHelper.getInstance().getString(R.string.system_notice) + "：" + item.getContent());
                h.contentView.setText(EmojiUtils.buildEmojiText(HSingApplication.getInstance(), selfString, 15));
                h.contentView.setTextColor(highlightColor);
                break;
            }
            // The format receives the sender's name, then the content; Locale.US keeps formatting
            // fixed whatever the device locale.
            case 3:
                //点歌
                h.notifyView.setText(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.kroom_i_order_song_s), item.getFromUser().getName(), item.getContent()));

                break;
            case 4:
                h.notifyView.setText(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.kroom_i_order_live_s), item.getFromUser().getName()));
                break;
            // The name has no colon here because appendSendGiftMessage continues the sentence
            // after it.
            case 5:
                bindNobleFrame(h, fromUser, type);
                bindAvatarAndRole(h, fromUser);
                appendSendGiftMessage(h, fromUser, toUser, item, buildNameBuilder(h, fromUser, item, type, h.contentView, false));
                adjustTextLayout(h);

                break;
            case 6:
                h.notifyView.setText(item.content);
                break;
            case 7: {
                h.avatarView.setVisibility(View.GONE);
                String systemString = StringUtils.collapseBlankLines(ResourceHelper.getInstance().getString(R.string.sys_msg) + "：" + item.getContent());
                h.contentView.setText(EmojiUtils.buildEmojiText(HSingApplication.getInstance(), systemString, 15));
                h.contentView.setTextColor(highlightColor);
                break;
            }
            // This subtype shows no avatar or role icon, and buildNameBuilder skips badges for it,
            // so the line is just the colored name followed by the emoji-converted content.
            case 9: {
                h.roleIcon.setVisibility(View.GONE);
                h.roleIcon.setImageDrawable(null);
                h.avatarView.setVisibility(View.GONE);
                SpannableStringBuilder textBuilder = buildNameBuilder(h, fromUser, item, type, h.contentView, false);
                textBuilder.append(EmojiUtils.buildEmojiText(context, item.getContent(), 15));
                h.contentView.setText(textBuilder);
                adjustTextLayout(h);
                break;
            }
            // Shows only a label and the fixed envelope image; the label uses the grey normalColor
            // instead of the content color.
            case 10:
                h.avatarView.setVisibility(View.GONE);
                h.contentView.setTextColor(normalColor);
                h.contentView.setText(String.format(Locale.US, "%s：", HSingApplication.getResString(R.string.sys_msg)));
                h.contentIcon.setImageResource(R.drawable.hongbao_notice);
                break;
            // The MsgItem is itself a RoomRedEnvelope here, and the user shown comes from the
            // envelope rather than from getFromUser; the cast throws for any other item class that
            // carries this subType.
            case 11: {
                RoomRedEnvelope envelope = (RoomRedEnvelope) item;
                KRoomUserInfo envelopeUser = envelope.getUserInfo();
                bindNobleFrame(h, envelopeUser, type);
                bindAvatarAndRole(h, envelopeUser);
                SpannableStringBuilder envelopeBuilder = buildNameBuilder(h, envelopeUser, item, type, h.contentView, true);
                h.contentView.setText(envelopeBuilder);
                bindRedEnvelopeIcon(h, envelope);

                break;
            }
            case 12:
                bindRedEnvelopeText(h, fromUser, item);
                break;
            // The name text is set before bindEmoji, and the emoji animation goes into its own
            // view rather than into the text.
            case 13: {
                bindNobleFrame(h, fromUser, type);
                bindAvatarAndRole(h, fromUser);
                SpannableStringBuilder tmp = buildNameBuilder(h, fromUser, item, type, h.contentView, true);
                h.contentView.setText(tmp);
                bindEmoji(h, item, tmp);

                break;
            }
            // Lottery announcement: appendLotteryMessage adds the prize text and a clickable
            // trailing part to the name builder.
            case 14:
                bindNobleFrame(h, fromUser, type);
                bindAvatarAndRole(h, fromUser);
                appendLotteryMessage(h, fromUser, item, buildNameBuilder(h, fromUser, item, type, h.contentView, true));
                adjustTextLayout(h);

                break;
            case 15: {
                //抽奖结果
                KRoomPlayInfo playInfo = (KRoomPlayInfo) item.obj;
                SpannableStringBuilder lotteryBuilder = new SpannableStringBuilder();
                UserInfo myInfo = UserInfoManager.getInstance().getCurrentUser();
                // When the winner is the current user, the message ends with the separate
                // finished_2 string; otherwise the generic template carries the winner nick.
                if (playInfo.winner_id == myInfo.uid) {
                    lotteryBuilder.append(String.format(Locale.US, HSingApplication.getResString(R.string.msg_lottery_finished_1),
                            playInfo.creator_nick, playInfo.prise_type_name, playInfo.prise_name, playInfo.prise_str))
                            .append(HSingApplication.getResString(R.string.msg_lottery_finished_2));
                } else {
                    lotteryBuilder.append(String.format(Locale.US, HSingApplication.getResString(R.string.msg_lottery_finished),
                            playInfo.creator_nick, playInfo.winner_nick, playInfo.prise_type_name, playInfo.prise_name,
                            playInfo.prise_str));
                }
                String lotteryText = lotteryBuilder.toString();
                // Spans are positioned by searching the final text: the creator nick by first
                // occurrence and the winner part by last occurrence. If creator and winner share a
                // nick, the two spans can land on different copies.
                int creatorStart = lotteryText.indexOf(playInfo.creator_nick);
                int creatorEnd = creatorStart + playInfo.creator_nick.length();
                // LotteryCreatorSpan receives this adapter, and its range covers only the creator
                // nick.
                lotteryBuilder.setSpan(new LotteryCreatorSpan(this), creatorStart, creatorEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (playInfo.winner_id == myInfo.uid) {
                    String winText = HSingApplication.getResString(R.string.msg_lottery_finished_2);
                    // Searching from the end finds finished_2 where it was appended, even if the
                    // first template contains the same wording.
                    int winStart = lotteryText.lastIndexOf(winText);
                    int winEnd = winStart + winText.length();
                    lotteryBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFDA97")), winStart, winEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    int winnerStart = lotteryText.lastIndexOf(playInfo.winner_nick);
                    int winnerEnd = winnerStart + playInfo.winner_nick.length();
                    lotteryBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFDA97")), winnerStart, winnerEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                h.notifyView.setText(lotteryBuilder);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 绑定抽奖业务的消息
     *
     * @param h
     * @param fromUser 送/获取礼物的人
     * @param msg
     * @param ssb
     */
    private void appendLotteryMessage(BaseViewHolder h, KRoomUserInfo fromUser, MsgItem msg, SpannableStringBuilder ssb) {
        // msg.obj must be a KRoomPlayInfo. The text becomes lottery_1, the prize type, ' # ', the
        // prize string and lottery_2, with '#' at start..end standing in for the prize picture.
        KRoomPlayInfo lotteryInfo = (KRoomPlayInfo) msg.obj;
        ssb.append(HSingApplication.getResString(R.string.msg_lottery_1));
        ssb.append(lotteryInfo.prise_type_name);
        ssb.append(" ");
        ssb.append("#");
        int start = ssb.length() - 1;
        int end = ssb.length();
        ssb.append(" ");
        ssb.append(lotteryInfo.prise_str);
        int start2 = ssb.length() + 1;
        ssb.append(HSingApplication.getResString(R.string.msg_lottery_2));
        // The click span is built with the lottery id and laid over the trailing lottery_2 text.
        ssb.setSpan(new ProfileClickSpan(lotteryInfo.id), start2, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //处理送的礼物图标
        h.contentView.setTag(ssb + lotteryInfo.prise_pic);
        // The click span receives taps only with a link movement method. It is set on the holder's
        // content view and bindMessage does not reset it, so it stays on later rebinds.
        h.contentView.setMovementMethod(ClickableLinkMovement.getInstance());
        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
        builder.setUrl(lotteryInfo.prise_pic);
        builder.setSize(giftIconSizePx, giftIconSizePx);
        ImageRequest request = builder.build();

        SpannableImageCallback cb = new SpannableImageCallback(h.contentView, ssb, start, end, giftIconSizePx, R.drawable.ic_default_gift);
        ImageLoader.getInstance().submitRequest(request, cb);
    }

    /**
     * Picks the bubble for a sender line. Egg subtypes 24 and 25 get the egg frame, noble users a
     * frame chosen by nbType, VIP users the VIP frame, and everyone else the plain grey rounded
     * background. user must be non-null with propers set, except for subtypes 24 and 25, where it
     * is not read.
     */
    private void bindNobleFrame(BaseViewHolder h, KRoomUserInfo user, int type) {

        int paddingStart = DensityUtils.dpToPx(9.6f);
        int paddingTop = DensityUtils.dpToPx(6.8f);
        int paddingEnd = DensityUtils.dpToPx(9.6f);
        int paddingBottom = DensityUtils.dpToPx(6.8f);

        if (type == 24 || type == 25) {
            //超级彩蛋
            h.innerContainer.setPaddingRelative(DensityUtils.dpToPx(9.6f)
                    , DensityUtils.dpToPx(6.8f)
                    , DensityUtils.dpToPx(9.6f)
                    , DensityUtils.dpToPx(6.8f));
            h.innerContainer.setBackground(null);
            h.avatarView.setVisibility(View.GONE);
            h.frameGroup.setVisibility(View.VISIBLE);
            h.frameImage.setImageResource(R.drawable.ic_bg_egg_break_noti);
        } else {

            // Noble frames need 19.6dp end padding instead of 9.6dp. An nbType outside 100..600 in
            // steps of 100 leaves the frame group visible with the empty drawable set by
            // bindMessage.
            if (user.getPropers().getIs_noble()) {
                //贵族
                //有框，且可能有背景
                //adjust the padding
                paddingEnd = DensityUtils.dpToPx(19.6f);
                h.innerContainer.setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom);
                h.innerContainer.setBackground(null);
                h.frameGroup.setVisibility(View.VISIBLE);
                int nobleType = user.getPropers().getNbType();

                switch (nobleType) {
                    case 500:
                        h.frameImage.setImageResource(R.drawable.kroom_dialog_gongjue);
                        break;
                    case 600:
                        h.frameImage.setImageResource(R.drawable.kroom_dialog_huangdi);
                        break;
                    case 400:
                        h.frameImage.setImageResource(R.drawable.kroom_dialog_houjue);
                        break;
                    case 100:
                        h.frameImage.setImageResource(R.drawable.kroom_dialog_nanjue);
                        break;
                    case 200:
                        h.frameImage.setImageResource(R.drawable.kroom_dialog_zijue);
                        break;
                    case 300:
                        h.frameImage.setImageResource(R.drawable.kroom_dialog_bojue);
                        break;
                }
            } else {
                if (user.isVip()) {
                    //VIP
                    //有框，且可能有背景
                    //adjust the padding
                    paddingEnd = DensityUtils.dpToPx(25f);
                    h.innerContainer.setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom);
                    h.innerContainer.setBackground(null);
                    h.frameGroup.setVisibility(View.VISIBLE);
                    h.frameImage.setImageResource(R.drawable.kroom_dialog_vip);
                } else {
                    //无框
                    h.innerContainer.setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom);
                    h.innerContainer.setBackgroundResource(R.drawable.shape_30_131313_round_8);
                    h.frameGroup.setVisibility(View.GONE);
                    h.frameImage.setImageDrawable(null);

                    //多行时再设置一次灰色背景
                    h.contentView.post(() -> {
                        Layout layout = h.contentView.getLayout();
                        if (layout != null) {
                            int lineCount = layout.getLineCount();

                            if (lineCount > 1) {
                                h.innerContainer.setBackgroundResource(R.drawable.shape_30_131313_round_8);
                            }
                        }
                    });
                }
            }
        }

    }

    /**
     * Only the chat-style holders set nameplateView. The pre-draw listener receives this adapter,
     * the holder, the user and the item, and the nameplate is bound with the guard level, alias
     * and fid from the user's propers.
     */
    private void bindFrameView(BaseViewHolder h, KRoomUserInfo user, MsgItem item) {
        if (h.nameplateView != null) {
            h.nameplateView.getViewTreeObserver().addOnPreDrawListener(new PreDrawCacheListener(this, h, user, item));
            h.nameplateView.setDrawingCacheEnabled(true);
            h.nameplateView.bind(user.getPropers().getfGuardLv(), user.getPropers().getFalias(),
                    user.getPropers().getFid());
        }
    }

    /**
     * Loads the small head image and shows a role badge for roles 300, 400 and 500. Any other role
     * hides the icon and clears its drawable, so a recycled holder does not keep an old badge.
     */
    private void bindAvatarAndRole(BaseViewHolder h, KRoomUserInfo user) {
        String avatarUrl = user.getSmallHeadImg();

        ImageLoader.getInstance().displayUrl(h.avatarView, avatarUrl, ImageOptions.loginAvatarOptions);

        int role = user.getRole();
        switch (role) {
            case 300:
                //vip
                h.roleIcon.setVisibility(View.VISIBLE);
                h.roleIcon.setImageResource(R.drawable.kroom_msg_role_vip);
                break;
            case 400:
                h.roleIcon.setVisibility(View.VISIBLE);
                h.roleIcon.setImageResource(R.drawable.kroom_msg_role_admin);
                break;
            case 500:
                h.roleIcon.setVisibility(View.VISIBLE);
                h.roleIcon.setImageResource(R.drawable.kroom_msg_role_owner);
                break;
            default:
                h.roleIcon.setVisibility(View.GONE);
                h.roleIcon.setImageDrawable(null);
                break;
        }
    }

    private void appendAtMessage(BaseViewHolder h, KRoomUserInfo toUser, MsgItem item, SpannableStringBuilder ssb) {
        int start = ssb.length();

        if (toUser == null || TextUtils.isEmpty(toUser.getNick())) {
            ssb.append(EmojiUtils.buildEmojiText(context, item.getContent(), 15));
            ssb.setSpan(whiteSpan, start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // BidiFormatter wraps the nick so a name in the other text direction does not reorder
            // the surrounding text; the direction follows the app language.
            ssb.append("@").append(BidiFormatter.getInstance(LocaleUtils.isRtlLanguage()).unicodeWrap(toUser.getNick()));
            int end = ssb.length();
            if (toUser.getUid() == HSingApplication.getInstance().getMyUid()) {
                ssb.setSpan(accentSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                ssb.setSpan(whiteSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            ssb.append(" ")
                    .append(EmojiUtils.buildEmojiText(context, item.getContent(), 15));
            ssb.setSpan(CharacterStyle.wrap(whiteSpan), end + 1, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        h.contentView.setText(ssb);
    }

    /**
     * Returns badges, name and separator for callers to extend. A clan box drawable is used only
     * when the user has fid > 0, a non-empty falias and a cached drawable for its uid. When the
     * cache has none, bindFrameView runs and this pass builds the line without a box icon.
     */
    private SpannableStringBuilder buildNameBuilder(BaseViewHolder h, KRoomUserInfo user, MsgItem item, int type, TextView tv, boolean showColon) {
        Drawable boxDrawable = null;
        if (user.getPropers().getFid() > 0 && !TextUtils.isEmpty(user.getPropers().falias)) {
            boxDrawable = drawableCache.get(user.getUid());
            if (boxDrawable == null) {
                bindFrameView(h, user, item);
            }
        }

        SpannableStringBuilder ssb;
        // Subtype 9 gets a fresh builder with no badge icons.
        if (type == 9) {
            ssb = new SpannableStringBuilder();
        } else {
            //包含贵族、盒子等内容与显示
            ssb = buildBadgeBuilder(user, boxDrawable, tv);
        }

        // nameStart marks where the badges end, so the name span covers only the name and its
        // separator. For example, with 4 badge characters, a plain name 'Li' and ' : ', the span
        // is 4..9.
        int nameStart = ssb.length();

        //用户名
        ssb.append(BidiFormatter.getInstance(LocaleUtils.isRtlLanguage()).unicodeWrap(user.getNameOrNick()));

        if (showColon) {
            ssb.append(" : ");
        } else {
            ssb.append(" ");
        }

        //设置不同消息的名字颜色
        if (type == 9) {
            ssb.setSpan(selfNameSpan, nameStart, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ssb.setSpan(normalNameSpan, nameStart, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    /**
     * 处理名字左边的图标
     *
     * @param user
     * @param boxDrawable
     * @param tv
     * @return
     */
    private SpannableStringBuilder buildBadgeBuilder(KRoomUserInfo user, Drawable boxDrawable, TextView tv) {
        // Each icon is a '.' appended and then covered by an image span at appendFrom, which
        // tracks where the next placeholder goes. The order is noble, box, clan, VIP level, then
        // identity or tag image. For a noble user with a box, the noble '.' sits at 0 with a space
        // at 1 and the box '.' at 2 with a space at 3, so appendFrom is 4 for the clan
        // placeholder.
        int familyRole = user.getPropers().getFamilyRole();
        user.getRole();
        boolean isVip = user.isVip();
        int vipLevel = user.getVipLevel();
        String nobleType = user.getPropers().getNb_type();
        int identity = user.getPropers().getIdentity();

        SpannableStringBuilder ssb = new SpannableStringBuilder();

        try {
            int nobleIconId = -1;
            // nb_type is a string parsed as an int; values other than 100..600 in steps of 100
            // leave nobleIconId at -1 and add nothing.
            switch (Integer.parseInt(nobleType)) {
                case 500:
                    nobleIconId = R.drawable.gongjue;
                    break;
                case 600:
                    nobleIconId = R.drawable.huangdi;
                    break;
                case 400:
                    nobleIconId = R.drawable.houjue;
                    break;
                case 100:
                    nobleIconId = R.drawable.nanjue;
                    break;
                case 200:
                    nobleIconId = R.drawable.zijue;
                    break;
                case 300:
                    nobleIconId = R.drawable.bojue;
                    break;
            }
            int appendFrom = 0;
            if (nobleIconId != -1) {
                // The noble icon keeps its intrinsic size, unlike the VIP icon below.
                ssb.append(".");
                Drawable drawable = context.getResources().getDrawable(nobleIconId);
                //初始化Drawable的边界,不设置是显示不出来的
                int width = drawable.getIntrinsicWidth();
                int height = drawable.getIntrinsicHeight();

                drawable.setBounds(0, 0, width, height);
                CenteredImageSpan2 span = new CenteredImageSpan2(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
                //用一个imagespan替换掉上面的.
                ssb.setSpan(span, appendFrom, appendFrom + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append(" ");
                appendFrom += 2;
            }

            //顺序为：盒子、家族身份、vip等级、name
            if (boxDrawable != null) {
                ssb.append(".");
                CenteredImageSpan2 span = new CenteredImageSpan2(boxDrawable, DynamicDrawableSpan.ALIGN_BASELINE);
                //用一个imagespan替换掉上面的.
                ssb.setSpan(span, appendFrom, appendFrom + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                appendFrom++;
                ssb.append(" ");
                appendFrom++;
            }

            int clanIcon = -1;
            // Family roles 1 and 2 have icons. The clan placeholder gets no trailing space, so the
            // next icon sits right after it.
            if (familyRole > 0) {
                switch (familyRole) {
                    case 1:
                        clanIcon = R.drawable.clan_01;
                        break;
                    case 2:
                        clanIcon = R.drawable.clan_02;
                        break;
                }
                if (clanIcon != -1) {
                    ssb.append(".");
                    Drawable d = context.getResources().getDrawable(clanIcon);
                    //初始化Drawable的边界,不设置是显示不出来的
                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                    CenteredImageSpan2 span = new CenteredImageSpan2(d, DynamicDrawableSpan.ALIGN_BASELINE);
                    //用一个imagespan替换掉上面的.
                    ssb.setSpan(span, appendFrom, appendFrom + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    appendFrom++;
                }
            }

            if (isVip) {
                int vipIconId = -1;
                //根据vip等级来展示不同的vip图标
                if (vipLevel > 0 && vipLevel <= 9) {
                    vipIconId = context.getResources().getIdentifier("vip_0" + vipLevel, "drawable",
                            context.getPackageName());
                } else if (vipLevel >= 10 && vipLevel <= 15) {
                    vipIconId = context.getResources().getIdentifier("vip_" + vipLevel, "drawable",
                            context.getPackageName());
                }
                if (vipIconId != -1) {
                    ssb.append(".");
                    Drawable d = context.getResources().getDrawable(vipIconId);
                    int width = DensityUtils.dpToPx(30f);
                    int height = DensityUtils.dpToPx(12f);
                    // VIP icons are forced to 30dp by 12dp regardless of their intrinsic size.
                    d.setBounds(0, 0, width, height);
                    CenteredImageSpan2 span = new CenteredImageSpan2(d, DynamicDrawableSpan.ALIGN_BASELINE);
                    //用一个imagespan替换掉上面的.
                    ssb.setSpan(span, appendFrom, appendFrom + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    appendFrom++;
                }
            }

            // A tag image URL takes the last slot in place of the bundled identity icon.
            String tag_img = user.getPropers().getTag_img();
            if (TextUtils.isEmpty(tag_img)) {
                int resourceId = -1;
                // Identities 1, 2 and 3 map to bundled icons; any other value adds nothing.
                switch (identity) {
                    case 1:
                        resourceId = R.drawable.identity_icon_official;
                        break;
                    case 2:
                        resourceId = R.drawable.identity_icon_volunter;
                        break;
                    case 3:
                        resourceId = R.drawable.identity_icon_singer;
                        break;
                }
                if (resourceId != -1) {
                    //添加身份图标
                    Resources resources = context.getResources();
                    Drawable drawable = resources.getDrawable(resourceId);
                    ssb.append(".");
                    appendIcon(ssb, appendFrom, drawable);
                    ssb.append(" ");
                }
            } else {
                //先占位，图片加载后再替换
                ssb.append(".");
                ssb.append(" ");
                tv.setTag(R.id.tag_id_position, tag_img);
                ImageLoader.getInstance().loadBitmapAsync(tag_img, new KRoomMsgIconCallback(this, tv, ssb, appendFrom));
            }

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return ssb;
    }

    /**
     * Caps each side at 14dp but never scales up. A 20px-wide drawable stays 20px, while a 60px
     * one at a density where 14dp is 42px becomes 42px. The span covers the single character at
     * start, which the caller must already have appended.
     */
    void appendIcon(SpannableStringBuilder span, int start, Drawable d) {
        int width = Math.min(DensityUtils.dpToPx(14f), d.getIntrinsicWidth());
        int height = Math.min(DensityUtils.dpToPx(14f), d.getIntrinsicHeight());
        d.setBounds(0, 0, width, height);

        CenteredImageSpan2 ss = new CenteredImageSpan2(d, DynamicDrawableSpan.ALIGN_BASELINE);
        span.setSpan(ss, start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Roles 3000, 2000, 300 and 400 select the lock, mute, VIP and manager texts with the target's
     * nick; any other role sets empty text.
     */
    private void bindTargetText(BaseViewHolder h, KRoomUserInfo toUser) {
        int role = toUser.getRole();
        String showString = "";
        switch (role) {
            case 3000:
                showString = String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.kroom_set_who_to_lock_s), toUser.getNick());

                break;
            case 2000:
                showString = String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.kroom_set_who_to_mute_s), toUser.getNick());

                break;
            case 300:
                showString = String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.kroom_set_who_to_vip_s), toUser.getNick());

                break;
            case 400:
                showString = String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.kroom_set_who_to_manager_s), toUser.getNick());

                break;
        }
        h.notifyView.setText(showString);
    }

    /**
     * sendType 1 and 2 are gifts to several mics or all mics and name no target. Otherwise the
     * text is 'send to' followed by the host label if the room service reports the target uid as
     * host, or the target name if not, colored with selfNameSpan. toUser is read only in that last
     * path.
     */
    private void appendSendGiftMessage(BaseViewHolder h, KRoomUserInfo fromUser, KRoomUserInfo toUser, MsgItem msg, SpannableStringBuilder tmp) {
        if (msg.sendType == 1) {
            tmp.append(HSingApplication.getResString(R.string.send_gift_multi_mic));
        } else if (msg.sendType == 2) {
            tmp.append(HSingApplication.getResString(R.string.send_gift_all_mic));
        } else {
            tmp.append(HSingApplication.getResString(R.string.send_to2));
            tmp.append(" ");
            int appendStart = tmp.length();
            if (RoomModuleHub.getAgoraService().isHost(toUser.getUid())) {
                tmp.append(HSingApplication.getResString(R.string.kroom_host));
            } else {
                tmp.append(toUser.getName());
            }

            tmp.setSpan(selfNameSpan, appendStart, tmp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tmp.append(" ");
        tmp.append("#");
        // '#' is the icon placeholder: right after ' #' is appended, start..end covers exactly
        // that character, and ' ×giftNum' follows.
        int start = tmp.length() - 1;
        int end = tmp.length();
        tmp.append(" ");
        tmp.append("×");
        tmp.append(String.valueOf(msg.giftNum));

        //处理送的礼物图标
        h.contentView.setTag(tmp + msg.giftUrl);
        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
        builder.setUrl(msg.giftUrl);
        builder.setSize(giftIconSizePx, giftIconSizePx);
        ImageRequest request = builder.build();

        SpannableImageCallback cb = new SpannableImageCallback(h.contentView, tmp, start, end, giftIconSizePx, R.drawable.ic_default_gift);
        ImageLoader.getInstance().submitRequest(request, cb);
    }

    /**
     * msg must be an EmojiMsgItem and h an EmojiViewHolder, which onCreateViewHolder ensures for
     * subtype 13. With no emoji the animation view is left as it was; otherwise it gets the asset
     * name and the emoji_gray_big resource.
     */
    private void bindEmoji(BaseViewHolder h, MsgItem msg, SpannableStringBuilder tmp) {
        EmojiMsgItem msgItem = (EmojiMsgItem) msg;
        EmojiUtils.BagEmoji bagEmoji = msgItem.getEmoji();
        if (bagEmoji != null) {
            WrapSVGAImageView svgaImageView = ((EmojiViewHolder) h).emojiView;
            svgaImageView.setEmoji(bagEmoji.getAssetName(), R.drawable.emoji_gray_big);
        }
    }

    /**
     * Looks up the configured envelope style for the envelope's gptype; a missing style or an
     * empty receive style URL falls back to the bundled hongbao_notice4 image.
     */
    private void bindRedEnvelopeIcon(BaseViewHolder h, RoomRedEnvelope rre) {
        int iconType = rre.getGptype();
        SendHongbao hongbao = ConfigCache.getInstance().getHongbao(iconType, false);
        if (hongbao != null && !TextUtils.isEmpty(hongbao.getRecvStyle())) {
            ImageLoader.getInstance().displayUrl(h.contentIcon, hongbao.getRecvStyle());
        } else {
            h.contentIcon.setImageResource(R.drawable.hongbao_notice4);
        }
    }

    /**
     * content selects the notice. 'receive' and 'delay' show the sender name in grey followed by a
     * fixed string. Any other value expects item.obj to be a Bundle carrying a serialized
     * RoomRedEnvelope under redPacket, plus int status and luckyUid.
     */
    private void bindRedEnvelopeText(BaseViewHolder h, KRoomUserInfo fromUser, MsgItem item) {
        if ("receive".equals(item.content)) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(fromUser.getNameOrNick());
            ssb.setSpan(greySpan, 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(HSingApplication.getResString(R.string.red_envelope_receive));
            h.notifyView.setText(ssb);
        } else if ("delay".equals(item.content)) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(fromUser.getNameOrNick());
            ssb.setSpan(greySpan, 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(HSingApplication.getResString(R.string.send_red_envelope_delay_msg));
            h.notifyView.setText(ssb);
        } else {
            Bundle b = (Bundle) item.obj;
            RoomRedEnvelope rre = (RoomRedEnvelope) b.getSerializable("redPacket");
            int status = b.getInt("status");
            int luckyUid = b.getInt("luckyUid");
            b.getInt("timecost");
            // Without an envelope nothing is written, so the notify view keeps its previous text.
            if (rre == null) {
                return;
            }

            String text;
            // status 1 is the normal finished message; any other status shows the expired text.
            if (status == 1) {    //正常抢完消息
                SpannableStringBuilder ssb = buildRedEnvelopeText(rre, luckyUid);
                h.notifyView.setText(ssb);
            } else {    //过期消息
                text = ResourceHelper.getInstance().getString(R.string.red_envelope_has_expired_return);
                h.notifyView.setText(text);
            }
        }
    }

    /**
     * The sender name comes from the envelope's user info, or from getUidName when that is null,
     * colored ffda97. luckyUid 0 means no lucky winner. Otherwise the winner's nick is looked up
     * and shown, or 'UID' plus the number if unknown (for example UID1024), in the same color,
     * followed by the congratulation string.
     */
    private SpannableStringBuilder buildRedEnvelopeText(RoomRedEnvelope rre, int luckyUid) {
        KRoomUserInfo fromUser = rre.getUserInfo();
        String name = fromUser == null ? rre.getUidName() : fromUser.getNick();
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(name);
        ssb.setSpan(new ForegroundColorSpan(HSingApplication.getResColor(R.color.color_ffda97)), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (luckyUid == 0) {
            ssb.append(HSingApplication.getResString(R.string.red_envelope_receive_finish_normal));
        } else {
            ssb.append(HSingApplication.getResString(R.string.red_envelope_receive_finish_lucky));
            int gradeStart = ssb.length();
            KRoomUserInfo userInfo = JNI.pack.RoomFacade.getUserInfo(luckyUid);
            if (userInfo == null) {
                ssb.append("UID").append(String.valueOf(luckyUid));
            } else {
                ssb.append(userInfo.getNick());
            }
            ssb.setSpan(new ForegroundColorSpan(HSingApplication.getResColor(R.color.color_ffda97)), gradeStart, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(HSingApplication.getResString(R.string.red_envelope_congratulation));
        }
        return ssb;
    }

    /**
     * Takes effect on the next bind of each row; rows already shown keep their padding until
     * rebound.
     */
    public void setShowPadding(boolean showPadding) {
        this.showPadding = showPadding;
    }

    public void setListener(OnMessageClickListener listener) {
        this.listener = listener;
    }

    /**
     * Ids equal positions, so an id follows a position, not a message.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface OnMessageClickListener {
        void onMessageClick(MsgItem item);
    }

    /**
     * Collects every view any of the layouts may have. Each subclass fills only its own and leaves
     * the rest null, and bindMessage decides from the subType which ones to touch.
     */
    public abstract static class BaseViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout innerContainer;
        public Group frameGroup;
        public ImageView frameImage;
        public RoundImageView1 avatarView;
        public ImageView roleIcon;
        public TextView contentView;
        public ImageView contentIcon;
        public ClanNameplateView nameplateView;
        public TextView notifyView;
        /**
         * Set to the bound message on each bind.
         */
        public Object boundItem;

        BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Only notifyView is looked up; all other views stay null.
     */
    private static class NotifyViewHolder extends BaseViewHolder {

        NotifyViewHolder(View itemView) {
            super(itemView);
            notifyView = itemView.findViewById(R.id.list_item_notify_tv);
            // Runs once after the view is laid out; if the text then spans more than one line, the
            // round_8 background replaces the current one.
            notifyView.post(() -> {
                Layout layout = notifyView.getLayout();
                if (layout != null) {
                    int lineCount = layout.getLineCount();

                    if (lineCount > 1) {
                        notifyView.setBackgroundResource(R.drawable.shape_30_131313_round_8);
                    }
                }
            });
        }
    }

    /**
     * Looks up the sender-line views; contentIcon and notifyView stay null.
     */
    public static class ChatViewHolder extends BaseViewHolder {
        public ChatViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.list_item_avatar_riv);
            roleIcon = itemView.findViewById(R.id.list_item_role_icon);
            contentView = itemView.findViewById(R.id.list_item_content_tv);
            nameplateView = itemView.findViewById(R.id.clan_nameplate_placeholder);
            innerContainer = itemView.findViewById(R.id.inner_container);
            frameGroup = itemView.findViewById(R.id.group_frame);
            frameImage = itemView.findViewById(R.id.frame);
        }
    }

    /**
     * Reuses the chat view lookups, so the emoji layout must define the same ids, and adds the
     * animation view that bindEmoji fills.
     */
    public static class EmojiViewHolder extends ChatViewHolder {
        WrapSVGAImageView emojiView;

        public EmojiViewHolder(View view) {
            super(view);
            emojiView = view.findViewById(R.id.ivEmoji);
        }
    }
}
