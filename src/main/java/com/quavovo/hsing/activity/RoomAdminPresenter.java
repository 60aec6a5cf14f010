/*
 * Connects a room admin screen to the app event bus and the room manager. It subscribes to a fixed
 * set of event codes, decodes the matching events and passes the results to a RoomAdminView. It
 * also forwards the screen's actions to KRoomManager with the room id. Room info is captured once
 * at construction, so events are filtered against that room. setView must be called before events
 * arrive, because the handlers call the view without a null check. unregisterEvents ends the
 * subscription made in the constructor.
 */
package com.quavovo.hsing.activity;

import JNI.pack.RoomFacade;

import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.KRoomManager;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomAdminPresenter implements EventBus.Subscriber {

    private RoomAdminView view;
    /**
     * Last file delivered by a code 108 event; it is stored here as well as passed to the view.
     */
    private File pickedFile;
    /**
     * Snapshot taken in the constructor; its room id filters the room-specific events and keys
     * every manager request.
     */
    private KRoomInfo info;

    public RoomAdminPresenter() {
        info = RoomFacade.getRoomInfo();
        // Subscribes to seven codes. 6106 and 6107 are received but fall through without action in
        // bindFooter.
        EventBus.getDefault().subscribe(this, new int[]{108, 6106, 6107, 6134, 6135, 6136, 6144});
    }

    /**
     * Reads room info fresh from RoomFacade rather than the stored snapshot, and compares its
     * owner with the current user's uid.
     */
    public boolean isRoomOwner(){
        return RoomFacade.getRoomInfo().getOwner() == RoomFacade.getMyUid();
    }

    /**
     * Bus callback. Codes 6134, 6135, 6136 and 6144 carry a room id in extraE and are dropped when
     * it differs from this presenter's room. They act only when showToast is true.
     */
    @Override
    public void bindFooter(EventBus.BusEvent event) {
        switch (event.code){
            default:
                break;
            case 108:
                pickedFile = (File) event.extraB;
                view.onFileChanged(pickedFile);
                break;
            case 6135:
                // 6135 reports that text is locked and 6136 that it is unlocked.
                if((int)event.extraE!=info.getRoomId()){
                    return;
                }
                if(event.showToast){
                    view.onTextLockChanged(true);
                }
                break;
            case 6136:
                if((int)event.extraE!=info.getRoomId()){
                    return;
                }
                if(event.showToast){
                    view.onTextLockChanged(false);
                }
                break;
            case 6134:
                if((int)event.extraE!=info.getRoomId()){
                    return;
                }
                if(event.showToast) {
                    // Ban changes are not forwarded while the handler reports room-guide mode.
                    // extraB holds the new Boolean state.
                    if (!KRoomHandler.getInstance().isRoomGuide()) {
                        view.onBanChanged((Boolean) event.extraB);
                    }
                }
                break;
            case 6106:
            case 6107:
                break;
            case 6144:
                if((int)event.extraE!=info.getRoomId()){
                    return;
                }
                if(event.showToast) {
                    try {
                        JSONObject jsonObject = (JSONObject) event.extraB;
                        // If rinfo is absent, optJSONObject returns null, so these calls throw and
                        // the catch below skips the view update entirely.
                        int canUpgrade = jsonObject.optJSONObject("rinfo").optInt("can_upgrade");
                        String roomTheme = jsonObject.optJSONObject("rinfo").optString("room_theme");
                        int totalCount = jsonObject.optJSONObject("rinfo").optInt("total");
                        // Counts default to 0 when absent. Each user list is optional, and an
                        // absent one yields an empty list.
                        int untext_cnt = jsonObject.optInt("untext_cnt");
                        int banned_cnt = jsonObject.optInt("banned_cnt");
                        ArrayList<UserInfo> admins = new ArrayList<>();
                        ArrayList<UserInfo> vips = new ArrayList<>();
                        ArrayList<UserInfo> hosts = new ArrayList<>();
                        JSONArray admin_list = jsonObject.optJSONArray("admin_list");
                        JSONArray vip_list = jsonObject.optJSONArray("vip_list");
                        JSONArray host_list = jsonObject.optJSONArray("host_list");
                        if (admin_list != null)
                            for (int i = 0; i < admin_list.length(); i++) {
                                JSONObject obj = admin_list.getJSONObject(i);
                                admins.add(UserInfo.parseFromJson(obj));
                            }
                        if (vip_list != null)
                            for (int i = 0; i < vip_list.length(); i++) {
                                JSONObject obj = vip_list.getJSONObject(i);
                                vips.add(UserInfo.parseFromJson(obj));
                            }
                        if (host_list != null)
                            for (int i = 0; i < host_list.length(); i++) {
                                JSONObject obj = host_list.getJSONObject(i);
                                hosts.add(UserInfo.parseFromJson(obj));
                            }
                        // Only the value 1 counts as upgradable; 0 or any other number gives
                        // false.
                        boolean canUpgradeB = canUpgrade == 1;
                        // Counts go to the view as strings; for example, an untext_cnt of 3
                        // becomes "3".
                        view.onRoomInfoLoaded(admins, vips, hosts, canUpgradeB, String.valueOf(untext_cnt), String.valueOf(banned_cnt), roomTheme, totalCount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Uses the room id from the construction-time snapshot, as do unbanRoom and setMicLocked.
     */
    public void banRoom(){
        KRoomManager.getInstance().checkRoomFocus(info.getRoomId());
    }

    public void unbanRoom(){
        KRoomManager.getInstance().requestRoomInfo(info.getRoomId());
    }

    /**
     * A checked switch calls unfocusRoom and an unchecked one calls focusRoom for this room.
     */
    public void setMicLocked(boolean checked){
        if(checked){
            KRoomManager.getInstance().unfocusRoom(info.getRoomId());
        } else {
            KRoomManager.getInstance().focusRoom(info.getRoomId());
        }
    }

    /**
     * Pairs with the subscribe call in the constructor.
     */
    public void unregisterEvents(){
        EventBus.getDefault().unsubscribe(this);
    }

    /**
     * Returns this so that creating the presenter and binding the view can be chained.
     */
    public RoomAdminPresenter setView(RoomAdminView view) {
        this.view = view;
        return this;
    }

    public RoomAdminView getView() {
        return view;
    }

    /**
     * Implemented by the screen; each method receives results decoded in bindFooter.
     */
    public interface RoomAdminView {
        void onRoomInfoLoaded(ArrayList<UserInfo> admins, ArrayList<UserInfo> vips, ArrayList<UserInfo> hosts, boolean canUpgrade, String untextCount, String banCount, String roomTheme, int totalCount);

        void onFileChanged(File pickedFile);

        void onBanChanged(boolean isbanEnable);

        void onTextLockChanged(boolean isTextLocked);
    }
}
