package stubs.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import static stubs.server.ApiServer.Reply;
import static stubs.server.Json.i;
import static stubs.server.Json.o;
import static stubs.server.Json.s;

/**
 * Stand-in for the rooms side of the app's servers: karaoke (KTV) and radio rooms (lists by tag,
 * search, the caller's rooms, create, picture, info, roles, follow, charm and popularity ranks,
 * barrage, red envelopes, hosts), live shows (lists, search, the video token, cover, title, roles,
 * ban lists, stage assistant, audience and contributors), the fan club (TreasureGroup) and the
 * guards. What happens inside a room (seats, chat, room gifts) is the native session's part; the
 * server keeps who is in a room only from its data ("_inside"). The native session asks it whether
 * a user may enter a room (POST gateway.<domain>/proto/room) and tells it the password, roles,
 * introduction and notice set inside the room (/proto/room/set): the room's hidden "_passwd" and
 * "_roles", its "intro" and "bulletin".
 */
final class RoomApi {
    /** Live shows by anchor uid. */
    static final Map<Integer, Map<String, Object>> lives = new TreeMap<>();

    private RoomApi() {
    }

    static void register() {
        for (Object o : Json.a(Store.seed, "lives")) {
            Map<String, Object> live = UserApi.cast(o);
            lives.put(i(live, "owner"), live);
        }
        Store.seed.remove("lives");

        // ---- karaoke and radio rooms ----
        ApiServer.action("KTV.getLiveRecRooms", r -> roomList(r, hotRooms(false)));
        ApiServer.action("KTV.getLiveTagRooms", r -> {
            String tag = tagName(r.i("id"));
            List<Map<String, Object>> rooms = hotRooms(false);
            if (tag != null) {
                rooms.removeIf(room -> !s(room, "tag").equals(tag));
            }
            return roomList(r, rooms);
        });
        // The hot lists as static files: static.<domain>/<name>?uid=
        ApiServer.host("static.", r -> Reply.json(views(hotRooms(!r.path.contains("ktv_hotroom")))));
        ApiServer.action("KTV.SearchRoom2", r -> {
            String query = r.str("query").trim();
            String type = r.str("type", "ktv");
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> room : Store.rooms.values()) {
                boolean radio = i(room, "radio") == 1;
                if ((type.equals("all") || type.equals("radio") == radio) && !query.isEmpty()
                        && (String.valueOf(i(room, "rid")).equals(query) || Store.contains(s(room, "rname"), query))) {
                    found.add(room);
                }
            }
            return views(found);
        });
        ApiServer.action("KTV.GetMyRoom2", r -> {
            int me = i(r.me(), "uid");
            return o("ktv", mySections(me, false), "radio", mySections(me, true));
        });
        ApiServer.action("KTV.GetMyRoomV3", r -> {
            int me = i(r.me(), "uid");
            List<Map<String, Object>> mine = Store.rooms.values().stream()
                    .filter(room -> i(room, "owner") == me || Json.m(room, "_roles").containsKey(String.valueOf(me))).collect(Collectors.toList());
            return o("rlist", views(mine), "flist", views(focusedRooms(me)), "focus_finished", 1);
        });
        ApiServer.action("KTV.GetFocusRoom", r -> {
            List<Map<String, Object>> rooms = focusedRooms(i(r.me(), "uid"));
            List<Map<String, Object>> page = Store.page(rooms, r.start(), r.count(20));
            return o("flist", views(page), "focus_finished", r.start() + page.size() >= rooms.size() ? 1 : 0);
        });
        ApiServer.action("KTV.GetMyKTVRoom", r -> {
            int me = i(r.me(), "uid");
            return views(Store.rooms.values().stream().filter(room -> i(room, "owner") == me).collect(Collectors.toList()));
        });
        // The owner's rooms of both kinds: the app tells them apart by room_type (a radio room whose owner keeps
        // only a karaoke room sends its visitors there)
        ApiServer.action("KTV.getOwnerKTVRoom", r -> views(Store.rooms.values().stream()
                .filter(room -> i(room, "owner") == r.i("owner")).collect(Collectors.toList())));
        ApiServer.action("KTV.CreateRoom", r -> createRoom(r, false));
        ApiServer.action("Radio.CreateRoom", r -> createRoom(r, true));
        ApiServer.action("KTV.UpdateRoomPic", RoomApi::updatePic);
        ApiServer.path("/proto/room", RoomApi::protoRoom);
        ApiServer.path("/proto/room/set", RoomApi::protoRoomSet);
        ApiServer.path("/proto/room/notices", RoomApi::protoRoomNotices);
        ApiServer.path("/proto/room/packet", RoomApi::protoRoomPacket);
        ApiServer.path("/proto/room/gift", RoomApi::protoRoomGift);
        ApiServer.path("/proto/live", RoomApi::protoLive);
        ApiServer.path("/proto/live/gift", RoomApi::protoLiveGift);
        ApiServer.path("/proto/live/set", RoomApi::protoLiveSet);
        ApiServer.action("Radio.UpdateRoomPic", RoomApi::updatePic);
        ApiServer.action("KTV.CheckLimit", r -> {
            // Minutes still to wait before the caller may create another room (0: free now).
            Map<String, Object> me = r.me();
            long wait = Json.l(me, "_room_created") + i(Json.m(Store.seed, "rooms_rule"), "create_interval_min") * 60_000L - Store.now();
            return o("limited", wait > 0 ? (int) (wait / 60_000) + 1 : 0);
        });
        ApiServer.action("KTV.RoomInfo", r -> {
            Map<String, Object> room = Store.room(r.i("rid"));
            Map<String, Object> info = Store.roomView(room);
            info.put("can_upgrade", i(room, "radio") == 0 && i(room, "level") < 3 ? 1 : 0);
            Map<String, Object> theme = Store.items.get(i(room, "theme_id"));
            info.put("room_theme", theme == null ? "" : Store.fileUrl(s(theme, "resource_url")));
            info.put("total", Json.a(room, "_inside").size());
            return o("rinfo", info, "untext_cnt", withRole(room, 2000).size(), "banned_cnt", withRole(room, 3000).size(),
                    "admin_list", Store.userViews(withRole(room, 400)), "vip_list", Store.userViews(withRole(room, 300)),
                    "host_list", Store.userViews(withRole(room, 200)));
        });
        ApiServer.action("KTV.RoleList", r -> {
            Map<String, Object> room = Store.room(r.i("rid"));
            List<Integer> uids = withRole(room, r.i("role"));
            List<Integer> page = Store.page(uids, r.start(), r.count(20));
            return o("ulist", Store.userViews(page), "finished", r.start() + page.size() >= uids.size() ? 1 : 0);
        });
        ApiServer.action("KTV.focusRoom", r -> {
            Store.room(r.i("rid"));
            List<Object> rooms = Json.a(r.me(), "_focus_rooms");
            if (!rooms.contains((long) r.i("rid"))) {
                rooms.add((long) r.i("rid"));
            }
            r.me().put("_focus_rooms", rooms);
            return true;
        });
        ApiServer.action("KTV.unFocusRoom", r -> Json.a(r.me(), "_focus_rooms").remove((Object) (long) r.i("rid")) || true);
        // The audio id of the caller's last song in a room, kept with the account.
        ApiServer.action("KTV.saveKtvVoice", r -> {
            r.me().put("_ktv_voice", r.str("audio_id"));
            return true;
        });
        // The rooms' lucky-wheel entry (activity.<domain>): 2 hidden when the seed has no wheel, else 1 (a red dot) on the day's first look.
        ApiServer.path("/big_turntable/reddot.php", r -> {
            Map<String, Object> me = r.me();
            if (i(Json.m(Store.seed, "turntable"), "enabled") == 0) {
                return o("red_dot", 2);
            }
            boolean fresh = i(me, "_turntable_day") != ShopApi.day();
            me.put("_turntable_day", ShopApi.day());
            return o("red_dot", fresh ? 1 : 0);
        });
        ApiServer.action("KTV.checkRoomFocus", r -> Json.a(r.me(), "_focus_rooms").contains((long) r.i("rid")));
        ApiServer.action("CheckFreeBarrage", r -> {
            Map<String, Object> me = r.me();
            if (i(me, "_barrage_day") != ShopApi.day()) {
                me.put("_barrage_day", ShopApi.day());
                me.put("_barrage_used", 0);
            }
            return Math.max(0, i(Json.m(Store.seed, "rooms_rule"), "free_barrage_per_day") - i(me, "_barrage_used"));
        });
        ApiServer.action("SendBarrage", r -> {
            Map<String, Object> me = r.me();
            Map<String, Object> room = Store.room(r.i("rid"));
            if (Json.a(room, "_muted").contains((long) i(me, "uid"))) {
                throw new ApiServer.ApiError(10022, "you can't send barrage here");
            }
            int free = (int) ApiServer.actions.get("CheckFreeBarrage").handle(r);
            if (free > 0) {
                Json.add(me, "_barrage_used", 1);
            } else {
                ShopApi.pay(me, i(Json.m(Store.seed, "rooms_rule"), "barrage_price"), "barrage");
            }
            return o("sessionId", "b" + Store.next("barrage", 0));
        });
        ApiServer.action("Radio.GetRecom", r -> views(hotRooms(true).stream().filter(room -> i(room, "rid") != r.i("rid")).collect(Collectors.toList())));
        ApiServer.action("Radio.LiveTag", r -> Json.a(Store.seed, "radio_tags"));
        ApiServer.action("KTV.getRadioRoomShutdownNotify", r -> {
            Map<String, Object> notice = Json.m(Store.seed, "radio_shutdown");
            return o("title", s(notice, "title"), "text", s(notice, "text"));
        });
        ApiServer.action("KTV.makeupForCloseRadioRoom", r -> {
            // An owner of a closed radio room gets its coins back and a karaoke room in its place.
            Map<String, Object> me = r.me();
            Map<String, Object> radio = null;
            for (Map<String, Object> room : Store.rooms.values()) {
                if (i(room, "owner") == i(me, "uid") && i(room, "radio") == 1 && i(room, "closed") == 1 && i(room, "made_up") == 0) {
                    radio = room;
                }
            }
            if (radio == null) {
                return o("coins", 0, "hasKtvRoom", 0, "kroom_id", 0);
            }
            radio.put("made_up", 1);
            Json.add(me, "balance", i(radio, "cost"));
            return o("coins", i(radio, "cost"), "hasKtvRoom", 1, "kroom_id", i(radio, "rid"));
        });
        ApiServer.action("KTV.CharmRank", r -> userRank(r, null));
        ApiServer.action("Radio.CharmRank", r -> userRank(r, null));
        ApiServer.action("KTV.RoomFansRank", r -> userRank(r, r.i("rid")));
        ApiServer.action("KTV.UserFansRank", r -> o("rank", rankRows(ShopApi.contributors(r.i("singer"), null)), "user_rank", "--"));
        ApiServer.action("Radio.UserFansRank", r -> o("rank", rankRows(ShopApi.contributors(r.i("singer"), null)), "user_rank", "--"));
        ApiServer.action("KTV.PopularRank", r -> {
            List<Map<String, Object>> rooms = new ArrayList<>(Store.rooms.values());
            rooms.sort(Comparator.comparingLong(RoomApi::roomScore).reversed());
            List<Object> rank = new ArrayList<>();
            for (Map<String, Object> room : rooms) {
                Map<String, Object> view = Store.roomView(room);
                view.put("room_score", roomScore(room));
                rank.add(view);
            }
            int at = rooms.indexOf(Store.rooms.get(r.i("rid")));
            return o("rank", rank, "room_rank", at < 0 ? "--" : String.valueOf(at + 1));
        });
        ApiServer.action("GetUserCharmRanking", r -> charmUsers());
        ApiServer.action("Bang.GetSenderGiftRank", r -> o("rank", senders()));
        ApiServer.action("RoomPK.RankTop", r -> {
            // The clan tab's strip (CharmRankManager.parseFamilyRank): the top three rooms, singers and senders.
            List<Map<String, Object>> rooms = new ArrayList<>(Store.rooms.values());
            rooms.sort(Comparator.comparingLong(RoomApi::roomScore).reversed());
            return o("room_rank", topThree(rooms.stream().limit(3).map(Store::roomView).collect(Collectors.toList()), "rinfo"),
                    "singer_rank", topThree(charmUsers(), "uinfo"), "rich_rank", topThree(senders(), "uinfo"));
        });
        ApiServer.action("Bang.getAwards", r -> Json.a(Store.seed, "rank_awards"));
        ApiServer.action("Bang.GetAwardHistory", r -> Json.a(r.me(), "_awards"));
        ApiServer.action("RoomRank.ChallengeSinger", r -> {
            // The room's best singers by the gifts their turns got in this room (type 1: today), as OrderSongRank reads.
            Map<Integer, Long> bySinger = new LinkedHashMap<>();
            for (Map<String, Object> entry : ShopApi.ledger) {
                if (i(entry, "rid") == r.i("rid") && (r.i("type") != 1 || Store.now() / 1000 - Json.l(entry, "time") < 86400)) {
                    bySinger.merge(i(entry, "to"), Json.l(entry, "coins"), Long::sum);
                }
            }
            List<Map.Entry<Integer, Long>> ranked = new ArrayList<>(bySinger.entrySet());
            ranked.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
            List<Object> rows = new ArrayList<>();
            Map<String, Object> self = o("rank", 0, "coin", 0, "win", 0);
            for (Map.Entry<Integer, Long> row : ranked) {
                if (Store.users.containsKey(row.getKey())) {
                    rows.add(o("uid", row.getKey(), "uinfo", Store.userView(Store.users.get(row.getKey())), "win", 0, "coin", row.getValue()));
                    if (row.getKey() == i(r.me(), "uid")) {
                        self = o("rank", rows.size(), "coin", row.getValue(), "win", 0);
                    }
                }
            }
            return o("list", rows, "self", self);
        });
        ApiServer.action("friend.getFriendRoomList", r -> {
            int me = i(r.me(), "uid");
            Set<Integer> stars = Store.focusOf(me);
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> room : Store.rooms.values()) {
                List<Object> friends = new ArrayList<>();
                for (Object o : Json.a(room, "_inside")) {
                    int uid = ((Number) o).intValue();
                    if (stars.contains(uid)) {
                        friends.add(o("avatar", Store.fileUrl(s(Store.users.get(uid), "headImg")), "is_host", uid == i(room, "owner") ? 1 : 0));
                    }
                }
                if (!friends.isEmpty()) {
                    Map<String, Object> item = Store.roomView(room);
                    item.put("desc", s(room, "name") + ": " + friends.size() + " friends are here");
                    item.put("friend_list", friends);
                    data.add(item);
                }
            }
            return o("data", data);
        });
        // ---- hosts of a room ----
        ApiServer.action("RoomHost.Info", r -> {
            Map<String, Object> room = Store.room(r.i("rid"));
            return o("ratio", i(room, "host_ratio"), "host_apply_on", i(room, "host_apply_on"),
                    "apply_st", Json.a(room, "_host_applies").contains((long) r.i("uid")) ? 1 : 0,
                    "ulist", Store.userViews(withRole(room, 200)));
        });
        ApiServer.action("RoomHost.ApplyList", r -> {
            Map<String, Object> room = Store.room(r.i("rid"));
            List<Integer> uids = new ArrayList<>();
            for (Object o : Json.a(room, "_host_applies")) {
                uids.add(((Number) o).intValue());
            }
            return o("ulist", Store.userViews(uids));
        });
        ApiServer.action("RoomHost.ApplyHost", r -> {
            Map<String, Object> room = Store.room(r.i("rid"));
            if (i(room, "host_apply_on") != 1) {
                throw new ApiServer.ApiError(403, "the room takes no host applications");
            }
            List<Object> applies = Json.a(room, "_host_applies");
            if (!applies.contains((long) i(r.me(), "uid"))) {
                applies.add((long) i(r.me(), "uid"));
            }
            room.put("_host_applies", applies);
            return true;
        });
        ApiServer.action("RoomHost.RefuseApply", r -> {
            Map<String, Object> room = owned(r);
            List<Object> applies = Json.a(room, "_host_applies");
            if (r.i("apply_uid") == 0) {
                applies.clear();
            } else {
                applies.remove((Object) (long) r.i("apply_uid"));
            }
            return true;
        });
        ApiServer.action("RoomHost.SwitchApply", r -> {
            Map<String, Object> room = owned(r);
            room.put("host_apply_on", r.i("op"));
            return true;
        });
        ApiServer.action("RoomHost.setRoomHostRatio", r -> {
            Map<String, Object> room = owned(r);
            room.put("host_ratio", Math.max(0, Math.min(100, r.i("ratio"))));
            return true;
        });
        ApiServer.action("RoomHost.Ability", r -> {
            Map<String, Object> host = Store.user(r.i("host_uid"));
            List<Map<String, Object>> rooms = Store.rooms.values().stream()
                    .filter(room -> withRole(room, 200).contains(i(host, "uid"))).collect(Collectors.toList());
            return o("timelong", Json.l(host, "_host_seconds"), "earn", i(host, "_host_earn"), "ability", i(host, "_host_ability"), "rlist", views(rooms));
        });
        // ---- red envelopes kept by the rooms ----
        ApiServer.action("GiftPacket.GetRoomGPInfo", r -> roomPackets(Store.room(r.i("rid")), r));
        // The anchor's red envelopes of a live show (its room id is the anchor's uid).
        ApiServer.action("AnchorGiftPacket.GetRoomGPList", r -> roomPackets(liveByRoom(r.i("rid")), r));
        // true: the envelope can't be opened yet (its opening time has not come).
        ApiServer.action("GiftPacket.CheckFinish", r -> Json.l(packet(r), "btime") > Store.now() / 1000);
        ApiServer.action("GiftPacket.Open", r -> {
            Map<String, Object> me = r.me();
            Map<String, Object> packet = packet(r);
            int giftId = 0;
            if (!opened(packet, i(me, "uid")) && remain(packet) > 0 && Json.l(packet, "btime") <= Store.now() / 1000) {
                List<Object> gids = Json.a(packet, "gids");
                giftId = ((Number) gids.get(Json.a(packet, "_takers").size() % gids.size())).intValue();
                List<Object> takers = Json.a(packet, "_takers");
                takers.add(o("uid", i(me, "uid"), "giftid", giftId, "ts", Store.now() / 1000));
                packet.put("_takers", takers);
                addToBag(me, giftId, 1, 0);
            }
            return o("gpinfo", packetView(packet, i(me, "uid")), "list", takers(packet), "remain", remain(packet),
                    "opened", opened(packet, i(me, "uid")) ? 1 : 0, "giftid", giftId);
        });
        ApiServer.action("GiftPacket.GetOpenDetail", r -> {
            Map<String, Object> packet = packet(r);
            int mine = 0;
            for (Object o : Json.a(packet, "_takers")) {
                if (i(UserApi.cast(o), "uid") == r.i("uid")) {
                    mine = i(UserApi.cast(o), "giftid");
                }
            }
            return o("gpinfo", packetView(packet, r.i("uid")), "list", takers(packet), "remain", remain(packet),
                    "opened", mine != 0 ? 1 : 0, "opened_giftid", mine);
        });
        for (String name : new String[]{"CheckFinish", "Open", "GetOpenDetail"}) {
            ApiServer.action("AnchorGiftPacket." + name, ApiServer.actions.get("GiftPacket." + name));
        }
        ApiServer.action("GiftPacket.UserSend", r -> packetRecords(r, Store.rooms.values(), p -> i(p, "uid") == r.i("uid")));
        ApiServer.action("AnchorGiftPacket.GetAnchorSendList", r -> packetRecords(r, lives.values(), p -> i(p, "_rid") == r.i("rid")));
        ApiServer.action("AnchorGiftPacket.GetGiftPacketList", r -> ShopApi.packetKinds(o()));

        // ---- live shows ----
        ApiServer.action("Live.getLiveToken", r -> {
            Map<String, Object> me = r.me();
            // The channel of the live the caller hosts or last asked about; the token names caller and channel.
            Map<String, Object> live = lives.get(i(me, "uid"));
            String channel = live != null && r.i("anchor") == 1 ? "live_" + i(me, "uid") : s(me, "_channel");
            if (channel.isEmpty()) {
                channel = "live_" + i(me, "uid");
            }
            return o("token", ConfigApi.md5(channel + ":" + i(me, "uid") + ":" + Store.now() / 60_000), "channelName", channel);
        });
        ApiServer.action("Live.getBaseInfo", r -> {
            Map<String, Object> live = lives.get(i(r.me(), "uid"));
            // status: 1 may broadcast and change the cover; 5 must bind a phone first
            return o("live_title", s(live, "title"), "anchor_cover", Store.fileUrl(s(live, "cover")),
                    "status", s(r.me(), "_mobile").isEmpty() ? 5 : 1);
        });
        ApiServer.action("Live.getCoverInfo", r -> {
            Map<String, Object> live = lives.get(i(r.me(), "uid"));
            return o("cover", Store.fileUrl(s(live, "cover")), "cover_audit", "", "reject_notice", 0);
        });
        ApiServer.action("Live.uploadCover", r -> {
            Map<String, Object> me = r.me();
            Req.Upload cover = r.files.get("cover");
            if (cover == null) {
                throw new ApiServer.ApiError(400, "no cover");
            }
            liveOf(me, true).put("cover", Store.save(cover, "live_cover_" + i(me, "uid")));
            return true;
        });
        ApiServer.action("Live.prepare2start", r -> {
            Map<String, Object> me = r.me();
            if (i(me, "identity") == 0 && i(Json.m(Store.seed, "rooms_rule"), "live_needs_identity") == 1) {
                return o("idcard_verified", 0, "reject_reason", 0, "status", 0);
            }
            Map<String, Object> live = liveOf(me, true);
            live.put("title", r.str("title"));
            live.put("living", 1);
            live.put("started", Store.now() / 1000);
            return o("idcard_verified", 1, "reject_reason", 0, "status", 1);
        });
        ApiServer.action("Live.getRecommendList", r -> o("list", anchorList(livingAnchors(null), r.viewer("uid"))));
        ApiServer.action("Live.getFocusAnchors", r -> {
            Map<String, Object> me = r.me();
            return o("list", anchorList(livingAnchors(Store.focusOf(i(me, "uid"))), me));
        });
        ApiServer.action("Live.searchAnchor", r -> {
            String key = r.str("keyword").trim();
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> live : lives.values()) {
                Map<String, Object> anchor = Store.users.get(i(live, "owner"));
                if (anchor != null && !key.isEmpty() && (Store.contains(s(anchor, "nick"), key) || String.valueOf(i(anchor, "uid")).equals(key))) {
                    found.add(live);
                }
            }
            return o("list", anchorList(found, r.viewer("uid")));
        });
        ApiServer.action("Live.getUserList", r -> audience(r, false));
        ApiServer.action("Live.getContributeRank", r -> audience(r, true));
        ApiServer.action("Live.getUserInfo", r -> {
            Map<String, Object> user = Store.user(r.i("uid"));
            long sent = 0;
            long received = 0;
            for (Map<String, Object> entry : ShopApi.ledger) {
                if (entry.containsKey("live")) {
                    sent += i(entry, "from") == r.i("uid") ? Json.l(entry, "coins") : 0;
                    received += i(entry, "to") == r.i("uid") ? Json.l(entry, "coins") : 0;
                }
            }
            return o("uinfo", Store.userView(user), "ext", o("live_send_gift", sent, "live_recv_gift", received));
        });
        ApiServer.action("Live.getBanLockList", r -> {
            Map<String, Object> live = liveByRoom(r.i("rid"));
            List<Integer> uids = new ArrayList<>();
            for (Object o : Json.a(live, r.i("type") == 1 ? "_banned" : "_locked")) {
                uids.add(((Number) o).intValue());
            }
            return o("ulist", Store.userViews(Store.page(uids, r.start(), r.count(10))));
        });
        ApiServer.action("Live.deleteBanLockList", r -> {
            Map<String, Object> live = liveByRoom(r.i("rid"));
            boolean removed = Json.a(live, "_banned").remove((Object) (long) r.i("toUid")) | Json.a(live, "_locked").remove((Object) (long) r.i("toUid"));
            return o("success", removed);
        });
        ApiServer.action("Live.getRoleList", r -> {
            Map<String, Object> live = liveByRoom(r.i("rid"));
            List<Integer> uids = new ArrayList<>();
            for (Map.Entry<String, Object> e : Json.m(live, "_roles").entrySet()) {
                if (((Number) e.getValue()).intValue() == r.i("role")) {
                    uids.add(Integer.parseInt(e.getKey()));
                }
            }
            return o("ulist", Store.userViews(uids));
        });
        ApiServer.action("Live.setRole", r -> {
            Map<String, Object> me = r.me();
            Map<String, Object> live = liveOf(me, true);
            Store.user(r.i("to_uid"));
            Map<String, Object> roles = Json.m(live, "_roles");
            if (r.i("to_role") == 0) {
                roles.remove(String.valueOf(r.i("to_uid")));
            } else {
                roles.put(String.valueOf(r.i("to_uid")), r.i("to_role"));
            }
            live.put("_roles", roles);
            return o("to_uid", r.i("to_uid"), "from_uid", i(me, "uid"), "to_role", r.i("to_role"));
        });
        ApiServer.action("Live.getFieldControlInfo", r -> {
            Map<String, Object> live = liveOf(r.me(), true);
            Map<String, Object> stage = Json.m(live, "_stage");
            return o("welcome_join", s(stage, "welcome_join"), "on_welcome_join", i(stage, "on_welcome_join"),
                    "follow_thanks", s(stage, "follow_thanks"), "on_follow_thanks", i(stage, "on_follow_thanks"),
                    "gift_thanks", s(stage, "gift_thanks"), "on_gift_thanks", i(stage, "on_gift_thanks"));
        });
        ApiServer.action("Live.changeFieldControlInfo", r -> {
            Map<String, Object> live = liveOf(r.me(), true);
            Map<String, Object> stage = Json.m(live, "_stage");
            for (String key : new String[]{"welcome_join", "follow_thanks", "gift_thanks"}) {
                if (r.params.containsKey(key)) {
                    stage.put(key, r.str(key));
                }
                if (r.params.containsKey("on_" + key)) {
                    stage.put("on_" + key, r.i("on_" + key));
                }
            }
            live.put("_stage", stage);
            return o("success", true);
        });
        ApiServer.action("Live.setTipsConf", r -> {
            Map<String, Object> me = r.me();
            Map<String, Object> tips = Json.m(me, "_live_tips");
            tips.put(String.valueOf(r.i("anchor")), r.i("status"));
            me.put("_live_tips", tips);
            return true;
        });
        ApiServer.action("Live.getAnchorGiftRecords", r -> {
            int anchor = i(liveByRoom(r.i("rid")), "owner");
            List<Object> records = new ArrayList<>();
            for (int k = ShopApi.ledger.size() - 1; k >= 0; k--) {
                Map<String, Object> entry = ShopApi.ledger.get(k);
                if (i(entry, "to") == anchor && entry.containsKey("live")) {
                    Map<String, Object> from = Store.users.get(i(entry, "from"));
                    Map<String, Object> gift = Store.gifts.get(i(entry, "gid"));
                    records.add(o("uid", i(entry, "from"), "nick", s(from, "nick"), "avatar", Store.fileUrl(s(from, "headImg")),
                            "gift_name", s(gift, "name"), "gift_img", Store.fileUrl(s(gift, "image")), "gift_num", i(entry, "qty"),
                            "gift_stime", Json.l(entry, "time")));
                }
            }
            return o("records", Store.page(records, r.start(), r.count(30)));
        });
        ApiServer.action("KTV.GetAnchorTipsSwitch", r -> {
            Map<String, Object> me = r.me();
            List<Object> anchors = new ArrayList<>();
            for (int star : Store.focusOf(i(me, "uid"))) {
                if (lives.containsKey(star)) {
                    anchors.add(o("uinfo", Store.userView(Store.user(star)), "tips_status", tipsStatus(me, star)));
                }
            }
            return anchors;
        });
        ApiServer.action("KTV.SwitchAnchorTips", r -> {
            Map<String, Object> me = r.me();
            Map<String, Object> tips = Json.m(me, "_live_tips");
            tips.put(String.valueOf(r.i("anchor")), r.i("switch"));
            me.put("_live_tips", tips);
            return true;
        });
        ApiServer.action("KTV.focusAnchor2", r -> {
            List<Object> live = new ArrayList<>();
            List<Object> liveOut = new ArrayList<>();
            for (int star : Store.focusOf(i(r.me(), "uid"))) {
                Map<String, Object> user = Store.users.get(star);
                if (user == null) {
                    continue;
                }
                // live: in a karaoke or radio room now, as KTV.userstatus tells
                Map<String, Object> room = roomOf(star);
                if (room == null) {
                    liveOut.add(Store.userView(user));
                } else {
                    live.add(o("uinfo", Store.userView(user), "room", Store.roomView(room), "radio_cover", Store.fileUrl(s(room, "pic_url"))));
                }
            }
            return o("live", live, "liveout", liveOut);
        });
        ApiServer.action("KUtil.getLiveRoute", r -> o("route", 1, "host", "anchormgr." + ApiServer.domain));

        // ---- fan club of an anchor ----
        ApiServer.action("TreasureGroup.getGroupInfo", r -> {
            Map<String, Object> group = group(r.i("gid"));
            Map<String, Object> anchor = Store.user(i(group, "gid"));
            List<Map<String, Object>> ranked = groupsByIntegral();
            return o("gid", i(group, "gid"), "name", s(group, "name"), "slogan", s(group, "slogan"),
                    "fans_num", String.valueOf(Json.m(group, "_members").size()), "integral", String.valueOf(integral(group)),
                    "rank", ranked.indexOf(group) + 1, "winner_rank", 0, "fans_level", 0, "fans_uid", i(group, "gid"),
                    "anchor_info", Store.userView(anchor));
        });
        ApiServer.action("TreasureGroup.getFansInfo", r -> {
            Map<String, Object> me = r.me();
            Map<String, Object> group = group(r.i("gid"));
            Map<String, Object> member = Json.m(Json.m(group, "_members"), String.valueOf(i(me, "uid")));
            return o("uid", i(me, "uid"), "gid", i(group, "gid"), "group_name", s(group, "name"), "in_group", member.isEmpty() ? 0 : 1,
                    "level", i(member, "level"), "fans_level", i(member, "level"), "winner_rank", 0, "guard_type", guardOf(i(group, "gid"), i(me, "uid")),
                    "accompany", i(member, "accompany"), "acc_accompany", String.valueOf(i(member, "accompany")),
                    "next_threshold", (i(member, "level") + 1) * 100, "month_cont", i(member, "months"),
                    // expire_time in epoch milliseconds, as the fan club screens read it
                    "expire_time", String.valueOf(Json.l(member, "expire") * 1000), "is_auto", i(member, "is_auto"), "fans_detail", Store.userView(me));
        });
        ApiServer.action("TreasureGroup.addToGroup", r -> {
            Map<String, Object> me = r.me();
            Map<String, Object> group = group(r.i("gid"));
            Map<String, Object> members = Json.m(group, "_members");
            Map<String, Object> member = Json.m(members, String.valueOf(i(me, "uid")));
            ShopApi.pay(me, i(Json.m(Store.seed, "fan_club"), "join_price"), "fan club " + r.i("gid"));
            long base = Math.max(Store.now() / 1000, Json.l(member, "expire"));
            member.put("expire", base + 30L * 86400);
            member.put("level", Math.max(1, i(member, "level")));
            member.put("months", i(member, "months") + 1);
            member.put("is_auto", r.i("is_auto"));
            members.put(String.valueOf(i(me, "uid")), member);
            group.put("_members", members);
            return true;
        });
        ApiServer.action("TreasureGroup.modifyRenewStatus", r -> {
            Map<String, Object> member = Json.m(Json.m(group(r.i("gid")), "_members"), String.valueOf(i(r.me(), "uid")));
            if (member.isEmpty()) {
                throw new ApiServer.ApiError(404, "not in the group");
            }
            member.put("is_auto", r.i("is_auto"));
            return true;
        });
        ApiServer.action("TreasureGroup.settingGroup", r -> {
            Map<String, Object> group = group(i(r.me(), "uid"));
            if (r.has("group_name")) {
                group.put("name", r.str("group_name"));
            }
            if (r.params.containsKey("slogan")) {
                group.put("slogan", r.str("slogan"));
            }
            return true;
        });
        ApiServer.action("TreasureGroup.inGroupList", r -> {
            Map<String, Object> me = r.me();
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> group : groups().values()) {
                Map<String, Object> member = Json.m(Json.m(group, "_members"), String.valueOf(i(me, "uid")));
                if (!member.isEmpty()) {
                    list.add(o("gid", i(group, "gid"), "group_name", s(group, "name"), "level", i(member, "level"),
                            "is_auto", i(member, "is_auto"), "anchor_info", Store.userView(Store.user(i(group, "gid")))));
                }
            }
            return Store.page(list, (Math.max(1, r.i("page", 1)) - 1) * r.i("page_size", 20), r.i("page_size", 20));
        });
        ApiServer.action("TreasureGroup.windCloudRank", r -> {
            Map<String, Object> group = group(r.i("gid"));
            List<Map.Entry<String, Object>> members = new ArrayList<>(Json.m(group, "_members").entrySet());
            members.sort((a, b) -> i(UserApi.cast(b.getValue()), "accompany") - i(UserApi.cast(a.getValue()), "accompany"));
            List<Object> list = new ArrayList<>();
            for (Map.Entry<String, Object> e : members) {
                Map<String, Object> member = UserApi.cast(e.getValue());
                list.add(o("user_info", Store.userView(Store.user(Integer.parseInt(e.getKey()))), "month_cont", i(member, "months"),
                        "acc_accompany", String.valueOf(i(member, "accompany")), "group_name", s(group, "name"), "level", i(member, "level"), "winner_rank", 0));
            }
            int size = r.i("page_size", 20);
            return Store.page(list, (Math.max(1, r.i("page", 1)) - 1) * size, size);
        });
        ApiServer.action("TreasureGroup.getPurchases", r -> {
            List<Object> bags = new ArrayList<>();
            group(r.i("gid"));
            for (Object o : Json.a(Json.m(Store.seed, "fan_club"), "bags")) {
                Map<String, Object> bag = Json.copy(UserApi.cast(o));
                bag.put("image", Store.fileUrl(s(bag, "image")));
                bag.put("done", Json.a(r.me(), "_fan_bags").contains(((Number) bag.get("bag_id")).longValue()));
                bags.add(bag);
            }
            return bags;
        });
        ApiServer.action("TreasureGroup.purchaseBag", r -> {
            Map<String, Object> me = r.me();
            Map<String, Object> bag = null;
            for (Object o : Json.a(Json.m(Store.seed, "fan_club"), "bags")) {
                if (i(UserApi.cast(o), "bag_id") == r.i("type")) {
                    bag = UserApi.cast(o);
                }
            }
            if (bag == null) {
                throw new ApiServer.ApiError(404, "no bag " + r.i("type"));
            }
            ShopApi.pay(me, i(bag, "price"), "fan club bag");
            for (Object g : Json.a(bag, "gifts")) {
                Map<String, Object> gift = UserApi.cast(g);
                addToBag(me, i(gift, "id"), i(gift, "num"), 2);
            }
            List<Object> bought = Json.a(me, "_fan_bags");
            bought.add((long) r.i("type"));
            me.put("_fan_bags", bought);
            return true;
        });
        ApiServer.action("TreasureGroup.getGiftFromBag", r -> {
            List<Object> list = new ArrayList<>();
            for (Object o : Json.a(Json.m(Store.seed, "fan_club"), "bags")) {
                if (i(UserApi.cast(o), "bag_id") == r.i("type")) {
                    for (Object g : Json.a(UserApi.cast(o), "gifts")) {
                        Map<String, Object> gift = ShopApi.gift(i(UserApi.cast(g), "id"));
                        list.add(o("id", i(gift, "id"), "name", s(gift, "name"), "image", Store.fileUrl(s(gift, "image")), "num", i(UserApi.cast(g), "num")));
                    }
                }
            }
            return list;
        });
        ApiServer.action("TreasureGroup.getFansTaskFinish", r -> fanTasks(r));
        ApiServer.action("TreasureGroup.getTaskFinishDetail", r -> fanTasks(r));

        // ---- guards of a live room ----
        ApiServer.action("Guard.getGuardTypeInfo", r -> Json.a(Json.m(Store.seed, "guards"), "types"));
        ApiServer.action("Guard.getGuardPrice", r -> {
            int price = guardPrice(r.i("guard_type")) * Math.max(1, r.i("month_num", 1));
            Map<String, Object> guard = guard(r.i("rid"), i(r.me(), "uid"));
            long base = Math.max(Store.now() / 1000, Json.l(guard, "expire_time"));
            // expire_time in epoch milliseconds, as the guard dialog formats it
            return o("price", price, "expire_time", (base + 30L * 86400 * Math.max(1, r.i("month_num", 1))) * 1000);
        });
        ApiServer.action("Guard.openGuard", r -> openGuard(r, r.i("guard_type")));
        ApiServer.action("Guard.renewalGuard", r -> openGuard(r, i(guard(r.i("rid"), i(r.me(), "uid")), "guard_type")));
        ApiServer.action("Guard.getRankList", r -> {
            Map<String, Object> live = liveByRoom(r.i("rid"));
            List<Object> list = new ArrayList<>();
            for (Map.Entry<String, Object> e : Json.m(live, "_guards").entrySet()) {
                list.add(guardView(live, Integer.parseInt(e.getKey())));
            }
            Map<String, Object> mine = Json.m(Json.m(live, "_guards"), String.valueOf(r.i("uid")));
            return o("rank_list", list, "guard_star", mine.isEmpty() ? o() : guardView(live, r.i("uid")), "guard_num", list.size());
        });
        ApiServer.action("Guard.getGuardStar", r -> {
            Map<String, Object> live = liveByRoom(r.i("rid"));
            return guardView(live, i(r.me(), "uid"));
        });
        ApiServer.action("Guard.getGuardRelInfo", r -> {
            Map<String, Object> live = liveByRoom(r.i("rid"));
            return guardView(live, i(r.me(), "uid"));
        });
        ApiServer.action("Guard.getInGuard", r -> {
            int me = i(r.me(), "uid");
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> live : lives.values()) {
                if (Json.m(live, "_guards").containsKey(String.valueOf(me))) {
                    list.add(guardView(live, me));
                }
            }
            return o("list", list);
        });
    }

    // ---- rooms ----

    /** Rooms open now, the fullest first (radio or karaoke). */
    static List<Map<String, Object>> hotRooms(boolean radio) {
        List<Map<String, Object>> rooms = Store.rooms.values().stream()
                .filter(room -> (i(room, "radio") == 1) == radio && i(room, "closed") == 0).collect(Collectors.toList());
        rooms.sort(Comparator.comparingLong(RoomApi::roomScore).reversed());
        return rooms;
    }

    static long roomScore(Map<String, Object> room) {
        long gifts = 0;
        for (Map<String, Object> entry : ShopApi.ledger) {
            if (i(entry, "rid") == i(room, "rid")) {
                gifts += Json.l(entry, "coins");
            }
        }
        return i(room, "score") + Json.a(room, "_inside").size() * 10L + gifts;
    }

    static List<Object> views(List<Map<String, Object>> rooms) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> room : rooms) {
            list.add(Store.roomView(room));
        }
        return list;
    }

    private static Object roomList(Req r, List<Map<String, Object>> rooms) {
        List<Map<String, Object>> page = Store.page(rooms, r.start(), r.count(20));
        List<Object> dynamic = new ArrayList<>();
        for (Map<String, Object> room : rooms) {
            if (i(room, "dynamic_recom") == 1) {
                dynamic.add(Store.roomView(room));
            }
        }
        return o("rlist", views(page), "dynamic_recom", dynamic, "finish", r.start() + page.size() >= rooms.size() ? 1 : 0);
    }

    /** The tag name of a live tag id (KTV.getLiveTags), or null for the recommended list and unknown ids. */
    private static String tagName(int id) {
        for (Object o : Json.a(Store.seed, "live_tags")) {
            if (i(UserApi.cast(o), "id") == id) {
                return s(UserApi.cast(o), "title");
            }
        }
        return null;
    }

    private static Map<String, Object> mySections(int me, boolean radio) {
        List<Map<String, Object>> creator = new ArrayList<>();
        List<Map<String, Object>> manager = new ArrayList<>();
        for (Map<String, Object> room : Store.rooms.values()) {
            if ((i(room, "radio") == 1) != radio) {
                continue;
            }
            if (i(room, "owner") == me) {
                creator.add(room);
            } else if (Json.m(room, "_roles").containsKey(String.valueOf(me))) {
                manager.add(room);
            }
        }
        List<Map<String, Object>> focus = focusedRooms(me).stream().filter(room -> (i(room, "radio") == 1) == radio).collect(Collectors.toList());
        List<Map<String, Object>> live = focus.stream().filter(room -> i(room, "living") == 1).collect(Collectors.toList());
        return o("creator", views(creator), "manager", views(manager), "focus", views(focus), "live", views(live));
    }

    static List<Map<String, Object>> focusedRooms(int uid) {
        List<Map<String, Object>> rooms = new ArrayList<>();
        for (Object id : Json.a(Store.user(uid), "_focus_rooms")) {
            Map<String, Object> room = Store.rooms.get(((Number) id).intValue());
            if (room != null) {
                rooms.add(room);
            }
        }
        return rooms;
    }

    static List<Integer> withRole(Map<String, Object> room, int role) {
        List<Integer> uids = new ArrayList<>();
        for (Map.Entry<String, Object> e : Json.m(room, "_roles").entrySet()) {
            if (((Number) e.getValue()).intValue() == role) {
                uids.add(Integer.parseInt(e.getKey()));
            }
        }
        return uids;
    }

    private static Map<String, Object> owned(Req r) {
        Map<String, Object> room = Store.room(r.i("rid"));
        if (i(room, "owner") != i(r.me(), "uid")) {
            throw new ApiServer.ApiError(403, "only the owner may do this");
        }
        return room;
    }

    /** A new room: the creation price in coins (radio or karaoke) and the interval between two creations. */
    private static Object createRoom(Req r, boolean radio) throws Exception {
        Map<String, Object> me = r.me();
        Map<String, Object> rule = Json.m(Store.seed, "rooms_rule");
        long wait = Json.l(me, "_room_created") + i(rule, "create_interval_min") * 60_000L - Store.now();
        if (wait > 0) {
            throw new ApiServer.ApiError(429, "wait " + (wait / 60_000 + 1) + " minutes before creating another room");
        }
        if (r.str("name").trim().isEmpty()) {
            throw new ApiServer.ApiError(400, "a room needs a name");
        }
        int cost = i(rule, radio ? "radio_price" : "ktv_price");
        ShopApi.pay(me, cost, "a new room");
        int rid = Store.next("room", Store.rooms, 2000);
        Map<String, Object> room = new LinkedHashMap<>();
        room.put("rid", rid);
        room.put("rname", r.str("name"));
        room.put("name", r.str("name"));
        room.put("owner", i(me, "uid"));
        room.put("radio", radio ? 1 : 0);
        room.put("room_type", radio ? "radio" : "ktv");
        room.put("type", r.i("access_type", 1));
        room.put("_passwd", r.str("passwd"));
        room.put("cost", cost);
        if (r.files.containsKey("pic")) {
            room.put("pic_url", Store.save(r.files.get("pic"), "room_" + rid));
        }
        Store.rooms.put(rid, room);
        me.put("_room_created", Store.now());
        return o("rinfo", Store.roomView(room), "cost", cost);
    }

    private static Object updatePic(Req r) throws Exception {
        Map<String, Object> room = Store.room(r.i("rid"));
        int me = i(r.me(), "uid");
        if (i(room, "owner") != me && !Json.m(room, "_roles").containsKey(String.valueOf(me))) {
            throw new ApiServer.ApiError(403, "only the owner or a manager may change the picture");
        }
        Req.Upload pic = r.files.get("pic");
        if (pic == null) {
            throw new ApiServer.ApiError(400, "no picture");
        }
        room.put("pic_url", Store.save(pic, "room_" + r.i("rid")));
        return o("pic_url", Store.fileUrl(s(room, "pic_url")), "rid", String.valueOf(r.i("rid")));
    }

    /** A user's role in a room: 500 the owner, else the room's "_roles" (400 admin, 3000 black-listed), else 10. */
    /**
     * The room's system notices after "after" (their count when -1, as the room engine asks first): {"reason", "seq"
     * the count, "list" of {"content"}}, the play message RoomActivityService reads.
     */
    private static Object protoRoomNotices(Req r) {
        Map<String, Object> room = Store.rooms.get(r.i("rid"));
        if (r.viewer("uid") == null || room == null) {
            return Reply.json(o("reason", r.viewer("uid") == null ? 401 : 404));
        }
        endVotes(room);
        List<Object> notices = Json.a(room, "_sys_notices");
        return Reply.json(o("reason", 0, "seq", notices.size(), "list", r.i("after") < 0 ? new ArrayList<>() : notices.subList(Math.min(r.i("after"), notices.size()), notices.size())));
    }

    /** A system notice to the room: a play message of msgType (2 a vote) with the activity as its body. */
    static void roomNotice(Map<String, Object> room, int msgType, Map<String, Object> activity) {
        List<Object> notices = Json.a(room, "_sys_notices");
        notices.add(o("content", Json.write(o("msg_type", msgType, "msg_body", Json.write(activityView(activity))))));
        room.put("_sys_notices", notices);
    }

    /** Ends the room's votes whose time is up, and tells the room. */
    static void endVotes(Map<String, Object> room) {
        for (Object o : Json.a(room, "_activities")) {
            Map<String, Object> activity = UserApi.cast(o);
            if (i(activity, "status") == 1 && Json.l(activity, "_ends") <= Store.now()) {
                activity.put("status", 2);
                roomNotice(room, 2, activity);
            }
        }
    }

    /** A room activity as KRoomPlayInfo reads it: ttl the seconds left. */
    static Map<String, Object> activityView(Map<String, Object> activity) {
        Map<String, Object> view = Store.pub(activity);
        view.put("ttl", i(activity, "status") == 1 ? (int) Math.max(0, (Json.l(activity, "_ends") - Store.now()) / 1000) : 0);
        return view;
    }

    static int roleIn(Map<String, Object> room, int uid) {
        if (i(room, "owner") == uid) {
            return 500;
        }
        Object role = Json.m(room, "_roles").get(String.valueOf(uid));
        return role instanceof Number ? ((Number) role).intValue() : 10;
    }

    /**
     * The native session's entry check: {"reason":0,"role":n}, or a refusal: 401 the session is not
     * the uid's, 404 no such room, 403 black-listed or banned, 4 wrong password (owner and admins
     * need none), 788 the room is full.
     */
    private static Object protoRoom(Req r) {
        Map<String, Object> room = Store.rooms.get(r.i("rid"));
        int uid = r.i("uid");
        int reason = 0;
        int role = 10;
        if (r.viewer("uid") == null) {
            reason = 401;
        } else if (room == null || i(room, "closed") == 1) {
            reason = 404;
        } else {
            role = roleIn(room, uid);
            List<Object> inside = Json.a(room, "_inside");
            if (role == 3000 || Json.a(room, "_banned").contains((long) uid)) {
                reason = 403;
            } else if (role != 500 && role != 400 && !s(room, "_passwd").isEmpty() && !s(room, "_passwd").equals(r.str("password"))) {
                reason = 4;
            } else if (i(room, "limit") > 0 && !inside.contains((long) uid) && inside.size() >= i(room, "limit")) {
                reason = 788;
            }
        }
        if (reason != 0) {
            return Reply.json(o("reason", reason));
        }
        return Reply.json(o("reason", 0, "role", role, "worksNum", Store.userView(Store.users.get(uid)).get("worksNum"), "users", insideViews(room, uid), "queue", queueViews(room),
                "packets", openPackets(room), "live", liveView(room), "callers", Json.a(room, "_callers")));
    }

    /** The first three of a ranking, each under its key (RoomPK.RankTop's rows). */
    private static List<Object> topThree(List<?> ranked, String key) {
        List<Object> list = new ArrayList<>();
        for (Object item : ranked.subList(0, Math.min(3, ranked.size()))) {
            list.add(o(key, item));
        }
        return list;
    }

    /** The users the room holds besides the joiner, each with the role and seat ("_seats": uid to seat 1-8) it has there. */
    private static List<Object> insideViews(Map<String, Object> room, int joiner) {
        List<Object> list = new ArrayList<>();
        for (Object o : Json.a(room, "_inside")) {
            Map<String, Object> user = Store.users.get(((Number) o).intValue());
            if (user != null && i(user, "uid") != joiner) {
                Map<String, Object> view = Store.userView(user);
                view.put("role", roleIn(room, i(user, "uid")));
                view.put("seat", i(Json.m(room, "_seats"), String.valueOf(i(user, "uid"))));
                list.add(view);
            }
        }
        return list;
    }

    /** The room's song queue ("_queue": who sings which song, the first on the mic), with the songs' files. */
    private static List<Object> queueViews(Map<String, Object> room) {
        List<Object> list = new ArrayList<>();
        for (Object o : Json.a(room, "_queue")) {
            Map<String, Object> item = UserApi.cast(o);
            Map<String, Object> song = Store.songs.get(i(item, "song"));
            if (song != null && Store.users.containsKey(i(item, "uid"))) {
                Map<String, Object> view = Store.songView(song);
                view.put("uid", i(item, "uid"));
                list.add(view);
            }
        }
        return list;
    }

    /** The red envelopes of the room still to be opened, with the tokens that open them. */
    private static List<Object> openPackets(Map<String, Object> room) {
        List<Object> list = new ArrayList<>();
        for (Object o : Json.a(room, "_packets")) {
            if (remain(UserApi.cast(o)) > 0) {
                list.add(Store.pub(UserApi.cast(o)));
            }
        }
        return list;
    }

    /** A radio room's live on air ("_live": anchor, title, tag, "mic_control" 1 when the anchor takes calls), or an empty object. */
    private static Map<String, Object> liveView(Map<String, Object> room) {
        Map<String, Object> live = Json.m(room, "_live");
        Map<String, Object> anchor = Store.users.get(i(live, "anchor"));
        if (anchor == null) {
            return o();
        }
        Map<String, Object> view = new LinkedHashMap<>(live);
        view.put("uinfo", Store.userView(anchor));
        return view;
    }

    /**
     * What an owner or admin changes inside a room: the password ("passwd" with the access "type")
     * or a user's role ("target" and "role"; 10 takes the role back). Answers {"reason"}: 0, or 401
     * / 404 as above, 403 when the caller manages no such room.
     */
    private static Object protoRoomSet(Req r) {
        Map<String, Object> room = Store.rooms.get(r.i("rid"));
        if (r.viewer("uid") == null) {
            return Reply.json(o("reason", 401));
        }
        if (room == null) {
            return Reply.json(o("reason", 404));
        }
        int role = roleIn(room, r.i("uid"));
        if (role != 500 && role != 400) {
            return Reply.json(o("reason", 403));
        }
        if (r.params.containsKey("passwd")) {
            room.put("_passwd", r.str("passwd"));
            room.put("type", r.i("type", 1));
        }
        if (r.params.containsKey("intro")) {
            room.put("intro", r.str("intro"));
        }
        if (r.params.containsKey("bulletin")) {
            room.put("bulletin", r.str("bulletin"));
        }
        if (r.has("target") && r.i("target") != i(room, "owner")) {
            Map<String, Object> roles = Json.m(room, "_roles");
            if (r.i("role") == 10) {
                roles.remove(r.str("target"));
            } else {
                roles.put(String.valueOf(r.i("target")), (long) r.i("role"));
            }
            room.put("_roles", roles);
            if (r.i("role") == 3000) {
                Json.a(room, "_inside").remove((Object) (long) r.i("target"));
            }
        }
        return Reply.json(o("reason", 0));
    }

    /**
     * A red envelope of a kind (packet_kinds "id" = gptype) handed out in a room, or with "anchor" by the anchor
     * of that live show ("ftype": what a viewer does to open it, "passwd": the words to say): paid by the sender
     * and kept with the room or show, where GiftPacket.Open finds it. Answers {"reason", "packet"}: 0 with the
     * envelope, 401 / 404 as above, 402 when the sender can't pay it.
     */
    private static Object protoRoomPacket(Req r) {
        Map<String, Object> room = r.has("anchor") ? lives.get(r.i("anchor")) : Store.rooms.get(r.i("rid"));
        Map<String, Object> kind = null;
        for (Object o : Json.a(Store.seed, "packet_kinds")) {
            if (i(UserApi.cast(o), "id") == r.i("gptype")) {
                kind = UserApi.cast(o);
            }
        }
        if (r.viewer("uid") == null) {
            return Reply.json(o("reason", 401));
        }
        if (room == null || kind == null) {
            return Reply.json(o("reason", 404));
        }
        try {
            ShopApi.pay(r.me(), i(kind, "cost"), "a red envelope");
        } catch (ApiServer.ApiError e) {
            return Reply.json(o("reason", 402));
        }
        long now = Store.now() / 1000;
        String id = "gp" + Store.next("packet", 1);
        Map<String, Object> packet = o("id", id, "uid", r.i("uid"), "type", 1, "gptype", r.i("gptype"), "ftype", r.i("ftype"),
                "num", i(kind, "num"), "gids", Json.a(kind, "gids"), "btime", now, "etime", now + 86_400, "timecost", 0,
                "cost", i(kind, "cost"), "authtoken", id + "-open", "packet_passwd", r.str("passwd"));
        List<Object> packets = Json.a(room, "_packets");
        packets.add(packet);
        room.put("_packets", packets);
        return Reply.json(o("reason", 0, "packet", Store.pub(packet)));
    }

    /**
     * A gift sent in a karaoke or radio room (the room engine's gateway call): "gid" x "qty" to "to" in room
     * "rid", paid from the sender's balance (or bag item "bid") and booked to that room. {"reason"} 0 with the
     * sender's "balance" and beans ("coin"), 402 when the balance is short, 404 for no such gift, room or user.
     */
    private static Object protoRoomGift(Req r) {
        Map<String, Object> me = r.viewer("uid");
        if (me == null) {
            return Reply.json(o("reason", 401));
        }
        Map<String, Object> gift = Store.gifts.get(r.i("gid"));
        if (gift == null || Store.rooms.get(r.i("rid")) == null || Store.users.get(r.i("to")) == null) {
            return Reply.json(o("reason", 404));
        }
        int qty = Math.max(1, r.i("qty", 1));
        try {
            if (r.i("bid") > 0) {
                ShopApi.takeFromBag(me, r.i("bid"), qty);
            } else {
                ShopApi.pay(me, i(gift, "price") * qty, "gift " + i(gift, "id") + " in room " + r.i("rid"));
            }
        } catch (ApiServer.ApiError e) {
            return Reply.json(o("reason", 402));
        }
        ShopApi.give(me, r.i("to"), gift, qty, o("rid", r.i("rid")));
        return Reply.json(o("reason", 0, "balance", i(me, "balance"), "coin", i(me, "coin")));
    }

    /**
     * What the live engine asks when a user enters a live show ("anchor"): {"reason"} 0 with the anchor's
     * "uinfo" while the show is on air, 400 when it is not, 401 without a session. With "finish"=1 the
     * anchor ends the own show instead. On air it also gives the show's people and settings from its data:
     * the audience "inside" (user views with their "role"), the caller's own "role", who asks for a call once
     * the call list is open ("calls"), who follows the anchor during the show ("follows"), the stage
     * assistant's texts ("stage"), whether the call list is open ("call_list") and how the anchor answers a
     * viewer's call request ("call_reply": accept or refuse).
     */
    private static Object protoLive(Req r) {
        Map<String, Object> me = r.viewer("uid");
        if (me == null) {
            return Reply.json(o("reason", 401));
        }
        if (r.i("finish") == 1) {
            Map<String, Object> live = liveOf(me, false);
            if (live != null) {
                live.put("living", 0);
            }
            return Reply.json(o("reason", 0));
        }
        Map<String, Object> anchor = Store.users.get(r.i("anchor"));
        Map<String, Object> live = liveOf(r.i("anchor"));
        if (anchor == null || live == null) {
            return Reply.json(o("reason", 400));
        }
        List<Object> inside = new ArrayList<>();
        for (Object o : Json.a(live, "_inside")) {
            Map<String, Object> user = Store.users.get(((Number) o).intValue());
            if (user != null && i(user, "uid") != i(me, "uid")) {
                Map<String, Object> view = Store.userView(user);
                view.put("role", liveRole(live, i(user, "uid")));
                inside.add(view);
            }
        }
        return Reply.json(o("reason", 0, "uinfo", Store.userView(anchor), "role", liveRole(live, i(me, "uid")), "inside", inside,
                "calls", Json.a(live, "_calls"), "follows", Json.a(live, "_follows"), "stage", Json.m(live, "_stage"),
                "call_list", i(live, "_call_list"), "call_reply", s(live, "_call_reply"), "ends_after", i(live, "_ends_after")));
    }

    /** A user's role in a live show: 500 its anchor, 3000 locked out, 2000 banned from posting, else "_roles" or 10. */
    private static int liveRole(Map<String, Object> live, int uid) {
        if (uid == i(live, "owner")) {
            return 500;
        }
        if (Json.a(live, "_locked").contains((long) uid)) {
            return 3000;
        }
        if (Json.a(live, "_banned").contains((long) uid)) {
            return 2000;
        }
        Map<String, Object> roles = Json.m(live, "_roles");
        return roles.containsKey(String.valueOf(uid)) ? i(roles, String.valueOf(uid)) : 10;
    }

    /**
     * What the live engine tells about a show ("anchor") it is in: a role set there ("target", "role": 400 manager,
     * 2000 banned from posting, 3000 locked out, 10 none of these), by its anchor or a manager; or that a user of
     * its audience followed the anchor ("follower", one the show's data lists under "follows"); or that the anchor of a
     * show that ends by its data finished it ("finished"). {"reason"} 0, 401
     * without a session, 403 when not allowed, 404 for no such show.
     */
    private static Object protoLiveSet(Req r) {
        Map<String, Object> me = r.viewer("uid");
        if (me == null) {
            return Reply.json(o("reason", 401));
        }
        Map<String, Object> live = lives.get(r.i("anchor"));
        if (live == null) {
            return Reply.json(o("reason", 404));
        }
        if (r.has("follower")) {
            int fan = r.i("follower");
            if (!Json.a(live, "_follows").contains((long) fan) || Store.users.get(fan) == null) {
                return Reply.json(o("reason", 403));
            }
            if (Store.focusOf(fan).add(i(live, "owner"))) {
                SocialApi.notify(i(live, "owner"), "fans", o("uid", fan, "time", Store.now() / 1000, "subtype", 1032, "body", "followed you"));
            }
            return Reply.json(o("reason", 0));
        }
        if (r.has("finished")) {
            // told by a watcher's engine when the anchor of a show that ends by its data (_ends_after) finished it
            if (i(live, "_ends_after") == 0) {
                return Reply.json(o("reason", 403));
            }
            live.put("living", 0);
            return Reply.json(o("reason", 0));
        }
        int role = liveRole(live, i(me, "uid"));
        long target = r.i("target");
        if (role != 500 && role != 400 || target == i(live, "owner")) {
            return Reply.json(o("reason", 403));
        }
        List<Object> banned = Json.a(live, "_banned");
        List<Object> locked = Json.a(live, "_locked");
        Map<String, Object> roles = Json.m(live, "_roles");
        banned.remove((Object) target);
        locked.remove((Object) target);
        roles.remove(String.valueOf(target));
        if (r.i("role") == 2000) {
            banned.add(target);
        } else if (r.i("role") == 3000) {
            locked.add(target);
            Json.a(live, "_inside").remove((Object) target);
        } else if (r.i("role") != 10) {
            roles.put(String.valueOf(target), (long) r.i("role"));
        }
        live.put("_banned", banned);
        live.put("_locked", locked);
        live.put("_roles", roles);
        return Reply.json(o("reason", 0));
    }

    /**
     * A gift sent in a live show (the live engine's gateway call): "gid" x "qty" to "to" in the show of
     * "anchor", paid from the sender's balance (or bag item "bid") and booked to that show. {"reason"} 0 with
     * the sender's "balance" and "coin", 402 when the balance is short, 404 for no such gift or show.
     */
    private static Object protoLiveGift(Req r) {
        Map<String, Object> me = r.viewer("uid");
        if (me == null) {
            return Reply.json(o("reason", 401));
        }
        Map<String, Object> gift = Store.gifts.get(r.i("gid"));
        if (gift == null || lives.get(r.i("anchor")) == null || Store.users.get(r.i("to")) == null) {
            return Reply.json(o("reason", 404));
        }
        int qty = Math.max(1, r.i("qty", 1));
        try {
            if (r.i("bid") > 0) {
                ShopApi.takeFromBag(me, r.i("bid"), qty);
            } else {
                ShopApi.pay(me, i(gift, "price") * qty, "gift " + i(gift, "id") + " in live " + r.i("anchor"));
            }
        } catch (ApiServer.ApiError e) {
            return Reply.json(o("reason", 402));
        }
        ShopApi.give(me, r.i("to"), gift, qty, o("live", r.i("anchor")));
        return Reply.json(o("reason", 0, "balance", i(me, "balance"), "coin", i(me, "coin")));
    }

    /** Where a user is: the room whose audience holds the uid; none while his own show is on air. */
    static Map<String, Object> roomOf(int uid) {
        if (liveOf(uid) != null) {
            return null;
        }
        for (Map<String, Object> room : Store.rooms.values()) {
            if (Json.a(room, "_inside").contains((long) uid)) {
                return room;
            }
        }
        return null;
    }

    // ---- ranks ----

    private static List<Object> rankRows(List<Object> contributors) {
        List<Object> rows = new ArrayList<>();
        for (Object o : contributors) {
            Map<String, Object> row = new LinkedHashMap<>(UserApi.cast(UserApi.cast(o).get("uinfo")));
            row.put("charm", UserApi.cast(o).get("charm"));
            rows.add(row);
        }
        return rows;
    }

    /** Users by charm received (the gift ledger; charmValue of the data where nothing was sent). */
    static List<Object> charmUsers() {
        List<Map<String, Object>> users = new ArrayList<>(Store.users.values());
        users.sort((a, b) -> Long.compare(Json.l(b, "charmValue"), Json.l(a, "charmValue")));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> user : users) {
            if (Json.l(user, "charmValue") > 0) {
                Map<String, Object> row = Store.userView(user);
                row.put("charm", Json.l(user, "charmValue"));
                list.add(row);
            }
        }
        return list;
    }

    private static Object userRank(Req r, Integer rid) {
        List<Object> rank = rid == null ? charmUsers() : rankRows(ShopApi.contributors(0, rid));
        String mine = "--";
        for (int k = 0; k < rank.size(); k++) {
            if (i(UserApi.cast(rank.get(k)), "uid") == (r.has("queryUid") ? r.i("queryUid") : r.i("uid"))) {
                mine = String.valueOf(k + 1);
            }
        }
        return o("rank", rank, "user_rank", mine, "user_rank_precise", mine, "room_rank", mine);
    }

    /** Users by coins spent on gifts. */
    static List<Object> senders() {
        Map<Integer, Long> spent = new LinkedHashMap<>();
        for (Map<String, Object> entry : ShopApi.ledger) {
            spent.merge(i(entry, "from"), Json.l(entry, "coins"), Long::sum);
        }
        List<Map.Entry<Integer, Long>> rows = new ArrayList<>(spent.entrySet());
        rows.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<Object> list = new ArrayList<>();
        for (Map.Entry<Integer, Long> row : rows) {
            Map<String, Object> view = Store.userView(Store.user(row.getKey()));
            view.put("charm", row.getValue());
            list.add(view);
        }
        return list;
    }

    // ---- red envelopes ----

    private static Object roomPackets(Map<String, Object> room, Req r) {
        List<Object> list = new ArrayList<>();
        for (Object o : Json.a(room, "_packets")) {
            list.add(packetView(UserApi.cast(o), r.i("uid")));
        }
        return o("gplist", Store.page(list, r.start(), r.count(20)), "total_num", list.size(), "svrtime", Store.now() / 1000);
    }

    private static Map<String, Object> packet(Req r) {
        List<Map<String, Object>> places = new ArrayList<>(Store.rooms.values());
        places.addAll(lives.values());
        for (Map<String, Object> room : places) {
            for (Object o : Json.a(room, "_packets")) {
                if (s(UserApi.cast(o), "id").equals(r.str("id"))) {
                    return UserApi.cast(o);
                }
            }
        }
        throw new ApiServer.ApiError(404, "no red envelope " + r.str("id"));
    }

    private static int remain(Map<String, Object> packet) {
        return Math.max(0, i(packet, "num") - Json.a(packet, "_takers").size());
    }

    private static boolean opened(Map<String, Object> packet, int uid) {
        return Json.a(packet, "_takers").stream().anyMatch(t -> i(UserApi.cast(t), "uid") == uid);
    }

    private static Map<String, Object> packetView(Map<String, Object> packet, int viewer) {
        Map<String, Object> view = Store.pub(packet);
        Map<String, Object> sender = Store.users.get(i(packet, "uid"));
        view.put("uidName", s(sender, "nick"));
        view.put("uinfo", sender == null ? o() : Store.userView(sender));
        view.put("status", remain(packet) > 0 ? 0 : 1); // 0 can still be received, 1 all taken
        view.put("svrtime", Store.now() / 1000);
        view.put("opened", opened(packet, viewer) ? 1 : 0);
        return view;
    }

    private static List<Object> takers(Map<String, Object> packet) {
        List<Object> list = new ArrayList<>();
        for (Object o : Json.a(packet, "_takers")) {
            Map<String, Object> taker = UserApi.cast(o);
            Map<String, Object> user = Store.users.get(i(taker, "uid"));
            list.add(o("uid", i(taker, "uid"), "uidName", s(user, "nick"), "uinfo", user == null ? o() : Store.userView(user),
                    "giftid", i(taker, "giftid"), "ts", Json.l(taker, "ts")));
        }
        return list;
    }

    private static Object packetRecords(Req r, Collection<Map<String, Object>> places, java.util.function.Predicate<Map<String, Object>> which) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> room : places) {
            for (Object o : Json.a(room, "_packets")) {
                Map<String, Object> packet = new LinkedHashMap<>(UserApi.cast(o));
                packet.put("_rid", i(room, room.containsKey("rid") ? "rid" : "owner"));
                if (which.test(packet)) {
                    list.add(Store.pub(packet));
                }
            }
        }
        return o("list", Store.page(list, r.start(), r.count(20)), "send_bean_total", 0, "send_coin_total",
                list.stream().mapToInt(p -> i(UserApi.cast(p), "cost")).sum());
    }

    static void addToBag(Map<String, Object> user, int gid, int num, int scene) {
        List<Object> bag = Json.a(user, "_bag");
        for (Object o : bag) {
            Map<String, Object> entry = UserApi.cast(o);
            if (i(entry, "gid") == gid && i(entry, "scene") == scene) {
                Json.add(entry, "num", num);
                entry.put("seen", 0);
                return;
            }
        }
        bag.add(o("bid", Store.next("bag", 100), "gid", gid, "num", num, "scene", scene, "days", 0, "etime", 0, "seen", 0,
                "charm", i(ShopApi.gift(gid), "charm")));
        user.put("_bag", bag);
    }

    // ---- live shows ----

    static Map<String, Object> liveOf(int anchor) {
        Map<String, Object> live = lives.get(anchor);
        return live != null && i(live, "living") == 1 ? live : null;
    }

    static Map<String, Object> liveOf(Map<String, Object> anchor, boolean create) {
        Map<String, Object> live = lives.get(i(anchor, "uid"));
        if (live == null && create) {
            live = o("owner", i(anchor, "uid"), "title", "", "cover", "", "living", 0, "visitors", 0);
            lives.put(i(anchor, "uid"), live);
        }
        return live;
    }

    /** A live show by its room id, which is its anchor's uid. */
    static Map<String, Object> liveByRoom(int rid) {
        Map<String, Object> live = lives.get(rid);
        if (live == null) {
            throw new ApiServer.ApiError(404, "no live show " + rid);
        }
        return live;
    }

    /** Whether the viewer is told when this anchor goes live: 1 unless turned off (Live.setTipsConf, KTV.SwitchAnchorTips). */
    static int tipsStatus(Map<String, Object> viewer, int anchor) {
        Map<String, Object> tips = viewer == null ? o() : Json.m(viewer, "_live_tips");
        return tips.containsKey(String.valueOf(anchor)) ? i(tips, String.valueOf(anchor)) : 1;
    }

    static Map<String, Object> anchorInfo(Map<String, Object> live, Map<String, Object> viewer) {
        return o("is_live", i(live, "living"), "live_title", s(live, "title"), "cover", Store.fileUrl(s(live, "cover")),
                "visitors", i(live, "visitors") + Json.a(live, "_inside").size(), "live_onlines", Json.a(live, "_inside").size(),
                "tag_title", s(live, "tag"), "tag_img", Store.fileUrl(s(live, "tag_img")), "tips_status", tipsStatus(viewer, i(live, "owner")), "gptag", 0,
                "gptag_anchor", 0, "raise", 0);
    }

    static List<Map<String, Object>> livingAnchors(Set<Integer> only) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> live : lives.values()) {
            if (i(live, "living") == 1 && (only == null || only.contains(i(live, "owner")))) {
                list.add(live);
            }
        }
        list.sort((a, b) -> (i(b, "visitors") + Json.a(b, "_inside").size()) - (i(a, "visitors") + Json.a(a, "_inside").size()));
        return list;
    }

    static List<Object> anchorList(List<Map<String, Object>> shows, Map<String, Object> viewer) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> live : shows) {
            Map<String, Object> anchor = Store.users.get(i(live, "owner"));
            if (anchor != null) {
                list.add(o("uinfo", Store.userView(anchor), "anchor_info", anchorInfo(live, viewer)));
            }
        }
        return list;
    }

    /** The audience of a live show (false) or its contributors by coins (true), with the caller's own row. */
    private static Object audience(Req r, boolean byCoins) {
        Map<String, Object> live = liveByRoom(r.i("rid"));
        Map<Integer, Long> coins = new LinkedHashMap<>();
        for (Object o : Json.a(live, "_inside")) {
            coins.put(((Number) o).intValue(), 0L);
        }
        for (Map<String, Object> entry : ShopApi.ledger) {
            if (entry.containsKey("live") && i(entry, "to") == i(live, "owner")) {
                coins.merge(i(entry, "from"), Json.l(entry, "coins"), Long::sum);
            }
        }
        List<Map.Entry<Integer, Long>> rows = new ArrayList<>(coins.entrySet());
        if (byCoins) {
            rows.removeIf(e -> e.getValue() == 0);
            rows.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        }
        List<Object> ulist = new ArrayList<>();
        Map<String, Object> self = null;
        int seq = 0;
        for (Map.Entry<Integer, Long> row : rows) {
            seq++;
            Map<String, Object> user = Store.users.get(row.getKey());
            if (user == null) {
                continue;
            }
            Map<String, Object> item = o("uinfo", Store.userView(user), "contrib_coins", row.getValue(), "user_rank_seq", seq,
                    "user_on_rank", true, "user_rank_mission", 0);
            ulist.add(item);
            if (row.getKey() == r.i("uid")) {
                self = item;
            }
        }
        Map<String, Object> viewer = Store.users.get(r.i("uid"));
        if (self == null && viewer != null) {
            self = o("uinfo", Store.userView(viewer), "contrib_coins", 0, "user_rank_seq", 0, "user_on_rank", false, "user_rank_mission", 0);
        }
        return o("ulist", Store.page(ulist, r.start(), r.count(20)), "user", self == null ? o() : self);
    }

    // ---- fan club ----

    /** Fan clubs by anchor uid (gid = the anchor's uid), kept on the live shows. */
    static Map<Integer, Map<String, Object>> groups() {
        Map<Integer, Map<String, Object>> groups = new TreeMap<>();
        for (Map<String, Object> live : lives.values()) {
            Map<String, Object> group = Json.m(live, "_group");
            if (!group.isEmpty()) {
                groups.put(i(live, "owner"), group);
            }
        }
        return groups;
    }

    static Map<String, Object> group(int gid) {
        Map<String, Object> live = lives.get(gid);
        if (live == null) {
            throw new ApiServer.ApiError(404, "no fan club " + gid);
        }
        Map<String, Object> group = Json.m(live, "_group");
        if (group.isEmpty()) {
            Map<String, Object> anchor = Store.user(gid);
            group = o("gid", gid, "name", s(anchor, "nick") + " fans", "slogan", "", "_members", new LinkedHashMap<>());
            live.put("_group", group);
        }
        group.put("gid", gid);
        return group;
    }

    static long integral(Map<String, Object> group) {
        long sum = 0;
        for (Object member : Json.m(group, "_members").values()) {
            sum += i(UserApi.cast(member), "accompany");
        }
        return sum;
    }

    static List<Map<String, Object>> groupsByIntegral() {
        List<Map<String, Object>> list = new ArrayList<>(groups().values());
        list.sort((a, b) -> Long.compare(integral(b), integral(a)));
        return list;
    }

    /** The fan club's tasks of the seed with the caller's count of each. */
    private static Object fanTasks(Req r) {
        Map<String, Object> member = r.has("gid") ? Json.m(Json.m(group(r.i("gid")), "_members"), String.valueOf(i(r.me(), "uid"))) : o();
        List<Object> list = new ArrayList<>();
        for (Object o : Json.a(Json.m(Store.seed, "fan_club"), "tasks")) {
            Map<String, Object> task = Json.copy(UserApi.cast(o));
            int done = i(Json.m(member, "tasks"), s(task, "task_id"));
            task.put("done_num", done);
            task.put("finish_status", done >= i(task, "need"));
            list.add(task);
        }
        return list;
    }

    // ---- guards ----

    static int guardPrice(int type) {
        for (Object o : Json.a(Json.m(Store.seed, "guards"), "types")) {
            if (i(UserApi.cast(o), "guard_type") == type) {
                return i(UserApi.cast(o), "price");
            }
        }
        throw new ApiServer.ApiError(404, "no guard type " + type);
    }

    static Map<String, Object> guard(int rid, int uid) {
        return Json.m(Json.m(liveByRoom(rid), "_guards"), String.valueOf(uid));
    }

    static int guardOf(int anchor, int uid) {
        Map<String, Object> live = lives.get(anchor);
        Map<String, Object> guard = Json.m(Json.m(live, "_guards"), String.valueOf(uid));
        return Json.l(guard, "expire_time") > Store.now() / 1000 ? i(guard, "guard_type") : 0;
    }

    private static Object openGuard(Req r, int type) {
        Map<String, Object> me = r.me();
        Map<String, Object> live = liveByRoom(r.i("rid"));
        int months = Math.max(1, r.i("month_num", 1));
        ShopApi.pay(me, guardPrice(type) * months, "guard");
        Map<String, Object> guards = Json.m(live, "_guards");
        Map<String, Object> guard = Json.m(guards, String.valueOf(i(me, "uid")));
        long base = Math.max(Store.now() / 1000, Json.l(guard, "expire_time"));
        guard.put("guard_type", type);
        guard.put("expire_time", base + 30L * 86400 * months);
        guards.put(String.valueOf(i(me, "uid")), guard);
        live.put("_guards", guards);
        return true;
    }

    private static Map<String, Object> guardView(Map<String, Object> live, int uid) {
        Map<String, Object> guard = Json.m(Json.m(live, "_guards"), String.valueOf(uid));
        boolean active = Json.l(guard, "expire_time") > Store.now() / 1000;
        Map<String, Object> knight = Store.users.get(uid);
        return o("guard_type", i(guard, "guard_type"), "expire_time", Json.l(guard, "expire_time") * 1000, "guard", active ? 1 : 0,
                "status", guard.isEmpty() ? 0 : active ? 1 : 2, "knight_info", knight == null ? o() : Store.userView(knight),
                "anchor_info", Store.userView(Store.user(i(live, "owner"))));
    }
}
