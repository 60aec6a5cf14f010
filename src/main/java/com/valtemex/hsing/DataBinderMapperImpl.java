/*
 * Maps layout resource ids to binding objects, and root-view tag strings back to layout ids. When
 * the class loads, a static block fills a sparse array from each layout resource id to a small
 * private number. getDataBinder looks that number up, checks that the root view's tag equals the
 * text expected for that layout, and builds the matching binding from the component and the view.
 * getLayoutId does the reverse through a string map in a nested class that is built on first use.
 * collectDependencies hands the library one more mapper.
 */
package com.valtemex.hsing;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valtemex.hsing.binding.CherishJoinedBinding;
import com.valtemex.hsing.binding.ActivityCherishSettingFansBinding;
import com.valtemex.hsing.binding.ActivityCherishSettingHostBinding;
import com.valtemex.hsing.databinding.ChooseCustomMvPicBinding;
import com.valtemex.hsing.binding.ActivityCropImageBinding;
import com.valtemex.hsing.binding.ActivityEarningCenterBinding;
import com.valtemex.hsing.databinding.ActivityLiveAutoResponseBinding;
import com.valtemex.hsing.binding.ActivityLiveBlackBlockBinding;
import com.valtemex.hsing.binding.LiveCoverBinding;
import com.valtemex.hsing.databinding.ActivityLiveEndAnchorBinding;
import com.valtemex.hsing.databinding.ActivityLiveEndAudienceBinding;
import com.valtemex.hsing.binding.LiveManagerBinding;
import com.valtemex.hsing.binding.LiveRoomSearchBinding;
import com.valtemex.hsing.binding.LiveSettingBinding;
import com.valtemex.hsing.databinding.ActivityLiveStageAssistBinding;
import com.valtemex.hsing.binding.StartedRemindBinding;
import com.valtemex.hsing.binding.SwitchZoneViews;
import com.valtemex.hsing.binding.ActivityUploadCustomMvBinding;
import com.valtemex.hsing.binding.DatabindingHolderBinding;
import com.valtemex.hsing.binding.DialogFaceToolsBinding;
import com.valtemex.hsing.binding.DialogGuardStarBinding;
import com.valtemex.hsing.binding.DialogGuardStarEditBinding;
import com.valtemex.hsing.binding.DialogHandToolsBinding;
import com.valtemex.hsing.binding.LiveFaceEffectDialogBinding;
import com.valtemex.hsing.binding.DialogLiveLinkApplyBinding;
import com.valtemex.hsing.databinding.DialogLiveLinkStateBinding;
import com.valtemex.hsing.binding.SpecialGiftDialogBinding;
import com.valtemex.hsing.binding.DialogStickerBinding;
import com.valtemex.hsing.binding.EnterBayWindowAndCarHighBinding;
import com.valtemex.hsing.databinding.EnterBayWindowAndCarNormalBinding;
import com.valtemex.hsing.binding.EnterBayWindowAndCarSuperBinding;
import com.valtemex.hsing.binding.FragmentCherishJoinedBinding;
import com.valtemex.hsing.binding.FragmentDialogLiveCherishBinding;
import com.valtemex.hsing.databinding.FragmentDialogLiveCherishBuyBinding;
import com.valtemex.hsing.binding.FragmentFriendsRecBinding;
import com.valtemex.hsing.binding.FragmentGuardStarInBinding;
import com.valtemex.hsing.binding.FragmentLiveAudienceBinding;
import com.valtemex.hsing.binding.FragmentLiveBlackBinding;
import com.valtemex.hsing.binding.FragmentLiveCherishGiftBinding;
import com.valtemex.hsing.binding.FragmentLiveCherishListBinding;
import com.valtemex.hsing.databinding.FragmentLiveCherishTaskBinding;
import com.valtemex.hsing.binding.LiveMySongBinding;
import com.valtemex.hsing.binding.LiveRoomAudienceBinding;
import com.valtemex.hsing.databinding.FragmentLiveRoomBinding;
import com.valtemex.hsing.binding.LiveRoomFocusBinding;
import com.valtemex.hsing.binding.LiveHotSongBinding;
import com.valtemex.hsing.databinding.FragmentLiveRoomRecommendBinding;
import com.valtemex.hsing.binding.FriendsSongBinding;
import com.valtemex.hsing.binding.FriendsSongSingerLayoutAllBinding;
import com.valtemex.hsing.binding.GuardStarHasNotSettledBinding;
import com.valtemex.hsing.binding.GuardStarSettlingAndSettledBinding;
import com.valtemex.hsing.binding.IncludeLayoutCherishBasicInfoBinding;
import com.valtemex.hsing.binding.IncludeLayoutCherishHasNotSettledBinding;
import com.valtemex.hsing.binding.IncludeLayoutCherishHasSettledBinding;
import com.valtemex.hsing.binding.IncludeSongClanLayoutBinding;
import com.valtemex.hsing.databinding.ItemCharmRankTop3Binding;
import com.valtemex.hsing.binding.ItemCherishFunctionBinding;
import com.valtemex.hsing.binding.ItemCherishGiftBinding;
import com.valtemex.hsing.binding.ItemCherishGiftDetailBinding;
import com.valtemex.hsing.binding.ItemCherishJoinedBinding;
import com.valtemex.hsing.databinding.ItemCherishListBinding;
import com.valtemex.hsing.databinding.ItemCherishTaskBinding;
import com.valtemex.hsing.databinding.ItemGuardInBinding;
import com.valtemex.hsing.databinding.ItemGuardStarAuthorityBinding;
import com.valtemex.hsing.binding.GuardBinding;
import com.valtemex.hsing.databinding.ItemGuardTypeBinding;
import com.valtemex.hsing.binding.ItemGuardTypeSuccessBinding;
import com.valtemex.hsing.binding.ItemHistoryRankBinding;
import com.valtemex.hsing.databinding.ItemHistoryRankSubBinding;
import com.valtemex.hsing.binding.ItemLiveApplicantBinding;
import com.valtemex.hsing.binding.BeautyItemBinding;
import com.valtemex.hsing.databinding.ItemLiveBlackBlockUserBinding;
import com.valtemex.hsing.binding.FilterItemBinding;
import com.valtemex.hsing.databinding.ItemLiveMySongBinding;
import com.valtemex.hsing.databinding.ItemLiveRoleBinding;
import com.valtemex.hsing.databinding.ItemLiveRoomContributeAudienceBinding;
import com.valtemex.hsing.binding.ItemLiveRoomRecommendBinding;
import com.valtemex.hsing.databinding.ItemRecommendLiveBinding;
import com.valtemex.hsing.binding.RichRankTop3Binding;
import com.valtemex.hsing.binding.HotTopicItemBinding;
import com.valtemex.hsing.databinding.ItemStartedRemindBinding;
import com.valtemex.hsing.databinding.ItemSubZoneBinding;
import com.valtemex.hsing.databinding.ItemSwitchZoneBinding;
import com.valtemex.hsing.binding.CherishNameplateBinding;
import com.valtemex.hsing.databinding.LiveAnchorRedPacketConfigBinding;
import com.valtemex.hsing.databinding.LiveChoseSongDialogBinding;
import com.valtemex.hsing.databinding.LiveGiftRecordDialogBinding;
import com.valtemex.hsing.databinding.LiveInviteDialogBinding;
import com.valtemex.hsing.binding.LayoutDialogLiveMoreFuncBinding;
import com.valtemex.hsing.binding.DialogLiveRedPacketOpenBinding;
import com.valtemex.hsing.binding.LiveRedPacketRecordDialogBinding;
import com.valtemex.hsing.binding.GiftInputBinding;
import com.valtemex.hsing.databinding.LayoutDialogRadioRoomUpdateBinding;
import com.valtemex.hsing.binding.LayoutDialogShareWrapBinding;
import com.valtemex.hsing.databinding.LayoutEnterBayWindowBinding;
import com.valtemex.hsing.binding.LayoutFriendsSongCommentLoveListenBinding;
import com.valtemex.hsing.binding.LayoutFriendsSongContentBinding;
import com.valtemex.hsing.databinding.LayoutItemLiveActivityBinding;
import com.valtemex.hsing.databinding.LayoutItemLiveActivityOnlineAwardBinding;
import com.valtemex.hsing.databinding.LayoutItemLiveAnchorRedPacketBinding;
import com.valtemex.hsing.databinding.LayoutItemLiveBottomViewBinding;
import com.valtemex.hsing.databinding.LayoutItemLiveGiftRecordBinding;
import com.valtemex.hsing.databinding.LiveLoadStateBinding;
import com.valtemex.hsing.databinding.LiveMoreFuncBinding;
import com.valtemex.hsing.binding.LiveAnimLayoutBinding;
import com.valtemex.hsing.databinding.LayoutLiveBinding;
import com.valtemex.hsing.binding.LayoutLiveBottomViewBinding;
import com.valtemex.hsing.databinding.LayoutRankTop3Binding;
import com.valtemex.hsing.binding.LiveChatInputBinding;
import com.valtemex.hsing.binding.LiveCoinRewardAnnouncementBinding;
import com.valtemex.hsing.binding.LiveFullScaleAnnouncementBinding;
import com.valtemex.hsing.databinding.LiveLoadingBinding;
import com.valtemex.hsing.binding.LayoutLiveLyricBinding;
import com.valtemex.hsing.binding.LayoutLiveMsgViewBinding;
import com.valtemex.hsing.binding.LiveRedPacketBinding;
import com.valtemex.hsing.binding.LayoutLiveSelectGiftViewBinding;
import com.valtemex.hsing.binding.LayoutLiveUserCardDialogBinding;
import com.valtemex.hsing.binding.LayoutRankTopViewBinding;
import com.valtemex.hsing.binding.BottomGiftBinding;
import com.valtemex.hsing.binding.TopGiftUserBinding;
import com.valtemex.hsing.binding.StartLiveBinding;
import com.valtemex.hsing.databinding.SwitchZoneViews2;
import com.valtemex.hsing.binding.SongSingleLayoutBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The five overridden methods answer for the layouts listed here. Two tables must agree:
 * INTERNAL_LAYOUT_ID_LOOKUP (resource id to local number) and InnerLayoutIdLookup.sKeys (tag text
 * to resource id). Adding a layout takes a new LAYOUT_ constant, a put in each static block and a
 * case in the single-view getDataBinder. If the sparse-array put is missing, getDataBinder returns
 * null for that layout. If the sKeys entry is missing, getLayoutId answers 0 for its tag.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local numbers start at 1, not 0, because SparseIntArray.get returns 0 for a key it does not
   * hold. getDataBinder treats a result of 0 as "not one of these layouts", so a constant of 0
   * could never be told apart from a miss. The numbers run from 1 to 123 in the sorted order of
   * the layout names. They are private and never leave this class, so they only need to be
   * distinct and positive; their actual values mean nothing outside this file.
   */
  private static final int LAYOUT_ACTIVITYCHERISHJOINED = 1;

  private static final int LAYOUT_ACTIVITYCHERISHSETTINGFANS = 2;

  private static final int LAYOUT_ACTIVITYCHERISHSETTINGHOST = 3;

  private static final int LAYOUT_ACTIVITYCHOOSECUSTOMMVPIC = 4;

  private static final int LAYOUT_ACTIVITYCROPIMAGE = 5;

  private static final int LAYOUT_ACTIVITYEARNINGCENTER = 6;

  private static final int LAYOUT_ACTIVITYLIVEAUTORESPONSE = 7;

  private static final int LAYOUT_ACTIVITYLIVEBLACKBLOCK = 8;

  private static final int LAYOUT_ACTIVITYLIVECOVER = 9;

  private static final int LAYOUT_ACTIVITYLIVEENDANCHOR = 10;

  private static final int LAYOUT_ACTIVITYLIVEENDAUDIENCE = 11;

  private static final int LAYOUT_ACTIVITYLIVEMANAGER = 12;

  private static final int LAYOUT_ACTIVITYLIVEROOMSEARCH = 13;

  private static final int LAYOUT_ACTIVITYLIVESETTING = 14;

  private static final int LAYOUT_ACTIVITYLIVESTAGEASSIST = 15;

  private static final int LAYOUT_ACTIVITYSTARTEDREMIND = 16;

  /**
   * Number 17 has no link to LAYOUT_ITEMSWITCHZONE (83) or LAYOUT_POPSWITCHZONE (122) beyond the
   * shared wording. Each of the three selects a different class: SwitchZoneViews,
   * ItemSwitchZoneBinding and SwitchZoneViews2. If two of them were swapped in the static block,
   * the tag check in the chosen case would catch it, because the root's tag names the real layout.
   */
  private static final int LAYOUT_ACTIVITYSWITCHZONE = 17;

  private static final int LAYOUT_ACTIVITYUPLOADCUSTOMMV = 18;

  private static final int LAYOUT_DATABINDINGHOLDER = 19;

  private static final int LAYOUT_DIALOGFACETOOLS = 20;

  private static final int LAYOUT_DIALOGGUARDSTAR = 21;

  private static final int LAYOUT_DIALOGGUARDSTAREDIT = 22;

  private static final int LAYOUT_DIALOGHANDTOOLS = 23;

  private static final int LAYOUT_DIALOGLIVEFACEEFFECT = 24;

  private static final int LAYOUT_DIALOGLIVELINKAPPLY = 25;

  private static final int LAYOUT_DIALOGLIVELINKSTATE = 26;

  private static final int LAYOUT_DIALOGSPECIALGIFT = 27;

  private static final int LAYOUT_DIALOGSTICKER = 28;

  private static final int LAYOUT_ENTERBAYWINDOWANDCARHIGH = 29;

  /**
   * Numbers 29, 30 and 31 are the three enter_bay_window_and_car variants, and number 95 is the
   * separate layout_enter_bay_window. All four have their own tag strings and their own binding
   * classes, so a variant id never reaches another variant's constructor.
   */
  private static final int LAYOUT_ENTERBAYWINDOWANDCARNORMAL = 30;

  private static final int LAYOUT_ENTERBAYWINDOWANDCARSUPER = 31;

  private static final int LAYOUT_FRAGMENTCHERISHJOINED = 32;

  private static final int LAYOUT_FRAGMENTDIALOGLIVECHERISH = 33;

  private static final int LAYOUT_FRAGMENTDIALOGLIVECHERISHBUY = 34;

  private static final int LAYOUT_FRAGMENTFRIENDSREC = 35;

  private static final int LAYOUT_FRAGMENTGUARDSTARIN = 36;

  private static final int LAYOUT_FRAGMENTLIVEAUDIENCE = 37;

  private static final int LAYOUT_FRAGMENTLIVEBLACK = 38;

  private static final int LAYOUT_FRAGMENTLIVECHERISHGIFT = 39;

  private static final int LAYOUT_FRAGMENTLIVECHERISHLIST = 40;

  private static final int LAYOUT_FRAGMENTLIVECHERISHTASK = 41;

  private static final int LAYOUT_FRAGMENTLIVEMYSONG = 42;

  private static final int LAYOUT_FRAGMENTLIVEROOM = 43;

  private static final int LAYOUT_FRAGMENTLIVEROOMAUDIENCE = 44;

  private static final int LAYOUT_FRAGMENTLIVEROOMFOCUS = 45;

  private static final int LAYOUT_FRAGMENTLIVEROOMHOTSONG = 46;

  private static final int LAYOUT_FRAGMENTLIVEROOMRECOMMEND = 47;

  private static final int LAYOUT_FRIENDSSONG = 48;

  private static final int LAYOUT_FRIENDSSONGSINGERLAYOUTALL = 49;

  private static final int LAYOUT_GUARDSTARHASNOTSETTLED = 50;

  private static final int LAYOUT_GUARDSTARSETTLINGANDSETTLED = 51;

  private static final int LAYOUT_INCLUDELAYOUTCHERISHBASICINFO = 52;

  private static final int LAYOUT_INCLUDELAYOUTCHERISHHASNOTSETTLED = 53;

  private static final int LAYOUT_INCLUDELAYOUTCHERISHHASSETTLED = 54;

  private static final int LAYOUT_INCLUDESONGCLANLAYOUT = 55;

  private static final int LAYOUT_ITEMCHARMRANKTOP3 = 56;

  private static final int LAYOUT_ITEMCHERISHFUNCTION = 57;

  private static final int LAYOUT_ITEMCHERISHGIFT = 58;

  private static final int LAYOUT_ITEMCHERISHGIFTDETAIL = 59;

  private static final int LAYOUT_ITEMCHERISHJOINED = 60;

  private static final int LAYOUT_ITEMCHERISHLIST = 61;

  private static final int LAYOUT_ITEMCHERISHTASK = 62;

  private static final int LAYOUT_ITEMGUARDIN = 63;

  private static final int LAYOUT_ITEMGUARDSTARAUTHORITY = 64;

  /**
   * Number 65 is the one item_guard entry whose binding class, GuardBinding, does not carry the
   * layout's name. A search for a class named after item_guard_star_knight therefore finds
   * nothing, and the case must be traced through this constant instead.
   */
  private static final int LAYOUT_ITEMGUARDSTARKNIGHT = 65;

  private static final int LAYOUT_ITEMGUARDTYPE = 66;

  private static final int LAYOUT_ITEMGUARDTYPESUCCESS = 67;

  private static final int LAYOUT_ITEMHISTORYRANK = 68;

  private static final int LAYOUT_ITEMHISTORYRANKSUB = 69;

  private static final int LAYOUT_ITEMLIVEAPPLICANT = 70;

  private static final int LAYOUT_ITEMLIVEBEAUTY = 71;

  private static final int LAYOUT_ITEMLIVEBLACKBLOCKUSER = 72;

  private static final int LAYOUT_ITEMLIVEFILTER = 73;

  private static final int LAYOUT_ITEMLIVEMYSONG = 74;

  private static final int LAYOUT_ITEMLIVEROLE = 75;

  private static final int LAYOUT_ITEMLIVEROOMCONTRIBUTEAUDIENCE = 76;

  private static final int LAYOUT_ITEMLIVEROOMRECOMMEND = 77;

  private static final int LAYOUT_ITEMRECOMMENDLIVE = 78;

  private static final int LAYOUT_ITEMRICHRANKTOP3 = 79;

  private static final int LAYOUT_ITEMSEARCHHOTTOPICLIST = 80;

  private static final int LAYOUT_ITEMSTARTEDREMIND = 81;

  private static final int LAYOUT_ITEMSUBZONE = 82;

  private static final int LAYOUT_ITEMSWITCHZONE = 83;

  private static final int LAYOUT_LAYOUTCHERISHNAMEPLATE = 84;

  /**
   * Numbers 85 to 92 cover the layout_dialog_live_ layouts in name order. Most of their binding
   * classes drop the Layout prefix and move the word Dialog to the end, so the switch below, not
   * the class names, is the reliable map between them.
   */
  private static final int LAYOUT_LAYOUTDIALOGLIVEANCHORREDPACKETCONFIG = 85;

  private static final int LAYOUT_LAYOUTDIALOGLIVECHOSESONG = 86;

  private static final int LAYOUT_LAYOUTDIALOGLIVEGIFTRECORD = 87;

  private static final int LAYOUT_LAYOUTDIALOGLIVEINVITE = 88;

  private static final int LAYOUT_LAYOUTDIALOGLIVEMOREFUNC = 89;

  private static final int LAYOUT_LAYOUTDIALOGLIVEREDPACKETOPEN = 90;

  private static final int LAYOUT_LAYOUTDIALOGLIVEREDPACKETRECORD = 91;

  private static final int LAYOUT_LAYOUTDIALOGLIVESENDGIFT = 92;

  private static final int LAYOUT_LAYOUTDIALOGRADIOROOMUPDATE = 93;

  private static final int LAYOUT_LAYOUTDIALOGSHAREWRAP = 94;

  private static final int LAYOUT_LAYOUTENTERBAYWINDOW = 95;

  private static final int LAYOUT_LAYOUTFRIENDSSONGCOMMENTLOVELISTEN = 96;

  private static final int LAYOUT_LAYOUTFRIENDSSONGCONTENT = 97;

  private static final int LAYOUT_LAYOUTITEMLIVEACTIVITY = 98;

  private static final int LAYOUT_LAYOUTITEMLIVEACTIVITYONLINEAWARD = 99;

  private static final int LAYOUT_LAYOUTITEMLIVEANCHORREDPACKET = 100;

  private static final int LAYOUT_LAYOUTITEMLIVEBOTTOMVIEW = 101;

  private static final int LAYOUT_LAYOUTITEMLIVEGIFTRECORD = 102;

  private static final int LAYOUT_LAYOUTITEMLIVELOADSTATE = 103;

  private static final int LAYOUT_LAYOUTITEMLIVEMOREFUNC = 104;

  private static final int LAYOUT_LAYOUTLIVE = 105;

  private static final int LAYOUT_LAYOUTLIVEANIMLAYOUT = 106;

  private static final int LAYOUT_LAYOUTLIVEBOTTOMVIEW = 107;

  /**
   * Number 108 (layout_live_charm_top3) is a different layout from 56 (item_charm_rank_top3) and
   * 79 (item_rich_rank_top3). They return LayoutRankTop3Binding, ItemCharmRankTop3Binding and
   * RichRankTop3Binding respectively.
   */
  private static final int LAYOUT_LAYOUTLIVECHARMTOP3 = 108;

  private static final int LAYOUT_LAYOUTLIVECHATINPUTVIEW = 109;

  private static final int LAYOUT_LAYOUTLIVECOINREWARDANNOUNCEMENT = 110;

  private static final int LAYOUT_LAYOUTLIVEFULLSCALEANNOUNCEMENT = 111;

  private static final int LAYOUT_LAYOUTLIVELOADING = 112;

  /**
   * Number 113 is the only local number handled by both getDataBinder overloads. Any change to
   * this layout's tag or class must be made in both switches.
   */
  private static final int LAYOUT_LAYOUTLIVELYRIC = 113;

  private static final int LAYOUT_LAYOUTLIVEMSGVIEW = 114;

  private static final int LAYOUT_LAYOUTLIVEREDPACKET = 115;

  private static final int LAYOUT_LAYOUTLIVESELECTGIFTVIEW = 116;

  private static final int LAYOUT_LAYOUTLIVEUSERCARDDIALOG = 117;

  private static final int LAYOUT_LAYOUTRANKTOPVIEW = 118;

  private static final int LAYOUT_LAYOUTSENDGIFTBOTTOM = 119;

  private static final int LAYOUT_LAYOUTSENDGIFTUSERINFO = 120;

  private static final int LAYOUT_LAYOUTSTARTLIVE = 121;

  private static final int LAYOUT_POPSWITCHZONE = 122;

  /**
   * At 123, the highest number equals the entry count. That count is also the starting capacity
   * given to the SparseIntArray and the HashMap. Those capacities are only starting sizes, so a
   * layout numbered 124 would make the storage grow rather than fail.
   */
  private static final int LAYOUT_SONGSINGLELAYOUT = 123;

  /**
   * Keys are layout resource ids; values are the LAYOUT_ numbers above. SparseIntArray keeps its
   * keys sorted and finds them by binary search, so a lookup among 123 entries needs about seven
   * comparisons (2^7 = 128). It also stores plain ints with no boxing. A capacity of 123 matches
   * the number of puts below, so filling it needs no growth.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(123);

  static {
    // Runs once, during class initialization, before any getDataBinder call can read the array.
    // Each put inserts its key in sorted position, so the order of these lines does not affect
    // lookups. If two lines shared a key, the later value would replace the earlier one. The first
    // layout would then be routed to the other layout's case, where the tag comparison would
    // throw.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.activity_cherish_joined, LAYOUT_ACTIVITYCHERISHJOINED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.activity_cherish_setting_fans, LAYOUT_ACTIVITYCHERISHSETTINGFANS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.activity_cherish_setting_host, LAYOUT_ACTIVITYCHERISHSETTINGHOST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.activity_choose_custom_mv_pic, LAYOUT_ACTIVITYCHOOSECUSTOMMVPIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.activity_crop_image, LAYOUT_ACTIVITYCROPIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.activity_earning_center, LAYOUT_ACTIVITYEARNINGCENTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.activity_live_auto_response, LAYOUT_ACTIVITYLIVEAUTORESPONSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.activity_live_black_block, LAYOUT_ACTIVITYLIVEBLACKBLOCK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.activity_live_cover, LAYOUT_ACTIVITYLIVECOVER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.activity_live_end_anchor, LAYOUT_ACTIVITYLIVEENDANCHOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.activity_live_end_audience, LAYOUT_ACTIVITYLIVEENDAUDIENCE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.activity_live_manager, LAYOUT_ACTIVITYLIVEMANAGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.activity_live_room_search, LAYOUT_ACTIVITYLIVEROOMSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.activity_live_setting, LAYOUT_ACTIVITYLIVESETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.activity_live_stage_assist, LAYOUT_ACTIVITYLIVESTAGEASSIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.activity_started_remind, LAYOUT_ACTIVITYSTARTEDREMIND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.activity_switch_zone, LAYOUT_ACTIVITYSWITCHZONE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.activity_upload_custom_mv, LAYOUT_ACTIVITYUPLOADCUSTOMMV);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.databinding_holder, LAYOUT_DATABINDINGHOLDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.dialog_face_tools, LAYOUT_DIALOGFACETOOLS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.dialog_guard_star, LAYOUT_DIALOGGUARDSTAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.dialog_guard_star_edit, LAYOUT_DIALOGGUARDSTAREDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.dialog_hand_tools, LAYOUT_DIALOGHANDTOOLS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.dialog_live_face_effect, LAYOUT_DIALOGLIVEFACEEFFECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.dialog_live_link_apply, LAYOUT_DIALOGLIVELINKAPPLY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.dialog_live_link_state, LAYOUT_DIALOGLIVELINKSTATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.dialog_special_gift, LAYOUT_DIALOGSPECIALGIFT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.dialog_sticker, LAYOUT_DIALOGSTICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.enter_bay_window_and_car_high, LAYOUT_ENTERBAYWINDOWANDCARHIGH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.enter_bay_window_and_car_normal, LAYOUT_ENTERBAYWINDOWANDCARNORMAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.enter_bay_window_and_car_super, LAYOUT_ENTERBAYWINDOWANDCARSUPER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.fragment_cherish_joined, LAYOUT_FRAGMENTCHERISHJOINED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.fragment_dialog_live_cherish, LAYOUT_FRAGMENTDIALOGLIVECHERISH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.fragment_dialog_live_cherish_buy, LAYOUT_FRAGMENTDIALOGLIVECHERISHBUY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.fragment_friends_rec, LAYOUT_FRAGMENTFRIENDSREC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.fragment_guard_star_in, LAYOUT_FRAGMENTGUARDSTARIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.fragment_live_audience, LAYOUT_FRAGMENTLIVEAUDIENCE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.fragment_live_black, LAYOUT_FRAGMENTLIVEBLACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.fragment_live_cherish_gift, LAYOUT_FRAGMENTLIVECHERISHGIFT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.fragment_live_cherish_list, LAYOUT_FRAGMENTLIVECHERISHLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.fragment_live_cherish_task, LAYOUT_FRAGMENTLIVECHERISHTASK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.fragment_live_my_song, LAYOUT_FRAGMENTLIVEMYSONG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.fragment_live_room, LAYOUT_FRAGMENTLIVEROOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.fragment_live_room_audience, LAYOUT_FRAGMENTLIVEROOMAUDIENCE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.fragment_live_room_focus, LAYOUT_FRAGMENTLIVEROOMFOCUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.fragment_live_room_hot_song, LAYOUT_FRAGMENTLIVEROOMHOTSONG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.fragment_live_room_recommend, LAYOUT_FRAGMENTLIVEROOMRECOMMEND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.friends_song, LAYOUT_FRIENDSSONG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.friends_song_singer_layout_all, LAYOUT_FRIENDSSONGSINGERLAYOUTALL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.guard_star_has_not_settled, LAYOUT_GUARDSTARHASNOTSETTLED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.guard_star_settling_and_settled, LAYOUT_GUARDSTARSETTLINGANDSETTLED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.include_layout_cherish_basic_info, LAYOUT_INCLUDELAYOUTCHERISHBASICINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.include_layout_cherish_has_not_settled, LAYOUT_INCLUDELAYOUTCHERISHHASNOTSETTLED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.include_layout_cherish_has_settled, LAYOUT_INCLUDELAYOUTCHERISHHASSETTLED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.include_song_clan_layout, LAYOUT_INCLUDESONGCLANLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.item_charm_rank_top3, LAYOUT_ITEMCHARMRANKTOP3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.item_cherish_function, LAYOUT_ITEMCHERISHFUNCTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.item_cherish_gift, LAYOUT_ITEMCHERISHGIFT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.item_cherish_gift_detail, LAYOUT_ITEMCHERISHGIFTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.item_cherish_joined, LAYOUT_ITEMCHERISHJOINED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.item_cherish_list, LAYOUT_ITEMCHERISHLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.item_cherish_task, LAYOUT_ITEMCHERISHTASK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.item_guard_in, LAYOUT_ITEMGUARDIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.item_guard_star_authority, LAYOUT_ITEMGUARDSTARAUTHORITY);
    // This put gives item_guard_star_knight the local number 65, which selects the GuardBinding
    // case. The resource id on the left and the tag literal in that case must both name
    // item_guard_star_knight, or the round trip from inflation to binding breaks.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.item_guard_star_knight, LAYOUT_ITEMGUARDSTARKNIGHT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.item_guard_type, LAYOUT_ITEMGUARDTYPE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.item_guard_type_success, LAYOUT_ITEMGUARDTYPESUCCESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.item_history_rank, LAYOUT_ITEMHISTORYRANK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.item_history_rank_sub, LAYOUT_ITEMHISTORYRANKSUB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.item_live_applicant, LAYOUT_ITEMLIVEAPPLICANT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.item_live_beauty, LAYOUT_ITEMLIVEBEAUTY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.item_live_black_block_user, LAYOUT_ITEMLIVEBLACKBLOCKUSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.item_live_filter, LAYOUT_ITEMLIVEFILTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.item_live_my_song, LAYOUT_ITEMLIVEMYSONG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.item_live_role, LAYOUT_ITEMLIVEROLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.item_live_room_contribute_audience, LAYOUT_ITEMLIVEROOMCONTRIBUTEAUDIENCE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.item_live_room_recommend, LAYOUT_ITEMLIVEROOMRECOMMEND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.item_recommend_live, LAYOUT_ITEMRECOMMENDLIVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.item_rich_rank_top3, LAYOUT_ITEMRICHRANKTOP3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.item_search_hot_topic_list, LAYOUT_ITEMSEARCHHOTTOPICLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.item_started_remind, LAYOUT_ITEMSTARTEDREMIND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.item_sub_zone, LAYOUT_ITEMSUBZONE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.item_switch_zone, LAYOUT_ITEMSWITCHZONE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.layout_cherish_nameplate, LAYOUT_LAYOUTCHERISHNAMEPLATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.layout_dialog_live_anchor_red_packet_config, LAYOUT_LAYOUTDIALOGLIVEANCHORREDPACKETCONFIG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.layout_dialog_live_chose_song, LAYOUT_LAYOUTDIALOGLIVECHOSESONG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.layout_dialog_live_gift_record, LAYOUT_LAYOUTDIALOGLIVEGIFTRECORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.layout_dialog_live_invite, LAYOUT_LAYOUTDIALOGLIVEINVITE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.layout_dialog_live_more_func, LAYOUT_LAYOUTDIALOGLIVEMOREFUNC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.layout_dialog_live_red_packet_open, LAYOUT_LAYOUTDIALOGLIVEREDPACKETOPEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.layout_dialog_live_red_packet_record, LAYOUT_LAYOUTDIALOGLIVEREDPACKETRECORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.layout_dialog_live_send_gift, LAYOUT_LAYOUTDIALOGLIVESENDGIFT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.layout_dialog_radio_room_update, LAYOUT_LAYOUTDIALOGRADIOROOMUPDATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.layout_dialog_share_wrap, LAYOUT_LAYOUTDIALOGSHAREWRAP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.layout_enter_bay_window, LAYOUT_LAYOUTENTERBAYWINDOW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.layout_friends_song_comment_love_listen, LAYOUT_LAYOUTFRIENDSSONGCOMMENTLOVELISTEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.layout_friends_song_content, LAYOUT_LAYOUTFRIENDSSONGCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.layout_item_live_activity, LAYOUT_LAYOUTITEMLIVEACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.layout_item_live_activity_online_award, LAYOUT_LAYOUTITEMLIVEACTIVITYONLINEAWARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.layout_item_live_anchor_red_packet, LAYOUT_LAYOUTITEMLIVEANCHORREDPACKET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.layout_item_live_bottom_view, LAYOUT_LAYOUTITEMLIVEBOTTOMVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.layout_item_live_gift_record, LAYOUT_LAYOUTITEMLIVEGIFTRECORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.layout_item_live_load_state, LAYOUT_LAYOUTITEMLIVELOADSTATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.layout_item_live_more_func, LAYOUT_LAYOUTITEMLIVEMOREFUNC);
    // layout_live (105) is listed separately from every longer layout_live_ name. The keys are
    // distinct resource ids, not name prefixes, so a lookup never falls back to a shorter name.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.layout_live, LAYOUT_LAYOUTLIVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.layout_live_anim_layout, LAYOUT_LAYOUTLIVEANIMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.layout_live_bottom_view, LAYOUT_LAYOUTLIVEBOTTOMVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.layout_live_charm_top3, LAYOUT_LAYOUTLIVECHARMTOP3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.layout_live_chat_input_view, LAYOUT_LAYOUTLIVECHATINPUTVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.layout_live_coin_reward_announcement, LAYOUT_LAYOUTLIVECOINREWARDANNOUNCEMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.layout_live_full_scale_announcement, LAYOUT_LAYOUTLIVEFULLSCALEANNOUNCEMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.layout_live_loading, LAYOUT_LAYOUTLIVELOADING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.layout_live_lyric, LAYOUT_LAYOUTLIVELYRIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.layout_live_msg_view, LAYOUT_LAYOUTLIVEMSGVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.layout_live_red_packet, LAYOUT_LAYOUTLIVEREDPACKET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.layout_live_select_gift_view, LAYOUT_LAYOUTLIVESELECTGIFTVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.layout_live_user_card_dialog, LAYOUT_LAYOUTLIVEUSERCARDDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.layout_rank_top_view, LAYOUT_LAYOUTRANKTOPVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.layout_send_gift_bottom, LAYOUT_LAYOUTSENDGIFTBOTTOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.layout_send_gift_user_info, LAYOUT_LAYOUTSENDGIFTUSERINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.layout_start_live, LAYOUT_LAYOUTSTARTLIVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.pop_switch_zone, LAYOUT_POPSWITCHZONE);
    // Only R.layout entries named in this block are recognised. For a layout missing here, or one
    // owned by another module, get yields 0, and getDataBinder returns null without reading the
    // view's tag.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valtemex.hsing.R.layout.song_single_layout, LAYOUT_SONGSINGLELAYOUT);
  }

  /**
   * Builds the binding for a single inflated root view. The resource id becomes a local number
   * through the sparse array, the number picks a case, and the root's tag must match
   * "layout/<name>_0" before the constructor runs. For example, R.layout.item_guard_in gives 63,
   * which reaches case LAYOUT_ITEMGUARDIN. A root tagged "layout/item_guard_in_0" yields new
   * ItemGuardInBinding(component, view). The same root tagged "layout/item_guard_in_1" throws
   * IllegalArgumentException, and the message names the tag received.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layoutId absent from the array comes back as 0, SparseIntArray's default. That skips
    // everything below and reaches the final return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to be listed here, so views of other
      // layouts are never inspected. view must be non-null at this point, or getTag throws
      // NullPointerException.
      final Object tag = view.getTag();
      // A listed layout whose root has no tag fails with a plain RuntimeException before any case
      // is chosen. The message is the same for all layouts, unlike the per-layout
      // IllegalArgumentException messages further down.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case calls "literal".equals(tag), which is false for a tag of another type or other
      // text. A tag that is not exactly the expected String goes to the throw. Each case shown
      // ends in either a return or a throw, so control never runs on into the next label.
      switch(localizedLayoutId) {
        // Local number 1 builds CherishJoinedBinding from the .binding package. The class name
        // drops the activity prefix. FragmentCherishJoinedBinding (case 32) and
        // ItemCherishJoinedBinding (case 60) serve the fragment and item layouts of similar name.
        case  LAYOUT_ACTIVITYCHERISHJOINED: {
          if ("layout/activity_cherish_joined_0".equals(tag)) {
            return new CherishJoinedBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_cherish_joined is invalid. Received: " + tag);
        }
        // Cases 2 and 3 share the activity_cherish_setting_ prefix and differ only in fans versus
        // host. equals compares the whole string, so each root must carry its own full tag.
        case  LAYOUT_ACTIVITYCHERISHSETTINGFANS: {
          if ("layout/activity_cherish_setting_fans_0".equals(tag)) {
            return new ActivityCherishSettingFansBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_cherish_setting_fans is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCHERISHSETTINGHOST: {
          if ("layout/activity_cherish_setting_host_0".equals(tag)) {
            return new ActivityCherishSettingHostBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_cherish_setting_host is invalid. Received: " + tag);
        }
        // activity_choose_custom_mv_pic yields ChooseCustomMvPicBinding from the .databinding
        // package, while its neighbour activity_crop_image yields ActivityCropImageBinding from
        // .binding. Neither the class nor its package can be inferred from the layout name, so
        // code that casts the result must use the class named here.
        case  LAYOUT_ACTIVITYCHOOSECUSTOMMVPIC: {
          if ("layout/activity_choose_custom_mv_pic_0".equals(tag)) {
            return new ChooseCustomMvPicBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_choose_custom_mv_pic is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCROPIMAGE: {
          if ("layout/activity_crop_image_0".equals(tag)) {
            return new ActivityCropImageBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_crop_image is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYEARNINGCENTER: {
          if ("layout/activity_earning_center_0".equals(tag)) {
            return new ActivityEarningCenterBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_earning_center is invalid. Received: " + tag);
        }
        // activity_live_auto_response yields ActivityLiveAutoResponseBinding, which is imported
        // from .databinding. The Activity-prefixed classes on either side, 6 and 8, come from
        // .binding.
        case  LAYOUT_ACTIVITYLIVEAUTORESPONSE: {
          if ("layout/activity_live_auto_response_0".equals(tag)) {
            return new ActivityLiveAutoResponseBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_live_auto_response is invalid. Received: " + tag);
        }
        // activity_live_black_block (8) yields ActivityLiveBlackBlockBinding. fragment_live_black
        // (38) and item_live_black_block_user (72) are separate layouts with their own cases and
        // tags, so a root inflated from one cannot be bound through another's id.
        case  LAYOUT_ACTIVITYLIVEBLACKBLOCK: {
          if ("layout/activity_live_black_block_0".equals(tag)) {
            return new ActivityLiveBlackBlockBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_live_black_block is invalid. Received: " + tag);
        }
        // Cases 9, 12, 13 and 14 (activity_live_cover, _manager, _room_search and _setting) all
        // return classes that start with Live rather than Activity: LiveCoverBinding,
        // LiveManagerBinding, LiveRoomSearchBinding and LiveSettingBinding.
        case  LAYOUT_ACTIVITYLIVECOVER: {
          if ("layout/activity_live_cover_0".equals(tag)) {
            return new LiveCoverBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_live_cover is invalid. Received: " + tag);
        }
        // The two end-of-live layouts, cases 10 and 11, differ only in the last word of the tag:
        // anchor or audience. Because the comparison is exact, each root must carry its own
        // layout's tag, and one binding never stands in for the other.
        case  LAYOUT_ACTIVITYLIVEENDANCHOR: {
          if ("layout/activity_live_end_anchor_0".equals(tag)) {
            return new ActivityLiveEndAnchorBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_live_end_anchor is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLIVEENDAUDIENCE: {
          if ("layout/activity_live_end_audience_0".equals(tag)) {
            return new ActivityLiveEndAudienceBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_live_end_audience is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLIVEMANAGER: {
          if ("layout/activity_live_manager_0".equals(tag)) {
            return new LiveManagerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_live_manager is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLIVEROOMSEARCH: {
          if ("layout/activity_live_room_search_0".equals(tag)) {
            return new LiveRoomSearchBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_live_room_search is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLIVESETTING: {
          if ("layout/activity_live_setting_0".equals(tag)) {
            return new LiveSettingBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_live_setting is invalid. Received: " + tag);
        }
        // activity_live_stage_assist yields ActivityLiveStageAssistBinding from .databinding. Case
        // 16, right after it, returns StartedRemindBinding from .binding.
        case  LAYOUT_ACTIVITYLIVESTAGEASSIST: {
          if ("layout/activity_live_stage_assist_0".equals(tag)) {
            return new ActivityLiveStageAssistBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_live_stage_assist is invalid. Received: " + tag);
        }
        // activity_started_remind (16) returns StartedRemindBinding, while item_started_remind
        // (81) returns ItemStartedRemindBinding. The layout ids differ, so each id reaches only
        // its own case.
        case  LAYOUT_ACTIVITYSTARTEDREMIND: {
          if ("layout/activity_started_remind_0".equals(tag)) {
            return new StartedRemindBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_started_remind is invalid. Received: " + tag);
        }
        // Case 17 returns SwitchZoneViews from .binding, whose name does not end in Binding.
        // pop_switch_zone (case 122) returns SwitchZoneViews2 from .databinding. If the put for
        // activity_switch_zone were given LAYOUT_POPSWITCHZONE, case 122's check would throw,
        // because this root's tag reads layout/activity_switch_zone_0.
        case  LAYOUT_ACTIVITYSWITCHZONE: {
          if ("layout/activity_switch_zone_0".equals(tag)) {
            return new SwitchZoneViews(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_switch_zone is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUPLOADCUSTOMMV: {
          if ("layout/activity_upload_custom_mv_0".equals(tag)) {
            return new ActivityUploadCustomMvBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_upload_custom_mv is invalid. Received: " + tag);
        }
        // databinding_holder is the only listed name without an activity_, dialog_, fragment_,
        // item_ or layout_ style prefix besides the friends_, guard_star_, include_, enter_, pop_
        // and song_ groups. It still follows the same tag pattern, layout/databinding_holder_0.
        case  LAYOUT_DATABINDINGHOLDER: {
          if ("layout/databinding_holder_0".equals(tag)) {
            return new DatabindingHolderBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for databinding_holder is invalid. Received: " + tag);
        }
        // dialog_face_tools (20) and dialog_hand_tools (23) are separate layouts with
        // DialogFaceToolsBinding and DialogHandToolsBinding. The guard star dialog and its edit
        // form sit between them at 21 and 22.
        case  LAYOUT_DIALOGFACETOOLS: {
          if ("layout/dialog_face_tools_0".equals(tag)) {
            return new DialogFaceToolsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_face_tools is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGGUARDSTAR: {
          if ("layout/dialog_guard_star_0".equals(tag)) {
            return new DialogGuardStarBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_guard_star is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGGUARDSTAREDIT: {
          if ("layout/dialog_guard_star_edit_0".equals(tag)) {
            return new DialogGuardStarEditBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_guard_star_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGHANDTOOLS: {
          if ("layout/dialog_hand_tools_0".equals(tag)) {
            return new DialogHandToolsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_hand_tools is invalid. Received: " + tag);
        }
        // dialog_live_face_effect returns LiveFaceEffectDialogBinding, with Dialog moved to the
        // end of the name. The next two cases, link apply and link state, keep the Dialog prefix.
        // State comes from .databinding and apply from .binding.
        case  LAYOUT_DIALOGLIVEFACEEFFECT: {
          if ("layout/dialog_live_face_effect_0".equals(tag)) {
            return new LiveFaceEffectDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_live_face_effect is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGLIVELINKAPPLY: {
          if ("layout/dialog_live_link_apply_0".equals(tag)) {
            return new DialogLiveLinkApplyBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_live_link_apply is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGLIVELINKSTATE: {
          if ("layout/dialog_live_link_state_0".equals(tag)) {
            return new DialogLiveLinkStateBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_live_link_state is invalid. Received: " + tag);
        }
        // dialog_special_gift returns SpecialGiftDialogBinding, while dialog_sticker (28) keeps
        // the plain DialogStickerBinding name. Both classes come from .binding.
        case  LAYOUT_DIALOGSPECIALGIFT: {
          if ("layout/dialog_special_gift_0".equals(tag)) {
            return new SpecialGiftDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_special_gift is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSTICKER: {
          if ("layout/dialog_sticker_0".equals(tag)) {
            return new DialogStickerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_sticker is invalid. Received: " + tag);
        }
        // Of the three enter_bay_window_and_car variants, high (29) and super (31) come from
        // .binding, while normal (30) comes from .databinding. The tags differ only in that last
        // word.
        case  LAYOUT_ENTERBAYWINDOWANDCARHIGH: {
          if ("layout/enter_bay_window_and_car_high_0".equals(tag)) {
            return new EnterBayWindowAndCarHighBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for enter_bay_window_and_car_high is invalid. Received: " + tag);
        }
        case  LAYOUT_ENTERBAYWINDOWANDCARNORMAL: {
          if ("layout/enter_bay_window_and_car_normal_0".equals(tag)) {
            return new EnterBayWindowAndCarNormalBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for enter_bay_window_and_car_normal is invalid. Received: " + tag);
        }
        case  LAYOUT_ENTERBAYWINDOWANDCARSUPER: {
          if ("layout/enter_bay_window_and_car_super_0".equals(tag)) {
            return new EnterBayWindowAndCarSuperBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for enter_bay_window_and_car_super is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCHERISHJOINED: {
          if ("layout/fragment_cherish_joined_0".equals(tag)) {
            return new FragmentCherishJoinedBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_cherish_joined is invalid. Received: " + tag);
        }
        // The buy layout's tag, layout/fragment_dialog_live_cherish_buy_0, starts with this case's
        // tag text minus the _0. Since equals demands the whole string, only
        // layout/fragment_dialog_live_cherish_0 passes here, and the buy layout goes through case
        // 34.
        case  LAYOUT_FRAGMENTDIALOGLIVECHERISH: {
          if ("layout/fragment_dialog_live_cherish_0".equals(tag)) {
            return new FragmentDialogLiveCherishBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_dialog_live_cherish is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDIALOGLIVECHERISHBUY: {
          if ("layout/fragment_dialog_live_cherish_buy_0".equals(tag)) {
            return new FragmentDialogLiveCherishBuyBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_dialog_live_cherish_buy is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFRIENDSREC: {
          if ("layout/fragment_friends_rec_0".equals(tag)) {
            return new FragmentFriendsRecBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_friends_rec is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGUARDSTARIN: {
          if ("layout/fragment_guard_star_in_0".equals(tag)) {
            return new FragmentGuardStarInBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_guard_star_in is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLIVEAUDIENCE: {
          if ("layout/fragment_live_audience_0".equals(tag)) {
            return new FragmentLiveAudienceBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_live_audience is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLIVEBLACK: {
          if ("layout/fragment_live_black_0".equals(tag)) {
            return new FragmentLiveBlackBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_live_black is invalid. Received: " + tag);
        }
        // Cases 39, 40 and 41 are the cherish gift, list and task fragments. The gift and list
        // bindings are imported from .binding, and the task binding from .databinding.
        case  LAYOUT_FRAGMENTLIVECHERISHGIFT: {
          if ("layout/fragment_live_cherish_gift_0".equals(tag)) {
            return new FragmentLiveCherishGiftBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_live_cherish_gift is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLIVECHERISHLIST: {
          if ("layout/fragment_live_cherish_list_0".equals(tag)) {
            return new FragmentLiveCherishListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_live_cherish_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLIVECHERISHTASK: {
          if ("layout/fragment_live_cherish_task_0".equals(tag)) {
            return new FragmentLiveCherishTaskBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_live_cherish_task is invalid. Received: " + tag);
        }
        // fragment_live_my_song (42) returns LiveMySongBinding. item_live_my_song (74) returns
        // ItemLiveMySongBinding. Both names contain my_song, but the layouts and the classes are
        // distinct.
        case  LAYOUT_FRAGMENTLIVEMYSONG: {
          if ("layout/fragment_live_my_song_0".equals(tag)) {
            return new LiveMySongBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_live_my_song is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLIVEROOM: {
          if ("layout/fragment_live_room_0".equals(tag)) {
            return new FragmentLiveRoomBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_live_room is invalid. Received: " + tag);
        }
        // Cases 44, 45 and 46 return LiveRoomAudienceBinding, LiveRoomFocusBinding and
        // LiveHotSongBinding, which drop the Fragment prefix. The room fragment (43) and the
        // recommend fragment (47) keep the full FragmentLiveRoom names.
        case  LAYOUT_FRAGMENTLIVEROOMAUDIENCE: {
          if ("layout/fragment_live_room_audience_0".equals(tag)) {
            return new LiveRoomAudienceBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_live_room_audience is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLIVEROOMFOCUS: {
          if ("layout/fragment_live_room_focus_0".equals(tag)) {
            return new LiveRoomFocusBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_live_room_focus is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLIVEROOMHOTSONG: {
          if ("layout/fragment_live_room_hot_song_0".equals(tag)) {
            return new LiveHotSongBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_live_room_hot_song is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLIVEROOMRECOMMEND: {
          if ("layout/fragment_live_room_recommend_0".equals(tag)) {
            return new FragmentLiveRoomRecommendBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_live_room_recommend is invalid. Received: " + tag);
        }
        // friends_song (48) and friends_song_singer_layout_all (49) are separate from
        // layout_friends_song_content (97) and layout_friends_song_comment_love_listen (96). The
        // shared friends_song wording does not group them in the switch.
        case  LAYOUT_FRIENDSSONG: {
          if ("layout/friends_song_0".equals(tag)) {
            return new FriendsSongBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for friends_song is invalid. Received: " + tag);
        }
        case  LAYOUT_FRIENDSSONGSINGERLAYOUTALL: {
          if ("layout/friends_song_singer_layout_all_0".equals(tag)) {
            return new FriendsSongSingerLayoutAllBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for friends_song_singer_layout_all is invalid. Received: " + tag);
        }
        // Cases 50 and 51 are the guard star states: has_not_settled, and settling_and_settled.
        // The cherish include layouts (53 and 54) follow a similar has_not_settled and has_settled
        // split under their own numbers.
        case  LAYOUT_GUARDSTARHASNOTSETTLED: {
          if ("layout/guard_star_has_not_settled_0".equals(tag)) {
            return new GuardStarHasNotSettledBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for guard_star_has_not_settled is invalid. Received: " + tag);
        }
        case  LAYOUT_GUARDSTARSETTLINGANDSETTLED: {
          if ("layout/guard_star_settling_and_settled_0".equals(tag)) {
            return new GuardStarSettlingAndSettledBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for guard_star_settling_and_settled is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDELAYOUTCHERISHBASICINFO: {
          if ("layout/include_layout_cherish_basic_info_0".equals(tag)) {
            return new IncludeLayoutCherishBasicInfoBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for include_layout_cherish_basic_info is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDELAYOUTCHERISHHASNOTSETTLED: {
          if ("layout/include_layout_cherish_has_not_settled_0".equals(tag)) {
            return new IncludeLayoutCherishHasNotSettledBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for include_layout_cherish_has_not_settled is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDELAYOUTCHERISHHASSETTLED: {
          if ("layout/include_layout_cherish_has_settled_0".equals(tag)) {
            return new IncludeLayoutCherishHasSettledBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for include_layout_cherish_has_settled is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDESONGCLANLAYOUT: {
          if ("layout/include_song_clan_layout_0".equals(tag)) {
            return new IncludeSongClanLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for include_song_clan_layout is invalid. Received: " + tag);
        }
        // item_charm_rank_top3 (56) yields ItemCharmRankTop3Binding from .databinding. The similar
        // rich rank item (79) yields RichRankTop3Binding from .binding, and the live charm layout
        // (108) yields LayoutRankTop3Binding.
        case  LAYOUT_ITEMCHARMRANKTOP3: {
          if ("layout/item_charm_rank_top3_0".equals(tag)) {
            return new ItemCharmRankTop3Binding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_charm_rank_top3 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCHERISHFUNCTION: {
          if ("layout/item_cherish_function_0".equals(tag)) {
            return new ItemCherishFunctionBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_cherish_function is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCHERISHGIFT: {
          if ("layout/item_cherish_gift_0".equals(tag)) {
            return new ItemCherishGiftBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_cherish_gift is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCHERISHGIFTDETAIL: {
          if ("layout/item_cherish_gift_detail_0".equals(tag)) {
            return new ItemCherishGiftDetailBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_cherish_gift_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCHERISHJOINED: {
          if ("layout/item_cherish_joined_0".equals(tag)) {
            return new ItemCherishJoinedBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_cherish_joined is invalid. Received: " + tag);
        }
        // Within the item_cherish_ group, list (61) and task (62) come from .databinding. The
        // function, gift, gift_detail and joined items (57 to 60) come from .binding.
        case  LAYOUT_ITEMCHERISHLIST: {
          if ("layout/item_cherish_list_0".equals(tag)) {
            return new ItemCherishListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_cherish_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCHERISHTASK: {
          if ("layout/item_cherish_task_0".equals(tag)) {
            return new ItemCherishTaskBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_cherish_task is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMGUARDIN: {
          if ("layout/item_guard_in_0".equals(tag)) {
            return new ItemGuardInBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_guard_in is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMGUARDSTARAUTHORITY: {
          if ("layout/item_guard_star_authority_0".equals(tag)) {
            return new ItemGuardStarAuthorityBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_guard_star_authority is invalid. Received: " + tag);
        }
        // The tag is checked against item_guard_star_knight, but the object built is a
        // GuardBinding. Code receiving it should cast to GuardBinding, not to a class named after
        // the layout.
        case  LAYOUT_ITEMGUARDSTARKNIGHT: {
          if ("layout/item_guard_star_knight_0".equals(tag)) {
            return new GuardBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_guard_star_knight is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMGUARDTYPE: {
          if ("layout/item_guard_type_0".equals(tag)) {
            return new ItemGuardTypeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_guard_type is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMGUARDTYPESUCCESS: {
          if ("layout/item_guard_type_success_0".equals(tag)) {
            return new ItemGuardTypeSuccessBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_guard_type_success is invalid. Received: " + tag);
        }
        // item_history_rank (68) and item_history_rank_sub (69) have bindings in different
        // packages: ItemHistoryRankBinding in .binding and ItemHistoryRankSubBinding in
        // .databinding.
        case  LAYOUT_ITEMHISTORYRANK: {
          if ("layout/item_history_rank_0".equals(tag)) {
            return new ItemHistoryRankBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_history_rank is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHISTORYRANKSUB: {
          if ("layout/item_history_rank_sub_0".equals(tag)) {
            return new ItemHistoryRankSubBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_history_rank_sub is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLIVEAPPLICANT: {
          if ("layout/item_live_applicant_0".equals(tag)) {
            return new ItemLiveApplicantBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_live_applicant is invalid. Received: " + tag);
        }
        // item_live_beauty returns BeautyItemBinding, and item_live_filter (73) returns
        // FilterItemBinding. In both names the order of words is reversed compared with the layout
        // name.
        case  LAYOUT_ITEMLIVEBEAUTY: {
          if ("layout/item_live_beauty_0".equals(tag)) {
            return new BeautyItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_live_beauty is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLIVEBLACKBLOCKUSER: {
          if ("layout/item_live_black_block_user_0".equals(tag)) {
            return new ItemLiveBlackBlockUserBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_live_black_block_user is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLIVEFILTER: {
          if ("layout/item_live_filter_0".equals(tag)) {
            return new FilterItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_live_filter is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLIVEMYSONG: {
          if ("layout/item_live_my_song_0".equals(tag)) {
            return new ItemLiveMySongBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_live_my_song is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLIVEROLE: {
          if ("layout/item_live_role_0".equals(tag)) {
            return new ItemLiveRoleBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_live_role is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLIVEROOMCONTRIBUTEAUDIENCE: {
          if ("layout/item_live_room_contribute_audience_0".equals(tag)) {
            return new ItemLiveRoomContributeAudienceBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_live_room_contribute_audience is invalid. Received: " + tag);
        }
        // item_live_room_recommend (77) and item_recommend_live (78) use the same words in a
        // different order. They are separate layouts with ItemLiveRoomRecommendBinding and
        // ItemRecommendLiveBinding.
        case  LAYOUT_ITEMLIVEROOMRECOMMEND: {
          if ("layout/item_live_room_recommend_0".equals(tag)) {
            return new ItemLiveRoomRecommendBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_live_room_recommend is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMRECOMMENDLIVE: {
          if ("layout/item_recommend_live_0".equals(tag)) {
            return new ItemRecommendLiveBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_recommend_live is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMRICHRANKTOP3: {
          if ("layout/item_rich_rank_top3_0".equals(tag)) {
            return new RichRankTop3Binding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_rich_rank_top3 is invalid. Received: " + tag);
        }
        // item_search_hot_topic_list returns HotTopicItemBinding. Its class name keeps only part
        // of the layout name.
        case  LAYOUT_ITEMSEARCHHOTTOPICLIST: {
          if ("layout/item_search_hot_topic_list_0".equals(tag)) {
            return new HotTopicItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_search_hot_topic_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSTARTEDREMIND: {
          if ("layout/item_started_remind_0".equals(tag)) {
            return new ItemStartedRemindBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_started_remind is invalid. Received: " + tag);
        }
        // item_sub_zone (82) and item_switch_zone (83) both bind classes from .databinding. Each
        // still needs its own exact tag.
        case  LAYOUT_ITEMSUBZONE: {
          if ("layout/item_sub_zone_0".equals(tag)) {
            return new ItemSubZoneBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_sub_zone is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSWITCHZONE: {
          if ("layout/item_switch_zone_0".equals(tag)) {
            return new ItemSwitchZoneBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_switch_zone is invalid. Received: " + tag);
        }
        // layout_cherish_nameplate returns CherishNameplateBinding, from .binding, without the
        // Layout prefix.
        case  LAYOUT_LAYOUTCHERISHNAMEPLATE: {
          if ("layout/layout_cherish_nameplate_0".equals(tag)) {
            return new CherishNameplateBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_cherish_nameplate is invalid. Received: " + tag);
        }
        // The anchor red packet config dialog returns LiveAnchorRedPacketConfigBinding. The item
        // layout_item_live_anchor_red_packet (100) has its own case returning
        // LayoutItemLiveAnchorRedPacketBinding.
        case  LAYOUT_LAYOUTDIALOGLIVEANCHORREDPACKETCONFIG: {
          if ("layout/layout_dialog_live_anchor_red_packet_config_0".equals(tag)) {
            return new LiveAnchorRedPacketConfigBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_dialog_live_anchor_red_packet_config is invalid. Received: " + tag);
        }
        // chose_song, gift_record and invite (86, 87, 88) return LiveChoseSongDialogBinding,
        // LiveGiftRecordDialogBinding and LiveInviteDialogBinding, all imported from .databinding.
        case  LAYOUT_LAYOUTDIALOGLIVECHOSESONG: {
          if ("layout/layout_dialog_live_chose_song_0".equals(tag)) {
            return new LiveChoseSongDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_dialog_live_chose_song is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTDIALOGLIVEGIFTRECORD: {
          if ("layout/layout_dialog_live_gift_record_0".equals(tag)) {
            return new LiveGiftRecordDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_dialog_live_gift_record is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTDIALOGLIVEINVITE: {
          if ("layout/layout_dialog_live_invite_0".equals(tag)) {
            return new LiveInviteDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_dialog_live_invite is invalid. Received: " + tag);
        }
        // The more-functions dialog (89) returns LayoutDialogLiveMoreFuncBinding. The
        // more-functions item (104) returns LiveMoreFuncBinding, so the two layouts never share a
        // class.
        case  LAYOUT_LAYOUTDIALOGLIVEMOREFUNC: {
          if ("layout/layout_dialog_live_more_func_0".equals(tag)) {
            return new LayoutDialogLiveMoreFuncBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_dialog_live_more_func is invalid. Received: " + tag);
        }
        // The red packet open (90) and record (91) dialogs return DialogLiveRedPacketOpenBinding
        // and LiveRedPacketRecordDialogBinding. The plain layout_live_red_packet (115) returns
        // LiveRedPacketBinding.
        case  LAYOUT_LAYOUTDIALOGLIVEREDPACKETOPEN: {
          if ("layout/layout_dialog_live_red_packet_open_0".equals(tag)) {
            return new DialogLiveRedPacketOpenBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_dialog_live_red_packet_open is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTDIALOGLIVEREDPACKETRECORD: {
          if ("layout/layout_dialog_live_red_packet_record_0".equals(tag)) {
            return new LiveRedPacketRecordDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_dialog_live_red_packet_record is invalid. Received: " + tag);
        }
        // layout_dialog_live_send_gift returns GiftInputBinding. The two other send-gift layouts,
        // bottom (119) and user info (120), return BottomGiftBinding and TopGiftUserBinding.
        case  LAYOUT_LAYOUTDIALOGLIVESENDGIFT: {
          if ("layout/layout_dialog_live_send_gift_0".equals(tag)) {
            return new GiftInputBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_dialog_live_send_gift is invalid. Received: " + tag);
        }
        // layout_dialog_radio_room_update yields a binding from .databinding, and the share-wrap
        // dialog (94) yields one from .binding.
        case  LAYOUT_LAYOUTDIALOGRADIOROOMUPDATE: {
          if ("layout/layout_dialog_radio_room_update_0".equals(tag)) {
            return new LayoutDialogRadioRoomUpdateBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_dialog_radio_room_update is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTDIALOGSHAREWRAP: {
          if ("layout/layout_dialog_share_wrap_0".equals(tag)) {
            return new LayoutDialogShareWrapBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_dialog_share_wrap is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTENTERBAYWINDOW: {
          if ("layout/layout_enter_bay_window_0".equals(tag)) {
            return new LayoutEnterBayWindowBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_enter_bay_window is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTFRIENDSSONGCOMMENTLOVELISTEN: {
          if ("layout/layout_friends_song_comment_love_listen_0".equals(tag)) {
            return new LayoutFriendsSongCommentLoveListenBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_friends_song_comment_love_listen is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTFRIENDSSONGCONTENT: {
          if ("layout/layout_friends_song_content_0".equals(tag)) {
            return new LayoutFriendsSongContentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_friends_song_content is invalid. Received: " + tag);
        }
        // The live activity item (98) and its online award variant (99) have tags that differ only
        // by _online_award. Only an exact tag picks each one.
        case  LAYOUT_LAYOUTITEMLIVEACTIVITY: {
          if ("layout/layout_item_live_activity_0".equals(tag)) {
            return new LayoutItemLiveActivityBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_item_live_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTITEMLIVEACTIVITYONLINEAWARD: {
          if ("layout/layout_item_live_activity_online_award_0".equals(tag)) {
            return new LayoutItemLiveActivityOnlineAwardBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_item_live_activity_online_award is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTITEMLIVEANCHORREDPACKET: {
          if ("layout/layout_item_live_anchor_red_packet_0".equals(tag)) {
            return new LayoutItemLiveAnchorRedPacketBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_item_live_anchor_red_packet is invalid. Received: " + tag);
        }
        // layout_item_live_bottom_view (101) and layout_live_bottom_view (107) are different
        // layouts. They return LayoutItemLiveBottomViewBinding and LayoutLiveBottomViewBinding
        // respectively.
        case  LAYOUT_LAYOUTITEMLIVEBOTTOMVIEW: {
          if ("layout/layout_item_live_bottom_view_0".equals(tag)) {
            return new LayoutItemLiveBottomViewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_item_live_bottom_view is invalid. Received: " + tag);
        }
        // The gift record item (102) returns LayoutItemLiveGiftRecordBinding, separate from the
        // gift record dialog (87), which returns LiveGiftRecordDialogBinding.
        case  LAYOUT_LAYOUTITEMLIVEGIFTRECORD: {
          if ("layout/layout_item_live_gift_record_0".equals(tag)) {
            return new LayoutItemLiveGiftRecordBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_item_live_gift_record is invalid. Received: " + tag);
        }
        // layout_item_live_load_state returns LiveLoadStateBinding. layout_live_loading (112)
        // returns LiveLoadingBinding. Both come from .databinding.
        case  LAYOUT_LAYOUTITEMLIVELOADSTATE: {
          if ("layout/layout_item_live_load_state_0".equals(tag)) {
            return new LiveLoadStateBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_item_live_load_state is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTITEMLIVEMOREFUNC: {
          if ("layout/layout_item_live_more_func_0".equals(tag)) {
            return new LiveMoreFuncBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_item_live_more_func is invalid. Received: " + tag);
        }
        // The tag "layout/layout_live_0" has layout twice: the leading "layout/" is the fixed
        // prefix on every tag here, and the second belongs to the name itself. Dropping either
        // makes equals fail.
        case  LAYOUT_LAYOUTLIVE: {
          if ("layout/layout_live_0".equals(tag)) {
            return new LayoutLiveBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_live is invalid. Received: " + tag);
        }
        // layout_live_anim_layout returns LiveAnimLayoutBinding from .binding. Layout 105 just
        // above returns LayoutLiveBinding from .databinding.
        case  LAYOUT_LAYOUTLIVEANIMLAYOUT: {
          if ("layout/layout_live_anim_layout_0".equals(tag)) {
            return new LiveAnimLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_live_anim_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTLIVEBOTTOMVIEW: {
          if ("layout/layout_live_bottom_view_0".equals(tag)) {
            return new LayoutLiveBottomViewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_live_bottom_view is invalid. Received: " + tag);
        }
        // layout_live_charm_top3 returns LayoutRankTop3Binding. layout_rank_top_view (118) returns
        // LayoutRankTopViewBinding. The two class names differ only by Top3 versus TopView.
        case  LAYOUT_LAYOUTLIVECHARMTOP3: {
          if ("layout/layout_live_charm_top3_0".equals(tag)) {
            return new LayoutRankTop3Binding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_live_charm_top3 is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTLIVECHATINPUTVIEW: {
          if ("layout/layout_live_chat_input_view_0".equals(tag)) {
            return new LiveChatInputBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_live_chat_input_view is invalid. Received: " + tag);
        }
        // The coin reward (110) and full scale (111) announcements return
        // LiveCoinRewardAnnouncementBinding and LiveFullScaleAnnouncementBinding. Their tags
        // differ only in the middle words.
        case  LAYOUT_LAYOUTLIVECOINREWARDANNOUNCEMENT: {
          if ("layout/layout_live_coin_reward_announcement_0".equals(tag)) {
            return new LiveCoinRewardAnnouncementBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_live_coin_reward_announcement is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTLIVEFULLSCALEANNOUNCEMENT: {
          if ("layout/layout_live_full_scale_announcement_0".equals(tag)) {
            return new LiveFullScaleAnnouncementBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_live_full_scale_announcement is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTLIVELOADING: {
          if ("layout/layout_live_loading_0".equals(tag)) {
            return new LiveLoadingBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_live_loading is invalid. Received: " + tag);
        }
        // Case 113 is the one case here that passes an array. The single view is wrapped in a
        // one-element View[], so LayoutLiveLyricBinding is built with the same argument shape used
        // by the View[] overload below.
        case  LAYOUT_LAYOUTLIVELYRIC: {
          if ("layout/layout_live_lyric_0".equals(tag)) {
            return new LayoutLiveLyricBinding(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for layout_live_lyric is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTLIVEMSGVIEW: {
          if ("layout/layout_live_msg_view_0".equals(tag)) {
            return new LayoutLiveMsgViewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_live_msg_view is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTLIVEREDPACKET: {
          if ("layout/layout_live_red_packet_0".equals(tag)) {
            return new LiveRedPacketBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_live_red_packet is invalid. Received: " + tag);
        }
        // The select gift view (116) and user card dialog (117) keep the full Layout-prefixed
        // class names. They differ from the send-gift classes that follow.
        case  LAYOUT_LAYOUTLIVESELECTGIFTVIEW: {
          if ("layout/layout_live_select_gift_view_0".equals(tag)) {
            return new LayoutLiveSelectGiftViewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_live_select_gift_view is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTLIVEUSERCARDDIALOG: {
          if ("layout/layout_live_user_card_dialog_0".equals(tag)) {
            return new LayoutLiveUserCardDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_live_user_card_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTRANKTOPVIEW: {
          if ("layout/layout_rank_top_view_0".equals(tag)) {
            return new LayoutRankTopViewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_rank_top_view is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSENDGIFTBOTTOM: {
          if ("layout/layout_send_gift_bottom_0".equals(tag)) {
            return new BottomGiftBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_send_gift_bottom is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSENDGIFTUSERINFO: {
          if ("layout/layout_send_gift_user_info_0".equals(tag)) {
            return new TopGiftUserBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_send_gift_user_info is invalid. Received: " + tag);
        }
        // layout_start_live returns StartLiveBinding. It is the last layout_ entry before
        // pop_switch_zone and song_single_layout.
        case  LAYOUT_LAYOUTSTARTLIVE: {
          if ("layout/layout_start_live_0".equals(tag)) {
            return new StartLiveBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_start_live is invalid. Received: " + tag);
        }
        // pop_switch_zone returns SwitchZoneViews2, imported from .databinding. It is not the same
        // class as SwitchZoneViews from case 17.
        case  LAYOUT_POPSWITCHZONE: {
          if ("layout/pop_switch_zone_0".equals(tag)) {
            return new SwitchZoneViews2(component, view);
          }
          throw new IllegalArgumentException("The tag for pop_switch_zone is invalid. Received: " + tag);
        }
        // song_single_layout, number 123, is the last case. Any number above 123 would have no
        // case and would fall through to return null.
        case  LAYOUT_SONGSINGLELAYOUT: {
          if ("layout/song_single_layout_0".equals(tag)) {
            return new SongSingleLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for song_single_layout is invalid. Received: " + tag);
        }
      }
    }
    // Reached when layoutId is not in the sparse array. A null result lets the data binding
    // library's merged mapper move on to the next registered mapper, such as the one from
    // collectDependencies.
    return null;
  }

  /**
   * Builds a binding for a layout with several root views, passed together as views. Only
   * layout_live_lyric is handled. Any other listed layout gets null, even one the single-view
   * overload accepts, and so does an id outside the table. For example, with views = {a, b}, a
   * tagged layout/layout_live_lyric_0 and layoutId = R.layout.layout_live_lyric, the method
   * returns new LayoutLiveLyricBinding(component, views) holding both views, and b's tag is never
   * read.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is never read out of
    // bounds. Length 0 would otherwise throw ArrayIndexOutOfBoundsException.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root's tag is checked; later roots may carry any tag or none. A null first
      // tag throws even for a listed layout that has no case in this switch, because the null
      // check comes before the switch. For item_guard_in, for example, a null first tag throws,
      // while a non-null one returns null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_LAYOUTLIVELYRIC: {
          if ("layout/layout_live_lyric_0".equals(tag)) {
            return new LayoutLiveLyricBinding(component, views);
          }
          throw new IllegalArgumentException("The tag for layout_live_lyric is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * Maps a root view's tag text back to its layout resource id. A null tag returns 0 at once, and
   * any text not in sKeys also returns 0. For example, "layout/item_sub_zone_0" returns
   * R.layout.item_sub_zone, while "layout/item_sub_zone_1" or "layout-land/item_sub_zone_0"
   * returns 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The first access to InnerLayoutIdLookup here initializes it. The 123-entry map is therefore
    // built on the first getLayoutId call, not when this class loads. The JVM runs that static
    // block once, even if several threads call at the same time.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // tmpVal is unboxed only when it is non-null. The conditional has type int, so a missing key
    // becomes 0 rather than a NullPointerException from unboxing. Android never gives a resource
    // the id 0, so 0 cannot be confused with a real layout.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns null for every localId; this mapper supplies no names for BR ids.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }

  /**
   * Returns the base adapters mapper from the data binding library as the only dependency; the
   * list is sized 1 for that single entry. A new list and a new mapper are created on each call.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The fully qualified name is required because that class has the same simple name,
    // DataBinderMapperImpl, as the class declared in this file.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds the tag-to-id map. As a separate static nested class it is initialized when getLayoutId
   * first uses it, not with the outer class, so binding views through the sparse array does not
   * build these string keys. It is private, so only this file can reach sKeys.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Keys are the exact tag strings that the cases above compare against. Values are the R.layout
     * ids that INTERNAL_LAYOUT_ID_LOOKUP uses as keys, so the two tables form a round trip. For
     * example, "layout/item_cherish_task_0" gives R.layout.item_cherish_task, the sparse array
     * turns that into 62, and case 62 accepts that very tag.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(123);

    static {
      // Each key is the layout name written as layout/<name>_0, the same literal used in the
      // matching case. If one is edited without the other, the round trip breaks: the tag on an
      // inflated root then gets 0 from getLayoutId, or an IllegalArgumentException from
      // getDataBinder.
      sKeys.put("layout/activity_cherish_joined_0", com.valtemex.hsing.R.layout.activity_cherish_joined);
      sKeys.put("layout/activity_cherish_setting_fans_0", com.valtemex.hsing.R.layout.activity_cherish_setting_fans);
      sKeys.put("layout/activity_cherish_setting_host_0", com.valtemex.hsing.R.layout.activity_cherish_setting_host);
      sKeys.put("layout/activity_choose_custom_mv_pic_0", com.valtemex.hsing.R.layout.activity_choose_custom_mv_pic);
      sKeys.put("layout/activity_crop_image_0", com.valtemex.hsing.R.layout.activity_crop_image);
      sKeys.put("layout/activity_earning_center_0", com.valtemex.hsing.R.layout.activity_earning_center);
      sKeys.put("layout/activity_live_auto_response_0", com.valtemex.hsing.R.layout.activity_live_auto_response);
      sKeys.put("layout/activity_live_black_block_0", com.valtemex.hsing.R.layout.activity_live_black_block);
      sKeys.put("layout/activity_live_cover_0", com.valtemex.hsing.R.layout.activity_live_cover);
      sKeys.put("layout/activity_live_end_anchor_0", com.valtemex.hsing.R.layout.activity_live_end_anchor);
      sKeys.put("layout/activity_live_end_audience_0", com.valtemex.hsing.R.layout.activity_live_end_audience);
      sKeys.put("layout/activity_live_manager_0", com.valtemex.hsing.R.layout.activity_live_manager);
      sKeys.put("layout/activity_live_room_search_0", com.valtemex.hsing.R.layout.activity_live_room_search);
      sKeys.put("layout/activity_live_setting_0", com.valtemex.hsing.R.layout.activity_live_setting);
      sKeys.put("layout/activity_live_stage_assist_0", com.valtemex.hsing.R.layout.activity_live_stage_assist);
      sKeys.put("layout/activity_started_remind_0", com.valtemex.hsing.R.layout.activity_started_remind);
      sKeys.put("layout/activity_switch_zone_0", com.valtemex.hsing.R.layout.activity_switch_zone);
      sKeys.put("layout/activity_upload_custom_mv_0", com.valtemex.hsing.R.layout.activity_upload_custom_mv);
      sKeys.put("layout/databinding_holder_0", com.valtemex.hsing.R.layout.databinding_holder);
      sKeys.put("layout/dialog_face_tools_0", com.valtemex.hsing.R.layout.dialog_face_tools);
      sKeys.put("layout/dialog_guard_star_0", com.valtemex.hsing.R.layout.dialog_guard_star);
      sKeys.put("layout/dialog_guard_star_edit_0", com.valtemex.hsing.R.layout.dialog_guard_star_edit);
      sKeys.put("layout/dialog_hand_tools_0", com.valtemex.hsing.R.layout.dialog_hand_tools);
      sKeys.put("layout/dialog_live_face_effect_0", com.valtemex.hsing.R.layout.dialog_live_face_effect);
      sKeys.put("layout/dialog_live_link_apply_0", com.valtemex.hsing.R.layout.dialog_live_link_apply);
      sKeys.put("layout/dialog_live_link_state_0", com.valtemex.hsing.R.layout.dialog_live_link_state);
      sKeys.put("layout/dialog_special_gift_0", com.valtemex.hsing.R.layout.dialog_special_gift);
      sKeys.put("layout/dialog_sticker_0", com.valtemex.hsing.R.layout.dialog_sticker);
      sKeys.put("layout/enter_bay_window_and_car_high_0", com.valtemex.hsing.R.layout.enter_bay_window_and_car_high);
      sKeys.put("layout/enter_bay_window_and_car_normal_0", com.valtemex.hsing.R.layout.enter_bay_window_and_car_normal);
      sKeys.put("layout/enter_bay_window_and_car_super_0", com.valtemex.hsing.R.layout.enter_bay_window_and_car_super);
      sKeys.put("layout/fragment_cherish_joined_0", com.valtemex.hsing.R.layout.fragment_cherish_joined);
      sKeys.put("layout/fragment_dialog_live_cherish_0", com.valtemex.hsing.R.layout.fragment_dialog_live_cherish);
      sKeys.put("layout/fragment_dialog_live_cherish_buy_0", com.valtemex.hsing.R.layout.fragment_dialog_live_cherish_buy);
      sKeys.put("layout/fragment_friends_rec_0", com.valtemex.hsing.R.layout.fragment_friends_rec);
      sKeys.put("layout/fragment_guard_star_in_0", com.valtemex.hsing.R.layout.fragment_guard_star_in);
      sKeys.put("layout/fragment_live_audience_0", com.valtemex.hsing.R.layout.fragment_live_audience);
      sKeys.put("layout/fragment_live_black_0", com.valtemex.hsing.R.layout.fragment_live_black);
      sKeys.put("layout/fragment_live_cherish_gift_0", com.valtemex.hsing.R.layout.fragment_live_cherish_gift);
      sKeys.put("layout/fragment_live_cherish_list_0", com.valtemex.hsing.R.layout.fragment_live_cherish_list);
      sKeys.put("layout/fragment_live_cherish_task_0", com.valtemex.hsing.R.layout.fragment_live_cherish_task);
      sKeys.put("layout/fragment_live_my_song_0", com.valtemex.hsing.R.layout.fragment_live_my_song);
      sKeys.put("layout/fragment_live_room_0", com.valtemex.hsing.R.layout.fragment_live_room);
      sKeys.put("layout/fragment_live_room_audience_0", com.valtemex.hsing.R.layout.fragment_live_room_audience);
      sKeys.put("layout/fragment_live_room_focus_0", com.valtemex.hsing.R.layout.fragment_live_room_focus);
      sKeys.put("layout/fragment_live_room_hot_song_0", com.valtemex.hsing.R.layout.fragment_live_room_hot_song);
      sKeys.put("layout/fragment_live_room_recommend_0", com.valtemex.hsing.R.layout.fragment_live_room_recommend);
      sKeys.put("layout/friends_song_0", com.valtemex.hsing.R.layout.friends_song);
      sKeys.put("layout/friends_song_singer_layout_all_0", com.valtemex.hsing.R.layout.friends_song_singer_layout_all);
      sKeys.put("layout/guard_star_has_not_settled_0", com.valtemex.hsing.R.layout.guard_star_has_not_settled);
      sKeys.put("layout/guard_star_settling_and_settled_0", com.valtemex.hsing.R.layout.guard_star_settling_and_settled);
      sKeys.put("layout/include_layout_cherish_basic_info_0", com.valtemex.hsing.R.layout.include_layout_cherish_basic_info);
      sKeys.put("layout/include_layout_cherish_has_not_settled_0", com.valtemex.hsing.R.layout.include_layout_cherish_has_not_settled);
      sKeys.put("layout/include_layout_cherish_has_settled_0", com.valtemex.hsing.R.layout.include_layout_cherish_has_settled);
      sKeys.put("layout/include_song_clan_layout_0", com.valtemex.hsing.R.layout.include_song_clan_layout);
      sKeys.put("layout/item_charm_rank_top3_0", com.valtemex.hsing.R.layout.item_charm_rank_top3);
      sKeys.put("layout/item_cherish_function_0", com.valtemex.hsing.R.layout.item_cherish_function);
      sKeys.put("layout/item_cherish_gift_0", com.valtemex.hsing.R.layout.item_cherish_gift);
      sKeys.put("layout/item_cherish_gift_detail_0", com.valtemex.hsing.R.layout.item_cherish_gift_detail);
      sKeys.put("layout/item_cherish_joined_0", com.valtemex.hsing.R.layout.item_cherish_joined);
      sKeys.put("layout/item_cherish_list_0", com.valtemex.hsing.R.layout.item_cherish_list);
      sKeys.put("layout/item_cherish_task_0", com.valtemex.hsing.R.layout.item_cherish_task);
      sKeys.put("layout/item_guard_in_0", com.valtemex.hsing.R.layout.item_guard_in);
      sKeys.put("layout/item_guard_star_authority_0", com.valtemex.hsing.R.layout.item_guard_star_authority);
      sKeys.put("layout/item_guard_star_knight_0", com.valtemex.hsing.R.layout.item_guard_star_knight);
      sKeys.put("layout/item_guard_type_0", com.valtemex.hsing.R.layout.item_guard_type);
      sKeys.put("layout/item_guard_type_success_0", com.valtemex.hsing.R.layout.item_guard_type_success);
      sKeys.put("layout/item_history_rank_0", com.valtemex.hsing.R.layout.item_history_rank);
      sKeys.put("layout/item_history_rank_sub_0", com.valtemex.hsing.R.layout.item_history_rank_sub);
      sKeys.put("layout/item_live_applicant_0", com.valtemex.hsing.R.layout.item_live_applicant);
      sKeys.put("layout/item_live_beauty_0", com.valtemex.hsing.R.layout.item_live_beauty);
      sKeys.put("layout/item_live_black_block_user_0", com.valtemex.hsing.R.layout.item_live_black_block_user);
      sKeys.put("layout/item_live_filter_0", com.valtemex.hsing.R.layout.item_live_filter);
      sKeys.put("layout/item_live_my_song_0", com.valtemex.hsing.R.layout.item_live_my_song);
      sKeys.put("layout/item_live_role_0", com.valtemex.hsing.R.layout.item_live_role);
      sKeys.put("layout/item_live_room_contribute_audience_0", com.valtemex.hsing.R.layout.item_live_room_contribute_audience);
      sKeys.put("layout/item_live_room_recommend_0", com.valtemex.hsing.R.layout.item_live_room_recommend);
      sKeys.put("layout/item_recommend_live_0", com.valtemex.hsing.R.layout.item_recommend_live);
      sKeys.put("layout/item_rich_rank_top3_0", com.valtemex.hsing.R.layout.item_rich_rank_top3);
      sKeys.put("layout/item_search_hot_topic_list_0", com.valtemex.hsing.R.layout.item_search_hot_topic_list);
      sKeys.put("layout/item_started_remind_0", com.valtemex.hsing.R.layout.item_started_remind);
      sKeys.put("layout/item_sub_zone_0", com.valtemex.hsing.R.layout.item_sub_zone);
      sKeys.put("layout/item_switch_zone_0", com.valtemex.hsing.R.layout.item_switch_zone);
      sKeys.put("layout/layout_cherish_nameplate_0", com.valtemex.hsing.R.layout.layout_cherish_nameplate);
      sKeys.put("layout/layout_dialog_live_anchor_red_packet_config_0", com.valtemex.hsing.R.layout.layout_dialog_live_anchor_red_packet_config);
      sKeys.put("layout/layout_dialog_live_chose_song_0", com.valtemex.hsing.R.layout.layout_dialog_live_chose_song);
      sKeys.put("layout/layout_dialog_live_gift_record_0", com.valtemex.hsing.R.layout.layout_dialog_live_gift_record);
      sKeys.put("layout/layout_dialog_live_invite_0", com.valtemex.hsing.R.layout.layout_dialog_live_invite);
      sKeys.put("layout/layout_dialog_live_more_func_0", com.valtemex.hsing.R.layout.layout_dialog_live_more_func);
      sKeys.put("layout/layout_dialog_live_red_packet_open_0", com.valtemex.hsing.R.layout.layout_dialog_live_red_packet_open);
      sKeys.put("layout/layout_dialog_live_red_packet_record_0", com.valtemex.hsing.R.layout.layout_dialog_live_red_packet_record);
      sKeys.put("layout/layout_dialog_live_send_gift_0", com.valtemex.hsing.R.layout.layout_dialog_live_send_gift);
      sKeys.put("layout/layout_dialog_radio_room_update_0", com.valtemex.hsing.R.layout.layout_dialog_radio_room_update);
      sKeys.put("layout/layout_dialog_share_wrap_0", com.valtemex.hsing.R.layout.layout_dialog_share_wrap);
      sKeys.put("layout/layout_enter_bay_window_0", com.valtemex.hsing.R.layout.layout_enter_bay_window);
      sKeys.put("layout/layout_friends_song_comment_love_listen_0", com.valtemex.hsing.R.layout.layout_friends_song_comment_love_listen);
      sKeys.put("layout/layout_friends_song_content_0", com.valtemex.hsing.R.layout.layout_friends_song_content);
      sKeys.put("layout/layout_item_live_activity_0", com.valtemex.hsing.R.layout.layout_item_live_activity);
      sKeys.put("layout/layout_item_live_activity_online_award_0", com.valtemex.hsing.R.layout.layout_item_live_activity_online_award);
      sKeys.put("layout/layout_item_live_anchor_red_packet_0", com.valtemex.hsing.R.layout.layout_item_live_anchor_red_packet);
      sKeys.put("layout/layout_item_live_bottom_view_0", com.valtemex.hsing.R.layout.layout_item_live_bottom_view);
      sKeys.put("layout/layout_item_live_gift_record_0", com.valtemex.hsing.R.layout.layout_item_live_gift_record);
      sKeys.put("layout/layout_item_live_load_state_0", com.valtemex.hsing.R.layout.layout_item_live_load_state);
      sKeys.put("layout/layout_item_live_more_func_0", com.valtemex.hsing.R.layout.layout_item_live_more_func);
      sKeys.put("layout/layout_live_0", com.valtemex.hsing.R.layout.layout_live);
      sKeys.put("layout/layout_live_anim_layout_0", com.valtemex.hsing.R.layout.layout_live_anim_layout);
      sKeys.put("layout/layout_live_bottom_view_0", com.valtemex.hsing.R.layout.layout_live_bottom_view);
      sKeys.put("layout/layout_live_charm_top3_0", com.valtemex.hsing.R.layout.layout_live_charm_top3);
      sKeys.put("layout/layout_live_chat_input_view_0", com.valtemex.hsing.R.layout.layout_live_chat_input_view);
      sKeys.put("layout/layout_live_coin_reward_announcement_0", com.valtemex.hsing.R.layout.layout_live_coin_reward_announcement);
      sKeys.put("layout/layout_live_full_scale_announcement_0", com.valtemex.hsing.R.layout.layout_live_full_scale_announcement);
      sKeys.put("layout/layout_live_loading_0", com.valtemex.hsing.R.layout.layout_live_loading);
      // layout_live_lyric needs only this one entry, like every other layout, even though
      // getDataBinder accepts it in both the one-view and the array form.
      sKeys.put("layout/layout_live_lyric_0", com.valtemex.hsing.R.layout.layout_live_lyric);
      sKeys.put("layout/layout_live_msg_view_0", com.valtemex.hsing.R.layout.layout_live_msg_view);
      sKeys.put("layout/layout_live_red_packet_0", com.valtemex.hsing.R.layout.layout_live_red_packet);
      sKeys.put("layout/layout_live_select_gift_view_0", com.valtemex.hsing.R.layout.layout_live_select_gift_view);
      sKeys.put("layout/layout_live_user_card_dialog_0", com.valtemex.hsing.R.layout.layout_live_user_card_dialog);
      sKeys.put("layout/layout_rank_top_view_0", com.valtemex.hsing.R.layout.layout_rank_top_view);
      sKeys.put("layout/layout_send_gift_bottom_0", com.valtemex.hsing.R.layout.layout_send_gift_bottom);
      sKeys.put("layout/layout_send_gift_user_info_0", com.valtemex.hsing.R.layout.layout_send_gift_user_info);
      sKeys.put("layout/layout_start_live_0", com.valtemex.hsing.R.layout.layout_start_live);
      sKeys.put("layout/pop_switch_zone_0", com.valtemex.hsing.R.layout.pop_switch_zone);
      // HashMap.put silently replaces the value for a key that is already present, so each tag
      // string here must stay unique. This line brings the map to its 123 entries, the same count
      // as the sparse array.
      sKeys.put("layout/song_single_layout_0", com.valtemex.hsing.R.layout.song_single_layout);
    }
  }
}
