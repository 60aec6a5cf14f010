/*
 * Abstract room user card: subclasses build and bind the view and render a KRoomUserInfo, while
 * this class resolves the viewer's role, handles clicks and reports analytics events on show,
 * dismiss and some clicks. setUserInfo renders at once. loadUserInfo also shows a loading dialog
 * and fetches fresh data through UserInfoManager with this dialog as callback, and
 * onGetUserInfoCallback merges the result into the stored user and renders it again. Comment,
 * manage and gift actions go to the OnRoomUserListener from setCallback.
 */
package com.quavovo.hsing.views.popwindow;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.callback.OnRoomUserListener;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.RoomDataManager;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.UserRelationManager;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.DefaultCountdownDialog;
import com.quavovo.hsing.views.DialogHelper;
import com.quavovo.hsing.views.TipDialog;
import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;
import com.quavovo.hsing.views.AppToast;

import java.util.HashMap;

public abstract class UserCardDialog extends DefaultCountdownDialog implements View.OnClickListener, UserInfoManager.UserInfoCallback {

    /**
     * Null until setUserInfo gets a non-null user; after a fetch the same object is updated in
     * place and rendered again.
     */
    private KRoomUserInfo userInfo;
    private View view;
    private Activity activity;
    private LoadingListener loadingListener;
    /**
     * 0 selects the popWindow animation in onCreate; other values keep the default.
     */
    private int mode;
    public UserCardDialog(Activity activity, int mode) {
        super(activity, R.style.dialog);
        this.activity = activity;
        this.mode = mode;
        // createView and bindView run inside this constructor, before a subclass's own field
        // initializers, so they must not rely on subclass fields.
        initView();
    }

    private void resolveRole(KRoomUserInfo userInfo) {
        KRoomUserInfo currentUserInfo = JNI.pack.RoomFacade.getUserInfo(HSingApplication.getInstance().getCurrentUid());
        // role code for the card: 1 when the card shows the viewer, else derived from the viewer's room role
        int role = 2;
        if (null != currentUserInfo) {
            // Example: room role 400 yields 4 and role 200 keeps 2; with no viewer record the role
            // also stays 2.
            switch (currentUserInfo.getRole()) {
                case 300:
                    role = 3;
                    break;

                case 400:
                    role = 4;
                    break;

                case 500:
                    role = 5;
                    break;
            }
            if (userInfo.getUid() == currentUserInfo.getUid()) {
                role = 1;
            }
        }
        // Rendered before renderUserInfo, which setUserInfo calls next.
        renderUserInfoWithRole(userInfo, role);
    }
    
    private void showCancelFocusDialog(final int uid) {
        TipDialog dialog = new TipDialog(activity);
        dialog.setContentGravity(Gravity.CENTER);
        dialog.setMessage(StringResolver.getInstance().getString(R.string.cancel_focus_tip1));
        
        dialog.setPositiveButton(StringResolver.getInstance().getString(R.string.cancel_focus), new ItemSelectListener() {

            @Override
            public void onSelect(CustomDialog dialog, int which) {
                dialog.cancel();
                // Unfollowing needs a network; without one a toast is shown and the follow stays.
                if (NetworkUtils.isNetworkAvailable()) {
                    UserRelationManager.getInstance().cancelFocus(uid, 6104);
                } else {
                    AppToast.showText(HSingApplication.getInstance(), StringResolver.getInstance().getString(R.string.net_is_invalid_tip));
                }
            }
        });
        
        dialog.setNegativeButton(StringResolver.getInstance().getString(R.string.continue_focus), new ItemSelectListener() {
            @Override
            public void onSelect(CustomDialog dialog, int which) {
                dialog.cancel();
            }
        });
        dialog.show();

    }

    private void initView() {
        this.view = createView(activity);
        bindView(this.view);
    }

    public void setUserInfo(KRoomUserInfo realUserInfo) {
        // Null is ignored, leaving the previous user and its rendering in place.
        if (null == realUserInfo) {
            return;
        }
        this.userInfo = realUserInfo;
        resolveRole(realUserInfo);
        renderUserInfo(realUserInfo);
    }
    
    public void loadUserInfo(KRoomUserInfo roomUser) {
        if (null == roomUser) {
            return;
        }
        // Prefers the room's own record for this uid over the passed object; either is shown at
        // once, before the fetch.
        KRoomUserInfo realUserInfo = JNI.pack.RoomFacade.getUserInfo(roomUser.getUid());
        if (null != realUserInfo) {
            roomUser = realUserInfo;
        }
        setUserInfo(roomUser);
        
        // loadingListener must be set through setLoadingListener or bindFooter before this call.
        loadingListener.onLoadStart();
        DialogHelper.showDefault(activity, R.string.loading);
        
        // Without a network the loading dialog is closed again and no callback follows.
        if (NetworkUtils.isNetworkAvailable()) {
            UserInfoManager.getInstance().getUserInfo(roomUser.getUid(), this, null, true, true);
        } else {
            AppToast.showText(HSingApplication.getInstance(), StringResolver.getInstance().getString(R.string.net_is_invalid_tip));
            DialogHelper.dismissCurrent();
        }
        
    }

    @Override
    public void show() {
        // A second show while visible returns early, so show events are not reported twice.
        if(isShowing()) {
            return;
        }
        super.show();

        KRoom room = RoomDataManager.getInstance().getRoom();
        // This event is sent only when the room exists and is not a radio room; the show event and
        // screen view are sent every time.
        if(room != null && !room.isRadio())
            ReportUtil.reportEventLater(100138);

        ReportUtil.reportEventType("kroom_usercard_show", StringResolver.getInstance().getString(R.string.umeng_kroom_show_card));
        HashMap<String, String> properties = new HashMap<>();
        properties.put("$screen_name", "K房页面-用户名片展示");
        ReportUtil.trackScreenView(properties);
    }

    @Override
    public void dismiss() {
        super.dismiss();

        KRoom room = RoomDataManager.getInstance().getRoom();
        // Same room condition as in show.
        if(room != null && !room.isRadio())
            ReportUtil.reportEventLater(100139);
    }

    public void onPrepare() {
    }

    public KRoomUserInfo startCountdown() {
        return userInfo;
    }

    private OnRoomUserListener callback;

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.kroom_card_avatar_riv:
            // Without a user nothing happens; a uid of 0 skips the profile page but still closes
            // the card.
            if (null == userInfo) {
                break;
            }
            if (userInfo.getUid() != 0) {
                KRoom room = RoomDataManager.getInstance().getRoom();
                if(room != null && !room.isRadio())
                    ReportUtil.reportEventLater(100140);
                // The profile page gets the uid as its uid extra and is started through
                // ActivityLauncher with the application context.
                Intent intent = new Intent(HSingApplication.getInstance(), UserSpaceActivity.class);
                intent.putExtra("uid", userInfo.getUid());
                ActivityLauncher.startActivity(HSingApplication.getInstance(), intent);
            }
            dismiss();
            break;
        case R.id.kroom_card_focus_tv:
            if (null == userInfo) {
                break;
            }
            int uid = userInfo.getUid();
            // A followed user gets the unfollow tip; anyone else is followed right away when a
            // network is present.
            if (UserRelationManager.getInstance().isFocused(uid)) {
                showCancelFocusDialog(uid);
            } else {
                if (NetworkUtils.isNetworkAvailable()) {
                    KRoom room = RoomDataManager.getInstance().getRoom();
                    if(room != null && !room.isRadio())
                        ReportUtil.reportEventLater(100142);
                    UserRelationManager.getInstance().focusAsync(uid, 6103);
                    ReportUtil.setViewContent(v, "K房页面-用户名片点关注");
                } else {
                    AppToast.showText(HSingApplication.getInstance(), StringResolver.getInstance().getString(R.string.net_is_invalid_tip));
                }
            }
            break;

        case R.id.kroom_card_comment_tv:
            KRoom room = RoomDataManager.getInstance().getRoom();
            if(room != null && !room.isRadio())
                ReportUtil.reportEventLater(100141);
            // The callback gets the clicked view id and the user, which may be null here because
            // this case has no user check; the card stays open.
            if (callback != null) {
                callback.onRoomUser(v.getId(), userInfo);
            }
            ReportUtil.setViewContent(v, "K房页面-用户名片点回复");
            break;
        case R.id.kroom_card_manager_tv:
            // Manage is forwarded without closing the card.
            if(callback!=null){
                callback.onRoomUser(v.getId(), userInfo);
            }

            break;
        case R.id.kroom_card_send_gift_tv:
            // Gift forwards, then closes the card.
            if (callback != null) {
                callback.onRoomUser(v.getId(), userInfo);
            }
            dismiss();
            break;
        }
        // Reports every click, including ids not handled above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Without a window the content view is never set.
        if (window == null)
            return;
        window.setContentView(view);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window fills the screen in both directions.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        if (mode == 0) {
            lp.windowAnimations = R.style.popWindow_animation;
        }
        window.setAttributes(lp);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the window's input-method behaviour follow its
        // focusable state.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     * Called once from the constructor; the view it returns becomes the window content in
     * onCreate.
     */
    public abstract View createView(Context context);
    
    /**
     * Receives that same view, still during construction.
     */
    public abstract void bindView(View view);

    public abstract void renderUserInfo(KRoomUserInfo realUserInfo);

    /**
     * myRole is the code from resolveRole: 1, 2, 3, 4 or 5.
     */
    public abstract void renderUserInfoWithRole(KRoomUserInfo realUserInfo, int myRole);

    /**
     * Used by onClick for the comment, manage and gift actions; a null callback leaves them doing
     * nothing apart from analytics.
     */
    public void setCallback(OnRoomUserListener callback) {
        this.callback = callback;
    }

    /** The listener of the card's user actions, as setCallback. */
    public void setOnRoomUserListener(OnRoomUserListener listener) {
        setCallback(listener);
    }

    /** Told when the card starts loading its user, as bindFooter. */
    public void setLoadingListener(LoadingListener listener) {
        bindFooter(listener);
    }

    /** The user shown, null until setUserInfo succeeds (as startCountdown). */
    public KRoomUserInfo getUserInfo() {
        return userInfo;
    }
    
    public interface LoadingListener {
        void onLoadStart();
    }
    
    /**
     * Same as setLoadingListener; loadUserInfo calls onLoadStart on this listener.
     */
    public void bindFooter(LoadingListener listener) {
        this.loadingListener = listener;
    }

    @Override
    public void onGetUserInfoCallback(boolean flag, UserInfo userInfo, Object data) {
        // Results that arrive after the activity finishes or is destroyed are dropped without
        // touching any dialog.
        if (null != activity && !activity.isFinishing() && !activity.isDestroyed()) {
            DialogHelper.dismissCurrent();
            if (flag) {
                // The fetched UserInfo is folded into the stored object, and setUserInfo then
                // resolves the role and renders it again.
                KRoomUserInfo.convertKroomFromUserInfo(this.userInfo, userInfo);
                setUserInfo(this.userInfo);
            } else {
                AppToast.showText(HSingApplication.getInstance(), StringResolver.getInstance().getString(R.string.load_error));
            }
        }
    }

}
