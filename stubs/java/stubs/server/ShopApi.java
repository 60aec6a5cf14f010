package stubs.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.ApiServer.Reply;
import static stubs.server.Json.i;
import static stubs.server.Json.o;
import static stubs.server.Json.s;

/**
 * Stand-in for the money side of the app's servers: the gift catalogue, gifts and flowers sent to
 * works (coins leave the sender, charm and beans reach the singer, every send is kept in the gift
 * ledger), the backpack, the props mall (buy, wear, take off), cars, avatar frames and room themes,
 * special offers, the wealth rank and levels (coins spent), and the coin shop. Coins are never
 * paid for here: the Google Play receipt can't be checked, so an order stays unpaid unless a test
 * settles it (ApiServer.settleOrder).
 */
final class ShopApi {
    /** Every gift sent: from, to, gid, qty, coins, and where (sid of a work, rid of a room). */
    static final List<Map<String, Object>> ledger = new ArrayList<>();
    /** Coin orders: tradeId -> {uid, product_id, coins, paid}. */
    static final Map<Integer, Map<String, Object>> orders = new HashMap<>();

    private ShopApi() {
    }

    static void register() {
        for (Object o : Json.a(Store.seed, "ledger")) {
            ledger.add(UserApi.cast(o));
        }
        ApiServer.action("GetNewGiftList", ShopApi::giftList);
        ApiServer.action("SendGift", r -> {
            Map<String, Object> me = r.me();
            Map<String, Object> work = Store.work(r.i("sid"));
            Map<String, Object> gift = gift(r.i("gid"));
            int qty = Math.max(1, r.i("qty", 1));
            if (r.i("bid") > 0) {
                takeFromBag(me, r.i("bid"), qty);
            } else {
                pay(me, i(gift, "price") * qty, "gift " + i(gift, "id") + " to work " + r.i("sid"));
            }
            Map<String, Object> where = o("sid", r.i("sid"));
            if (r.has("offset")) {
                // the second of the work it was sent at: the gift shows there to later listeners
                where.put("offset", r.i("offset"));
            }
            give(me, i(work, "uid"), gift, qty, where);
            Json.add(work, "coins_count", (long) i(gift, "price") * qty);
            return o("gid", i(gift, "id"), "qty", qty, "coin", i(me, "coin"));
        });
        ApiServer.action("SendFlower", r -> {
            Map<String, Object> me = r.me();
            Map<String, Object> work = Store.work(r.i("sid"));
            int qty = Math.max(1, r.i("qty", 1));
            int left = flowersLeft(me);
            if (qty > left) {
                throw new ApiServer.ApiError(402, "only " + left + " flowers left today");
            }
            me.put("_flowers_day", day());
            Json.add(me, "_flowers_used", qty);
            Map<String, Object> flower = gift(i(Json.m(Store.seed, "flowers"), "gid"));
            give(me, i(work, "uid"), flower, qty, o("sid", r.i("sid")));
            return o("flowers", flowersLeft(me));
        });
        ApiServer.action("song.getGiftBarrage", r -> {
            // The gifts sent to a work while it played, between start and end (ms of the work).
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> entry : ledger) {
                long at = Json.l(entry, "offset") * 1000;
                if (i(entry, "sid") == r.i("sid") && entry.containsKey("offset") && at >= r.i("start") && at < r.i("end")) {
                    Map<String, Object> from = Store.users.get(i(entry, "from"));
                    Map<String, Object> gift = gift(i(entry, "gid"));
                    list.add(o("uid", i(entry, "from"), "nick", s(from, "nick"), "avatar", Store.fileUrl(s(from, "headImg")),
                            "gid", i(gift, "id"), "gift_name", s(gift, "name"), "gift_img", Store.fileUrl(s(gift, "image")),
                            "num", i(entry, "qty"), "offset", at));
                }
            }
            return o("list", list);
        });
        ApiServer.action("CheckDiscountGift", r -> o("pop", 0));
        ApiServer.action("luckyBox.openSongLuckyBox", r -> {
            // A lucky box: its price in coins buys one gift of the seed's box list for the work, chosen by turn.
            Map<String, Object> me = r.me();
            Map<String, Object> work = Store.work(r.i("sid"));
            Map<String, Object> box = Json.m(Store.seed, "lucky_box");
            List<Object> prizes = Json.a(box, "gids");
            if (prizes.isEmpty()) {
                throw new ApiServer.ApiError(404, "no lucky box");
            }
            pay(me, i(box, "price"), "lucky box for work " + r.i("sid"));
            int turn = (int) Json.add(me, "_lucky_boxes", 1);
            Map<String, Object> gift = gift(((Number) prizes.get(turn % prizes.size())).intValue());
            give(me, i(work, "uid"), gift, 1, o("sid", r.i("sid")));
            return o("gid", i(gift, "id"), "gift_name", s(gift, "name"));
        });
        ApiServer.action("knapsack.getKnapsackGift", r -> {
            // Type 0 (a work's panel, Me > Pack's first tab) lists the whole bag; the gift panels of a KTV room (1), a radio
            // room (2) and a live show (4) the gifts of scene 0, for anywhere, and those labelled for them (PackGiftAdapter:
            // scene 1 "KTV room", scene 2 "Live room"; none is labelled for a radio room); Me > Pack's "Room and live
            // gifts" (5) those of scenes 1 and 2.
            Map<String, Object> me = r.me();
            int type = r.i("type");
            List<Object> list = new ArrayList<>();
            for (Object o : Json.a(me, "_bag")) {
                Map<String, Object> entry = UserApi.cast(o);
                int scene = i(entry, "scene");
                if (i(entry, "num") > 0 && (Json.l(entry, "etime") == 0 || Json.l(entry, "etime") * 1000 > Store.now())
                        && (type == 0 || scene == 0 && type != 5 || scene == 1 && (type == 1 || type == 5)
                        || scene == 2 && (type == 4 || type == 5))) {
                    Map<String, Object> view = giftView(gift(i(entry, "gid")));
                    view.putAll(entry);
                    list.add(view);
                }
            }
            return list;
        });
        ApiServer.action("knapsack.checkKnapsack", r -> {
            Map<String, Object> me = r.me();
            boolean any = Json.a(me, "_bag").stream().anyMatch(e -> i(UserApi.cast(e), "num") > 0 && i(UserApi.cast(e), "seen") == 0);
            for (Object o : Json.a(me, "_bag")) {
                UserApi.cast(o).put("seen", 1);
            }
            return o("flag", any ? 1 : 0);
        });
        ApiServer.action("msg.checkNewGift", r -> o("ret", 0, "create_time", Json.l(Json.m(Store.seed, "gift_catalogue"), "create_time")));
        ApiServer.action("GetGiftRankByCharm", r -> {
            // The senders of gifts to a work, by coins.
            Map<Integer, Map<String, Object>> bySender = new LinkedHashMap<>();
            for (Map<String, Object> entry : ledger) {
                if (i(entry, "sid") == r.i("sid")) {
                    Map<String, Object> row = bySender.computeIfAbsent(i(entry, "from"), k -> {
                        Map<String, Object> view = Store.userView(Store.user(k));
                        view.put("consume", 0L);
                        view.put("gifts", new ArrayList<Object>());
                        return view;
                    });
                    Json.add(row, "consume", Json.l(entry, "coins"));
                    addGift(Json.a(row, "gifts"), i(entry, "gid"), i(entry, "qty"));
                }
            }
            List<Map<String, Object>> list = new ArrayList<>(bySender.values());
            list.sort((a, b) -> Long.compare(Json.l(b, "consume"), Json.l(a, "consume")));
            return Store.page(list, r.has("from") ? r.i("from") : 0, r.count(20));
        });
        ApiServer.action("GetUserGiftRank", r -> received(r.i("singerUid"), e -> true));
        ApiServer.action("GetUserGiftRankExt", r -> o(
                "song", received(r.i("singerUid"), e -> i(e, "sid") > 0),
                "ktv", received(r.i("singerUid"), e -> i(e, "rid") > 0 && !isRadio(i(e, "rid"))),
                "radio", received(r.i("singerUid"), e -> i(e, "rid") > 0 && isRadio(i(e, "rid")))));

        // ---- mall ----
        ApiServer.action("store.hasNewItem", r -> {
            Map<String, Object> me = r.me();
            boolean fresh = Store.items.values().stream().anyMatch(it -> i(it, "is_new") == 1)
                    && Json.l(me, "_mall_seen") < Json.l(Json.m(Store.seed, "gift_catalogue"), "create_time");
            return o("has_new_item", fresh ? 1 : 0);
        });
        ApiServer.action("store.itemListByType", r -> {
            Map<String, Object> me = r.me();
            me.put("_mall_seen", Store.now() / 1000);
            List<Object> list = new ArrayList<>();
            List<Object> recommended = new ArrayList<>();
            for (Map<String, Object> item : Store.items.values()) {
                if (r.i("item_type") == 0 || i(item, "item_type") == r.i("item_type")) {
                    list.add(itemView(item, me));
                    if (i(item, "recommend") == 1) {
                        recommended.add(itemView(item, me));
                    }
                }
            }
            return o("item_list", list, "recommend_item_list", recommended);
        });
        ApiServer.action("store.myItems", r -> {
            Map<String, Object> me = r.me();
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> item : Store.items.values()) {
                if ((r.i("item_type") == 0 || i(item, "item_type") == r.i("item_type")) && owned(me, i(item, "id")) != null) {
                    list.add(itemView(item, me));
                }
            }
            // a user's own kinds, one a tab of My props: the clan backgrounds (6) are the clan's
            List<Object> types = new ArrayList<>(Json.a(Store.seed, "item_types"));
            types.removeIf(t -> i(UserApi.cast(t), "item_type") == 6);
            return o("selected_item_type", r.i("item_type"), "item_list", list, "item_type_list", types);
        });
        ApiServer.action("store.itemDetail", r -> itemView(item(r.i("store_item_id")), r.me()));
        ApiServer.action("store.buyItem", ShopApi::buyItem);
        // the mall reads these answers as a string (MallApi's BaseResponse<String>)
        ApiServer.plainRefusals.addAll(List.of("store.buyItem", "store.useItem", "store.undoUseItem", "roomTheme.changeTheme"));
        ApiServer.action("store.useItem", r -> {
            Map<String, Object> me = r.me();
            Map<String, Object> item = item(r.i("item_id"));
            if (owned(me, i(item, "id")) == null) {
                throw new ApiServer.ApiError(403, "buy it first");
            }
            Json.m(me, "_using").put(String.valueOf(i(item, "item_type")), i(item, "id"));
            me.put("_using", Json.m(me, "_using"));
            wear(me, item);
            return "ok";
        });
        ApiServer.action("store.undoUseItem", r -> {
            Map<String, Object> me = r.me();
            Map<String, Object> using = Json.m(me, "_using");
            if (i(using, String.valueOf(r.i("item_type"))) == r.i("item_id")) {
                using.remove(String.valueOf(r.i("item_type")));
                me.put("_using", using);
                wear(me, o("item_type", r.i("item_type")));
            }
            return "ok";
        });
        ApiServer.action("car.GetStoreCars", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> item : Store.items.values()) {
                if (i(item, "item_type") == 1) {
                    list.add(o("id", i(item, "id"), "name", s(item, "name"), "picture", Store.fileUrl(s(item, "cover")),
                            "price", String.valueOf(i(item, "price")), "tag", s(item, "tag")));
                }
            }
            return o("charm", i(r.me(), "charmValue"), "store", List.of(o("id", 1, "list", list)));
        });
        ApiServer.action("car.GetUserCars", r -> {
            Map<String, Object> user = Store.user(r.i("uid"));
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> item : Store.items.values()) {
                if (i(item, "item_type") == 1 && owned(user, i(item, "id")) != null) {
                    list.add(o("id", i(item, "id"), "name", s(item, "name"), "picture", Store.fileUrl(s(item, "cover"))));
                }
            }
            return list;
        });
        ApiServer.action("car.getUserUsingCar", r -> carOf(Store.user(r.has("userid") ? r.i("userid") : r.i("uid"))));
        ApiServer.action("car.GetActiveCars", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> item : Store.items.values()) {
                if (i(item, "item_type") == 1) {
                    list.add(o("id", i(item, "id"), "animation_type", i(item, "animation_type"),
                            "url", Store.fileUrl(s(item, "resource_url")), "svga_url", Store.fileUrl(s(item, "animation_url"))));
                }
            }
            return list;
        });
        ApiServer.action("avatarFrame.GetUserUsing", r -> {
            Map<String, Object> user = Store.user(r.has("userid") ? r.i("userid") : r.i("uid"));
            Map<String, Object> frame = Store.items.get(i(Json.m(user, "_using"), "3"));
            return o("id", frame == null ? 0 : i(frame, "id"), "resource_url", frame == null ? "" : Store.fileUrl(s(frame, "resource_url")));
        });
        ApiServer.action("roomTheme.getThemeList", r -> {
            Map<String, Object> me = r.me();
            Map<String, Object> room = Store.room(r.i("rid"));
            List<Object> themes = new ArrayList<>();
            for (Map<String, Object> item : Store.items.values()) {
                if (i(item, "item_type") == 5) {
                    Map<String, Object> view = itemView(item, me);
                    view.put("is_using", i(room, "theme_id") == i(item, "id") ? 1 : 0);
                    themes.add(view);
                }
            }
            return o("room_themes", themes);
        });
        ApiServer.action("roomTheme.getThemeDetail", r -> itemView(item(r.i("theme_id")), r.me()));
        ApiServer.action("roomTheme.changeTheme", r -> {
            Map<String, Object> me = r.me();
            Map<String, Object> room = Store.room(r.i("rid"));
            if (i(room, "owner") != i(me, "uid")) {
                throw new ApiServer.ApiError(403, "only the owner changes the theme");
            }
            if (r.i("theme_id") != 0 && owned(me, r.i("theme_id")) == null) {
                throw new ApiServer.ApiError(403, "buy the theme first");
            }
            room.put("theme_id", r.i("theme_id"));
            return "ok";
        });

        // ---- coin shop (pay.<pay_domain>/googleplay) ----
        ApiServer.path("/googleplay/productList.php", r -> Reply.json(Json.m(Store.seed, "coin_products")));
        ApiServer.path("/googleplay/getOrder.php", r -> {
            Map<String, Object> me = r.me();
            Map<String, Object> product = Json.m(Json.m(Store.seed, "coin_products"), r.str("product_id"));
            if (product.isEmpty()) {
                throw new ApiServer.ApiError(404, "no product " + r.str("product_id"));
            }
            int tradeId = Store.next("trade", 1000);
            orders.put(tradeId, o("uid", i(me, "uid"), "product_id", r.str("product_id"), "coins", i(product, "coins"),
                    "price", product.get("price"), "paid", false));
            return Reply.json(ApiServer.envelope(o("uid", i(me, "uid"), "tradeId", tradeId)));
        });
        ApiServer.path("/googleplay/getReceipt.php", r -> {
            Map<String, Object> me = r.me();
            Map<String, Object> order = orders.get(r.i("tradeId"));
            int status = 0;
            if (order != null && i(order, "uid") == i(me, "uid") && Boolean.TRUE.equals(order.get("paid"))
                    && !Boolean.TRUE.equals(order.get("credited"))) {
                order.put("credited", true);
                Json.add(me, "balance", i(order, "coins"));
                me.put("_last_charge", o("id", r.i("tradeId"), "money", order.get("price"), "currency", "USD"));
                status = 1;
            }
            return Reply.json(ApiServer.envelope(o("complete_status", status)));
        });
        // ---- special offers: a gift of the seed at a special price in coins, once per user ----
        ApiServer.action("Gift.specialOffer", r -> {
            Map<String, Object> me = r.me();
            for (Object o : Json.a(Store.seed, "special_offers")) {
                Map<String, Object> offer = UserApi.cast(o);
                if (!Json.a(me, "_special_bought").contains(s(offer, "special_id"))) {
                    Map<String, Object> gift = gift(i(offer, "gid"));
                    return o("id", String.valueOf(i(gift, "id")), "special_id", s(offer, "special_id"), "name", s(gift, "name"),
                            "image", Store.fileUrl(s(gift, "image")), "web_preview_url", Store.fileUrl(s(gift, "preview_url")),
                            "special_price", String.valueOf(i(offer, "special_price")));
                }
            }
            return null;
        });
        // Buying opens once the coins cover the price (the dialog sends the user to recharge until then).
        ApiServer.action("Gift.initForSpecialOffer", r -> canBuyOffer(r.me(), specialOffer(r)));
        ApiServer.action("Gift.checkForSpecialOffer", r -> o("value", canBuyOffer(r.me(), specialOffer(r)) ? 1 : 0));
        ApiServer.action("Gift.buySpecialOffer", r -> {
            Map<String, Object> me = r.me();
            Map<String, Object> offer = specialOffer(r);
            List<Object> bought = Json.a(me, "_special_bought");
            if (bought.contains(s(offer, "special_id"))) {
                throw new ApiServer.ApiError(403, "the offer was bought already");
            }
            pay(me, i(offer, "special_price"), "special offer " + s(offer, "special_id"));
            RoomApi.addToBag(me, i(gift(i(offer, "gid")), "id"), 1, 0);
            bought.add(s(offer, "special_id"));
            me.put("_special_bought", bought);
            return true;
        });

        // ---- wealth: coins spent ----
        ApiServer.action("rank.getRichRank", r -> {
            // type 0 today, 1 this week, 2 this month, 3 all time: the gift senders by coins.
            long[] days = {1, 7, 30, 0};
            long since = days[Math.max(0, Math.min(3, r.i("type")))] == 0 ? 0
                    : Store.now() / 1000 - days[Math.max(0, Math.min(3, r.i("type")))] * 86400;
            Map<Integer, Long> spent = new LinkedHashMap<>();
            for (Map<String, Object> entry : ledger) {
                if (Json.l(entry, "time") >= since) {
                    spent.merge(i(entry, "from"), Json.l(entry, "coins"), Long::sum);
                }
            }
            List<Map.Entry<Integer, Long>> rows = new ArrayList<>(spent.entrySet());
            rows.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
            List<Object> list = new ArrayList<>();
            String myRank = "--";
            for (Map.Entry<Integer, Long> row : rows) {
                list.add(o("userinfo", Store.userView(Store.user(row.getKey())), "value", row.getValue()));
                if (row.getKey() == r.i("uid")) {
                    myRank = String.valueOf(list.size());
                }
            }
            return o("list", list, "my_rank", myRank, "my_value", String.valueOf(spent.getOrDefault(r.i("uid"), 0L)));
        });
        ApiServer.action("user.getWealthInfo", r -> {
            Map<String, Object> me = r.me();
            long value = Json.l(me, "_spent");
            List<Object> levels = Json.a(Store.seed, "rich_levels");
            Map<String, Object> level = UserApi.cast(levels.get(richLevel(value)));
            Map<String, Object> next = UserApi.cast(levels.get(Math.min(levels.size() - 1, richLevel(value) + 1)));
            return o("richLv", i(level, "level"), "level_name", s(level, "name"), "wealthValue", value, "low_exp", i(level, "exp"),
                    "high_exp", i(next, "exp"), "need_exp", Math.max(0, i(next, "exp") - value));
        });

        // ---- after a payment (PaymentWebFragment) ----
        ApiServer.action("guide.checkFirstPay", r -> {
            Map<String, Object> me = r.me();
            if (paidOrders(me) != 1 || Boolean.TRUE.equals(me.get("_first_pay_told"))) {
                return false;
            }
            me.put("_first_pay_told", true);
            return true;
        });
        // A payment here buys coins only: no car, avatar frame or props come with it.
        ApiServer.action("guide.checkGavePoint", r -> o("ret", paidOrders(r.me()) > 0 ? 0 : 1, "items", o("car", 0, "avatar", 0, "tools", 0)));
    }

    private static Map<String, Object> specialOffer(Req r) {
        for (Object o : Json.a(Store.seed, "special_offers")) {
            if (s(UserApi.cast(o), "special_id").equals(r.str("special_id"))) {
                return UserApi.cast(o);
            }
        }
        throw new ApiServer.ApiError(404, "no special offer " + r.str("special_id"));
    }

    private static boolean canBuyOffer(Map<String, Object> me, Map<String, Object> offer) {
        return !Json.a(me, "_special_bought").contains(s(offer, "special_id")) && i(me, "balance") >= i(offer, "special_price");
    }

    /** The index in the seed's rich_levels of the highest level whose exp the coins spent reach. */
    static int richLevel(long spent) {
        List<Object> levels = Json.a(Store.seed, "rich_levels");
        int at = 0;
        for (int k = 0; k < levels.size(); k++) {
            if (spent >= i(UserApi.cast(levels.get(k)), "exp")) {
                at = k;
            }
        }
        return at;
    }

    private static int paidOrders(Map<String, Object> me) {
        int count = 0;
        for (Map<String, Object> order : orders.values()) {
            if (i(order, "uid") == i(me, "uid") && Boolean.TRUE.equals(order.get("credited"))) {
                count++;
            }
        }
        return count;
    }

    // ---- coins, gifts and the ledger ----

    static int day() {
        return (int) (Store.now() / (24L * 3600 * 1000));
    }

    static int flowersLeft(Map<String, Object> me) {
        int perDay = i(Json.m(Store.seed, "flowers"), "per_day");
        if (i(me, "_flowers_day") != day()) {
            me.put("_flowers_used", 0);
        }
        return Math.max(0, perDay - i(me, "_flowers_used"));
    }

    /** Takes coins from a user: refused (code 402) when there are not enough. */
    static void pay(Map<String, Object> user, int coins, String what) {
        if (coins < 0 || i(user, "balance") < coins) {
            throw new ApiServer.ApiError(402, "not enough coins for " + what);
        }
        Json.add(user, "balance", -coins);
        Json.add(user, "_spent", coins);
        user.put("richLv", i(UserApi.cast(Json.a(Store.seed, "rich_levels").get(richLevel(Json.l(user, "_spent")))), "level"));
    }

    static void takeFromBag(Map<String, Object> user, int bid, int qty) {
        for (Object o : Json.a(user, "_bag")) {
            Map<String, Object> entry = UserApi.cast(o);
            if (i(entry, "bid") == bid) {
                if (i(entry, "num") < qty) {
                    throw new ApiServer.ApiError(402, "only " + i(entry, "num") + " left in the backpack");
                }
                Json.add(entry, "num", -qty);
                return;
            }
        }
        throw new ApiServer.ApiError(404, "nothing in the backpack under " + bid);
    }

    /** A gift reaches a user: charm and beans (the singer's share of the coins) grow; the ledger keeps it. */
    static void give(Map<String, Object> from, int to, Map<String, Object> gift, int qty, Map<String, Object> where) {
        Map<String, Object> receiver = Store.user(to);
        long coins = (long) i(gift, "price") * qty;
        Json.add(receiver, "charmValue", (long) Math.max(1, i(gift, "charm")) * qty);
        Json.add(receiver, "coin", coins * i(Json.m(Store.seed, "gift_catalogue"), "bean_percent") / 100);
        Map<String, Object> entry = o("from", i(from, "uid"), "to", to, "gid", i(gift, "id"), "qty", qty, "coins", coins, "time", Store.now() / 1000);
        entry.putAll(where);
        ledger.add(entry);
        SocialApi.notify(to, "gift", entry);
    }

    static Map<String, Object> gift(int id) {
        Map<String, Object> gift = Store.gifts.get(id);
        if (gift == null) {
            throw new ApiServer.ApiError(404, "no gift " + id);
        }
        return gift;
    }

    static Map<String, Object> giftView(Map<String, Object> gift) {
        Map<String, Object> view = Store.pub(gift);
        view.put("image", Store.fileUrl(s(gift, "image")));
        view.put("resource_url", Store.fileUrl(s(gift, "resource_url")));
        view.put("preview_url", Store.fileUrl(s(gift, "preview_url")));
        return view;
    }

    /** The catalogue by shelf: gtype 1 karaoke rooms, 2 radio, 4 live shows, otherwise works. */
    private static Object giftList(Req r) {
        Map<String, Object> data = new LinkedHashMap<>();
        for (String shelf : new String[]{"free", "pay", "noble", "weekstar", "treasure", "extra", "activity", "family"}) {
            data.put(shelf, new ArrayList<>());
        }
        int gtype = r.i("gtype");
        for (Map<String, Object> gift : Store.gifts.values()) {
            List<Object> scenes = Json.a(gift, "_scenes");
            if (scenes.isEmpty() || scenes.contains((long) gtype)) {
                String shelf = s(gift, "_shelf").isEmpty() ? (i(gift, "price") == 0 ? "free" : "pay") : s(gift, "_shelf");
                Json.a(data, shelf).add(giftView(gift));
            }
        }
        long time = Json.l(Json.m(Store.seed, "gift_catalogue"), "create_time");
        data.put("gift_timestamp", o("common_gift", time, "noble_gift", time));
        return packetKinds(data);
    }

    /** Puts into data the red envelopes one can send (packet_kinds, paid from the balance: currency 0) and the gifts inside them. */
    static Map<String, Object> packetKinds(Map<String, Object> data) {
        List<Object> kinds = new ArrayList<>();
        Map<String, Object> inside = new LinkedHashMap<>();
        for (Object o : Json.a(Store.seed, "packet_kinds")) {
            Map<String, Object> kind = UserApi.cast(o);
            List<Object> glist = new ArrayList<>();
            for (Object gid : Json.a(kind, "gids")) {
                glist.add(o("giftid", gid, "num", 1));
                inside.put(String.valueOf(gid), giftView(gift(((Number) gid).intValue())));
            }
            kinds.add(o("id", i(kind, "id"), "name", s(kind, "name"), "cost", i(kind, "cost"), "currency", 0, "glist", glist));
        }
        data.put("gplist", kinds);
        data.put("gpinfo", inside);
        return data;
    }

    static void addGift(List<Object> gifts, int gid, int qty) {
        for (Object o : gifts) {
            if (i(UserApi.cast(o), "id") == gid) {
                Json.add(UserApi.cast(o), "amount", qty);
                return;
            }
        }
        Map<String, Object> view = giftView(gift(gid));
        view.put("amount", (long) qty);
        gifts.add(view);
    }

    /** The gifts a user received where the filter says, one row per gift with the amount. */
    static List<Object> received(int uid, java.util.function.Predicate<Map<String, Object>> where) {
        List<Object> gifts = new ArrayList<>();
        for (Map<String, Object> entry : ledger) {
            if (i(entry, "to") == uid && where.test(entry)) {
                addGift(gifts, i(entry, "gid"), i(entry, "qty"));
            }
        }
        return gifts;
    }

    static boolean isRadio(int rid) {
        Map<String, Object> room = Store.rooms.get(rid);
        return room != null && i(room, "radio") == 1;
    }

    /** The users who sent the most coins to uid (or, with a room, in that room): {uid, charm, uinfo}. */
    static List<Object> contributors(int uid, Integer rid) {
        Map<Integer, Long> bySender = new LinkedHashMap<>();
        for (Map<String, Object> entry : ledger) {
            if ((rid == null ? i(entry, "to") == uid : i(entry, "rid") == rid)) {
                bySender.merge(i(entry, "from"), Json.l(entry, "coins"), Long::sum);
            }
        }
        List<Map.Entry<Integer, Long>> rows = new ArrayList<>(bySender.entrySet());
        rows.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<Object> list = new ArrayList<>();
        for (Map.Entry<Integer, Long> row : rows) {
            Map<String, Object> user = Store.users.get(row.getKey());
            if (user != null) {
                list.add(o("uid", row.getKey(), "charm", row.getValue(), "uinfo", Store.userView(user)));
            }
        }
        return list;
    }

    // ---- props ----

    static Map<String, Object> item(int id) {
        Map<String, Object> item = Store.items.get(id);
        if (item == null) {
            throw new ApiServer.ApiError(404, "no item " + id);
        }
        return item;
    }

    /** The caller's entry of an item (until when it is owned), or null. */
    static Map<String, Object> owned(Map<String, Object> user, int itemId) {
        for (Object o : Json.a(user, "_items")) {
            Map<String, Object> entry = UserApi.cast(o);
            if (i(entry, "id") == itemId && (Json.l(entry, "until") == 0 || Json.l(entry, "until") > Store.now() / 1000)) {
                return entry;
            }
        }
        return null;
    }

    static Map<String, Object> itemView(Map<String, Object> item, Map<String, Object> user) {
        Map<String, Object> view = Store.pub(item);
        int id = i(item, "id");
        view.put("item_id", id);
        view.put("store_item_id", id);
        for (String key : new String[]{"cover", "preview_img", "advertising_img", "resource_url", "animation_url"}) {
            view.put(key, Store.fileUrl(s(item, key)));
        }
        Map<String, Object> mine = owned(user, id);
        view.put("has_owned", mine != null ? 1 : 0);
        view.put("is_using", i(Json.m(user, "_using"), String.valueOf(i(item, "item_type"))) == id ? 1 : 0);
        // a clan background (type 6) is bought for the user's clan
        Map<String, Object> clan = i(item, "item_type") == 6 ? Store.clans.get(i(user, "fid")) : null;
        if (clan != null) {
            view.put("family_info", o("fid", i(clan, "fid"), "fname", s(clan, "familyName")));
        }
        if (mine != null && Json.l(mine, "until") > 0) {
            long days = (Json.l(mine, "until") - Store.now() / 1000 + 86399) / 86400;
            view.put("remaining_time", days + "d");
        }
        List<Object> prices = new ArrayList<>();
        for (Object o : Json.a(item, "price_list")) {
            prices.add(o);
        }
        if (prices.isEmpty()) {
            prices.add(o("price", i(item, "price"), "duration", i(item, "duration")));
        }
        // how far the user's beans (coin) may pay for each option: buyItem's rule, one bean a coin
        int pct = i(item, "max_deduction_percentage");
        for (int k = 0; k < prices.size(); k++) {
            Map<String, Object> p = new LinkedHashMap<>(UserApi.cast(prices.get(k)));
            p.put("bean_deduction", o("bean_deduction_ratio", 1, "max_deduction_percentage", pct,
                    "max_deduction", Math.min(i(user, "coin"), i(p, "price") * pct / 100)));
            prices.set(k, p);
        }
        view.put("price_list", prices);
        return view;
    }

    /** Buying a prop for a duration (days) of its price list; beans can pay part of the price. */
    private static Object buyItem(Req r) {
        Map<String, Object> me = r.me();
        Map<String, Object> item = item(r.i("store_item_id"));
        int duration = r.i("duration", i(item, "duration"));
        int price = -1;
        for (Object o : Json.a(itemView(item, me), "price_list")) {
            Map<String, Object> p = UserApi.cast(o);
            if (i(p, "duration") == duration) {
                price = i(p, "price");
            }
        }
        if (price < 0) {
            throw new ApiServer.ApiError(400, "no price for " + duration + " days");
        }
        if (i(item, "item_type") == 6 && Store.clans.get(i(me, "fid")) == null) {
            throw new ApiServer.ApiError(403, "join a clan to buy its background");
        }
        // bean_deduction is the app's switch (1: beans pay what they may, up to the item's share of the price)
        int beans = r.i("bean_deduction") > 0 ? (int) Json.l(me, "coin") : 0;
        beans = Math.min(beans, price * i(item, "max_deduction_percentage") / 100);
        pay(me, price - Math.max(0, beans), "item " + i(item, "id"));
        if (beans > 0) {
            Json.add(me, "coin", -beans);
        }
        // a clan background (type 6) bought by a clan's member is the clan's
        Map<String, Object> clan = i(item, "item_type") == 6 ? Store.clans.get(i(me, "fid")) : null;
        if (clan != null) {
            SocialApi.bought(clan, item, duration);
            return "ok";
        }
        Map<String, Object> entry = owned(me, i(item, "id"));
        long from = entry == null ? Store.now() / 1000 : Json.l(entry, "until");
        if (entry == null) {
            entry = o("id", i(item, "id"));
            List<Object> items = Json.a(me, "_items");
            items.add(entry);
            me.put("_items", items);
        }
        entry.put("until", duration <= 0 ? 0 : from + duration * 86400L);
        return "ok";
    }

    /** What the profile shows of the props in use: avatar frame (type 3) and card (type 4). */
    static void wear(Map<String, Object> user, Map<String, Object> item) {
        switch (i(item, "item_type")) {
            case 3:
                user.put("avatar_frame", Store.fileUrl(s(item, "resource_url")));
                break;
            case 4:
                user.put("card_resource_url", Store.fileUrl(s(item, "resource_url")));
                user.put("card_font_color", s(item, "font_color"));
                break;
            default:
                break;
        }
    }

    static Object carOf(Map<String, Object> user) {
        Map<String, Object> car = Store.items.get(i(Json.m(user, "_using"), "1"));
        if (car == null) {
            return o("id", 0);
        }
        return o("id", i(car, "id"), "name", s(car, "name"), "car_level", i(car, "car_level"), "animation_type", i(car, "animation_type"),
                "url", Store.fileUrl(s(car, "resource_url")), "svga_url", Store.fileUrl(s(car, "animation_url")));
    }
}
