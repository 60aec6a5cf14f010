package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.ApiServer.Reply;
import static stubs.server.Json.i;
import static stubs.server.Json.o;
import static stubs.server.Json.s;

/**
 * Stand-in for the user side of the app's servers: profiles (GetUserInfo, GetMyselfInfo,
 * UpdateBaseInfo, UploadHeadPhoto), relations (follow, fans, friends, black list), searches and
 * recommendations, the photo album, medals and the zone list; the nearby people of the app's list
 * and of the native locate service (POST gateway.<domain>/proto/locate).
 */
final class UserApi {
    private UserApi() {
    }

    static void register() {
        ApiServer.action("GetMyselfInfo", r -> Store.selfView(r.me()));
        ApiServer.action("GetUserInfo", UserApi::userInfo);
        ApiServer.action("UpdateBaseInfo", r -> {
            Map<String, Object> me = r.me();
            for (String key : new String[]{"nick", "sign", "birthday", "lang"}) {
                if (r.params.containsKey(key)) {
                    me.put(key, r.str(key));
                }
            }
            if (r.params.containsKey("sex")) {
                me.put("sex", r.i("sex"));
            }
            if (r.params.containsKey("zone")) {
                me.put("zone", subZoneName(r.i("zone")));     // the app sends the sub-zone's id and shows its name
            }
            if (r.params.containsKey("countryZoneCode")) {
                me.put("countryZoneCode", r.i("countryZoneCode"));
            }
            return true;
        });
        ApiServer.action("UploadHeadPhoto", r -> {
            Map<String, Object> me = r.me();
            Req.Upload photo = r.files.get("photo");
            if (photo == null) {
                throw new ApiServer.ApiError(400, "no photo");
            }
            me.put("headImg", Store.save(photo, "head_" + i(me, "uid")));
            return Store.fileUrl(s(me, "headImg"));
        });

        ApiServer.action("GetFocusList", r -> ids(Store.focusOf(i(r.me(), "uid"))));
        ApiServer.action("GetFanList", r -> ids(Store.fansOf(i(r.me(), "uid"))));
        ApiServer.action("GetFriendList", r -> ids(Store.friendsOf(i(r.me(), "uid"))));
        ApiServer.action("GetBlackList", r -> Store.page(ids(Store.blackOf(i(r.me(), "uid"))), r.start(), r.count(10000)));
        ApiServer.action("AddBlackList", r -> {
            int me = i(r.me(), "uid");
            int peer = r.i("peerUid");
            Store.user(peer);
            Store.blackOf(me).add(peer);
            Store.focusOf(me).remove(peer);
            Store.focusOf(peer).remove(me);
            return true;
        });
        ApiServer.action("DelBlackList", r -> Store.blackOf(i(r.me(), "uid")).remove(r.i("peerUid")));
        ApiServer.action("CheckBlackList", r -> Store.blackOf(r.i("targetUid")).contains(i(r.me(), "uid"))
                || Store.blackOf(i(r.me(), "uid")).contains(r.i("targetUid")));
        ApiServer.action("FocusExt", UserApi::focus);
        ApiServer.action("UnFocus", r -> {
            int me = i(r.me(), "uid");
            return Store.focusOf(me).remove(r.i("singerUid")) || true;
        });
        ApiServer.action("friend.searchFriend", r -> {
            int me = i(r.me(), "uid");
            List<Integer> found = new ArrayList<>();
            for (int uid : Store.friendsOf(me)) {
                Map<String, Object> user = Store.users.get(uid);
                if (user != null && (Store.contains(s(user, "nick"), r.str("keyword")) || String.valueOf(uid).equals(r.str("keyword")))) {
                    found.add(uid);
                }
            }
            return Store.userViews(Store.page(found, r.start(), r.count(20)));
        });
        ApiServer.action("SearchUser", r -> {
            String keyword = r.str("keyword").trim();
            List<Integer> found = new ArrayList<>();
            for (Map<String, Object> user : Store.users.values()) {
                if (!keyword.isEmpty() && (String.valueOf(i(user, "uid")).equals(keyword)
                        || s(user, "aliasUid").equals(keyword) || Store.contains(s(user, "nick"), keyword))) {
                    found.add(i(user, "uid"));
                }
            }
            return Store.userViews(found);
        });
        ApiServer.action("friend.getRecommendUserList", r -> {
            int me = i(r.me(), "uid");
            int page = Math.max(1, r.i("page", 1));
            List<Map<String, Object>> all = strangers(me);
            if ((page - 1) * 20 >= all.size()) {
                page = 1; // past the end: start again from the first page
            }
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> user : Store.page(all, (page - 1) * 20, 20)) {
                int fans = Store.fansOf(i(user, "uid")).size();
                list.add(o("uinfo", Store.userView(user), "recomm_tag", fans + " fans", "recomm_type", 0));
            }
            return o("cur_page", page, "recomm_users", list);
        });
        ApiServer.action("friend.getNearbyUserList", UserApi::nearby);
        // The seed's places count as fresh when the server starts.
        for (Map<String, Object> user : Store.users.values()) {
            if (user.containsKey("_lat") && !user.containsKey("_located")) {
                user.put("_located", Store.now());
            }
        }
        ApiServer.path("/proto/locate", UserApi::locate);

        ApiServer.action("GetAlbumPhoto", r -> {
            Map<String, Object> user = Store.user(r.i("uid"));
            List<Object> photos = new ArrayList<>();
            for (Object o : Json.a(user, "_album")) {
                @SuppressWarnings("unchecked") Map<String, Object> photo = Json.copy((Map<String, Object>) o);
                photo.put("path", Store.fileUrl(s(photo, "path")));
                photos.add(photo);
            }
            java.util.Collections.reverse(photos);
            return Store.page(photos, r.start(), r.count(18));
        });
        ApiServer.action("UploadAlbumPhoto", r -> {
            Map<String, Object> me = r.me();
            Req.Upload photo = r.files.get("photo");
            if (photo == null) {
                throw new ApiServer.ApiError(400, "no photo");
            }
            int id = Store.next("photo", 100);
            List<Object> album = Json.a(me, "_album");
            String name = Store.save(photo, "album_" + i(me, "uid"));
            album.add(o("id", id, "uid", i(me, "uid"), "path", name, "create_at", Store.now() / 1000, "delete_at", 0));
            me.put("_album", album);
            return o("id", id, "url", Store.fileUrl(name));
        });
        ApiServer.action("DeleteAlbumPhoto", r -> {
            Map<String, Object> me = r.me();
            return Json.a(me, "_album").removeIf(p -> i(cast(p), "id") == r.i("pid"));
        });

        ApiServer.action("GetMedalList", UserApi::medals);
        ApiServer.action("medal.adornMultiMedal", r -> {
            Map<String, Object> me = r.me();
            List<Object> worn = new ArrayList<>();
            for (String id : r.str("mids").split(",")) {
                if (!id.trim().isEmpty() && Json.a(me, "_medals").stream().anyMatch(m -> s(cast(m), "id").equals(id.trim()))) {
                    worn.add(Integer.parseInt(id.trim()));
                }
            }
            me.put("recentMedals", worn);
            return true;
        });
        ApiServer.action("medal.adornMedal", r -> {
            Map<String, Object> me = r.me();
            List<Object> worn = new ArrayList<>(Json.a(me, "recentMedals"));
            worn.add(r.i("mid"));
            me.put("recentMedals", worn);
            return true;
        });
        ApiServer.action("GetZoneList", r -> Json.a(Store.seed, "zones"));
        // The zones to pick from: the home country's regions (the seed's first zone) and the other countries.
        ApiServer.action("zone.getZones", r -> {
            List<Object> zones = Json.a(Store.seed, "zones");
            List<Object> other = new ArrayList<>();
            for (Object o : zones.subList(Math.min(1, zones.size()), zones.size())) {
                other.add(o("id", i(cast(o), "id"), "name", s(cast(o), "name")));
            }
            return o("tw", zones.isEmpty() ? new ArrayList<>() : Json.a(cast(zones.get(0)), "subzone"), "other", other);
        });
        ApiServer.action("KTV.userstatus", r -> userStatus(r.i("userid")));
        ApiServer.action("Live.userstatus", r -> {
            Map<String, Object> live = RoomApi.liveOf(r.i("userid"));
            return o("status", live == null ? 0 : 1, "anchor_info", live == null ? o() : RoomApi.anchorInfo(live, r.viewer("uid")));
        });
        ApiServer.action("kol.getKolUserStats", r -> {
            Map<String, Object> me = r.me();
            return o("ret", 0, "contract", i(me, "_contract"), "earning", i(me, "_earning"));
        });
        ApiServer.action("GetUserContributeList", r -> {
            List<Object> list = ShopApi.contributors(r.i("peerUid"), null);
            return o("count", list.size(), "list", list);
        });
    }

    /** The name of a sub-zone of the seed's zones (the place a user lives, the rankings' area). */
    static String subZoneName(int id) {
        for (Object zone : Json.a(Store.seed, "zones")) {
            for (Object sub : Json.a(cast(zone), "subzone")) {
                if (i(cast(sub), "id") == id) {
                    return s(cast(sub), "name");
                }
            }
        }
        throw new ApiServer.ApiError(404, "no zone " + id);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> cast(Object o) {
        return (Map<String, Object>) o;
    }

    static List<Object> ids(java.util.Collection<Integer> uids) {
        List<Object> list = new ArrayList<>();
        for (int uid : uids) {
            list.add(String.valueOf(uid));
        }
        return list;
    }

    private static Object userInfo(Req r) {
        if (r.str("multi").equals("1") || r.str("uid").contains(",")) {
            List<Object> list = new ArrayList<>();
            for (String id : r.str("uid").split(",")) {
                Map<String, Object> user = id.trim().matches("\\d+") ? Store.users.get(Integer.parseInt(id.trim())) : null;
                if (user != null) {
                    list.add(Store.userView(user));
                }
            }
            return list;
        }
        Map<String, Object> user = Store.user(r.i("uid"));
        return r.i("selfUid") == r.i("uid") && r.viewer("selfUid") != null ? Store.selfView(user) : Store.userView(user);
    }

    /** Following: refused (20001) while either side has blocked the other; type 1 when mutual. */
    private static Object focus(Req r) {
        int me = i(r.me(), "uid");
        int star = r.i("singerUid");
        Store.user(star);
        if (star == me) {
            throw new ApiServer.ApiError(400, "you can't follow yourself");
        }
        if (Store.blackOf(me).contains(star)) {
            throw new ApiServer.ApiError(20001, "remove the user from your black list first");
        }
        if (Store.blackOf(star).contains(me)) {
            throw new ApiServer.ApiError(20002, "the user does not accept followers from you");
        }
        Store.focusOf(me).add(star);
        SocialApi.notify(star, "fans", o("uid", me, "time", Store.now() / 1000, "subtype", 1032, "body", "followed you"));
        return o("result", true, "type", Store.focusOf(star).contains(me) ? 1 : 0);
    }

    /** Users the caller neither follows nor blocked, the most followed first. */
    static List<Map<String, Object>> strangers(int me) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> user : Store.users.values()) {
            int uid = i(user, "uid");
            if (uid != me && !Store.focusOf(me).contains(uid) && !Store.blackOf(me).contains(uid) && !s(user, "nick").isEmpty()) {
                list.add(user);
            }
        }
        list.sort((a, b) -> Store.fansOf(i(b, "uid")).size() - Store.fansOf(i(a, "uid")).size());
        return list;
    }

    /** Users with a known place, nearest first; the caller's own place is kept from the request. */
    private static Object nearby(Req r) {
        Map<String, Object> me = r.me();
        double lat = Double.parseDouble(r.str("latitude", "0"));
        double lng = Double.parseDouble(r.str("longitude", "0"));
        me.put("_lat", lat);
        me.put("_lng", lng);
        me.put("_located", Store.now());
        int page = Math.max(1, r.i("page", 1));
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> user : Store.users.values()) {
            if (user != me && user.containsKey("_lat") && (r.i("sex", -1) < 0 || r.i("sex") == 0 || i(user, "sex") == r.i("sex"))) {
                found.add(user);
            }
        }
        found.sort((a, b) -> Double.compare(distance(lat, lng, a), distance(lat, lng, b)));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> user : Store.page(found, (page - 1) * 20, 20)) {
            list.add(o("uinfo", Store.userView(user), "dis", (int) distance(lat, lng, user)));
        }
        return o("cur_page", page, "nearby_friends", list);
    }

    /**
     * The native locate query: keeps the caller's place (lat, lon, its sex 1 man / 2 woman when
     * given) and answers the other users placed within radius metres in the last minutes, of the
     * filter's sex (0 all, 1 men, 2 women), nearest first, count of them from offset:
     * {"result":0,"user_list":[{uid,distance,refresh_time}]}; result 401 when the session is not the uid's.
     */
    private static Object locate(Req r) {
        Map<String, Object> me = r.viewer("uid");
        if (me == null) {
            return Reply.json(o("result", 401));
        }
        double lat = Double.parseDouble(r.str("lat", "0"));
        double lng = Double.parseDouble(r.str("lon", "0"));
        me.put("_lat", lat);
        me.put("_lng", lng);
        me.put("_located", Store.now());
        if (r.i("sex") > 0) {
            me.put("_locate_sex", r.i("sex"));
        }
        long since = r.i("minutes") > 0 ? Store.now() - r.i("minutes") * 60_000L : 0;
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> user : Store.users.values()) {
            int sex = user.containsKey("_locate_sex") ? i(user, "_locate_sex") : i(user, "sex");
            if (user != me && user.containsKey("_lat") && Json.l(user, "_located") >= since
                    && (r.i("radius") <= 0 || distance(lat, lng, user) <= r.i("radius"))
                    && (r.i("filter") == 0 || sex == r.i("filter"))) {
                found.add(user);
            }
        }
        found.sort((a, b) -> Double.compare(distance(lat, lng, a), distance(lat, lng, b)));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> user : Store.page(found, r.i("offset"), r.count(20))) {
            list.add(o("uid", i(user, "uid"), "distance", (int) distance(lat, lng, user),
                    "refresh_time", Json.l(user, "_located") / 1000));
        }
        return Reply.json(o("result", 0, "user_list", list));
    }

    /** Metres between a place and a user's place (haversine). */
    static double distance(double lat, double lng, Map<String, Object> user) {
        double lat2 = ((Number) user.get("_lat")).doubleValue();
        double lng2 = ((Number) user.get("_lng")).doubleValue();
        double dLat = Math.toRadians(lat2 - lat);
        double dLng = Math.toRadians(lng2 - lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Every medal of the seed, with whether the user owns and wears it. */
    private static Object medals(Req r) {
        Map<String, Object> user = Store.user(r.has("peerUid") ? r.i("peerUid") : r.i("uid"));
        List<Object> worn = Json.a(user, "recentMedals");
        List<Object> list = new ArrayList<>();
        for (Object o : Json.a(Store.seed, "medals")) {
            Map<String, Object> medal = Json.copy(cast(o));
            Map<String, Object> owned = null;
            for (Object m : Json.a(user, "_medals")) {
                if (i(cast(m), "id") == i(medal, "id")) {
                    owned = cast(m);
                }
            }
            medal.put("hasOwn", owned != null);
            medal.put("adorn", worn.stream().anyMatch(w -> ((Number) w).intValue() == i(medal, "id")));
            if (owned != null) {
                medal.put("vfrom", Json.l(owned, "vfrom"));
                medal.put("vto", Json.l(owned, "vto"));
                // what is left of a held medal (the app offers only these to wear): "permanent" or days
                medal.put("remain_time", Json.l(owned, "vto") == 0 ? "permanent"
                        : Math.max(0, (Json.l(owned, "vto") - Store.now() / 1000) / 86400) + " days");
            }
            list.add(medal);
        }
        return list;
    }

    /** Where a user is: status 1 in a karaoke or radio room (roominfo), else 0. */
    static Object userStatus(int uid) {
        Map<String, Object> room = RoomApi.roomOf(uid);
        if (room == null) {
            return o("status", 0);
        }
        Map<String, Object> info = new LinkedHashMap<>(Store.roomView(room));
        Map<String, Object> live = RoomApi.liveOf(i(room, "owner"));
        if (live != null) {
            Map<String, Object> anchor = Store.users.get(i(live, "owner"));
            info.put("liveinfo", o("anchorid", i(live, "owner"), "sex", i(anchor, "sex"), "nick", s(anchor, "nick"),
                    "headImg", Store.fileUrl(s(anchor, "headImg")), "tagName", s(live, "tag"), "tagId", i(live, "tag_type"),
                    "title", s(live, "title")));
        }
        return o("status", 1, "roominfo", info);
    }
}
