/*
 * Registers request handlers with ApiServer, by action name plus the one "/proto/notices" path,
 * for notices, message switches, feedback, shares, the daily sign-in with its cards and boxes,
 * emoji and room tables, and clans; none of them exists until register() runs. Every handler reads
 * its Req and changes the maps held in Store (users, clans, works, rooms) or reads the seed
 * tables, keeping its own fields under names that start with an underscore. notify() appends to a
 * user's "_notices" list, capped at 200, and the notices path empties that list while adding each
 * sender's nick and head image. Clan handlers find the clan through clan(), check the caller with
 * managed() or role(), and change membership only through join() and leave(), which keep the
 * user's "fid" and the clan's "_members" and "_roles" maps in step. Daily limits compare a stored
 * day number with ShopApi.day().
 */
package stubs.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;

import static stubs.server.Json.i;
import static stubs.server.Json.o;
import static stubs.server.Json.s;

/**
 * Stand-in for the community side of the app's servers: notification switches and the notices a
 * user receives (follows, likes, comments, gifts), clans (families: info, members, joining,
 * roles, sign-in, tasks, works, billboards, transfer, dissolving, backgrounds), the daily
 * sign-in, feedback, shares, emoji and sticker packs, and the small room-play tables.
 */
final class SocialApi {
    /** Feedback received: uid, type, content, version, device, the image files. */
    static final List<Map<String, Object>> feedback = new ArrayList<>();

    private SocialApi() {
    }

    /** Keeps a notice for a user (newest last, at most 200 per user). */
    static void notify(int uid, String kind, Map<String, Object> body) {
        Map<String, Object> user = Store.users.get(uid);
        if (user == null) {
            return;
        }
        List<Object> notices = Json.a(user, "_notices");
        Map<String, Object> notice = new LinkedHashMap<>(body);
        notice.put("kind", kind);
        notices.add(notice);
        if (notices.size() > 200) {
            notices.remove(0);
        }
        user.put("_notices", notices);
    }

    static void register() {
        // The IM link's notices: the session's user takes what waited for it (POST gateway.<domain>/proto/notices).
        ApiServer.path("/proto/notices", r -> {
            Integer owner = Store.tokens.get(r.str("token"));
            Map<String, Object> user = owner == null ? null : Store.users.get(owner);
            List<Object> notices = user == null ? new ArrayList<>() : Json.a(user, "_notices");
            if (user != null) {
                user.put("_notices", new ArrayList<>());
            }
            for (Object notice : notices) {
                @SuppressWarnings("unchecked") Map<String, Object> n = (Map<String, Object>) notice;
                Map<String, Object> sender = Store.users.get(i(n, "uid"));
                n.put("name", sender == null ? "" : s(sender, "nick"));
                n.put("head_img", sender == null ? "" : Store.fileUrl(s(sender, "headImg")));
            }
            return ApiServer.Reply.json(o("list", notices));
        });
        ApiServer.action("msg.getMsgButton", r -> o("flag", i(r.me(), "_msg_flag")));
        ApiServer.action("msg.setMsgButton", r -> {
            // oper 1 turns the flag bits on, 0 off.
            Map<String, Object> me = r.me();
            int flags = i(me, "_msg_flag");
            flags = r.i("oper") == 1 ? flags | r.i("flag") : flags & ~r.i("flag");
            me.put("_msg_flag", flags);
            return 1;                                  // the app applies the change itself when the answer is 1
        });
        ApiServer.action("feedback.submit", r -> {
            Map<String, Object> me = r.me();
            if (r.str("content").trim().isEmpty()) {
                throw new ApiServer.ApiError(400, "empty feedback");
            }
            Map<String, Object> entry = o("uid", i(me, "uid"), "type", r.i("type"), "content", r.str("content"),
                    "version", r.str("version"), "device", r.str("device"), "time", Store.now() / 1000);
            List<Object> images = new ArrayList<>();
            for (Map.Entry<String, Req.Upload> file : r.files.entrySet()) {
                images.add(Store.save(file.getValue(), "feedback"));
            }
            entry.put("images", images);
            feedback.add(entry);
            return true;
        });
        ApiServer.action("ShareMessage", r -> {
            Map<String, Object> me = r.me();
            Map<String, Object> work = Store.work(r.i("sid"));
            if (!r.str("key").equals(Store.sha1("hsing" + i(me, "uid") + r.i("sid") + r.str("token")))) {
                throw new ApiServer.ApiError(403, "bad share key");
            }
            Json.add(work, "share_count", 1);
            return true;
        });
        ApiServer.action("shareRoomMessage", r -> {
            Map<String, Object> me = r.me();
            if (!r.str("key").equals(Store.sha1("hsing" + i(me, "uid") + r.i("roomid") + r.str("token")))) {
                throw new ApiServer.ApiError(403, "bad share key");
            }
            Map<String, Object> room = Store.rooms.get(r.i("roomid"));
            if (room != null) {
                Json.add(room, "shares", 1);
            }
            return true;
        });

        // ---- daily sign-in ----
        ApiServer.action("signInTask.getSignInTask", r -> signInState(r.me()));
        ApiServer.action("signInTask.signin", r -> {
            Map<String, Object> me = r.me();
            if (i(me, "_signin_day") == ShopApi.day()) {
                return o("ret", -1, "msg", "already signed in today");
            }
            int days = i(me, "_signin_day") == ShopApi.day() - 1 ? i(me, "_signin_days") % 7 + 1 : 1;
            me.put("_signin_day", ShopApi.day());
            me.put("_signin_days", days);
            Map<String, Object> award = UserApi.cast(Json.a(Json.m(Store.seed, "signin"), "days").get(days - 1));
            Json.add(me, "coin", i(award, "beans"));
            return o("ret", 0, "msg", "ok");
        });
        ApiServer.action("signInTask.openAward", r -> {
            Map<String, Object> me = r.me();
            if (todayType(me) != 2) {
                return turnCard(me, r.i("idx"));
            }
            List<Object> awards = Json.a(Json.m(Store.seed, "signin"), "awards");
            int idx = r.i("idx");
            if (idx < 0 || idx >= awards.size()) {
                throw new ApiServer.ApiError(404, "no award " + idx);
            }
            Map<String, Object> award = Json.copy(UserApi.cast(awards.get(idx)));
            List<Object> opened = Json.a(me, "_signin_awards");
            if (i(me, "_signin_days") < i(award, "need_days")) {
                throw new ApiServer.ApiError(403, "sign in " + i(award, "need_days") + " days first");
            }
            if (!opened.contains((long) idx)) {
                opened.add((long) idx);
                me.put("_signin_awards", opened);
                if (i(award, "gid") > 0) {
                    RoomApi.addToBag(me, i(award, "gid"), i(award, "num"), 0);
                } else {
                    Json.add(me, "coin", i(award, "num"));
                }
            }
            award.put("url", Store.fileUrl(s(award, "url")));
            award.put("received", 1);
            return award;
        });
        ApiServer.action("signInTask.inviteFriends", r -> {
            Map<String, Object> me = r.me();
            if (s(me, "_invite_key").isEmpty()) {
                me.put("_invite_key", Long.toString(i(me, "uid") * 7919L + 100000, 36).toUpperCase());
            }
            return o("ret", "0", "key", s(me, "_invite_key"));
        });
        ApiServer.action("signInTask.friendHelp", r -> {
            Map<String, Object> me = r.me();
            for (Map<String, Object> user : Store.users.values()) {
                if (user != me && s(user, "_invite_key").equalsIgnoreCase(r.str("inviteCode"))) {
                    if (Json.a(user, "_helpers").contains((long) i(me, "uid"))) {
                        return o("ret", 1, "msg", "already helped");
                    }
                    List<Object> helpers = Json.a(user, "_helpers");
                    helpers.add((long) i(me, "uid"));
                    user.put("_helpers", helpers);
                    return o("ret", 0, "msg", "ok");
                }
            }
            return o("ret", 2, "msg", "no such invitation code");
        });
        ApiServer.action("guide.getLeftTaskBean", r -> o("ret", 0, "bean", Math.max(0,
                i(Json.m(Store.seed, "signin"), "task_beans_per_day") - (i(r.me(), "_task_day") == ShopApi.day() ? i(r.me(), "_task_beans") : 0))));

        // ---- emoji, stickers and the small tables of the rooms ----
        ApiServer.action("Emoji.getBagList", r -> {
            Map<String, Object> me = r.me();
            List<Object> bags = new ArrayList<>();
            for (Object o : Json.a(Store.seed, "emoji_bags")) {
                Map<String, Object> bag = Json.copy(UserApi.cast(o));
                if (i(bag, "free") == 1 || Json.a(me, "_emoji_bags").contains(((Number) bag.get("id")).longValue())) {
                    bag.put("icon_url", Store.fileUrl(s(bag, "icon_url")));
                    bags.add(bag);
                }
            }
            return bags;
        });
        ApiServer.action("emoticon.getEmoticonList", r -> {
            String ids = r.str("id_array").replaceAll("[\\[\\]\\s]", "");
            List<Object> list = new ArrayList<>();
            for (Object o : Json.a(Store.seed, "emoticons")) {
                Map<String, Object> emoticon = UserApi.cast(o);
                for (String id : ids.split(",")) {
                    if (id.equals(String.valueOf(i(emoticon, "id")))) {
                        list.add(emoticon);
                    }
                }
            }
            return o("emoticonList", list);
        });
        ApiServer.action("Props.getProps", r -> Json.m(Json.m(Store.seed, "live_props"), String.valueOf(r.i("kind"))));
        ApiServer.action("activityRoomAnimation.getList", r -> o("list", Json.a(Store.seed, "room_animations")));
        ApiServer.action("roomActivity.getActivityList", r -> {
            Map<String, Object> room = Store.room(r.i("rid"));
            RoomApi.endVotes(room);
            List<Object> list = new ArrayList<>();
            for (Object o : Json.a(room, "_activities")) {
                list.add(RoomApi.activityView(UserApi.cast(o)));
            }
            return o("list", list);
        });
        ApiServer.action("LessWinMore.getDefaultConfig", r -> Json.m(Store.seed, "melee"));
        ApiServer.action("giftTitle.getGiftTitle", r -> {
            // The title a gift gives: the user who sent the most of it (type 1 gift, 2 lucky box).
            Map<Integer, Long> counts = new LinkedHashMap<>();
            for (Map<String, Object> entry : ShopApi.ledger) {
                if (i(entry, "gid") == r.i("target_id")) {
                    counts.merge(i(entry, "from"), Json.l(entry, "qty"), Long::sum);
                }
            }
            Map.Entry<Integer, Long> best = counts.entrySet().stream().max(Map.Entry.comparingByValue()).orElse(null);
            if (best == null) {
                return o("type", 0, "target_id", r.i("target_id"));
            }
            return o("type", r.i("type"), "target_id", r.i("target_id"), "num", best.getValue(), "user", Store.userView(Store.user(best.getKey())));
        });
        ApiServer.action("rocket.openRedPackage", r -> {
            throw new ApiServer.ApiError(404, "no rocket red package " + r.str("red_package_id"));
        });
        ApiServer.action("rocket.getRedPackageHistory", r -> o("prise_history", Json.a(r.me(), "_rocket_prizes"), "prise_history_offset", 0));

        // ---- clans ----
        ApiServer.action("family.getMyFamily", r -> {
            Map<String, Object> me = r.me();
            Map<String, Object> clan = Store.clans.get(i(me, "fid"));
            return clan == null ? null : clanView(clan, me);
        });
        ApiServer.action("family.getFamilyInfo", r -> clanView(clan(r.i("fid")), r.viewer("uid")));
        ApiServer.action("family.getFamilyDetail", r -> {
            Map<String, Object> clan = clan(r.i("fid"));
            Map<String, Object> viewer = r.viewer("uid");
            Map<String, Object> uinfo = o("type", viewer == null ? 0 : role(clan, i(viewer, "uid")),
                    "userStatus", viewer == null ? 0 : i(viewer, "fid") == r.i("fid") ? 2 : applied(clan, i(viewer, "uid")) ? 1 : 0,
                    "signInfo", viewer == null ? o() : signInfo(clan, i(viewer, "uid")));
            return o("finfo", clanView(clan, viewer), "uinfo", uinfo);
        });
        ApiServer.action("family.getFamilyBillboard", r -> {
            Map<String, Object> clan = clan(r.i("fid"));
            List<Object> members = memberRows(clan, null);
            List<Object> byScore = new ArrayList<>(members);
            byScore.sort((a, b) -> i(UserApi.cast(b), "rank_score") - i(UserApi.cast(a), "rank_score"));
            List<Object> byDays = new ArrayList<>(members);
            byDays.sort((a, b) -> i(UserApi.cast(b), "days") - i(UserApi.cast(a), "days"));
            List<Object> guards = members.stream().filter(m -> i(UserApi.cast(m), "guard_level") > 0).collect(Collectors.toList());
            return o("popularity", byScore, "iron", byDays, "guard", guards, "contribution", byScore);
        });
        ApiServer.action("family.searchFamily", r -> {
            String key = r.str("keyword").trim();
            List<Map<String, Object>> found = Store.clans.values().stream().filter(c -> !key.isEmpty()
                    && (Store.contains(s(c, "familyName"), key) || String.valueOf(i(c, "fid")).equals(key))).collect(Collectors.toList());
            return clanViews(Store.page(found, r.start(), r.count(20)), r.viewer("uid"));
        });
        ApiServer.action("family.getFamilyRank", r -> {
            List<Map<String, Object>> clans = new ArrayList<>(Store.clans.values());
            if (r.i("type") == 3) {
                clans.sort(Comparator.comparingLong((Map<String, Object> c) -> Json.l(c, "_created")).reversed());
            } else {
                clans.sort(Comparator.comparingLong(SocialApi::score).reversed());
            }
            return clanViews(Store.page(clans, r.start(), r.count(20)), r.viewer("uid"));
        });
        ApiServer.action("family.getRecommendFamily", r -> {
            List<Map<String, Object>> clans = new ArrayList<>(Store.clans.values());
            clans.removeIf(c -> Json.m(c, "_members").size() >= i(c, "maxMemberNum") && i(c, "maxMemberNum") > 0);
            clans.sort(Comparator.comparingLong(SocialApi::score).reversed());
            return clanViews(Store.page(clans, r.start(), r.count(20)), r.viewer("uid"));
        });
        ApiServer.action("family.applyJoin", r -> {
            Map<String, Object> me = r.me();
            Map<String, Object> clan = clan(r.i("fid"));
            if (i(me, "fid") == r.i("fid")) {
                return o("status", 1, "tips", "", "msg", "you are a member");
            }
            if (i(me, "fid") > 0 && r.i("force") == 0) {
                return o("status", 102, "tips", "leave your clan first", "msg", "");
            }
            List<Object> applies = Json.a(clan, "_applies");
            if (!applies.contains((long) i(me, "uid"))) {
                applies.add((long) i(me, "uid"));
            }
            clan.put("_applies", applies);
            notify(i(clan, "leader"), "clan_apply", o("uid", i(me, "uid"), "fid", r.i("fid"), "subtype", 1, "clan_id", r.i("fid"),
                    "clan_name", s(clan, "familyName"), "body", "asks to join " + s(clan, "familyName"), "reason", r.str("reason", ""), "time", Store.now() / 1000));
            return o("status", 2, "tips", "", "msg", "the leader will answer");
        });
        ApiServer.action("family.replyApply", r -> {
            Map<String, Object> me = r.me();
            Map<String, Object> clan = managed(r, me);
            Map<String, Object> applicant = Store.user(r.i("applyUid"));
            if (!Json.a(clan, "_applies").remove((Object) (long) r.i("applyUid"))) {
                return o("answer", "Already answered", "msg", "no such application");
            }
            if (r.i("agree") == 1) {
                leave(applicant);
                join(clan, applicant, 0);
            }
            notify(r.i("applyUid"), "clan_reply", o("fid", i(clan, "fid"), "agree", r.i("agree")));
            // the answer is the text the notice row shows in place of its buttons
            return o("answer", r.i("agree") == 1 ? "Agreed" : "Refused", "msg", s(applicant, "nick") + (r.i("agree") == 1 ? " joined " : " was refused by ") + s(clan, "familyName"));
        });
        ApiServer.action("family.quitFamily", r -> {
            Map<String, Object> me = r.me();
            Map<String, Object> clan = clan(r.i("fid"));
            if (i(clan, "leader") == i(me, "uid")) {
                throw new ApiServer.ApiError(403, "the leader transfers or dissolves the clan instead");
            }
            leave(me);
            return true;
        });
        ApiServer.action("family.removeMember", r -> {
            Map<String, Object> clan = managed(r, r.me());
            Map<String, Object> member = Store.user(r.i("memberUid"));
            if (i(member, "fid") != i(clan, "fid") || i(clan, "leader") == r.i("memberUid")) {
                throw new ApiServer.ApiError(403, "not a member who can be removed");
            }
            leave(member);
            return true;
        });
        ApiServer.action("family.setMemberRole", r -> {
            Map<String, Object> me = r.me();
            Map<String, Object> clan = clan(r.i("fid"));
            if (i(clan, "leader") != i(me, "uid")) {
                throw new ApiServer.ApiError(403, "only the leader sets roles");
            }
            Json.m(clan, "_members").put(String.valueOf(r.i("memberUid")), r.i("role"));
            return true;
        });
        ApiServer.action("family.getMembers", r -> members(r, null));
        ApiServer.action("family.searchMember", r -> members(r, r.str("keyword")));
        ApiServer.action("family.getLeaderConditionMembers", r -> members(r, null));
        ApiServer.action("family.searchLeaderConditionMember", r -> members(r, r.str("keyword")));
        ApiServer.action("family.updateFamily", r -> {
            Map<String, Object> clan = managed(r, r.me());
            String field = r.i("type") == 0 ? "familyName" : r.i("type") == 1 ? "description" : r.i("type") == 2 ? "notice" : "nameAlias";
            clan.put(field, r.str("content"));
            return true;
        });
        ApiServer.action("family.updateBaseInfo", r -> {
            Map<String, Object> clan = managed(r, r.me());
            for (String key : new String[]{"familyName", "nameAlias", "description", "notice", "family_frame"}) {
                if (r.params.containsKey(key)) {
                    clan.put(key, r.str(key));
                }
            }
            if (r.params.containsKey("name")) {
                clan.put("familyName", r.str("name"));
            }
            if (r.params.containsKey("alias")) {
                clan.put("nameAlias", r.str("alias"));
            }
            return true;
        });
        ApiServer.action("family.uploadPicture", r -> {
            Map<String, Object> clan = managed(r, r.me());
            Req.Upload picture = r.files.isEmpty() ? null : r.files.values().iterator().next();
            if (picture == null) {
                throw new ApiServer.ApiError(400, "no picture");
            }
            clan.put("avatar", Store.save(picture, "clan_" + i(clan, "fid")));
            return Store.fileUrl(s(clan, "avatar"));
        });
        ApiServer.action("family.transferFamily", r -> {
            Map<String, Object> me = r.me();
            Map<String, Object> clan = clan(r.i("fid"));
            if (i(clan, "leader") != i(me, "uid") || i(Store.user(r.i("toUid")), "fid") != i(clan, "fid")) {
                throw new ApiServer.ApiError(403, "only the leader hands the clan to a member");
            }
            clan.put("_transfer", o("to", r.i("toUid"), "status", "2", "at", Store.now() / 1000)); // 2: the member has not answered yet
            return true;
        });
        ApiServer.action("family.cancelTransfer", r -> {
            Map<String, Object> clan = clan(r.i("fid"));
            if (i(clan, "leader") != i(r.me(), "uid")) {
                throw new ApiServer.ApiError(403, "only the leader cancels");
            }
            clan.remove("_transfer");
            return true;
        });
        ApiServer.action("family.dissolveFamily", r -> {
            Map<String, Object> me = r.me();
            Map<String, Object> clan = clan(r.i("fid"));
            if (i(clan, "leader") != i(me, "uid")) {
                throw new ApiServer.ApiError(403, "only the leader dissolves the clan");
            }
            for (String uid : new ArrayList<>(Json.m(clan, "_members").keySet())) {
                leave(Store.user(Integer.parseInt(uid)));
            }
            Store.clans.remove(i(clan, "fid"));
            return true;
        });
        ApiServer.action("family.signIn", r -> {
            Map<String, Object> me = r.me();
            Map<String, Object> clan = clan(r.i("fid"));
            if (i(me, "fid") != i(clan, "fid")) {
                throw new ApiServer.ApiError(403, "members only");
            }
            Map<String, Object> signs = Json.m(clan, "_signs");
            Map<String, Object> mine = Json.m(signs, String.valueOf(i(me, "uid")));
            if (i(mine, "day") != ShopApi.day()) {
                mine.put("days", i(mine, "day") == ShopApi.day() - 1 ? i(mine, "days") + 1 : 1);
                mine.put("day", ShopApi.day());
                signs.put(String.valueOf(i(me, "uid")), mine);
                clan.put("_signs", signs);
                Json.add(clan, "score", 1);
            }
            return o("days", i(mine, "days"), "rank", signedToday(clan).indexOf(i(me, "uid")) + 1);
        });
        ApiServer.action("family.getSignList", r -> {
            Map<String, Object> clan = clan(r.i("fid"));
            List<Object> rows = memberRows(clan, null);
            rows.sort((a, b) -> i(UserApi.cast(b), "days") - i(UserApi.cast(a), "days"));
            Object mine = rows.stream().filter(m -> i(UserApi.cast(m), "uid") == r.i("uid")).findFirst().orElse(null);
            return o("mine", mine, "list", Store.page(rows, r.start(), r.count(20)));
        });
        ApiServer.action("family.getFamilyTasks", r -> {
            Map<String, Object> me = r.me();
            Map<String, Object> clan = clan(i(me, "fid"));
            List<Object> tasks = new ArrayList<>();
            for (Object o : Json.a(Json.m(Store.seed, "clan_rules"), "tasks")) {
                Map<String, Object> task = Json.copy(UserApi.cast(o));
                String key = s(task, "key");
                task.put("curNum", key.equals("sign") ? signedToday(clan).size() : key.equals("works")
                        ? Store.works(w -> i(w, "_fid") == i(clan, "fid") && Json.l(w, "create_at") / 86400000 == ShopApi.day()).size() : 0);
                tasks.add(task);
            }
            return o("tasks", tasks, "level", level(clan));
        });
        ApiServer.action("family.getFamilySongs", r -> {
            Map<String, Object> clan = clan(r.i("fid"));
            int type = r.i("type");
            List<Map<String, Object>> list = WorkApi.before(Store.works(w -> i(w, "_fid") == i(clan, "fid") && WorkApi.visible(w, null)
                    && (type != 1 || i(w, "clan_best") == 1) && (type != 2 || i(w, "clan_stick") == 1)), r.i("lastSid"));
            return WorkApi.feed(Store.page(list, 0, r.count(10)));
        });
        ApiServer.action("family.songOperation", r -> {
            Map<String, Object> clan = managed(r, r.me());
            Map<String, Object> work = Store.work(r.i("sid"));
            if (i(work, "_fid") != i(clan, "fid")) {
                throw new ApiServer.ApiError(403, "not a work of this clan");
            }
            String field = r.i("type") == 1 || r.i("type") == 2 ? "clan_best" : "clan_stick";
            work.put(field, r.i("type") == 1 || r.i("type") == 3 ? 1 : 0);
            return 1;
        });
        ApiServer.action("family.createFamily", r -> {
            Map<String, Object> me = r.me();
            if (i(me, "fid") > 0) {
                throw new ApiServer.ApiError(403, "leave your clan first");
            }
            ShopApi.pay(me, i(Json.m(Store.seed, "clan_rules"), "create_price"), "a new clan");
            int fid = Store.next("clan", Store.clans, 300);
            Map<String, Object> clan = o("fid", fid, "familyName", r.str("name"), "description", r.str("description"),
                    "notice", r.str("notice"), "leader", i(me, "uid"), "maxMemberNum", i(Json.m(Store.seed, "clan_rules"), "max_members"),
                    "_created", Store.now(), "_members", new LinkedHashMap<String, Object>());
            if (r.files.containsKey("cover")) {
                clan.put("avatar", Store.save(r.files.get("cover"), "clan_" + fid));
            }
            Store.clans.put(fid, clan);
            join(clan, me, 2);
            return o("fid", fid, "backgroundId", 0, "backgroundUrl", "", "backgroundSvga", "", "backgroundName", "");
        });
        ApiServer.action("family.getFamilyBackgrounds", r -> {
            Map<String, Object> clan = clan(r.i("fid"));
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> item : Store.items.values()) {
                if (i(item, "item_type") == 6) {
                    Map<String, Object> view = ShopApi.itemView(item, o());
                    // as ClanTheme reads them: its picture and animation, the clan level that unlocks it, unlocked, in use
                    view.put("url", view.get("resource_url"));
                    view.put("svga_url", view.get("animation_url"));
                    view.put("used", i(clan, "backgroundId") == i(item, "id") ? 1 : 0);
                    view.put("unlocked", i(level(clan), "level") >= i(item, "level") ? 1 : 0);
                    list.add(view);
                }
            }
            return o("backgrounds", list);
        });
        ApiServer.action("family.setFamilyBackground", r -> {
            Map<String, Object> clan = managed(r, r.me());
            Map<String, Object> item = ShopApi.item(r.i("background_id"));
            if (!Json.a(clan, "_backgrounds").contains((long) r.i("background_id")) && i(item, "price") > 0) {
                ShopApi.pay(r.me(), i(item, "price"), "clan background");
                bought(clan, item, i(item, "duration"));
            }
            clan.put("backgroundId", i(item, "id"));
            clan.put("backgroundName", s(item, "name"));
            clan.put("backgroundUrl", s(item, "resource_url"));
            clan.put("backgroundSvga", s(item, "animation_url"));
            return o("fid", i(clan, "fid"), "backgroundId", i(item, "id"), "backgroundUrl", Store.fileUrl(s(item, "resource_url")),
                    "backgroundSvga", Store.fileUrl(s(item, "animation_url")), "backgroundName", s(item, "name"));
        });
        ApiServer.action("store.familyBackgroundBills", r -> {
            Map<String, Object> me = r.me();
            Map<String, Object> clan = Store.clans.get(i(me, "fid"));
            List<Object> bills = clan == null ? new ArrayList<>() : new ArrayList<>(Json.a(clan, "_bills"));
            if (r.i("last_id") > 0) {
                bills.removeIf(b -> i(UserApi.cast(b), "id") >= r.i("last_id"));
            }
            return o("list", bills);
        });
        ApiServer.action("family.callFamilyMember", r -> {
            Map<String, Object> me = r.me();
            Map<String, Object> clan = managed(r, me);
            int left = callsLeft(clan);
            if (left <= 0) {
                throw new ApiServer.ApiError(403, "no calls left today");
            }
            if (i(clan, "_call_day") != ShopApi.day()) {
                clan.put("_calls", 0);
            }
            clan.put("_call_day", ShopApi.day());
            Json.add(clan, "_calls", 1);
            for (String uid : Json.m(clan, "_members").keySet()) {
                if (Integer.parseInt(uid) != i(me, "uid")) {
                    notify(Integer.parseInt(uid), "clan_call", o("fid", i(clan, "fid"), "uid", i(me, "uid"), "rid", r.i("rid")));
                }
            }
            return o("num", callsLeft(clan));
        });
        ApiServer.action("family.getFamilyCallNum", r -> o("num", callsLeft(managed(r, r.me()))));
    }

    // ---- sign-in ----

    private static Map<String, Object> signInState(Map<String, Object> me) {
        Map<String, Object> rule = Json.m(Store.seed, "signin");
        boolean today = i(me, "_signin_day") == ShopApi.day();
        boolean cards = todayType(me) != 2;
        return o("hasSignIned", today ? 1 : 0, "days", streak(me), "isVip", i(me, "is_vip"), "vipLevel", i(me, "vip_level"),
                "ratio", i(me, "is_vip") == 1 ? 1.5 : 1.0, "cardReceived", cards && turned(todayCards(me)) > 0 ? 1 : 0,
                "boxReceived", Json.a(me, "_signin_awards").isEmpty() ? 0 : 1, "config", Json.a(rule, "days"),
                "extraAward", cards ? o("list", todayCards(me)) : o(),
                "invite", o("key", s(me, "_invite_key"), "num", Json.a(me, "_helpers").size(), "need", i(rule, "invite_need")));
    }

    /** Days signed in a row, today's included; 0 once a day was missed. */
    private static int streak(Map<String, Object> me) {
        int last = i(me, "_signin_day");
        return last == ShopApi.day() || last == ShopApi.day() - 1 ? i(me, "_signin_days") : 0;
    }

    /** Today's reward in the cycle (0 beans, 1 gold card, 2 treasure box): the day signed today, else the next to sign. */
    private static int todayType(Map<String, Object> me) {
        List<Object> days = Json.a(Json.m(Store.seed, "signin"), "days");
        int index = i(me, "_signin_day") == ShopApi.day() ? streak(me) - 1 : streak(me);
        return i(UserApi.cast(days.get(Math.max(index, 0) % days.size())), "type");
    }

    /** Today's cards (signin.cards of them), face down until turned; a new day lays new ones. */
    private static List<Object> todayCards(Map<String, Object> me) {
        Map<String, Object> state = Json.m(me, "_signin_cards");
        if (i(state, "day") != ShopApi.day()) {
            List<Object> cards = new ArrayList<>();
            for (int n = 0; n < i(Json.m(Store.seed, "signin"), "cards"); n++) {
                cards.add(o("id", n + 1, "name", "", "url", "", "num", 0, "received", 0));
            }
            state = o("day", ShopApi.day(), "list", cards);
            me.put("_signin_cards", state);
        }
        return Json.a(state, "list");
    }

    private static int turned(List<Object> cards) {
        return (int) cards.stream().filter(card -> i(UserApi.cast(card), "received") == 1).count();
    }

    /**
     * Turns card idx once signed in today: one turn a day is free, one more once signin.invite_need
     * friends used the invitation code. The card holds a gift of the regular shelf chosen at random
     * (twice as many on a gold card day), put in the bag.
     */
    private static Map<String, Object> turnCard(Map<String, Object> me, int idx) {
        if (i(me, "_signin_day") != ShopApi.day()) {
            throw new ApiServer.ApiError(403, "sign in today first");
        }
        List<Object> cards = todayCards(me);
        if (idx < 0 || idx >= cards.size()) {
            throw new ApiServer.ApiError(404, "no card " + idx);
        }
        Map<String, Object> card = UserApi.cast(cards.get(idx));
        if (i(card, "received") == 1) {
            return card;
        }
        int chances = Json.a(me, "_helpers").size() >= i(Json.m(Store.seed, "signin"), "invite_need") ? 2 : 1;
        if (turned(cards) >= chances) {
            throw new ApiServer.ApiError(403, "no free flip left today: invite friends for another");
        }
        List<Map<String, Object>> gifts = Store.gifts.values().stream()
                .filter(g -> s(g, "_shelf").isEmpty() && i(g, "is_vip") == 0).collect(Collectors.toList());
        Map<String, Object> gift = gifts.get(ThreadLocalRandom.current().nextInt(gifts.size()));
        int num = (1 + ThreadLocalRandom.current().nextInt(3)) * (todayType(me) == 1 ? 2 : 1);
        RoomApi.addToBag(me, i(gift, "id"), num, 0);
        card.putAll(o("name", s(gift, "name"), "url", Store.fileUrl(s(gift, "image")), "num", num, "received", 1));
        return card;
    }

    // ---- clans ----

    /** A background bought for the clan (in its theme or by a member in the mall): the clan owns it, with its bill. */
    static void bought(Map<String, Object> clan, Map<String, Object> item, int days) {
        List<Object> owned = Json.a(clan, "_backgrounds");
        if (!owned.contains((long) i(item, "id"))) {
            owned.add((long) i(item, "id"));
        }
        clan.put("_backgrounds", owned);
        List<Object> bills = Json.a(clan, "_bills");
        bills.add(o("id", Store.next("bill", 0), "name", s(item, "name"), "description", s(item, "description"),
                "preview_img", Store.fileUrl(s(item, "preview_img")), "days", days, "fname", s(clan, "familyName"),
                "created_date", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())));
        clan.put("_bills", bills);
    }

    static Map<String, Object> clan(int fid) {
        Map<String, Object> clan = Store.clans.get(fid);
        if (clan == null) {
            throw new ApiServer.ApiError(404, "no clan " + fid);
        }
        return clan;
    }

    /** The caller's clan when the caller leads or manages it (role 1 or 2). */
    private static Map<String, Object> managed(Req r, Map<String, Object> me) {
        Map<String, Object> clan = clan(r.has("fid") ? r.i("fid") : i(me, "fid"));
        if (role(clan, i(me, "uid")) < 1) {
            throw new ApiServer.ApiError(403, "only the leader or a manager may do this");
        }
        return clan;
    }

    /** 2 leader, 1 manager, 0 member, -1 none (as the app's ClanUserInfo.type reads). */
    static int role(Map<String, Object> clan, int uid) {
        if (i(clan, "leader") == uid) {
            return 2;
        }
        return Json.m(clan, "_members").containsKey(String.valueOf(uid)) ? i(Json.m(clan, "_members"), String.valueOf(uid)) : -1;
    }

    static boolean applied(Map<String, Object> clan, int uid) {
        return Json.a(clan, "_applies").contains((long) uid);
    }

    static void join(Map<String, Object> clan, Map<String, Object> user, int role) {
        Map<String, Object> members = Json.m(clan, "_members");
        members.put(String.valueOf(i(user, "uid")), role);
        clan.put("_members", members);
        Json.m(clan, "_joined").put(String.valueOf(i(user, "uid")), Store.now() / 1000);
        clan.put("_joined", Json.m(clan, "_joined"));
        user.put("fid", i(clan, "fid"));
        Map<String, Object> roles = Json.m(clan, "_roles");
        roles.put(String.valueOf(i(user, "uid")), role);
        clan.put("_roles", roles);
    }

    static void leave(Map<String, Object> user) {
        Map<String, Object> clan = Store.clans.get(i(user, "fid"));
        if (clan != null) {
            Json.m(clan, "_members").remove(String.valueOf(i(user, "uid")));
            Json.m(clan, "_roles").remove(String.valueOf(i(user, "uid")));
        }
        user.put("fid", 0);
    }

    static long score(Map<String, Object> clan) {
        long works = Store.works(w -> i(w, "_fid") == i(clan, "fid")).size();
        return i(clan, "score") + Json.m(clan, "_members").size() * 10L + works * 5;
    }

    static Map<String, Object> level(Map<String, Object> clan) {
        long score = score(clan);
        Map<String, Object> level = o("level", 1, "score", score, "lowScore", 0, "highScore", 100);
        for (Object o : Json.a(Json.m(Store.seed, "clan_rules"), "levels")) {
            Map<String, Object> l = UserApi.cast(o);
            if (score >= i(l, "lowScore")) {
                level = o("level", i(l, "level"), "score", score, "lowScore", i(l, "lowScore"), "highScore", i(l, "highScore"));
            }
        }
        return level;
    }

    static Map<String, Object> clanView(Map<String, Object> clan, Map<String, Object> viewer) {
        Map<String, Object> view = Store.pub(clan);
        int fid = i(clan, "fid");
        view.put("avatar", Store.fileUrl(s(clan, "avatar")));
        view.put("backgroundUrl", Store.fileUrl(s(clan, "backgroundUrl")));
        view.put("backgroundSvga", Store.fileUrl(s(clan, "backgroundSvga")));
        view.put("memberNum", Json.m(clan, "_members").size());
        view.put("adminNum", (int) Json.m(clan, "_members").values().stream().filter(v -> ((Number) v).intValue() >= 1).count());
        view.put("songNum", Store.works(w -> i(w, "_fid") == fid).size());
        view.put("rank_score", score(clan));
        view.put("levelInfo", level(clan));
        List<Map<String, Object>> ranked = new ArrayList<>(Store.clans.values());
        ranked.sort(Comparator.comparingLong(SocialApi::score).reversed());
        view.put("familyRank", o("rank", ranked.indexOf(clan) + 1, "rankScore", score(clan)));
        Map<String, Object> room = Store.rooms.get(i(clan, "rid"));
        view.put("ktvInfo", o("rid", room == null ? 0 : i(room, "rid"), "rname", s(room, "rname")));
        view.put("uinfo", Store.userView(Store.user(i(clan, "leader"))));
        Map<String, Object> transfer = Json.m(clan, "_transfer");
        view.put("transfer_log", o("status", transfer.isEmpty() ? "" : s(transfer, "status")));
        boolean leader = viewer != null && i(clan, "leader") == i(viewer, "uid");
        view.put("can_dismiss", leader);
        view.put("can_transfer", leader && transfer.isEmpty());
        view.put("user_status", viewer == null ? 0 : i(viewer, "fid") == fid ? 2 : applied(clan, i(viewer, "uid")) ? 1 : 0);
        return view;
    }

    static List<Object> clanViews(List<Map<String, Object>> clans, Map<String, Object> viewer) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> clan : clans) {
            list.add(clanView(clan, viewer));
        }
        return list;
    }

    static List<Integer> signedToday(Map<String, Object> clan) {
        List<Integer> uids = new ArrayList<>();
        for (Map.Entry<String, Object> e : Json.m(clan, "_signs").entrySet()) {
            if (i(UserApi.cast(e.getValue()), "day") == ShopApi.day()) {
                uids.add(Integer.parseInt(e.getKey()));
            }
        }
        return uids;
    }

    static Map<String, Object> signInfo(Map<String, Object> clan, int uid) {
        Map<String, Object> mine = Json.m(Json.m(clan, "_signs"), String.valueOf(uid));
        return o("signed", i(mine, "day") == ShopApi.day() ? 1 : 0, "days", i(mine, "days"), "rank", signedToday(clan).indexOf(uid) + 1);
    }

    /** A member row: the user, its role (type), joining time, sign-in days and the coins it brought. */
    static List<Object> memberRows(Map<String, Object> clan, String keyword) {
        List<Object> rows = new ArrayList<>();
        for (Map.Entry<String, Object> e : Json.m(clan, "_members").entrySet()) {
            int uid = Integer.parseInt(e.getKey());
            Map<String, Object> user = Store.users.get(uid);
            if (user == null || (keyword != null && !keyword.isEmpty() && !Store.contains(s(user, "nick"), keyword)
                    && !String.valueOf(uid).equals(keyword))) {
                continue;
            }
            Map<String, Object> row = Store.userView(user);
            row.put("type", ((Number) e.getValue()).intValue());
            row.put("status", 1);
            row.put("add_time", Json.l(Json.m(clan, "_joined"), e.getKey()) * 1000);
            Map<String, Object> sign = Json.m(Json.m(clan, "_signs"), e.getKey());
            row.put("days", i(sign, "days"));
            row.put("isSigned", i(sign, "day") == ShopApi.day() ? 1 : 0);
            long coins = 0;
            for (Map<String, Object> entry : ShopApi.ledger) {
                if (i(entry, "from") == uid) {
                    coins += Json.l(entry, "coins");
                }
            }
            row.put("rank_score", coins);
            row.put("guard_level", i(user, "fGuardLv"));
            rows.add(row);
        }
        rows.sort((a, b) -> i(UserApi.cast(b), "type") - i(UserApi.cast(a), "type"));
        for (int k = 0; k < rows.size(); k++) {
            UserApi.cast(rows.get(k)).put("rank", k + 1);
        }
        return rows;
    }

    /** Members, or applicants (type 1 members, as the app asks; 0 applicants). */
    private static Object members(Req r, String keyword) {
        Map<String, Object> clan = clan(r.i("fid"));
        List<Object> rows;
        if (r.i("type") == 0) {
            rows = new ArrayList<>();
            for (Object o : Json.a(clan, "_applies")) {
                Map<String, Object> user = Store.users.get(((Number) o).intValue());
                if (user != null) {
                    Map<String, Object> row = Store.userView(user);
                    row.put("status", 0);
                    rows.add(row);
                }
            }
        } else {
            rows = memberRows(clan, keyword);
        }
        return o("list", Store.page(rows, r.start(), r.count(20)), "total", rows.size());
    }

    static int callsLeft(Map<String, Object> clan) {
        int perDay = i(Json.m(Store.seed, "clan_rules"), "calls_per_day");
        return i(clan, "_call_day") == ShopApi.day() ? Math.max(0, perDay - i(clan, "_calls")) : perDay;
    }
}
