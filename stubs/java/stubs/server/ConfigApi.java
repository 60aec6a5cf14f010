package stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.ApiServer.Reply;
import static stubs.server.Json.i;
import static stubs.server.Json.o;
import static stubs.server.Json.s;

/**
 * Stand-in for the configuration and reporting side of the app's servers: the update description
 * (<domain>/update_info.json), the host list to ping, the app configuration (configure.get, its
 * data encoded the way the app decodes it, keyed with the MD5 of the caller's bundle id), the live
 * tags, banners and guide entries from the seed, the captcha check (never asked for) and the
 * reports the app sends, which are kept (plays count for the works).
 */
final class ConfigApi {
    /** The reports received, newest last (kept for inspection, at most 500). */
    static final List<Map<String, Object>> reports = new ArrayList<>();

    private ConfigApi() {
    }

    static void register() {
        ApiServer.path("/update_info.json", r -> {
            Map<String, Object> update = Json.copy(Json.m(Store.seed, "update"));
            update.put("updateMessage", base64(s(update, "updateMessage")));
            if (!s(update, "url").isEmpty()) {
                update.put("url", Store.fileUrl(s(update, "url")));
            }
            return Reply.json(update);
        });
        ApiServer.path("/pinghosts.json", r -> {
            List<Object> hosts = new ArrayList<>();
            for (String sub : new String[]{"act", "gateway", "ktvmgr", "radiomgr", "anchormgr", "static"}) {
                hosts.add(sub + "." + ApiServer.domain);
            }
            return Reply.json(o("hosts", hosts));
        });
        ApiServer.path("/help/faq.json", r -> Reply.json(Json.a(Store.seed, "faq")));
        ApiServer.action("configure.get", ConfigApi::configure);
        ApiServer.action("KTV.getLiveTags", r -> Json.a(Store.seed, "live_tags"));
        ApiServer.action("adjust.getAdjustConfig", r -> o("ignore_acts", new ArrayList<>()));
        // Coins are never paid for here, so there is no recharge to report.
        ApiServer.action("adjust.getUserChargeInfo", r -> {
            Map<String, Object> me = r.me();
            Map<String, Object> last = Json.m(me, "_last_charge");
            if (last.isEmpty()) {
                return o("succ", false);
            }
            me.remove("_last_charge");
            return o("succ", true, "id", Json.l(last, "id"), "money", last.get("money"), "currency", s(last, "currency"));
        });
        ApiServer.action("validate.config", r -> o("validate", 0, "action", new ArrayList<>()));
        ApiServer.action("validate.query", r -> o("ret", 0, "url", ""));
        ApiServer.action("validate.check", r -> o("ret", 0, "msg", ""));
        ApiServer.action("activity.getADList", r -> {
            List<Object> pages = new ArrayList<>();
            for (Object o : Json.a(Store.seed, "ad_pages")) {
                @SuppressWarnings("unchecked") Map<String, Object> page = Json.copy((Map<String, Object>) o);
                page.put("image", Store.fileUrl(s(page, "image")));
                pages.add(page);
            }
            return pages;
        });
        ApiServer.action("activity.GetRoomActivityList", ConfigApi::banners);
        ApiServer.action("activity.GetActivityList", ConfigApi::banners);
        ApiServer.action("guide.getPageEntry", r -> {
            List<Object> entries = new ArrayList<>();
            for (Object o : Json.a(Json.m(Store.seed, "guide"), "entries")) {
                @SuppressWarnings("unchecked") Map<String, Object> entry = (Map<String, Object>) o;
                if (i(entry, "type") == r.i("type")) {
                    entries.add(o("icon", Store.fileUrl(s(entry, "icon")), "url", s(entry, "url")));
                }
            }
            return o("ret", 0, "entrys", entries);
        });
        // The entrances of a room (rid: a karaoke room, pos 0) or of a live show (pos 1): the bar's one and the menu's list.
        ApiServer.action("guide.getEntryList", r -> {
            int pos = r.has("rid") ? 0 : r.i("pos");
            List<Object> list = new ArrayList<>();
            Map<String, Object> data = new LinkedHashMap<>();
            for (Object o : Json.a(Store.seed, "room_entries")) {
                @SuppressWarnings("unchecked") Map<String, Object> entry = (Map<String, Object>) o;
                if (Json.a(entry, "pos").contains((long) pos)) {
                    Map<String, Object> view = o("id", i(entry, "id"), "type", i(entry, "type"), "name", s(entry, "name"),
                            "icon", Store.fileUrl(s(entry, "icon")), "target_url", s(entry, "target_url"), "ratio", entry.get("ratio"));
                    list.add(view);
                    if (i(entry, "bar") == 1 && !data.containsKey("entry")) {
                        data.put("entry", view);
                    }
                }
            }
            data.put("list", list);
            return data;
        });
        ApiServer.action("guide.getNewPayPannel", r -> o("ret", 0, "panel", Json.m(Json.m(Store.seed, "guide"), "pay_panel")));
        ApiServer.action("guide.getNewUserAward", r -> {
            // A newcomer's gift package (4 the new singer's, 14 the K room's): into the backpack once, its items answered.
            Map<String, Object> me = r.me();
            List<Object> given = Json.a(me, "_guide_awards");
            List<Object> items = new ArrayList<>();
            for (Object o : Json.a(Json.m(Json.m(Store.seed, "guide"), "awards"), String.valueOf(r.i("type")))) {
                Map<String, Object> award = UserApi.cast(o);
                Map<String, Object> gift = ShopApi.gift(i(award, "gid"));
                if (!given.contains((long) r.i("type"))) {
                    RoomApi.addToBag(me, i(gift, "id"), i(award, "num"), 0);
                }
                items.add(o("item_name", s(gift, "name"), "item_url", Store.fileUrl(s(gift, "image")), "item_amount", i(award, "num")));
            }
            if (items.isEmpty()) {
                throw new ApiServer.ApiError(404, "no award " + r.i("type"));
            }
            if (!given.contains((long) r.i("type"))) {
                given.add((long) r.i("type"));
                me.put("_guide_awards", given);
            }
            return o("items", items);
        });
        ApiServer.action("guide.reportPageEntry", ConfigApi::report);
        for (String name : new String[]{"report.interfaceReport", "activity.clickActivity", "activity.tagClickActivity",
                "activity.reportAdCount", "activity.shareLink", "song.recordReport", "rocket.appReport"}) {
            ApiServer.action(name, ConfigApi::report);
        }
        ApiServer.action("song.playReport", r -> {
            Map<String, Object> work = Store.works.get(r.i("sid"));
            if (work != null) {
                Json.add(work, "_plays", 1);
            }
            return report(r);
        });
        ApiServer.path("/api/v1/report/single", r -> Reply.json(ApiServer.envelope(report(r))));
        ApiServer.path("/api/v1/upload/applog", r -> Reply.json(ApiServer.envelope(report(r))));
    }

    static Object report(Req r) {
        Map<String, Object> entry = new LinkedHashMap<>(r.params);
        entry.put("_host", r.host);
        entry.put("_path", r.path);
        entry.put("_at", Store.now());
        if (r.params.isEmpty() && r.body != null && r.body.length > 0) {
            entry.put("_body", new String(r.body, StandardCharsets.UTF_8));
        }
        reports.add(entry);
        if (reports.size() > 500) {
            reports.remove(0);
        }
        return true;
    }

    static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The configuration of the seed with the caller's figures, each character XOR-ed with the MD5
     * hex of the bundle id, then Base64 (how the app reads response_data of configure.get).
     */
    private static Object configure(Req r) {
        Map<String, Object> config = Json.copy(Json.m(Store.seed, "config"));
        config.put("http_host", ApiServer.domain);
        String text = Json.write(config);
        String key = md5(r.str("bundleid"));
        StringBuilder mixed = new StringBuilder(text.length());
        for (int k = 0; k < text.length(); k++) {
            mixed.append((char) (text.charAt(k) ^ key.charAt(k % key.length())));
        }
        return base64(mixed.toString());
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The banners of a place (pos) whose page bits meet type, as Banner reads them. */
    @SuppressWarnings("unchecked")
    static Object banners(Req r) {
        List<Object> list = new ArrayList<>();
        for (Object o : Json.a(Store.seed, "banners")) {
            Map<String, Object> banner = (Map<String, Object>) o;
            if ((!r.has("pos") || i(banner, "pos") == r.i("pos"))
                    && (!r.has("type") || (i(banner, "type") & r.i("type")) != 0)) {
                Map<String, Object> view = Json.copy(banner);
                view.put("image", Store.fileUrl(s(banner, "image")));
                view.put("room_image", Store.fileUrl(s(banner, "room_image")));
                list.add(view);
            }
        }
        return list;
    }
}
