/*
 * Renders a room user's profile card with nickname, clan, follow state, counts and sign, plus
 * action buttons chosen from a role type. createView inflates the layout and bindView caches its
 * views and click targets; the render methods dereference those fields, so bindView must have run
 * first. renderUserInfo stores the user in userInfo2 and may start an asynchronous background
 * load, whose onLoadSuccess callback switches the card to a role style colored by the user's font
 * color. Follow and unfollow results arrive through the event bus as codes 6103 and 6104 and
 * update the focus button while the card is showing.
 */
package com.quavovo.hsing.views.popwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.ClanSpaceActivity;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.UserRelationManager;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.ClanNameplateView;
import com.quavovo.hsing.views.ClanTagView;
import com.quavovo.hsing.views.HeadPortraitView;
import com.quavovo.hsing.views.NickLayout;
import com.quavovo.hsing.views.UidView;
import com.quavovo.hsing.views.WrapSVGAImageView;

import java.util.Locale;

public class KRoomCardPopup extends UserCardDialog implements View.OnClickListener, EventBus.Subscriber, WrapSVGAImageView.SvgaCallback {
    
    private HeadPortraitView avatarView;
    private NickLayout nickLayout;
    private UidView uidView;
    private TextView areaTv;
    private TextView descTv;
    private TextView fansTv, fansTagTv, worksTv, worksTagTv;
    private TextView clanTv;
    private ClanTagView clanTagView;
    private ClanNameplateView clanNameplateView;
    private TextView spaceTv, giftTv, managerTv, commentTv, focusTv;
    private View giftLineView;
    private View bottomLayout;
    private View line1View, line2View, line3View;
    
    /**
     * Text and icon color shared by resolveRole and getTintedDrawable; each tinted icon takes
     * whatever value is here at the moment it is built.
     */
    private int fontColor;
    private ImageView nobleBgView;
    private View contentLayout;
    private WrapSVGAImageView bgImage;
    /**
     * The user last passed to renderUserInfo; read by the space and clan click handlers and by
     * onLoadSuccess, and null until the first render.
     */
    private KRoomUserInfo userInfo2;
    
    public KRoomCardPopup(Activity activity) {
        super(activity, 0);
        fontColor = HSingApplication.getResColor(R.color.font_black);
        // Subscribes to the two codes whose follow and unfollow results bindFooter handles.
        EventBus.getDefault().subscribe(this, new int[]{
                6103,
                6104,
        });
    }
    
    /**
     * 设置bgImage的Matrix，使背景图铺满其内容区域
     *
     * @param best 背景图
     */
    private void fitBackground(Drawable best) {
        int drawableWidth = best.getIntrinsicWidth();
        int drawableHeight = best.getIntrinsicHeight();
        int canvasWidth = bgImage.getWidth() - bgImage.getPaddingStart() - bgImage.getPaddingEnd();
        int canvasHeight = bgImage.getHeight() - bgImage.getPaddingTop() - bgImage.getPaddingBottom();
        // Comparing drawableWidth*canvasHeight with drawableHeight*canvasWidth tests whether the
        // image is wider in aspect than the canvas without dividing. Before bgImage is laid out,
        // with zero padding, both canvas sizes are 0 and the scale comes out 0.
        int drawableRatioWidth = drawableWidth * canvasHeight;
        int drawableRatioHeight = drawableHeight * canvasWidth;
        float scale, dx, dy;
        dx = dy = 0;
        // Wider image: scale to fill the height and center horizontally with a negative dx.
        // Example: a 200x100 image on a 100x100 canvas gives 20000 > 10000, scale 1.0 and dx =
        // 0.5*(100-200) = -50, cropping 50px on each side.
        if (drawableRatioWidth > drawableRatioHeight) {
            scale = (float) canvasHeight / drawableHeight;
            dx = 0.5f * (canvasWidth - drawableWidth * scale);
        } else {
            // Taller or equal aspect: scale to fill the width with dy left at 0, so the image is
            // pinned to the top and any overflow is cut at the bottom; a 100x200 image on a
            // 100x100 canvas keeps scale 1.0 and shows its top half.
            scale = (float) canvasWidth / drawableWidth;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(dx, dy);
        bgImage.setImageMatrix(matrix);
    }
    
    /**
     * Switches the card between two styles: a null user or empty resource url gives the plain
     * card, otherwise the role card. Separately, an empty font color gives black text at reduced
     * alpha with divider-colored lines, while a set one is parsed and used for text, icons and
     * lines. Called with null before a load and with userInfo2 after a load succeeds.
     */
    private void resolveRole(KRoomUserInfo user) {
        String resourceUrl = null;
        String fontColorStr = null;
        if (user != null) {
            resourceUrl = user.getPropers().getResource_url();
            fontColorStr = user.getPropers().getFont_color();
        }
        
        // set background
        if (TextUtils.isEmpty(resourceUrl)) {
            // 普通用户卡片设计
            bgImage.clearBackground();
            contentLayout.setBackgroundResource(R.drawable.shape_ffffff_round_12_top);
            
            uidView.setNormalBackground(null);
            areaTv.setBackground(null);
            clanLayout.setBackground(null);
            
            bottomLayout.setBackground(null);
            
            
        } else {
            // role card
            contentLayout.setBackground(null);
            Drawable blackDrawable = getTintedDrawable(R.drawable.shape_5_000000_round_9);
            uidView.setNormalBackground(blackDrawable);
            areaTv.setBackgroundResource(R.drawable.shape_5_000000_round_9);
            clanLayout.setBackgroundResource(R.drawable.shape_5_000000_round_9);
            // Clears any noble frame, which updateNobleFrame sets only when the user has no
            // background url.
            nobleBgView.setBackground(null);
            
            bottomLayout.setBackground(null);
        }
        // set color
        if (TextUtils.isEmpty(fontColorStr)) {
            fontColor = HSingApplication.getResColor(R.color.font_black);
            uidView.setNormalAlpha(.66f);
            areaTv.setAlpha(0.66f);
            
            clanTv.setAlpha(0.66f);
            fansTagTv.setAlpha(0.66f);
            worksTagTv.setAlpha(0.66f);
            
            line1View.setBackgroundColor(getContext().getResources().getColor(R.color.divider_color));
            line2View.setBackgroundColor(getContext().getResources().getColor(R.color.divider_color));
            line3View.setBackgroundColor(getContext().getResources().getColor(R.color.divider_color));
        } else {
            // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
            // IllegalArgumentException on anything else, which propagates out of the render or
            // load callback.
            fontColor = Color.parseColor(fontColorStr);
            uidView.setNormalAlpha(.9f);
            areaTv.setAlpha(0.9f);
            
            clanTv.setAlpha(0.9f);
            fansTagTv.setAlpha(0.8f);
            worksTagTv.setAlpha(0.8f);
            
            line1View.setBackgroundColor(fontColor);
            line2View.setBackgroundColor(fontColor);
            line3View.setBackgroundColor(fontColor);
        }
        
        // set color
        // 对于TextView 需要使用setTextColor
        // 对于drawable 需要使用drawable.setColorFilter
        nickLayout.getNickTextView().setDefaultColor(fontColor);
        uidView.setNormalColor(fontColor);
        areaTv.setTextColor(fontColor);
        clanTv.setTextColor(fontColor);
        descTv.setTextColor(fontColor);
        fansTv.setTextColor(fontColor);
        worksTv.setTextColor(fontColor);
        fansTagTv.setTextColor(fontColor);
        worksTagTv.setTextColor(fontColor);
        commentTv.setTextColor(fontColor);
        giftTv.setTextColor(fontColor);
        managerTv.setTextColor(fontColor);
        spaceTv.setTextColor(fontColor);
        focusTv.setTextColor(fontColor);
        // The icons are rebuilt after fontColor is settled, since getTintedDrawable reads
        // fontColor when it creates each drawable.
        areaTv.setCompoundDrawablesRelative(getTintedDrawable(R.drawable.kroom_card_area), null, null, null);
        commentTv.setCompoundDrawablesRelative(getTintedDrawable(R.drawable.kroom_card_aite_icon2), null, null, null);
        managerTv.setCompoundDrawablesRelative(getTintedDrawable(R.drawable.kroom_card_manager_icon2), null, null, null);
        focusTv.setCompoundDrawablesRelative(getTintedDrawable(R.drawable.kroom_card_focus_icon2), null, null, null);
        
    }
    
    /**
     * Row holding the clan label and the clan tag or nameplate; restyled by resolveRole and shown
     * or hidden by updateClanViews.
     */
    private View clanLayout;
    
    /**
     * A nonzero fid means the user belongs to a clan. Without a clan alias, the plain tag shows
     * the formatted family name; with an alias, the nameplate shows alias, guard level and fid,
     * and only the nameplate has a click listener. With fid 0 the label, row, tag and nameplate
     * are all hidden.
     */
    private void updateClanViews(KRoomUserInfo user) {
        if (user.getPropers().getFid() != 0) {
            if (TextUtils.isEmpty(user.getPropers().getFalias())) {
                clanNameplateView.setVisibility(View.GONE);
                clanTagView.setVisibility(View.VISIBLE);
                clanTagView.setClanInfo(String.format(Locale.US, HSingApplication.getResString(R.string.clan_tag_s), user.getPropers().getFamilyName()), getContext().getResources().getColor(R.color.blue_gray),
                        user.getPropers().getFid(), 2);
                clanTagView.setTextColor(HSingApplication.getResColor(R.color.color_FFB307));
            } else {
                clanNameplateView.setVisibility(View.VISIBLE);
                clanNameplateView.bind(user.getPropers().getfGuardLv(),
                        user.getPropers().getFalias(), user.getPropers().getFid());
                clanTagView.setVisibility(View.GONE);
            }
            clanTv.setVisibility(View.VISIBLE);
            clanLayout.setVisibility(View.VISIBLE);
        } else {
            clanTagView.setVisibility(View.GONE);
            clanNameplateView.setVisibility(View.GONE);
            clanTv.setVisibility(View.GONE);
            clanLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * Bounds are set to the intrinsic size because setCompoundDrawablesRelative draws with the
     * drawable's existing bounds; SRC_IN keeps the icon's shape and alpha but paints every visible
     * pixel in fontColor.
     */
    private Drawable getTintedDrawable(int drawableId) {
        Drawable drawable = getContext().getResources().getDrawable(drawableId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.setColorFilter(new PorterDuffColorFilter(fontColor, PorterDuff.Mode.SRC_IN));
        return drawable;
    }
    
    @Override
    public View createView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.kroom_card_popup, null);
    }
    
    @Override
    public void onPrepare() {
        super.onPrepare();
        EventBus.getDefault().unsubscribe(this);
    }
    
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on the card body does nothing, while a tap on total_rlayout dismisses the
            // card.
            case R.id.content_rlayout: {
            }
            break;
            case R.id.total_rlayout: {
                dismiss();
            }
            break;
            case R.id.kroom_card_space_tv: {
                // With no rendered user, the break only leaves the switch, so the card stays open
                // and the click is still tracked.
                if (userInfo2 == null) {
                    break;
                }
                Intent intent = new Intent(getContext(), UserSpaceActivity.class);
                intent.putExtra("uid", userInfo2.getUid());
                getContext().startActivity(intent);
                dismiss();
            }
            break;
            
            // Opens the clan space for the user's fid; reachable only while the nameplate is
            // visible, that is when the user has a clan alias.
            case R.id.kroom_card_clan_nameplate: {
                if (userInfo2 == null) {
                    break;
                }
                Intent intent = new Intent(getContext(), ClanSpaceActivity.class);
                intent.putExtra("extra_clan_id", userInfo2.getPropers().getFid());
                getContext().startActivity(intent);
                dismiss();
            }
            break;
            default: {
                // Avatar, gift, manager, comment and focus clicks are wired in bindView but are
                // handled by the superclass here.
                super.onClick(v);
            }
        }
        // Runs after every branch, including the early breaks.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    
    @Override
    public void bindView(View rootView) {
        rootView.findViewById(R.id.total_rlayout).setOnClickListener(this);
        contentLayout = rootView.findViewById(R.id.content_rlayout);
        contentLayout.setOnClickListener(this);
        bgImage = rootView.findViewById(R.id.card_bg);
        // avatar
        avatarView = rootView.findViewById(R.id.kroom_card_avatar_riv);
        avatarView.setOnClickListener(this);
        // nick layout
        nickLayout = rootView.findViewById(R.id.nick_layout);
        // Set here and overwritten to 7dp by bindNick on each render.
        nickLayout.setVertical(DensityUtils.dp2px(2.88f));
        // uid && area
        uidView = rootView.findViewById(R.id.kroom_card_uid_tv);
        areaTv = rootView.findViewById(R.id.kroom_card_area_tv);
        // desc
        descTv = rootView.findViewById(R.id.kroom_card_desc_tv);
        // num
        fansTv = rootView.findViewById(R.id.kroom_card_fans_tv);
        worksTv = rootView.findViewById(R.id.kroom_card_works_tv);
        nobleBgView = rootView.findViewById(R.id.iv_noble_bg);
        // tag
        fansTagTv = rootView.findViewById(R.id.kroom_card_fans_tag_tv);
        fansTagTv.setText(HSingApplication.getResString(R.string.fans));
        worksTagTv = rootView.findViewById(R.id.kroom_card_works_tag_tv);
        worksTagTv.setText(HSingApplication.getResString(R.string.works));
        // clan
        clanLayout = rootView.findViewById(R.id.kroom_card_clan_cl);
        clanTv = rootView.findViewById(R.id.kroom_card_clan_tv);
        clanTv.setText(HSingApplication.getResString(R.string.kroom_clan));
        clanTagView = rootView.findViewById(R.id.kroom_card_clan);
        clanNameplateView = rootView.findViewById(R.id.kroom_card_clan_nameplate);
        clanNameplateView.setOnClickListener(this);

        // btn
        spaceTv = rootView.findViewById(R.id.kroom_card_space_tv);
        spaceTv.setText(ResourceHelper.getInstance().getString(R.string.home_page));
        spaceTv.setOnClickListener(this);
        // R.id.line1 is looked up twice, so giftLineView and line1View are the same view:
        // renderUserInfoWithRole toggles its visibility and resolveRole sets its color.
        giftLineView = rootView.findViewById(R.id.line1);
        giftTv = rootView.findViewById(R.id.kroom_card_send_gift_tv);
        giftTv.setText(ResourceHelper.getInstance().getString(R.string.friends_song_menu_gift));
        giftTv.setOnClickListener(this);
        managerTv = rootView.findViewById(R.id.kroom_card_manager_tv);
        managerTv.setText(ResourceHelper.getInstance().getString(R.string.manager));
        managerTv.setOnClickListener(this);
        commentTv = rootView.findViewById(R.id.kroom_card_comment_tv);
        commentTv.setText(ResourceHelper.getInstance().getString(R.string.friends_song_comment_layout_answer));
        commentTv.setOnClickListener(this);
        focusTv = rootView.findViewById(R.id.kroom_card_focus_tv);
        focusTv.setText(ResourceHelper.getInstance().getString(R.string.focus));
        focusTv.setOnClickListener(this);
        bottomLayout = rootView.findViewById(R.id.kroom_card_bottom_Llayout);
        line1View = rootView.findViewById(R.id.line1);
        line2View = rootView.findViewById(R.id.line2);
        line3View = rootView.findViewById(R.id.line3);
        
    }
    
    /**
     * Three states: followed and friend shows mutual follow, followed only shows already followed,
     * and not followed shows the follow action; friendship is checked only when the user is
     * followed.
     */
    private void updateFocusButton(KRoomUserInfo user) {
        int uid = user.getUid();
        boolean isFollowed = UserRelationManager.getInstance().isFocused(uid);
        boolean isFriend = UserRelationManager.getInstance().isFriend(uid);
        if (isFollowed) {
            if (isFriend) {
                Drawable focusDrawable = getTintedDrawable(R.drawable.kroom_focused_each2);
                focusTv.setCompoundDrawablesRelative(focusDrawable, null, null, null);
                focusTv.setText(ResourceHelper.getInstance().getString(R.string.each_focus));
            } else {
                Drawable focusDrawable = getTintedDrawable(R.drawable.kroom_has_foucsed2);
                focusTv.setCompoundDrawablesRelative(focusDrawable, null, null, null);
                focusTv.setText(ResourceHelper.getInstance().getString(R.string.already_focus));
            }
        } else {
            Drawable focusDrawable = getTintedDrawable(R.drawable.kroom_card_focus_icon2);
            focusTv.setCompoundDrawablesRelative(focusDrawable, null, null, null);
            focusTv.setText(ResourceHelper.getInstance().getString(R.string.focus));
        }
    }
    
    /**
     * nbType 400, 500 and 600 each map to a big frame drawable; any other value or a null user
     * clears the frame.
     */
    private void updateNobleFrame(KRoomUserInfo user) {
        if (user == null) {
            nobleBgView.setBackground(null);
            return;
        }
        switch (user.getPropers().getNbType()) {
            case 400:
                nobleBgView.setBackgroundResource(R.drawable.frame_big_houjue);
                break;
            case 500:
                nobleBgView.setBackgroundResource(R.drawable.frame_big_gongjue);
                break;
            case 600:
                nobleBgView.setBackgroundResource(R.drawable.frame_big_huangdi);
                break;
            default:
                nobleBgView.setBackground(null);
                break;
        }
    }
    
    /**
     * An empty url clears the load callback, so a load still in flight cannot restyle the card
     * through onLoadSuccess. A url equal to the one already loaded does nothing, which keeps
     * the role styling from the earlier load.
     */
    private void updateBackground(KRoomUserInfo user) {
        String url = user.getPropers().getResource_url();
        if (TextUtils.isEmpty(url)) {
            bgImage.setLoadCallback(null);
            bgImage.clearBackground();
            resolveRole(null);
            // resolveRole(null) on the line above leaves nobleBgView untouched, so the frame set
            // here stays.
            updateNobleFrame(user);
        } else if (!TextUtils.equals(url, bgImage.getLoadUrl())) {
            // The card shows the plain style until the new background arrives; onLoadSuccess
            // then applies the role style.
            resolveRole(null);
            bgImage.setLoadCallback(this);
            bgImage.load(url);
        }
    }
    
    @Override
    public void renderUserInfo(KRoomUserInfo user) {
        // Set before updateBackground, because onLoadSuccess styles the card from userInfo2.
        userInfo2 = user;
        updateBackground(user);
        
        // 昵称
        bindNick(user);

        updateClanViews(user);
        
        updateFocusButton(user);

        avatarView.setSupportVip(false);
        avatarView.setRoundCorner(2.0f, HSingApplication.getResColor(R.color.pure_white));
        avatarView.setKRoomUser(user, 1);
        uidView.showUid(user.getUid(), user.getPropers().getAliasUid());
        areaTv.setText(user.getZone());
        
        fansTv.setText(String.valueOf(user.getFansNum()));
        worksTv.setText(String.valueOf(user.getWorksNum()));
        // An empty or null sign shows the no-sign text; otherwise each run of newlines becomes one
        // space, so "a\n\nb" shows as "a b".
        if (TextUtils.isEmpty(user.getSign())) {
            descTv.setText(ResourceHelper.getInstance().getString(R.string.no_sign));
        } else {
            descTv.setText(user.getSign().replaceAll("\n+", " "));
        }
    }
    
    private void bindNick(KRoomUserInfo user) {
        nickLayout.setNick(user.getNick(), user.isVip());
        // nb_type is parsed with Integer.parseInt, so a null or non-numeric value throws
        // NumberFormatException and aborts the render.
        nickLayout.setNobleIcon(user.getPropers().getIs_noble(), Integer.parseInt(user.getPropers().getNb_type()));
        nickLayout.setSingerLevel(user.getSingerLv());
        nickLayout.setSingerTitle(user.getSingerTitleLv());
        nickLayout.setNobleNickStyle(user.getPropers().getIs_noble(), Integer.parseInt(user.getPropers().getNb_type()));
        nickLayout.setRichLv(user.getPropers().getRichLv());
        nickLayout.setRecentMadel(user.getPropers().getMedal());
        nickLayout.refresh();
        nickLayout.setVipLevel(user.isVip(), user.getVipLevel());
        nickLayout.setRecentMadel(user.getPropers().getMedals());
        nickLayout.setVertical(DensityUtils.dp2px(7f));
        // The nick text size is given in pixels after converting 17dp, replacing the size from the
        // layout.
        nickLayout.getNickTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(17f));
    }
    
    
    @Override
    public void renderUserInfoWithRole(KRoomUserInfo user, int roleType) {
        // Resets the bottom bar to visible first, so a call after one with roleType 1 shows it
        // again. Manager button by roleType: 2 and 3 hide it; 4 hides it when the user's role is
        // 500, 400 or 300 and shows it for a role such as 200; 5 shows it; 1 hides it and makes
        // the bar INVISIBLE so it keeps its space; any other value leaves it as it was.
        bottomLayout.setVisibility(View.VISIBLE);
        switch (roleType) {
            case 2:
            case 3:
                managerTv.setVisibility(View.GONE);
                break;
            case 4:
                if (user.getRole() == 500
                        || user.getRole() == 400
                        || user.getRole() == 300) {
                    managerTv.setVisibility(View.GONE);
                    break;
                }
                managerTv.setVisibility(View.VISIBLE);
                break;
            case 5:
                managerTv.setVisibility(View.VISIBLE);
                break;
            case 1:
                bottomLayout.setVisibility(View.INVISIBLE);
                managerTv.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // The && skips the in-room lookup for roleType 1; otherwise the gift button and its
        // divider show only when the Agora service reports the user in the room.
        if (roleType != 1
                && RoomModuleHub.getAgoraService().isInRoom(user.getUid())) {
            giftLineView.setVisibility(View.VISIBLE);
            giftTv.setVisibility(View.VISIBLE);
        } else {
            giftLineView.setVisibility(View.GONE);
            giftTv.setVisibility(View.GONE);
        }
    }

    /**
     * 处理关注、取消关注的结果
     *
     * @param event 通知事件
     */
    @Override
    public void bindFooter(EventBus.BusEvent event) {
        // Events that arrive while the card is hidden are dropped, so the focus button catches up
        // only through updateFocusButton on the next render.
        if (!isShowing()){
            return;
        }
        switch (event.code) {
            case 6103: {
                if (event.showToast) {
                    // extraC must hold the followed user's id as an Integer. showToast true is
                    // treated as success and picks mutual or already-followed by friendship; false
                    // shows the failure toast.
                    int userId = (Integer) event.extraC;
                    boolean isFriend = UserRelationManager.getInstance().isFriend(userId);
                    if (isFriend) {
                        Drawable focusDrawable = getTintedDrawable(R.drawable.kroom_focused_each2);
                        focusTv.setCompoundDrawablesRelative(focusDrawable, null, null, null);
                        focusTv.setText(ResourceHelper.getInstance().getString(R.string.each_focus));
                    } else {
                        Drawable focusDrawable = getTintedDrawable(R.drawable.kroom_has_foucsed2);
                        focusTv.setCompoundDrawablesRelative(focusDrawable, null, null, null);
                        focusTv.setText(ResourceHelper.getInstance().getString(R.string.already_focus));
                    }
                } else {
                    AppToast.showText(HSingApplication.getAppContext(), ResourceHelper.getInstance().getString(R.string.fail_focus));
                }
            }
            break;
            case 6104: {
                // Success resets the button to the follow action; failure only shows a toast and
                // leaves the button unchanged.
                if (event.showToast) {
                    Drawable focusDrawable = getTintedDrawable(R.drawable.kroom_card_focus_icon2);
                    focusTv.setCompoundDrawablesRelative(focusDrawable, null, null, null);
                    focusTv.setText(ResourceHelper.getInstance().getString(R.string.focus));
                } else {
                    AppToast.showText(HSingApplication.getAppContext(), ResourceHelper.getInstance().getString(R.string.fail_cancel_focus));
                }
            }
            break;
            default:
                break;
        }
    }
    
    @Override
    public void onLoadSuccess(Drawable best) {
        // Reads userInfo2 rather than a captured user, so the style matches the latest render; the
        // font color and role backgrounds are applied before the image is fitted.
        resolveRole(userInfo2);
        fitBackground(best);
    }
    
    /**
     * Completion and failure do nothing, so a failed load leaves the plain style that
     * updateBackground applied before loading.
     */
    @Override
    public void onLoadComplete() {
    }
    
    @Override
    public void onLoadFailed() {
    }
}
