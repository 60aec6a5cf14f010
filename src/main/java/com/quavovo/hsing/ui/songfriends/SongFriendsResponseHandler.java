/*
 * Handles replies to SongFriendsManager's feed and chorus requests. It parses users, songs, rooms,
 * playing friends, nearby users and recommended users from response_data and passes them all to
 * each listener in one onSongListLoaded call. The params map given at construction supplies id and
 * qty, which decide first-page caching, the newest-song check and the values echoed to listeners.
 * A non-200 status or a JSON error goes to notifyLoadFailed, while a response_status error returns
 * without telling anyone.
 */
package com.quavovo.hsing.ui.songfriends;

import android.util.SparseArray;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.FriendsPlayingItem;
import com.quavovo.hsing.model.RecomUser;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.model.SongKRoom;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.StorageUtil;
import com.quavovo.hsing.utils.SettingsStore;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.http.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SongFriendsResponseHandler implements HttpRequest.ResponseListener2 {
    final SongFriendsManager manager;
    /**
     * The exact map that was sent. It must hold Integer values under id and qty, because they are
     * cast and unboxed several times.
     */
    final HashMap params;

    SongFriendsResponseHandler(SongFriendsManager manager, HashMap params) {
        this.manager = manager;
        this.params = params;
    }

    @Override
    public void onResponse(int status, String responseText, int requestCode, Object tag) {
        if (status == 200) {
            try {
                JSONObject response = new JSONObject(responseText);
                JSONObject status2 = response.getJSONObject("response_status");
                // A non-empty error string ends handling here, so no listener hears of either
                // success or failure.
                if (status2.has("error") && !"".equals(status2.getString("error"))) {
                    return;
                }
                JSONObject data = response.getJSONObject("response_data");
                SparseArray<UserInfo> userInfoSparseArray = new SparseArray<UserInfo>();
                // Users are parsed first and saved, so parseSongs and the room loop can attach
                // user info from this same reply.
                if (data.has("user")) {
                    JSONArray array = data.getJSONArray("user");
                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject userJson = array.getJSONObject(i);
                        UserInfo userInfo = UserInfo.parseFromJson(userJson);
                        userInfoSparseArray.put(userInfo.uid, userInfo);
                    }
                    UserInfoManager.getInstance().saveUsers(userInfoSparseArray);
                }
                ArrayList<SongFriendsCircleItem> items = new ArrayList<SongFriendsCircleItem>();

                JSONArray songs = null;
                // Stays 0 when there is no song key. parseSongs returns -1 for an empty array.
                int lastId = 0;
                if (data.has("song")) {
                    songs = data.getJSONArray("song");
                    lastId = manager.parseSongs(items, songs, userInfoSparseArray);
                }

                if ((Integer) params.get("id") == 0) {
                    // Only a full first page is cached; a qty 1 check never overwrites the file.
                    if ((Integer) params.get("qty") != 1 && songs != null) {
                        StorageUtil.writeLine(new File(StorageUtil.getDownloadDir(), "cache_song_friends_circle_" + HSingApplication.getInstance().getUid()), songs.toString(), false);
                    }

                    if (items.size() > 0) {
                        SongFriendsCircleItem item = items.get(0);
                        // 1. 检测新动态
                        if (item != null
                                && SettingsStore.getInstance().getInt("new_song_id_"
                                + UserInfoManager.getInstance().getCurrentUser().uid, 0) < item.mSong.getSongId()) {
                            // For a qty 1 check with a newer song, listeners get onUserInfoChanged
                            // with that song's user and handling stops, so the stored id is not
                            // advanced. If there are no listeners, processing continues to the
                            // end, where nothing is delivered.
                            if ((Integer) params.get("qty") == 1) {
                                if (manager.listeners != null) {
                                    // 通知更新动态状态
                                    for (SongFriendsManager.SongFriendsListener listener : manager.listeners) {
                                        listener.onUserInfoChanged(item.mUserInfo);
                                    }
                                    return;
                                }
                            } else {
                                // A full load records the newest id, so later checks compare
                                // against it.
                                SettingsStore.getInstance().putInt("new_song_id_"
                                        + UserInfoManager.getInstance().getCurrentUser().uid, item.mSong.getSongId());
                            }
                        }
                    }
                }
                ArrayList<SongKRoom> rooms = new ArrayList<SongKRoom>();
                JSONArray roomList = data.optJSONArray("room_list");
                if (roomList != null) {
                    for (int i = 0; i < roomList.length(); ++i) {
                        JSONObject roomJson = roomList.optJSONObject(i);
                        SongKRoom room = SongKRoom.Companion.parseFromJSON(roomJson);
                        // The room's user comes only from this reply's users and is null when
                        // absent.
                        room.mUserInfo = userInfoSparseArray.get(room.getFriendUid());
                        rooms.add(room);
                    }
                }

                int lastRoomOffset = data.optInt("last_room_offset");
                ArrayList<FriendsPlayingItem> friendsPlayingItems = new ArrayList<FriendsPlayingItem>();
                JSONArray friendRoomList = data.optJSONArray("friend_room_list");
                if (friendRoomList != null) {
                    for (int i = 0; i < friendRoomList.length(); ++i) {
                        FriendsPlayingItem item = FriendsPlayingItem.Companion.parseFromJSON(friendRoomList.optJSONObject(i));
                        friendsPlayingItems.add(item);
                    }
                }

                // A missing flag counts as more pages. Only the value 1 means more.
                boolean hasMore = data.optInt("flag", 1) == 1;
                ArrayList<RecomUser> nearbyFriends = new ArrayList<RecomUser>();
                JSONArray nearbyFriendsArr = data.optJSONArray("nearby_friends");
                if (nearbyFriendsArr != null) {
                    for (int i = 0; i < nearbyFriendsArr.length(); ++i) {
                        // Each entry has its own try, so one malformed entry is skipped without
                        // losing the rest of the reply.
                        try {
                            JSONObject item = nearbyFriendsArr.getJSONObject(i);
                            RecomUser nearbyFriend = RecomUser.Companion.parseFromJson(item.optJSONObject("uinfo"));
                            nearbyFriend.setDesc(StringUtils.format2(HSingApplication.getResString(R.string.metre_d), item.optInt("dis")));
                            nearbyFriends.add(nearbyFriend);
                        } catch (JSONException e) {

                        }
                    }
                }

                ArrayList<RecomUser> recommUsers = new ArrayList<RecomUser>();
                JSONArray recommUsersArr = data.optJSONArray("recomm_users");
                if (recommUsersArr != null) {
                    for (int i = 0; i < recommUsersArr.length(); ++i) {
                        try {
                            JSONObject item = recommUsersArr.getJSONObject(i);
                            RecomUser recommendedUser = RecomUser.Companion.parseFromJson(item.optJSONObject("uinfo"));
                            recommendedUser.setDesc(item.optString("recomm_tag"));
                            // For recomm_type 1, the avatar and nick are replaced with the fb
                            // fields of the parsed user info.
                            if (item.optInt("recomm_type") == 1) {
                                recommendedUser.setAvatar(recommendedUser.getUserInfo().fbAvatar);
                                recommendedUser.setNick(recommendedUser.getUserInfo().fbName);
                            }
                            recommUsers.add(recommendedUser);
                        } catch (JSONException e) {

                        }
                    }
                }

                if (manager.listeners != null) {
                    // id and qty are echoed back so listeners can tell pages and request kinds
                    // apart.
                    int id = (Integer) this.params.get("id");
                    int qty = (Integer) this.params.get("qty");

                    for (SongFriendsManager.SongFriendsListener lis : manager.listeners) {
                        lis.onSongListLoaded(
                                true,
                                items,
                                id,
                                qty,
                                lastId,
                                rooms,
                                lastRoomOffset,
                                friendsPlayingItems,
                                nearbyFriends,
                                recommUsers,
                                hasMore
                        );
                    }
                }
            } catch (JSONException e) {
                // A parse error reports a failure to listeners, except for qty-1 checks.
                e.printStackTrace();
                notifyLoadFailed();
            }
        } else {
            notifyLoadFailed();
        }
    }

    /**
     * A qty 1 check fails silently. Other requests report succeeded false with null lists, lastId
     * 0 and hasMore true.
     */
    private void notifyLoadFailed() {
        if (manager.listeners != null && ((Integer) this.params.get("qty")) != 1) {
            for (SongFriendsManager.SongFriendsListener l : manager.listeners) {
                l.onSongListLoaded(false, null, ((Integer) this.params.get("id")), ((Integer) this.params.get("qty")), 0, null, 0, null, null, null, true);
            }
        }
    }


}
