/*
 * Shows a karaoke room's information page: the cover, name, number, role-dependent setting rows
 * and the four mode buttons. It also lets the owner or admins edit the room or switch its mode.
 * onCreate loads roomInfo, ownerInfo and the caller's role from JNI.pack.RoomFacade, registers
 * with the event dispatcher and bus, and creates mHandler. onActivityCreated then calls initViews,
 * which draws every row through the refresh methods. Mode and operation results from room events
 * are posted to mHandler, and handleMessage applies them to the buttons on the main thread. Text
 * edits open EditActivity with static saver listeners that call RoomFacade. Cover changes go from
 * the photo picker through onFileChanged to an upload whose outcome arrives in onRoomResult.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.request.RequestOptions;
import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.DrawableHelper;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.EditActivity;
import com.quavovo.hsing.activity.KRoomHostActivity;
import com.quavovo.hsing.activity.KRoomRingSetActivity;
import com.quavovo.hsing.activity.KRoomSettingActivity;
import com.quavovo.hsing.activity.RoomAdminPresenter;
import com.quavovo.hsing.activity.mall.EntertainmentThemeActivity;
import com.quavovo.hsing.audio.PcmRingBuffer;
import com.quavovo.hsing.callback.OnRoomUserListener;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.KRoomEventDispatcher;
import com.quavovo.hsing.kroom.KRoomPresenter;
import com.quavovo.hsing.model.Clan;
import com.quavovo.hsing.model.EditParam;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.utils.AppFlavor;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.BitmapUtils;
import com.quavovo.hsing.utils.ClanManager;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.KRoomManager;
import com.quavovo.hsing.utils.PhotoPickerHelper;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.DialogHelper;
import com.quavovo.hsing.views.TipDialog;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.HSingTextXView;
import com.quavovo.hsing.views.KRoomInfoItemView;
import com.quavovo.hsing.views.RoundImageView1;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.popwindow.KRoomCardPopup;
import com.quavovo.hsing.views.popwindow.MicLimitPopup;
import com.quavovo.hsing.views.popwindow.UserCardDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Serves as the presenter's admin view, the user card's listener, the Handler callback for mode
 * messages and an event bus subscriber. All these paths read the shared roomInfo, ownerInfo,
 * isOwner and isAdmin fields, which decide which rows are visible and which show a next arrow.
 */
public class KRoomInfoFragmentNew extends BasicKRoomFragment implements RoomAdminPresenter.RoomAdminView,
        OnRoomUserListener, UserCardDialog.LoadingListener, Handler.Callback, EventBus.Subscriber {


    @BindView(R.id.iv_kroom_info_cover)
    RoundImageView1 mIvKroomInfoCover;
    @BindView(R.id.iv_kroom_info_bg)
    ImageView mIvKroomInfoBg;
    @BindView(R.id.tv_kroom_info_name)
    HSingTextXView mTvKroomInfoName;
    @BindView(R.id.tv_kroom_info_number)
    HSingTextXView mTvKroomInfoNumber;
    @BindView(R.id.kri_update)
    KRoomInfoItemView mKriUpdate;
    @BindView(R.id.hst_change_cover)
    HSingTextXView mHstChangeCover;
    @BindView(R.id.kri_host)
    KRoomInfoItemView mKriHost;
    @BindView(R.id.kri_owner)
    KRoomInfoItemView mKriOwner;
    @BindView(R.id.kri_vip)
    KRoomInfoItemView mKriVip;
    @BindView(R.id.kri_admin)
    KRoomInfoItemView mKriAdmin;
    @BindView(R.id.kri_banned)
    KRoomInfoItemView mKriBanned;
    @BindView(R.id.kri_block)
    KRoomInfoItemView mKriBlock;
    @BindView(R.id.kri_ring_set)
    KRoomInfoItemView mKriRingSet;
    @BindView(R.id.kri_sorting)
    KRoomInfoItemView mKriSorting;
    @BindView(R.id.kri_sorting_limit)
    KRoomInfoItemView mKriSortingLimit;
    @BindView(R.id.kri_access)
    KRoomInfoItemView mKriAccess;
    @BindView(R.id.kri_intro)
    KRoomInfoItemView mKriIntro;
    @BindView(R.id.kri_announcement)
    KRoomInfoItemView mKriAnnouncement;
    @BindView(R.id.tv_mode_free)
    TextView mTvModeFree;
    @BindView(R.id.tv_mode_pk)
    TextView mTvModePk;
    @BindView(R.id.tv_mode_ring)
    TextView mTvModeRing;
    @BindView(R.id.tv_mode_entertainment)
    TextView mTvModeEntertainment;
    @BindView(R.id.tv_kroom_info_mode)
    HSingTextXView mTvKroomInfoMode;
    @BindView(R.id.cl_kroom_info_mode)
    ConstraintLayout mClKroomInfoMode;
    @BindView(R.id.kri_entertainment_theme_library)
    KRoomInfoItemView mKriEntertainmentThemeLibrary;
    @BindView(R.id.ll_portrait)
    LinearLayout mPortraitLayout;
    /**
     * Becomes true only in loadRoomData, and only for role 400. Nothing in this class sets it back
     * to false.
     */
    private boolean isAdmin = false;//user permission
    private RoomAdminPresenter roomPresenter;
    private KRoomCardPopup userPopWindow;
    private MicLimitPopup micLimitPopWindow;
    LoadingDialog loadingDialog;
    private TipDialog confirmDialog;
    private TipDialog tipDialog;

    /**
     * Set by onFileChanged before the upload starts and read back by onRoomResult, so a successful
     * upload can show the new picture from this local file.
     */
    private File coverFile;
    KRoomInfo roomInfo;
    KRoomUserInfo ownerInfo;
    /** ID */
    int myUid;
    private boolean isOwner;
    /**
     * Bundle key under which onSaveInstanceState stores roomInfo.
     */
    private final String roomInfoKey = "extra_roominfo";
    private Unbinder unbinder;
    /**
     * Copied from onRoomInfoLoaded. While it is false, a tap on the update row does nothing.
     */
    private boolean canUpdate = false;
    /**
     * Created in onCreate. Every event callback checks it for null, so a callback arriving before
     * then drops its message.
     */
    private Handler mHandler;
    private final String[] modeNames;
    @BindView(R.id.mode_tip_tv)
    TextView modeTipTv;
    @BindView(R.id.kri_create_clan_room)
    KRoomInfoItemView kriCreateClanRoom;

    /**
     * Builds modeNames once, in a fixed order: 0 owner, 1 admin, 2 VIP, 3 audience, 4 anyone.
     * modeNameFor picks entries by these indexes, so reordering the array changes every mic-order
     * label.
     */
    public KRoomInfoFragmentNew(){
        modeNames = new String[]{ResourceHelper.getInstance().getString(R.string.kroom_owner),
                ResourceHelper.getInstance().getString(R.string.kroom_admin), ResourceHelper.getInstance().getString(R.string.kroom_vip),
                ResourceHelper.getInstance().getString(R.string.audience), ResourceHelper.getInstance().getString(R.string.anyone)};
    }

    /**
     * Opens EditActivity for the room name, starting from the current name. RoomNameSaver receives
     * the saved text.
     */
    private void editRoomName() {
        Intent intent = new Intent(getActivity(), EditActivity.class);
        EditParam param = new EditParam();
        param.mContent = roomInfo.getName();
        // The hint advertises 10 characters while the byte limits are 20 and 1, so an empty name
        // cannot be saved.
        param.mHint = String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.can_input_word), 10);
        param.mMaxByteLength = 20;
        param.mMinByteLength = 1;
        param.mTitle = ResourceHelper.getInstance().getString(R.string.room_name);
        // Spaces are filtered only in builds that are not multi-region.
        param.mFilterSpace = !AppUrls.isMultiRegionBuild();
        param.mOnSaveListener = new RoomNameSaver();
        // Uses event id 6105, the same code that onUpdate posts on the event bus. All three
        // editors in this class use it.
        param.mEventId = 6105;
        intent.putExtra("edit_param", param);
        intent.putExtra("extra_allow_enter", false);
        ActivityLauncher.start(getActivity(), intent);
    }


    /**
     * The bulletin text is always shown; the arrow that marks the row as editable appears for the
     * owner or an admin.
     */
    private void refreshAnnouncement() {
        mKriAnnouncement.setIntro(roomInfo.getBulletin());
        if (isOwner || isAdmin) {
            mKriAnnouncement.setNextArrowVisible(true);
        } else {
            mKriAnnouncement.setNextArrowVisible(false);
        }
    }

    /**
     * The create-clan-room row shows only when three things hold: the caller has no clan (null, or
     * fid 0), is the owner, and the flavor enables clan rooms. Otherwise the row is removed from
     * layout.
     */
    private void refreshCreateClanRoom() {
        Clan ownClan = ClanManager.getInstance().getMyClan();
        if ((ownClan == null || ownClan.fid == 0) && isOwner && AppFlavor.isClanRoomEnabled()) {
            kriCreateClanRoom.setVisibility(View.VISIBLE);
            kriCreateClanRoom.setContent(HSingApplication.getResString(R.string.create_clan_room));
        } else {
            kriCreateClanRoom.setVisibility(View.GONE);
        }
    }

    private void refreshSortingLimit() {
        // Fills the item_d format with the mic limit. For example, a limit of 8 puts 8 into the
        // localized "items" string.
        String text = String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.item_d), roomInfo.getPropers().getMic_limit());
        mKriSortingLimit.setContent(text);
        if (isOwner || isAdmin) {
            mKriSortingLimit.setNextArrowVisible(true);
        } else {
            mKriSortingLimit.setNextArrowVisible(false);
        }
    }

    /**
     * Must run before initViews, because every refresh method reads roomInfo and ownerInfo.
     * onCreate calls it before onActivityCreated reaches initViews.
     */
    private void loadRoomData() {
        roomInfo = JNI.pack.RoomFacade.getRoomInfo();
        // The facade's room info is initialised with the room currently held by KRoomHandler.
        this.roomInfo.initKRoomInfo(KRoomHandler.getInstance().getRoom());
        ownerInfo = JNI.pack.RoomFacade.getOwner();
        myUid = HSingApplication.getInstance().getUid();
        // Ownership compares the owner's uid with the application's logged-in uid.
        isOwner = (ownerInfo.getUid() == myUid);
        // The role is looked up under the facade's own uid, not under myUid. A null result leaves
        // isAdmin unchanged.
        KRoomUserInfo userInfo = JNI.pack.RoomFacade.getUserInfo(JNI.pack.RoomFacade.getMyUid());
        // role 400 is a room admin
        if (userInfo != null && userInfo.getRole() == 400) {
            isAdmin = true;
        }
    }

    /**
     * Room type 1 shows "anyone" and type 2 shows password entry; any other type shows an empty
     * string. Only the owner gets the arrow, matching the click handler, which opens the access
     * setting only for the owner.
     */
    private void refreshAccess() {
        String content;
        if (roomInfo.getType() == 1) {
            content = ResourceHelper.getInstance().getString(R.string.anyone);
        } else if (roomInfo.getType() == 2) {
            // Only the owner sees the actual password inside the text; everyone else sees the
            // generic password label.
            if (myUid == ownerInfo.getUid()) {
                content = String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.enter_by_passward_s), roomInfo.getPasswd());
            } else {
                content = ResourceHelper.getInstance().getString(R.string.enter_by_passward);
            }
        } else {
            content = "";
        }
        if (isOwner) {
            mKriAccess.setNextArrowVisible(true);
        } else {
            mKriAccess.setNextArrowVisible(false);
        }
        mKriAccess.setContent(content);
    }

    /**
     * When the mic is enabled, a "new" tag goes on the host row. A tap on that row removes it, and
     * onRoomInfoLoaded then skips setting host portraits.
     */
    private void refreshHost() {
        if (KRoomHandler.getInstance().isMicEnabled()) {
            mKriHost.addNewTag();
        }
    }

    /**
     * The owner sees the room name under a room-name title. Other users see the owner's name under
     * an owner title.
     */
    private void refreshOwner() {
        if (isOwner) {
            mKriOwner.setContent(roomInfo.getName());
            mKriOwner.setTitle(HSingApplication.getResString(R.string.kroom_name));
        } else {
            mKriOwner.setTitle(HSingApplication.getResString(R.string.kroom_owner));
            mKriOwner.setContent(ownerInfo.getName());
            if (AppFlavor.isOwnerProfileEnabled()){
                // When the flavor allows owner profiles, the owner's full user info is also
                // requested, with a callback object that holds this fragment.
                UserInfoManager.getInstance().getUserInfo(roomInfo.getOwner(),new KRoomInfoUserCallback(this),null,false,true);
            }
        }
    }

    /**
     * The upgrade row exists only for the owner. Its text and arrow are filled later by
     * onRoomInfoLoaded.
     */
    private void refreshUpdate() {
        if (isOwner) {
            mKriUpdate.setVisibility(View.VISIBLE);
        } else {
            mKriUpdate.setVisibility(View.GONE);
        }
    }

    /**
     * Sets button labels, shows the mode panel only to the owner or an admin, and marks the
     * selected button from the Agora service's state.
     */
    private void refreshModeButtons() {
        mTvModeFree.setText(HSingApplication.getResString(R.string.mode_freedom));
        mTvModePk.setText(HSingApplication.getResString(R.string.pk));
        mTvModeRing.setText(HSingApplication.getResString(R.string.mode_ring));
        mTvModeEntertainment.setText(HSingApplication.getResString(R.string.amuse));
        ((TextView) getView().findViewById(R.id.mode_tip_tv)).setText(HSingApplication.getResString(R.string.mode_tip));
        if (isOwner) {
            mClKroomInfoMode.setVisibility(View.VISIBLE);
        }else if (isAdmin){
            mClKroomInfoMode.setVisibility(View.VISIBLE);
        }else {
            mClKroomInfoMode.setVisibility(View.GONE);
        }
        // Checks run in a fixed order and the first match wins. For example, if PK and ring were
        // both open, only PK would be selected. Inside the mode-open branch, entertainment wins
        // over free.
        if (RoomModuleHub.getAgoraService().isModeOpen()){
            if (RoomModuleHub.getAgoraService().isAmuseOpen()){
                mTvModeFree.setSelected(false);
                mTvModePk.setSelected(false);
                mTvModeRing.setSelected(false);
                mTvModeEntertainment.setSelected(true);
            }else {
                mTvModeFree.setSelected(true);
                mTvModePk.setSelected(false);
                mTvModeRing.setSelected(false);
                mTvModeEntertainment.setSelected(false);
            }
        }else if (RoomModuleHub.getAgoraService().isPkOpen()) {//pking
            mTvModeFree.setSelected(false);
            mTvModePk.setSelected(true);
            mTvModeRing.setSelected(false);
            mTvModeEntertainment.setSelected(false);
        } else if (RoomModuleHub.getAgoraService().isFreeOpen()) {
            mTvModeFree.setSelected(false);
            mTvModePk.setSelected(false);
            mTvModeRing.setSelected(false);
            mTvModeEntertainment.setSelected(false);
        } else if (RoomModuleHub.getAgoraService().isRingOpen()) {
            mTvModeFree.setSelected(false);
            mTvModePk.setSelected(false);
            mTvModeRing.setSelected(true);
            mTvModeEntertainment.setSelected(false);
        }else if (RoomModuleHub.getAgoraService().isAmuseOpen()){
            mTvModeFree.setSelected(false);
            mTvModePk.setSelected(false);
            mTvModeRing.setSelected(false);
            mTvModeEntertainment.setSelected(true);
        } else {
            mTvModeFree.setSelected(true);
            mTvModePk.setSelected(false);
            mTvModeRing.setSelected(false);
            mTvModeEntertainment.setSelected(false);
        }
    }

    private void refreshIntro() {
        mKriIntro.setIntro(roomInfo.getIntro());
        if (isOwner) {
            mKriIntro.setNextArrowVisible(true);
        } else {
            mKriIntro.setNextArrowVisible(false);
        }
    }

    private void refreshSorting() {
        mKriSorting.setContent(modeNameFor(roomInfo.getPropers().getMic_control()));
        if (isOwner || isAdmin) {
            mKriSorting.setNextArrowVisible(true);
        } else {
            mKriSorting.setNextArrowVisible(false);
        }
    }

    /**
     * Formats the arena ticket condition, e.g. 50 gives the get_tickets_d string with 50. The row
     * is visible only for the owner or an admin while ring mode is open.
     */
    private void refreshRingSet() {
        String content = String.format(Locale.US, HSingApplication.getResString(R.string.get_tickets_d), roomInfo.getPropers().getArena_condition());
        mKriRingSet.setContent(content);
        if (isOwner || isAdmin) {
            if (RoomModuleHub.getAgoraService().isRingOpen()){
                mKriRingSet.setVisibility(View.VISIBLE);
            }else {
                mKriRingSet.setVisibility(View.GONE);
            }
        } else {
            mKriRingSet.setVisibility(View.GONE);
        }
    }

    private void refreshUnusedTwo() {
    }

    private void refreshUnusedOne() {
    }

    /**
     * Shows "0" as a placeholder count; onRoomInfoLoaded later replaces it with the real banned
     * number for the same roles.
     */
    private void refreshBanned() {
        if (isOwner || isAdmin) {
            mKriBanned.setContent("0");
            mKriBanned.setVisibility(View.VISIBLE);
        } else {
            mKriBanned.setVisibility(View.GONE);
        }
    }

    /**
     * Same pattern as the banned row: hidden for ordinary users, "0" until onRoomInfoLoaded
     * supplies the blocked count.
     */
    private void refreshBlock() {
        if (isOwner || isAdmin) {
            JNI.pack.RoomFacade.getLockList();
            mKriBlock.setVisibility(View.VISIBLE);
            mKriBlock.setContent("0");
        } else {
            mKriBlock.setVisibility(View.GONE);
        }
    }

    /**
     * The theme library row is visible only for the owner or an admin. Its picture comes from
     * onRoomInfoLoaded.
     */
    private void refreshThemeLibrary(){
        if (isOwner || isAdmin) {
            mKriEntertainmentThemeLibrary.setVisibility(View.VISIBLE);
        } else {
            mKriEntertainmentThemeLibrary.setVisibility(View.GONE);
        }
    }

    /**
     * Opens EditActivity for the announcement, with a hint of 200 characters and a 400-byte limit.
     * The minimum is 0, so an empty notice can be saved.
     */
    private void editNotice(String notice) {
        Intent intent = new Intent(getActivity(), EditActivity.class);
        EditParam param = new EditParam();
        param.mContent = roomInfo.getBulletin();
        param.mHint = String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.can_input_word), 200);
        param.mMaxByteLength = 400;
        param.mMinByteLength = 0;
        param.mTitle = ResourceHelper.getInstance().getString(R.string.kroom_notice);
        param.mOnSaveListener = new RoomNoticeSaver();
        param.mEventId = 6105;
        // This second assignment replaces the bulletin set above, so the editor starts from the
        // text passed in. The click handler passes the row's current text.
        param.mContent = notice;
        intent.putExtra("edit_param", param);
        intent.putExtra("extra_allow_enter", true);
        ActivityLauncher.start(getActivity(), intent);
    }

    /**
     * Same flow as editNotice, for the intro: hint of 60 characters, limit of 120 bytes, empty
     * allowed, starting from the row's current intro. RoomIntroSaver receives the saved text.
     */
    private void editIntro(String intro) {
        Intent intent = new Intent(getActivity(), EditActivity.class);
        EditParam param = new EditParam();
        param.mContent = roomInfo.getIntro();
        param.mHint = String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.can_input_word), 60);
        param.mMaxByteLength = 120;
        param.mMinByteLength = 0;
        param.mTitle = ResourceHelper.getInstance().getString(R.string.kroom_profile);
        param.mOnSaveListener = new RoomIntroSaver();
        param.mEventId = 6105;
        param.mContent = intro;
        intent.putExtra("edit_param", param);
        intent.putExtra("extra_allow_enter", true);
        ActivityLauncher.start(getActivity(), intent);
    }

    /**
     * Runs once per view creation, after loadRoomData and view binding. It creates the dialogs and
     * popups, fills the header and calls each refresh method.
     */
    private void initViews() {
        // Cover-change visibility asks the presenter about ownership rather than using the isOwner
        // field computed in loadRoomData.
        if (roomPresenter.isRoomOwner()) {
            mHstChangeCover.setVisibility(View.VISIBLE);
        } else {
            mHstChangeCover.setVisibility(View.GONE);
        }
        mHstChangeCover.setText(HSingApplication.getResString(R.string.change_conver));
        loadingDialog = new LoadingDialog(getActivity());
        myUid = HSingApplication.getInstance().getUid();
        userPopWindow = new KRoomCardPopup(getActivity());
        // The card popup reports its loading and user-button events back to this fragment, through
        // onLoadStart and onRoomUser.
        userPopWindow.setCallback(this);
        userPopWindow.bindFooter(this);
        micLimitPopWindow = new MicLimitPopup(getActivity());
        mTvKroomInfoName.setText(roomInfo.getName());
        mTvKroomInfoNumber.setText(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.kroom_number_title), roomInfo.getRoomId()));
        mTvKroomInfoMode.setText(HSingApplication.getResString(R.string.mode_choose));
        loadCover();
        refreshAccess();
        refreshUpdate();
        refreshHost();
        refreshOwner();
        refreshUnusedOne();
        refreshUnusedTwo();
        refreshBanned();
        refreshBlock();
        refreshRingSet();
        refreshSorting();
        refreshSortingLimit();
        refreshIntro();
        refreshAnnouncement();
        refreshModeButtons();
        refreshThemeLibrary();
        refreshCreateClanRoom();
    }

    /**
     * Called from every onResume, so the presenter's unbanRoom runs each time the page comes back
     * to the foreground.
     */
    private void resumeRoomPresenter() {
        roomPresenter.unbanRoom();
    }

    /**
     * Loads the room picture twice from the same URL: sharp into the cover and blurred into the
     * background. Without a URL, both use the default drawable.
     */
    private void loadCover() {
        if (roomInfo != null && !TextUtils.isEmpty(roomInfo.getPic_url())) {
            com.bumptech.glide.Glide.with(this).asBitmap().placeholder(R.drawable.ic_default_kroom_info).load(roomInfo.getPic_url())
                    .into(mIvKroomInfoCover);
            // BlurTransformation(25, 3) applies blur radius 25 with a sampling factor of 3.
            // onRoomResult uses the same pair for uploaded covers.
            com.bumptech.glide.Glide.with(this).asBitmap().placeholder(R.drawable.ic_default_kroom_info).load(roomInfo.getPic_url())
                    .apply(RequestOptions.bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(25, 3)))
                    .into(mIvKroomInfoBg);
        } else {
            com.bumptech.glide.Glide.with(this).asBitmap()
                    .load(R.drawable.ic_default_kroom_info).into(mIvKroomInfoCover);
            com.bumptech.glide.Glide.with(this).asBitmap()
                    .load(R.drawable.ic_default_kroom_info)
                    .apply(RequestOptions.bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(25, 3))).into(mIvKroomInfoBg);
        }
    }

    /**
     * The mode value becomes the message's what, tagged "pk", so handleMessage treats it as a mode
     * index: 0 free, 1 PK, 2 none, 3 ring, 4 entertainment.
     */
    @Override
    public void onModeChanged(int value) {
        if (mHandler != null) {
            Message.obtain(mHandler, value, "pk").sendToTarget();
        }
    }

    /**
     * RoomAdminView: the room's ban and text-lock switches. This page shows neither, so nothing
     * changes here.
     */
    @Override
    public void onBanChanged(boolean isbanEnable) {
    }

    @Override
    public void onTextLockChanged(boolean isTextLocked) {
    }

    // The mode results below (country, host, refused switch, entertainment opened) are not yet
    // reached by a room event of KRoomEventDispatcher.
    public void onCountryModeResult(int value) {
        // Non-owners never get country-mode feedback. For the owner, a value of 1 sends what 1
        // (on) and any other value sends what 2.
        if (!isOwner) {
            return;
        }
        if (mHandler != null) {
            if (value == 1) {
                Message.obtain(mHandler, 1, "country").sendToTarget();
            } else {
                Message.obtain(mHandler, 2, "country").sendToTarget();
            }
        }
    }

    /**
     * Unlike the country result, this reports to every user. handleMessage's what 1 and 2 branches
     * have no action for the "host" tag beyond dismissing the loading dialog.
     */
    public void onHostModeResult(int value) {
        if (mHandler != null) {
            if (value == 1) {
                Message.obtain(mHandler, 1, "host").sendToTarget();
            } else {
                Message.obtain(mHandler, 2, "host").sendToTarget();
            }
        }
    }

    @Override
    public void onStringEvent(int what, String curMode) {
        // This one code is ignored; every other string event is treated as a timeout.
        if (what == 655513) {
            return;
        }
        if (mHandler != null) {
            // An empty message carries a null obj, so handleMessage takes its non-"pk" branch.
            // Case 3 there dismisses the loading dialog and shows the timeout toast.
            mHandler.sendEmptyMessage(3);
        }
    }

    /**
     * A refused switch leads to the same timeout toast as onStringEvent.
     */
    public void onModeSwitchRefused(int what) {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(3);
        }
    }

    /**
     * Posts mode index 4 tagged "pk", so handleMessage selects only the entertainment button. The
     * code, status and result are not read.
     */
    public void onAmuseModeOpened(int code, int status, JSONObject result) {
        if (mHandler != null) {
            Message.obtain(mHandler, 4, "pk").sendToTarget();
        }
    }

    /**
     * Starts the crop flow with a fixed file name. The result comes back through onActivityResult
     * and, with the cropped file, through onFileChanged.
     */
    public void changeCover() {
        PhotoPickerHelper.cropImage(getActivity(), "room_cover.jpg");
    }

    /**
     * Runs on the main thread for all messages posted by the callbacks above. An obj of "pk" means
     * what is a mode index. Any other obj, including null, means what is an operation result: 1
     * on, 2 off, 3 timeout, 4 tip text, 5 ticket count.
     */
    @Override
    public boolean handleMessage(Message msg) {
        String mode = (String) msg.obj;
        if ("pk".equals(mode)) {
            if (null != loadingDialog && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Index 2 leaves every button unselected.
            switch (msg.what) {
                case 0:
                    mTvModeFree.setSelected(true);
                    mTvModePk.setSelected(false);
                    mTvModeRing.setSelected(false);
                    mTvModeEntertainment.setSelected(false);
                    break;
                case 1:
                    mTvModeFree.setSelected(false);
                    mTvModePk.setSelected(true);
                    mTvModeRing.setSelected(false);
                    mTvModeEntertainment.setSelected(false);
                    break;
                case 2:
                    mTvModeFree.setSelected(false);
                    mTvModePk.setSelected(false);
                    mTvModeRing.setSelected(false);
                    mTvModeEntertainment.setSelected(false);
                    break;
                case 3:
                    mTvModeFree.setSelected(false);
                    mTvModePk.setSelected(false);
                    mTvModeRing.setSelected(true);
                    mTvModeEntertainment.setSelected(false);
                    break;
                case 4:
                    mTvModeFree.setSelected(false);
                    mTvModePk.setSelected(false);
                    mTvModeRing.setSelected(false);
                    mTvModeEntertainment.setSelected(true);
                    break;
                // Unknown indexes select both free and entertainment.
                default:
                    mTvModeFree.setSelected(true);
                    mTvModePk.setSelected(false);
                    mTvModeRing.setSelected(false);
                    mTvModeEntertainment.setSelected(true);
                    break;
            }
            // Only a switch to ring (index 3) shows the ring setting row, and only for the owner
            // or an admin. Every other index hides it.
            if (isOwner || isAdmin) {
                if (msg.what == 3) {
                    mKriRingSet.setVisibility(View.VISIBLE);
                } else {
                    mKriRingSet.setVisibility(View.GONE);
                }
            } else {
                mKriRingSet.setVisibility(View.GONE);
            }
        } else {
            // Each case that ends an operation dismisses the loading dialog first.
            switch (msg.what) {
                case 3:
                    if (null != loadingDialog && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    AppToast.showTextRes(HSingApplication.getInstance(), R.string.op_out_time);
                    break;
                case 4:
                    if (null != loadingDialog && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // Here obj is shown as the tip text itself.
                    showTip((String) msg.obj);
                    break;
                case 2:
                    String alertModeString = (String) msg.obj;
                    if (null != loadingDialog && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // The first test cannot fail once the second passes, so only a "country" tag
                    // shows the country-mode tip, with false.
                    if (!alertModeString.equals("pk") && alertModeString.equals("country")) {
                        KRoomPresenter.getInstance().showCountryModeTip(getView(), false);
                    }
                    break;
                case 1:
                    if (null != loadingDialog && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    String alertString = (String) msg.obj;
                    // For PK, the buttons change only if the service already reports PK open.
                    // Otherwise the previous selection stays.
                    if (alertString.equals("pk")) {
                        if (RoomModuleHub.getAgoraService().isPkOpen()) {
                            mTvModeFree.setSelected(false);
                            mTvModePk.setSelected(true);
                            mTvModeRing.setSelected(false);
                            mTvModeEntertainment.setSelected(false);
                        }
                    } else if (alertString.equals("country")) {
                        KRoomPresenter.getInstance().showCountryModeTip(getView(), true);
                    }
                    break;
                case 5:
                    // obj must be a decimal string here; Integer.valueOf throws on anything else.
                    // For example, "30" becomes 30 in the ticket text.
                    int ticketValue = Integer.valueOf((String) msg.obj);
                    String content = String.format(Locale.US, HSingApplication.getResString(R.string.get_tickets_d), ticketValue);
                    mKriRingSet.setContent(content);
                    break;
                default:
                    break;
            }
        }
        // Returning false lets the Handler run its own handleMessage after this callback, as
        // Handler.Callback defines.
        return false;
    }

    /**
     * onCreateView has already bound the views at this point, so initViews can use them.
     * Registering with KRoomManager first lets room results such as the cover upload reach
     * onRoomResult.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        KRoomManager.getInstance().addListener(this);
        initViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the picker helper, which handles the crop flow started by
        // changeCover.
        PhotoPickerHelper.onResult(getActivity(), requestCode, resultCode, data);
    }

    /**
     * Order matters: the presenter and room data must exist before initViews, and mHandler must
     * exist before dispatcher events can be delivered.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.roomPresenter = new RoomAdminPresenter();
        roomPresenter.setView(this);
        loadRoomData();
        KRoomEventDispatcher.getInstance().addListener(this);
        mHandler = new Handler(this);
        // Subscribes only to event code 8018, which bindFooter handles.
        EventBus.getDefault().subscribe(this, new int[]{8018});
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kroom_info_new, container, false);
        this.unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Undoes each registration made in onCreate and onActivityCreated. It then dismisses and nulls
     * the popups and dialogs, so later null checks, such as in onLoadStart, skip them.
     */
    @Override
    public void onDestroy() {
        roomPresenter.unregisterEvents();
        EventBus.getDefault().unsubscribe(this);
        KRoomEventDispatcher.getInstance().removeListener(this);
        KRoomManager.getInstance().removeListener(this);
        if (null != this.userPopWindow) {
            this.userPopWindow.onPrepare();
            this.userPopWindow.dismiss();
            this.userPopWindow = null;
        }
        if (null != confirmDialog) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        if (null != tipDialog) {
            tipDialog.dismiss();
            tipDialog = null;
        }
        if (null != loadingDialog) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroy();
    }

    /**
     * The field is cleared before unbinding, so a second call finds null and does not unbind
     * twice.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Unbinder unbinder = this.unbinder;
        this.unbinder = null;
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Calls unbanRoom through resumeRoomPresenter on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumeRoomPresenter();
    }

    @Override
    protected void onVisibleChanged(boolean visible) {
    }

    /**
     * putSerializable takes a Serializable, so KRoomInfo has to be one for this to compile.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(this.roomInfoKey, this.roomInfo);
    }



    /**
     * Handles every tappable view on the page. Rows that change the room check the caller's role
     * first, and each mode button checks the network before asking for confirmation.
     */
    @OnClick({R.id.iv_kroom_info_bg, R.id.iv_kroom_info_cover,
            R.id.hst_change_cover,
            R.id.tv_mode_free,
            R.id.tv_mode_pk, R.id.tv_mode_ring, R.id.tv_mode_entertainment,
            R.id.kri_update, R.id.kri_host, R.id.kri_owner,
            R.id.kri_vip, R.id.kri_admin, R.id.kri_banned, R.id.kri_block,
            R.id.kri_ring_set, R.id.kri_sorting, R.id.kri_sorting_limit,
            R.id.kri_access, R.id.kri_intro, R.id.kri_announcement, R.id.kri_entertainment_theme_library,
            R.id.kri_create_clan_room})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Taps on the cover or its background do nothing; only the change-cover text starts
            // the picker.
            case R.id.iv_kroom_info_bg:
            case R.id.iv_kroom_info_cover:
                break;
            case R.id.hst_change_cover:
                changeCover();
                break;
            case R.id.kri_update:
                // Stays inert until onRoomInfoLoaded has reported that an upgrade is possible.
                if (canUpdate) {
                    Intent intent = new Intent(getContext(), BaseWebViewActivity.class);
                    intent.putExtra("base_webview_url", AppUrls.upgradeKtvUrl);
                    ActivityLauncher.start(getContext(), intent);
                }
                break;
            case R.id.kri_host:
                // Bus event 607 is posted before the host screen opens. The "new" tag is then
                // removed, undoing refreshHost.
                EventBus.getDefault().post(new EventBus.BusEvent(607));
                Intent intentHost = new Intent(getActivity(), KRoomHostActivity.class);
                getActivity().startActivity(intentHost);
                mKriHost.removeNewTag();
                break;
            case R.id.kri_ring_set:
                startActivity(new Intent(getActivity(), KRoomRingSetActivity.class));
                break;
            case R.id.kri_owner:
                // The owner row edits the name for the owner. For others, it loads the owner into
                // the card popup, whose onLoadStart shows it.
                if (isOwner) {
                    editRoomName();
                } else {
                    KRoomUserInfo userInfo = JNI.pack.RoomFacade.getOwner();
                    userPopWindow.loadUserInfo(userInfo);
                }
                break;
            case R.id.kri_admin:
                // Each list row opens the same settings activity with a different type: 10 admins,
                // 11 VIPs, 14 banned, 15 blocked. Later cases use 13 for mic order and 12 for
                // access.
                Intent intentAdmin = new Intent(getActivity(), KRoomSettingActivity.class);
                intentAdmin.putExtra("extra_setting_type", 10);
                intentAdmin.putExtra("extra_is_room_owner", isOwner);
                getActivity().startActivity(intentAdmin);
                break;
            case R.id.kri_vip:
                Intent intentVIP = new Intent(getActivity(), KRoomSettingActivity.class);
                intentVIP.putExtra("extra_setting_type", 11);
                intentVIP.putExtra("extra_is_room_owner", isOwner);
                getActivity().startActivity(intentVIP);
                break;
            case R.id.kri_banned:
                Intent intentBanned = new Intent(getActivity(), KRoomSettingActivity.class);
                intentBanned.putExtra("extra_setting_type", 14);
                intentBanned.putExtra("extra_is_room_owner", isOwner);
                getActivity().startActivity(intentBanned);
                break;
            case R.id.kri_block:
                Intent intentBlock = new Intent(getActivity(), KRoomSettingActivity.class);
                intentBlock.putExtra("extra_setting_type", 15);
                intentBlock.putExtra("extra_is_room_owner", isOwner);
                getActivity().startActivity(intentBlock);
                break;
            // Free mode is reached by confirming a close: of entertainment if that is open,
            // otherwise of PK, free or ring. When none of these is open, nothing happens.
            case R.id.tv_mode_free:
                if (!NetworkUtils.isNetworkAvailable()) {
                    AppToast.showTextRes(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
                    return;
                }
                if (RoomModuleHub.getAgoraService().isAmuseOpen()){
                    // The number passed to showConfirm is the target mode index, using the same
                    // numbering as handleMessage's "pk" branch.
                    showConfirm(0, ResourceHelper.getInstance().getString(R.string.close_amuse_mode));
                }else if ((RoomModuleHub.getAgoraService().isPkOpen())||(RoomModuleHub.getAgoraService().isFreeOpen()) ||
                        (RoomModuleHub.getAgoraService().isRingOpen())){
                    showConfirm(0, ResourceHelper.getInstance().getString(R.string.close_pk_hint));
                }
                break;
            case R.id.tv_mode_ring:
                if (!NetworkUtils.isNetworkAvailable()) {
                    AppToast.showTextRes(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
                    return;
                }
                // Tapping the mode that is already open does nothing; otherwise a confirm for
                // index 3 (ring) or 1 (PK) appears.
                if (RoomModuleHub.getAgoraService().isRingOpen()) {
                    break;
                }
                showConfirm(3, ResourceHelper.getInstance().getString(R.string.open_ring_hint));
                break;
            case R.id.tv_mode_pk:
                if (!NetworkUtils.isNetworkAvailable()) {
                    AppToast.showTextRes(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
                    return;
                }
                if (RoomModuleHub.getAgoraService().isPkOpen()) {
                    break;
                }
                showConfirm(1, ResourceHelper.getInstance().getString(R.string.open_pk_hint));
                break;
            case R.id.tv_mode_entertainment:
                if (!NetworkUtils.isNetworkAvailable()) {
                    AppToast.showTextRes(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
                    return;
                }
                // The entertainment button toggles: it confirms closing (index 0) when
                // entertainment is open and opening (index 4) when not.
                if (RoomModuleHub.getAgoraService().isAmuseOpen()){
                    showConfirm(0, ResourceHelper.getInstance().getString(R.string.close_amuse_mode));
                }else {
                    showConfirm(4, ResourceHelper.getInstance().getString(R.string.open_amuse_mode));
                }
                break;
            case R.id.kri_intro:
                if (isOwner) {
                    editIntro(mKriIntro.getIntro());
                }
                break;
            case R.id.kri_sorting:
                // Returns early for users without rights, matching the missing arrow drawn by
                // refreshSorting.
                if (!isOwner && !isAdmin) {
                    return;
                }
                Intent intentSorting = new Intent(getActivity(), KRoomSettingActivity.class);
                intentSorting.putExtra("extra_setting_type", 13);
                // Passes the current mic control flag, the same value modeNameFor turns into a
                // label.
                intentSorting.putExtra("selected_flag", roomInfo.getPropers().getMic_control());
                startActivity(intentSorting);
                break;
            case R.id.kri_sorting_limit:
                if (!isOwner && !isAdmin) {
                    return;
                }
                // The popup is created in initViews; it opens at the bottom of the page with the
                // current mic limit.
                if (null != this.micLimitPopWindow) {
                    this.micLimitPopWindow.setMicLimit(roomInfo.getPropers().getMic_limit());
                    this.micLimitPopWindow.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.kri_access:
                // Only the owner can open the access setting. It receives the room type and
                // password shown by refreshAccess.
                if (isOwner) {
                    Intent accessIntent = new Intent(getActivity(), KRoomSettingActivity.class);
                    accessIntent.putExtra("extra_setting_type", 12);
                    accessIntent.putExtra("extra_permi_type", roomInfo.getType());
                    accessIntent.putExtra("extra_password", roomInfo.getPasswd());
                    startActivity(accessIntent);
                }
                break;
            case R.id.kri_announcement:
                if (!isOwner && !isAdmin) {
                    return;
                }
                editNotice(mKriAnnouncement.getIntro());
                break;
            case R.id.kri_entertainment_theme_library:
                // The theme library opens for anyone who can see its row, with the room id as
                // "rid".
                startActivity(new Intent(getContext(), EntertainmentThemeActivity.class).putExtra("rid", this.roomInfo.getRoomId()));
                break;
            case R.id.kri_create_clan_room:
                Intent createClanRoomIntent = new Intent(getActivity(), BaseWebViewActivity.class);
                createClanRoomIntent.putExtra("base_webview_url", AppUrls.createFamilyUrl);
                startActivity(createClanRoomIntent);
                break;
        }
    }


    /**
     * Receives the result of the cover upload started in onFileChanged. It always closes the
     * progress dialog that onFileChanged opened.
     */
    @Override
    public void onRoomResult(boolean success, int errcode, KRoom room) {
        DialogHelper.dismissCurrent();
        if (success) {
            // Relies on onFileChanged having set coverFile. The decoded bitmap feeds the same
            // sharp and blurred pair as loadCover.
            Bitmap bmp = BitmapUtils.decodeFile(coverFile.getAbsolutePath(), (BitmapFactory.Options) null);
            com.bumptech.glide.Glide.with(this).asBitmap().placeholder(R.drawable.ic_default_kroom_info).load(bmp)
                    .into(mIvKroomInfoCover);
            com.bumptech.glide.Glide.with(this).asBitmap().placeholder(R.drawable.ic_default_kroom_info).load(bmp)
                    .apply(RequestOptions.bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(25, 3)))
                    .into(mIvKroomInfoBg);
            AppToast.showTextRes(HSingApplication.getInstance(), R.string.modify_success);
            // On success, the updated room is also handed to PcmRingBuffer.
            PcmRingBuffer.getInstance().updateRoom(room);
        } else {
            // A failure shows the error code in parentheses, e.g. code 5 appends "(5)" to the
            // failure text.
            AppToast.showText(HSingApplication.getInstance(), HSingApplication.getResString(R.string.change_fail) + "(" + errcode + ")");
        }
    }

    /**
     * Keeps the crop for onRoomResult, then uploads it only when the network is available. Without
     * a network, only a toast appears and no dialog opens.
     */
    @Override
    public void onFileChanged(File crop) {
        this.coverFile = crop;
        if (NetworkUtils.isNetworkAvailable()) {
            DialogHelper.showDefault(getActivity(), R.string.loading);
            KRoomManager.getInstance().updateRoomPic(roomInfo.getRoomId(), coverFile, false);
        } else {
            AppToast.showTextRes(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
        }
    }

    /**
     * Finishes the hosting activity only for code 8018 when the event's showToast flag is set.
     */
    @Override
    public void bindFooter(EventBus.BusEvent event) {
        if (event.code == 8018 && event.showToast) {
            getActivity().finish();
        }
    }

    /**
     * Fills the lists, counts and update state that initViews left as placeholders.
     */
    @Override
    public void onRoomInfoLoaded(ArrayList<UserInfo> adminList, ArrayList<UserInfo> vipList,
            ArrayList<UserInfo> hostList, boolean canUpdate
            , String bannedNum, String blockNum, String pic, int size) {
        this.canUpdate = canUpdate;
        mKriAdmin.setLayoutPortrait(adminList);
        mKriVip.setLayoutPortrait(vipList);
        // Host portraits are skipped while the mic is enabled, where the host row shows the "new"
        // tag instead.
        if (!KRoomHandler.getInstance().isMicEnabled()){
            mKriHost.setLayoutPortrait(hostList);
        }
        if (isOwner) {
            // Only the owner sees upgrade text. For example, a size of 200 goes into the
            // "available" string when canUpdate is true and into the "top" string when it is
            // false; the arrow follows canUpdate.
            String content = String.format(HSingApplication.getResString(canUpdate ? R.string.room_update_available : R.string.room_update_top), size);
            mKriUpdate.setContent(content);
            mKriUpdate.setNextArrowVisible(canUpdate);
        }
        if (isOwner || isAdmin) {
            mKriBanned.setContent(bannedNum);
            mKriBlock.setContent(blockNum);
        }
        if (isOwner || isAdmin) {
            // An empty theme picture falls back to the bg_kroom drawable, looked up by name.
            if (!TextUtils.isEmpty(pic)) {
                mKriEntertainmentThemeLibrary.setPic(pic);
            } else {
                mKriEntertainmentThemeLibrary.setPic(DrawableHelper.getDrawableResId("bg_kroom"));
            }
        }
    }

    /**
     * Shows the card popup only while the activity is alive and this fragment is attached.
     */
    @Override
    public void onLoadStart() {
        if (getActivity() == null || getActivity().isFinishing() ||
                isDetached()) {
            return;
        }
        if (null != this.userPopWindow) {
            this.userPopWindow.show();
        }
    }

    /**
     * Bus event 6105 is posted with showToast set before the attachment check, so it goes out even
     * when the page is leaving. The UI refresh then runs on the UI thread only while attached.
     */
    @Override
    public void onUpdate() {
        EventBus.BusEvent event1 = new EventBus.BusEvent(6105);
        event1.showToast = true;
        EventBus.getDefault().post(event1);
        if (isDetached() || getActivity() == null ||
                isRemoving()) {
            return;
        }
        getActivity().runOnUiThread(new KRoomInfoRefreshRunnable(this));
    }

    /**
     * Called from the card popup. Avatar taps are ignored.
     */
    @Override
    public void onRoomUser(int viewId, KRoomUserInfo userInfo) {
        switch (viewId) {
            case R.id.kroom_card_avatar_riv:
                break;
            case R.id.kroom_card_comment_tv:
                // The comment button closes the popup and this activity, then posts event 6109
                // with the selected user as extraB.
                userPopWindow.dismiss();
                getActivity().finish();
                EventBus.BusEvent event = new EventBus.BusEvent(6109);
                event.extraB = userInfo;
                EventBus.getDefault().post(event);
                break;
        }
    }

    /**
     * The saver classes are static, so they keep no reference to the fragment. Each calls the
     * facade directly and shows a network-failure toast when the call returns false.
     */
    private static class RoomNameSaver extends EditActivity.OnSaveListener {
        @Override
        public void onSave(String target) {
            boolean ok = JNI.pack.RoomFacade.changeRoomName(target);
            if (!ok) {
                Toast.makeText(HSingApplication.getInstance(), ResourceHelper.getInstance().getString(R.string.hsing_net_fail), Toast
                        .LENGTH_SHORT).show();
            }
        }
    }

    private static class RoomIntroSaver extends EditActivity.OnSaveListener {

        @Override
        public void onSave(String target) {
            // The intro travels as the first text argument with type 1. The notice saver below
            // uses the second argument with type 2.
            boolean ok = JNI.pack.RoomFacade.changeRoomInfo(target, null, 1);
            if (!ok) {
                Toast.makeText(HSingApplication.getInstance(), ResourceHelper.getInstance().getString(R.string.hsing_net_fail), Toast
                        .LENGTH_SHORT).show();
            }
        }
    }

    private static class RoomNoticeSaver extends EditActivity.OnSaveListener {

        @Override
        public void onSave(String target) {
            boolean ok = JNI.pack.RoomFacade.changeRoomInfo(null, target, 2);
            if (!ok) {
                Toast.makeText(HSingApplication.getInstance(), ResourceHelper.getInstance().getString(R.string.hsing_net_fail), Toast
                        .LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The tip dialog is built once and reused; each call only replaces its message and shows it
     * again.
     */
    private void showTip(String msg) {
        if (tipDialog == null) {
            tipDialog = new TipDialog(getActivity());
            tipDialog.setGravity(Gravity.CENTER);
            tipDialog.setTitle(ResourceHelper.getInstance().getString(R.string.tip));
            tipDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.i_know),
                    new KRoomInfoCloseDialogListener(this));
        }
        tipDialog.setMessage(msg);
        tipDialog.show();
    }

    /**
     * Maps a mic-control flag to the roles allowed, joined in modeNames order. For example, flag 2
     * gives owner, VIP and audience, and flag 0 gives "anyone".
     */
    public String modeNameFor(int flag) {
        String result;
        switch (flag) {
            case 0: {
                result = joinNames(modeNames[4]);
                break;
            }
            case 1: {
                result = joinNames(modeNames[0], modeNames[1], modeNames[2]);
                break;
            }
            case 2: {
                result = joinNames(modeNames[0], modeNames[2], modeNames[3]);
                break;
            }
            case 3: {
                result = joinNames(modeNames[0], modeNames[2]);
                break;
            }
            case 4: {
                result = joinNames(modeNames[0], modeNames[1], modeNames[3]);
                break;
            }
            case 5: {
                result = joinNames(modeNames[0], modeNames[1]);
                break;
            }
            case 6: {
                result = joinNames(modeNames[0], modeNames[3]);
                break;
            }
            case 7: {
                result = joinNames(modeNames[0]);
                break;
            }
            // Flag 7 and every unknown flag, negatives included, show only the owner.
            default: {
                result = joinNames(modeNames[0]);
                break;
            }
        }
        return result;
    }

    /**
     * Puts a full-width comma between names only, never after the last one. Three names give two
     * commas, one name gives none, and no names give an empty string.
     */
    private String joinNames(String... names) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            sb.append(names[i]);
            if (i != names.length - 1) {
                sb.append("，");
            }
        }
        return sb.toString();
    }

    /**
     * The dialog and its cancel button are created once. The confirm button is replaced on every
     * call, so its listener always carries the latest mode index.
     */
    public void showConfirm(int mode, String modeName) {
        if (confirmDialog == null) {
            confirmDialog = new TipDialog(getActivity());
            confirmDialog.setGravity(Gravity.CENTER);
            confirmDialog.setTitle(ResourceHelper.getInstance().getString(R.string.tip));
            confirmDialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.cancel), new KRoomInfoDismissDialogListener(this));
        }
        confirmDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.confirm),
                new KRoomModeSwitchListener(this, mode));
        confirmDialog.setMessage(modeName);
        confirmDialog.show();
    }
}
