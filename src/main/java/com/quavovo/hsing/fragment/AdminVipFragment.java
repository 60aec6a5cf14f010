/*
 * Lists room members for one role category, chosen by type, paging through the KTV.RoleList
 * endpoint 20 rows at a time into a users list the adapter shares. setArguments reads type and
 * owner status first. onActivityCreated then loads the caller's own room info, builds the card
 * popup and views, and reload clears the list and asks for page zero. Results arrive in
 * onRoleListLoaded, and onLoadMore asks for the next page. Tapping a row loads that user into the
 * card popup, whose actions either finish the activity and post events or open the role dialog. On
 * the type 0 list, a user whose own role is 400 can give up that role.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.KRoomManageUserAdapter;
import com.quavovo.hsing.callback.LoadMoreListener;
import com.quavovo.hsing.callback.OnIdValueListener;
import com.quavovo.hsing.callback.OnRoomUserListener;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.KRoomEventDispatcher;
import com.quavovo.hsing.kroom.KRoomPresenter;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.http.HttpRequest;
import com.quavovo.hsing.views.NoDataView4;
import com.quavovo.hsing.views.TipDialog;
import com.quavovo.hsing.views.popwindow.KRoomCardPopup;
import com.quavovo.hsing.views.popwindow.UserCardDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AdminVipFragment extends BasicKRoomFragment
        implements OnRoomUserListener, OnIdValueListener, UserCardDialog.LoadingListener, LoadMoreListener, View.OnClickListener {

    /**
     * Set from extra_type; 0 to 3 pick the role value sent and the empty text, while any other
     * value sends 400 and sets no empty text.
     */
    private int type;
    /**
     * Row offset sent as start; reload resets it to 0, and onLoadMore advances it by 20, the same
     * count sent as num.
     */
    private int pageStart = 0;
    private boolean isRoomOwner;
    private KRoomUserInfo selfInfo;
    /**
     * Role the user held when the role dialog was last opened from the card popup.
     */
    int lastRole = 0;
    KRoomManageUserAdapter adapter;
    private KRoomPresenter roleManager;
    /**
     * Same list instance the adapter displays, so changes here show once adapter.refresh runs.
     */
    ArrayList<KRoomUserInfo> users = new ArrayList<>();
    private KRoomCardPopup managePopup;

    private NoDataView4 noDataView;
    private TextView removeButton;

    /**
     * The result is sent as the role field of the list request: type 0 maps to 400, 1 to 300, 2 to
     * 2000, 3 to 3000, and any other type to 400.
     */
    private int getPageSize() {
        int ret = 400;
        switch (type) {
            case 0:
                ret = 400;
                break;
            case 1:
                ret = 300;
                break;
            case 2:
                ret = 2000;
                break;
            case 3:
                ret = 3000;
                break;
        }
        return ret;
    }

    /**
     * Type 0 has separate texts for the room owner and for others; non-owners get only a title.
     */
    private void showEmptyTip() {
        noDataView.setVisibility(View.VISIBLE);
        if (type == 0) {
            if (isRoomOwner) {
                noDataView.setTitleText(ResourceHelper.getInstance().getString(R.string.no_admin_tip1_for_owner));
                noDataView.setContentText(ResourceHelper.getInstance().getString(R.string.no_admin_tip2_for_owner));
            } else {
                noDataView.setTitleText(ResourceHelper.getInstance().getString(R.string.no_admin_tip));
                noDataView.hideContent();
            }
        } else if (type == 1) {
            noDataView.setTitleText(ResourceHelper.getInstance().getString(R.string.no_vip_tip1));
            noDataView.setContentText(ResourceHelper.getInstance().getString(R.string.no_vip_tip2));
        } else if (type == 2) {
            noDataView.setTitleText(ResourceHelper.getInstance().getString(R.string.no_black_tip1));
            noDataView.setContentText(ResourceHelper.getInstance().getString(R.string.no_black_tip2));
        } else if (type == 3) {
            noDataView.setTitleText(ResourceHelper.getInstance().getString(R.string.no_lock_tip1));
            noDataView.setContentText(ResourceHelper.getInstance().getString(R.string.no_lock_tip2));
        }
    }

    /**
     * Needs getView and selfInfo, so it can only run once onActivityCreated has fetched selfInfo.
     */
    private void setupViews() {
        adapter = new KRoomManageUserAdapter(users, isRoomOwner, type, this, getActivity());
        adapter.setListener(this);
        RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.admin_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);

        noDataView = (NoDataView4) getView().findViewById(R.id.admin_no_data_view);
        removeButton = getView().findViewById(R.id.btn);
        removeButton.setOnClickListener(this);

        // Type 0 requests role 400, so the remove button appears only to a user who views that
        // list while holding that role.
        if (type == 0 && selfInfo.getRole() == 400) {
            removeButton.setVisibility(View.VISIBLE);
            removeButton.setTextSize(0, DensityUtils.dp2px(15.0F));
            removeButton.setText(HSingApplication.getResString(R.string.remove_self_admin));
        }

        roleManager = KRoomPresenter.getInstance();
    }

    /**
     * Clearing users and pageStart before the request makes the next result start a fresh list.
     */
    private void reload() {
        noDataView.setVisibility(View.GONE);
        users.clear();
        pageStart = 0;
        requestRoleList();
    }

    private void requestRoleList() {
        // request data.
        KRoomInfo roomInfo = JNI.pack.RoomFacade.getRoomInfo();
        if (roomInfo == null) {
            if (users.size() == 0) {
                showEmptyTip();
            }
            return;
        }
        int rid = roomInfo.getRoomId();

        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", HSingApplication.getInstance().getUid());
        map.put("token", HSingApplication.getInstance().getToken());
        map.put("action", "KTV.RoleList");
        map.put("rid", rid);
        map.put("role", getPageSize());
        map.put("start", pageStart);
        map.put("num", 20);

        // The response goes to AdminVipUserListCallback, which is given this fragment.
        HttpRequest.request(
                AppUrls.indexPhpUrl,
                "KTV.RoleList",
                HttpRequest.HttpMethod.POST,
                map,
                new AdminVipUserListCallback(this),
                0,
                null );
    }

    /**
     * ret drives both hasMore and loadEnd. list must be non-null. users is appended to here, and
     * reload clears it.
     */
    void onRoleListLoaded(boolean ret, ArrayList<KRoomUserInfo> list) {
        adapter.setHasMore(ret);
        adapter.setLoadEnd(!ret);
        users.addAll(list);
        adapter.refresh();
        // Checked after appending, so the tip shows only when all pages loaded so far were empty.
        if (users.size() == 0) {
            showEmptyTip();
        }
    }

    @Override
    public void onLoadMore() {
        // Moves to the next 20-row page; for example, start goes 0, 20, 40 over two calls.
        pageStart += 20;
        requestRoleList();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must be read before setupViews, which checks selfInfo's role; setupViews in turn must
        // come before reload, which uses noDataView.
        selfInfo = JNI.pack.RoomFacade.getUserInfo(HSingApplication.getInstance().getUid());

        managePopup = new KRoomCardPopup(getActivity());
        managePopup.setCallback(this);
        managePopup.bindFooter(this);

        setupViews();
        reload();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.btn) {
            // Without an activity no dialog can be built, but the click is still tracked before
            // returning.
            if (getActivity() == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            TipDialog dialog = new TipDialog(getActivity());
            dialog.setTitle(ResourceHelper.getInstance().getString(R.string.tip));
            dialog.setMessage(HSingApplication.getResString(R.string.confirm_remove_self_admin));
            dialog.setMessageGravity(Gravity.CENTER);
            dialog.setPositiveButton(HSingApplication.getResString(R.string.confirm), (dialog1, which) -> {
                // Confirming sets the caller's own role to 10 and hides the button; cancel only
                // closes the dialog.
                JNI.pack.RoomFacade.setRole(selfInfo.getUid(), 10);
                removeButton.setVisibility(View.GONE);
                dialog1.cancel();
            });
            dialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.cancel), (dialog1, which) -> {
                dialog1.cancel();
            });
            dialog.show();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy, so room events reach this fragment for
        // its whole lifetime.
        KRoomEventDispatcher.getInstance().addListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_admin_vip, container, false);
    }

    @Override
    public void onDestroy() {
        // adapter is created in setupViews, so this relies on onActivityCreated having run.
        adapter.release();
        KRoomEventDispatcher.getInstance().removeListener(this);
        if (managePopup != null) {
            managePopup.onPrepare();
            managePopup.dismiss();
            managePopup = null;
        }
        super.onDestroy();
    }

    /**
     * Values are copied into fields and also passed to super, so getArguments() holds them.
     * This must run before onActivityCreated, because setupViews hands type and isRoomOwner to the
     * adapter.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null) {
            type = args.getInt("extra_type");
            isRoomOwner = args.getBoolean("extra_is_room_owner");
        }
    }

    @Override
    public void onLoadStart() {
        if (getActivity() != null) {
            // The popup is shown only while the activity is not finishing and the fragment is
            // attached; with no activity nothing happens.
            if (getActivity().isFinishing() || isDetached()) {
                return;
            }
            if (managePopup != null) {
                managePopup.show();
            }
        }
    }

    @Override
    public void onUserPair(KRoomUserInfo my, KRoomUserInfo other) {
        if (getActivity() != null) {
            if (getActivity().isFinishing() || isDetached()) {
                return;
            }
            // RemoveUserTask runs on the UI thread with both users, under the same liveness checks
            // as onLoadStart.
            getActivity().runOnUiThread(new RemoveUserTask(this, my, other));
        }
    }

    @Override
    public void onRoomUser(int actionID, KRoomUserInfo info) {
        if (actionID == R.id.kroom_card_comment_tv) {
            // Closes this screen, then posts event 6107 and then event 6109 carrying the chosen
            // user, in that order.
            getActivity().finish();
            EventBus.getInstance().post(new EventBus.BusEvent(6107));
            EventBus.BusEvent event = new EventBus.BusEvent(6109);
            event.extraObject = info;
            EventBus.getInstance().post(event);
        } else if (actionID == R.id.kroom_card_manager_tv) {
            // The user's current role is saved before the role dialog opens, and the caller's own
            // role is passed to the dialog.
            lastRole = info.getRole();
            roleManager.showRoleDialog(getActivity(), info, selfInfo.getRole());
        }
    }

    @Override
    protected void onVisibleChanged(boolean isVisibleToUser) {

    }

    @Override
    public void onActionSelected(int action, int position) {
        if (action == R.id.user_layout) {
            // position indexes users directly, since the adapter renders that same list.
            KRoomUserInfo info = users.get(position);
            managePopup.loadUserInfo(info);
        }
    }

    @Override
    public void onSeatUserChange(int opType, int seatIndex, KRoomUserInfo kroomUserInfo, JSONObject jsonObject) {

    }

    @Override
    public void onUserListRemove(List<KRoomUserInfo> userListRemove) {

    }

}
