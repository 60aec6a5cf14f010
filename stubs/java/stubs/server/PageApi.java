package stubs.server;

import java.util.List;
import java.util.Map;

import static stubs.server.ApiServer.Reply;
import static stubs.server.Json.i;
import static stubs.server.Json.l;
import static stubs.server.Json.o;
import static stubs.server.Json.s;

/**
 * Stand-in for the web pages the app opens (BaseWebViewActivity, the backpack's and the earning
 * center's web tabs, the banners' and the contests' pages): each a plain page with its title, what it
 * shows and, as links, what the page offers there: the app's own addresses (wallet://, goto:...,
 * accid:..., kcismyson://) and the page's calls of the app's bridge (JSInterface.*), made by the
 * page a link leads to, as the page's script makes them on a tap. A page that buys (VIP, nobility) or
 * exchanges (earnings) does it here first, on the viewer's coins. The viewer is the uid/token of the
 * page's address, kept in the page's cookie for the links that follow.
 */
final class PageApi {
    /** The mall page's refresh, which the app asks for after a purchase (8015): the page reports the coins changed, and the app reads them anew. */
    private static final String MALL_REFRESH = "function refreshHomePage(){JSInterface.coinsChanged()}";

    private PageApi() {
    }

    static void register() {
        ApiServer.path("/html/createKtv_new/index.html", r -> {
            Map<String, Object> me = viewer(r);
            int price = i(Json.m(Store.seed, "rooms_rule"), "ktv_price");
            return page(r, me, "Create a karaoke room", "<p>A new room costs " + price + " coins; you have " + i(me, "balance")
                    + ".</p><form action=\"create\"><button type=\"submit\">Create</button></form>");
        });
        ApiServer.path("/html/createKtv_new/create", r -> {
            Map<String, Object> me = viewer(r);
            if (i(me, "balance") < i(Json.m(Store.seed, "rooms_rule"), "ktv_price")) {
                return page(r, me, "Create a karaoke room", "<p>Not enough coins.</p>" + link("wallet://", "Top up"));
            }
            return call(r, me, "Create a karaoke room", "JSInterface.onCreatektvComplete()");
        });

        ApiServer.path("/createFamily/index.html", r -> page(r, viewer(r), "Create a clan",
                "<p>Start a clan: pick its cover, name and notice on the next page.</p>" + link("create", "Create a clan")));
        ApiServer.path("/createFamily/create", r -> call(r, viewer(r), "Create a clan", "JSInterface.toCreateFamily()"));

        for (Object o : Json.a(Store.seed, "rule_pages")) {
            Map<String, Object> rule = UserApi.cast(o);
            ApiServer.path(s(rule, "path"), r -> page(r, null, s(rule, "title"), "<p>" + html(s(rule, "text")) + "</p>"));
        }

        ApiServer.path("/html/support/index.html", r -> {
            StringBuilder body = new StringBuilder();
            for (Object o : Json.a(Store.seed, "faq")) {
                body.append("<h3>").append(html(s(UserApi.cast(o), "q"))).append("</h3><p>").append(html(s(UserApi.cast(o), "a"))).append("</p>");
            }
            return page(r, null, "Help", body + link("kcismyson://feedback", "Send us feedback"));
        });

        // The mall: the prop center by kind, a prop's details, the user's own props.
        ApiServer.path("/store/index.html", r -> {
            Map<String, Object> names = Json.m(Store.seed, "item_type_names");
            StringBuilder body = new StringBuilder();
            for (Object o : Json.a(Store.seed, "item_types")) {
                int type = i(UserApi.cast(o), "item_type");
                body.append("<h3>").append(link("center?type=" + type, s(names, String.valueOf(type)))).append("</h3>");
                for (Map<String, Object> item : Store.items.values()) {
                    if (i(item, "item_type") == type) {
                        body.append("<p>").append(link("details?id=" + i(item, "id"), s(item, "name"))).append(" ")
                                .append(i(item, "price")).append(" coins</p>");
                    }
                }
            }
            return page(r, null, "Mall", body + "<p>" + link("mine?type=1", "My props") + "</p><script>" + MALL_REFRESH + "</script>");
        });
        ApiServer.path("/store/center", r -> call(r, null, "Mall", "JSInterface.toPropCenter(" + itemType(r.i("type")) + ");" + MALL_REFRESH));
        ApiServer.path("/store/details", r -> {
            if (!Store.items.containsKey(r.i("id"))) {
                throw new ApiServer.ApiError(404, "no prop " + r.i("id"));
            }
            return call(r, null, "Mall", "JSInterface.toPropDetails(" + r.i("id") + ");" + MALL_REFRESH);
        });
        ApiServer.path("/store/mine", r -> call(r, null, "Mall", "JSInterface.toMyProps(" + itemType(r.i("type")) + ");" + MALL_REFRESH));

        // VIP: the member center and the join page; a month bought on coins opens or renews it.
        ApiServer.path("/html/member_new/index.html", PageApi::vipPage);
        ApiServer.path("/html/member_new/joinvip.html", PageApi::vipPage);
        ApiServer.path("/html/member_new/open", r -> {
            Map<String, Object> me = viewer(r);
            Map<String, Object> vip = Json.m(Store.seed, "vip");
            if (i(me, "balance") < i(vip, "price")) {
                return page(r, me, "VIP", "<p>Not enough coins.</p>" + link("wallet://", "Top up"));
            }
            ShopApi.pay(me, i(vip, "price"), "VIP");
            boolean renew = i(me, "is_vip") == 1;
            long from = Math.max(Store.now(), l(me, "_vip_until"));
            me.put("is_vip", 1);
            me.put("vip_level", Math.max(1, i(me, "vip_level")));
            me.put("_vip_until", from + i(vip, "days") * 86_400_000L);
            return call(r, me, "VIP", (renew ? "JSInterface.onRenewComplete(true)" : "JSInterface.onOpenComplete(true)") + ";JSInterface.coinsChanged()");
        });

        ApiServer.path("/html/new_nobility/index.html", r -> {
            Map<String, Object> me = viewer(r);
            StringBuilder body = new StringBuilder("<p>You have " + i(me, "balance") + " coins.</p>");
            for (Object o : Json.a(Store.seed, "nobles")) {
                Map<String, Object> noble = UserApi.cast(o);
                body.append("<p>").append(html(s(noble, "name"))).append(i(me, "nb_type") == i(noble, "nb_type") ? " (yours) " : " ")
                        .append(link("buy?nb_type=" + i(noble, "nb_type"), "Become one for " + i(noble, "price") + " coins")).append("</p>");
            }
            return page(r, me, "Nobility", body.toString());
        });
        ApiServer.path("/html/new_nobility/buy", r -> {
            Map<String, Object> me = viewer(r);
            for (Object o : Json.a(Store.seed, "nobles")) {
                Map<String, Object> noble = UserApi.cast(o);
                if (i(noble, "nb_type") == r.i("nb_type")) {
                    if (i(me, "balance") < i(noble, "price")) {
                        return page(r, me, "Nobility", "<p>Not enough coins.</p>" + link("wallet://", "Top up"));
                    }
                    ShopApi.pay(me, i(noble, "price"), "nobility " + i(noble, "nb_type"));
                    me.put("isNoble", 1);
                    me.put("nb_type", i(noble, "nb_type"));
                    return call(r, me, "Nobility", "JSInterface.onNobilityChange(" + i(noble, "nb_type") + ");JSInterface.coinsChanged()");
                }
            }
            throw new ApiServer.ApiError(404, "no nobility " + r.i("nb_type"));
        });

        ApiServer.path("/html/musicticket/index.html", r -> {
            Map<String, Object> me = viewer(r);
            return page(r, me, "Music tickets", "<p>Your music tickets: " + i(me, "music_ticket_num") + ". A ticket sings one VIP song.</p>"
                    + link("goto:songLibrary", "Sing a song"));
        });

        // Earnings (the earning center's two tabs): the beans the user's gifts brought, changed into coins.
        ApiServer.path("/income2/index.html", r -> earningsPage(r));
        ApiServer.path("/earnings/index.html", r -> earningsPage(r));
        ApiServer.Handler exchange = r -> {
            // one bean a coin, as beans pay for props (ShopApi.buyItem)
            Map<String, Object> me = viewer(r);
            long beans = l(me, "coin");
            if (beans <= 0) {
                return page(r, me, "Earnings", "<p>No beans to change yet.</p>");
            }
            Json.add(me, "coin", -beans);
            Json.add(me, "balance", beans);
            return call(r, me, "Earnings", "JSInterface.onTransComplete(true)");
        };
        ApiServer.path("/income2/exchange", exchange);
        ApiServer.path("/earnings/exchange", exchange);

        ApiServer.path("/html/gift_certificate/index.html", r -> {
            Map<String, Object> me = viewer(r);
            List<Object> tickets = Json.a(me, "_gift_tickets");
            StringBuilder body = new StringBuilder(tickets.isEmpty() ? "<p>No gift tickets yet.</p>" : "");
            for (Object o : tickets) {
                Map<String, Object> ticket = UserApi.cast(o);
                body.append("<p>").append(html(s(ShopApi.gift(i(ticket, "gid")), "name"))).append(" x").append(i(ticket, "num")).append("</p>");
            }
            return page(r, me, "Gift tickets", body + link("rule.html", "How gift tickets work"));
        });
        ApiServer.path("/html/gift_certificate/rule.html", r -> page(r, null, "Gift tickets",
                "<p>A gift ticket is a gift given to you by an event; it waits here until it is sent from the backpack.</p>"));

        ApiServer.path("/static_html/wealthclass/index_w.html", r -> {
            StringBuilder body = new StringBuilder("<p>Coins spent on gifts raise the wealth level.</p>");
            for (Object o : Json.a(Store.seed, "rich_levels")) {
                Map<String, Object> level = UserApi.cast(o);
                body.append("<p>Level ").append(i(level, "level")).append(" ").append(html(s(level, "name"))).append(": ")
                        .append(i(level, "exp")).append(" coins</p>");
            }
            return page(r, null, "Wealth levels", body.toString());
        });

        ApiServer.path("/html/activity/welcome.html", r -> page(r, null, "Welcome to HSing",
                "<p>Sing along, share your works and meet singers in the rooms.</p><p>" + link("goto:songLibrary", "Pick a song")
                        + "</p><p>" + link("accid:101", "Paper Boats") + "</p><p>" + link("rid:2001", "Join Night Stage") + "</p>"));

        // A good-voice contest's page: its dates and what its phase lets a user do.
        ApiServer.path("/static_html/goodvoice/index.html", r -> {
            for (Map<String, Object> game : WorkApi.games()) {
                if (i(game, "game_id") == r.i("game_id")) {
                    int status = WorkApi.status(game);
                    String next = status == 2 ? link("goto:GoodVoiceCompetition", "Enter a work")
                            : status == 4 ? link("goto:goodvoicerate", "Rate the entries") : "<p>" + (status < 2 ? "Not open yet." : status == 3 ? "Rating starts soon." : "The contest is over.") + "</p>";
                    return page(r, null, s(game, "title"), "<p>" + html(s(game, "type") + s(game, "sub_type")) + ", " + html(s(game, "period"))
                            + ", " + Json.a(game, "_entries").size() + " entries.</p><p>" + next + "</p><p>" + link("goto:GoodVoiceRecord", "My entries") + "</p>");
                }
            }
            throw new ApiServer.ApiError(404, "no game " + r.i("game_id"));
        });

        // The daily sign-in dialog's pages: its badges, its rules and the invitation of friends.
        ApiServer.path("/badge/index.html", r -> {
            Map<String, Object> me = viewer(r);
            StringBuilder body = new StringBuilder("<p>Signed in " + i(me, "_signin_days") + " days in a row.</p>");
            List<Object> opened = Json.a(me, "_signin_awards");
            List<Object> awards = Json.a(Json.m(Store.seed, "signin"), "awards");
            for (int k = 0; k < awards.size(); k++) {
                Map<String, Object> award = UserApi.cast(awards.get(k));
                body.append("<p>").append(i(award, "need_days")).append(" days: ").append(html(s(award, "name"))).append(" x").append(i(award, "num"))
                        .append(opened.contains((long) k) ? " (opened)" : i(me, "_signin_days") >= i(award, "need_days") ? " (ready)" : "").append("</p>");
            }
            return page(r, me, "Sign-in badges", body.toString());
        });
        ApiServer.path("/signIn/index2.html", r -> {
            StringBuilder body = new StringBuilder("<p>Sign in once a day; a missed day starts the week again.</p>");
            List<Object> days = Json.a(Json.m(Store.seed, "signin"), "days");
            for (int k = 0; k < days.size(); k++) {
                body.append("<p>Day ").append(k + 1).append(": ").append(i(UserApi.cast(days.get(k)), "beans")).append(" beans</p>");
            }
            return page(r, viewer(r), "Sign-in rules", body.toString());
        });
        ApiServer.path("/signIn/index3.html", r -> {
            Map<String, Object> me = viewer(r);
            if (s(me, "_invite_key").isEmpty()) {
                me.put("_invite_key", Long.toString(i(me, "uid") * 7919L + 100000, 36).toUpperCase());    // signInTask.inviteFriends' key
            }
            return page(r, me, "Invite friends", "<p>Your invitation code: " + s(me, "_invite_key") + "; friends who helped: "
                    + Json.a(me, "_helpers").size() + ".</p>" + link("invite", "Invite friends"));
        });
        ApiServer.path("/signIn/invite", r -> {
            Map<String, Object> me = viewer(r);
            String share = Json.write(o("name", "Invite friends", "share", o("title", "Sing with me on HSing", "content",
                    "Use my invitation code " + s(me, "_invite_key"), "url", "http://" + r.host.replaceFirst("^act\\.", "") + "/?invite=" + s(me, "_invite_key"))));
            return call(r, me, "Invite friends", "JSInterface.share('" + share + "')");
        });

        // The bean tasks: each done today gives its beans once.
        ApiServer.path("/html/task_new/index.html", PageApi::taskPage);
        ApiServer.path("/html/task_new/claim", r -> {
            Map<String, Object> me = viewer(r);
            for (Object o : Json.a(Store.seed, "bean_tasks")) {
                Map<String, Object> task = UserApi.cast(o);
                if (i(task, "id") == r.i("id") && taskDone(me, task) && !claimed(me).contains((long) r.i("id"))) {
                    List<Object> claims = claimed(me);
                    claims.add((long) r.i("id"));
                    me.put("_task_claims", claims);
                    me.put("_task_beans", i(me, "_task_day") == ShopApi.day() ? i(me, "_task_beans") + i(task, "beans") : i(task, "beans"));
                    me.put("_task_day", ShopApi.day());
                    Json.add(me, "coin", i(task, "beans"));
                    return call(r, me, "Tasks", "JSInterface.coinsChanged()");
                }
            }
            return taskPage(r);
        });

        // Reporting a user (or one of their works): the reasons, then the report is kept for the staff.
        ApiServer.path("/report2/index.html", r -> {
            Map<String, Object> target = Store.user(r.i("target_uid"));
            StringBuilder body = new StringBuilder("<p>Why are you reporting " + html(s(target, "nick")) + "?</p>");
            List<Object> reasons = Json.a(Store.seed, "report_reasons");
            for (int k = 0; k < reasons.size(); k++) {
                body.append("<p>").append(link("submit?target_uid=" + r.i("target_uid") + "&sid=" + r.i("sid") + "&reason=" + k, String.valueOf(reasons.get(k)))).append("</p>");
            }
            return page(r, viewer(r), "Report", body.toString());
        });
        ApiServer.path("/report2/submit", r -> {
            Map<String, Object> me = viewer(r);
            Map<String, Object> target = Store.user(r.i("target_uid"));
            List<Object> reports = Json.a(target, "_reports");
            reports.add(o("from", i(me, "uid"), "sid", r.i("sid"), "reason", Json.a(Store.seed, "report_reasons").get(r.i("reason")), "time", Store.now() / 1000));
            target.put("_reports", reports);
            return call(r, me, "Report", "JSInterface.onReportComplete(true)");
        });

        // A room's vote (Mode > Setting vote): its host or a manager starts one; the room hears it as a system notice.
        ApiServer.path("/vote_tw/index.html", r -> {
            Map<String, Object> room = Store.room(r.i("rid"));
            StringBuilder body = new StringBuilder("<p>The room votes for the singer on the mic.</p>");
            for (int minutes : new int[]{3, 5}) {
                body.append("<p>").append(link("start?rid=" + r.i("rid") + "&minutes=" + minutes, "Start a vote of " + minutes + " minutes")).append("</p>");
            }
            return page(r, viewer(r), "Vote in " + s(room, "name"), body.toString());
        });
        ApiServer.path("/vote_tw/index3.html", r -> {
            Map<String, Object> room = Store.room(r.i("rid"));
            RoomApi.endVotes(room);
            StringBuilder body = new StringBuilder(Json.a(room, "_activities").isEmpty() ? "<p>No votes yet.</p>" : "");
            for (Object o : Json.a(room, "_activities")) {
                Map<String, Object> vote = UserApi.cast(o);
                body.append("<p>").append(html(s(vote, "creator_nick"))).append("'s vote: ").append(i(vote, "status") == 1 ? "running" : "ended").append("</p>");
            }
            return page(r, viewer(r), "Votes in " + s(room, "name"), body.toString());
        });
        ApiServer.path("/vote_tw/start", r -> {
            Map<String, Object> me = viewer(r);
            Map<String, Object> room = Store.room(r.i("rid"));
            int role = RoomApi.roleIn(room, i(me, "uid"));
            if (role != 500 && role != 400 && role != 200) {
                return page(r, me, "Vote", "<p>Only the room's hosts and managers start a vote.</p>");
            }
            RoomApi.endVotes(room);
            if (Json.a(room, "_activities").stream().anyMatch(a -> i(UserApi.cast(a), "status") == 1)) {
                return page(r, me, "Vote", "<p>A vote is running already.</p>");
            }
            Map<String, Object> vote = o("id", Store.next("vote", 0), "activity_type", 1, "status", 1, "ttl", r.i("minutes") * 60,
                    "creator_id", i(me, "uid"), "creator_nick", s(me, "nick"), "_ends", Store.now() + r.i("minutes") * 60_000L);
            List<Object> activities = Json.a(room, "_activities");
            activities.add(vote);
            room.put("_activities", activities);
            RoomApi.roomNotice(room, 2, vote);
            return call(r, me, "Vote", "JSInterface.closeWeb()");
        });
    }

    private static Object vipPage(Req r) {
        Map<String, Object> me = viewer(r);
        Map<String, Object> vip = Json.m(Store.seed, "vip");
        boolean member = i(me, "is_vip") == 1;
        return page(r, me, "VIP", "<p>" + (member ? "You are a VIP until " + new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US)
                .format(new java.util.Date(l(me, "_vip_until"))) : "You are not a VIP yet") + "; you have " + i(me, "balance") + " coins.</p><p>"
                + link("open", (member ? "Renew" : "Open VIP") + ": " + i(vip, "days") + " days for " + i(vip, "price") + " coins") + "</p>");
    }

    private static Object earningsPage(Req r) {
        Map<String, Object> me = viewer(r);
        long received = 0;
        for (Map<String, Object> entry : ShopApi.ledger) {
            if (i(entry, "to") == i(me, "uid")) {
                received += l(entry, "coins");
            }
        }
        return page(r, me, "Earnings", "<p>Gifts you received are worth " + received + " coins; you have " + i(me, "coin") + " beans.</p><p>"
                + link("exchange", "Change your beans into coins, one coin a bean") + "</p>");
    }

    private static Object taskPage(Req r) {
        Map<String, Object> me = viewer(r);
        StringBuilder body = new StringBuilder("<p>You have " + i(me, "coin") + " beans.</p>");
        for (Object o : Json.a(Store.seed, "bean_tasks")) {
            Map<String, Object> task = UserApi.cast(o);
            body.append("<p>").append(html(s(task, "name"))).append(", ").append(i(task, "beans")).append(" beans: ")
                    .append(claimed(me).contains((long) i(task, "id")) ? "received" : taskDone(me, task) ? link("claim?id=" + i(task, "id"), "Receive")
                            : link(s(task, "go"), "Go")).append("</p>");
        }
        return page(r, me, "Tasks", body.toString());
    }

    /** Whether the user did the task today: signed in, sent a gift, or published a work. */
    private static boolean taskDone(Map<String, Object> me, Map<String, Object> task) {
        switch (s(task, "_done")) {
            case "signin":
                return i(me, "_signin_day") == ShopApi.day();
            case "gift":
                return ShopApi.ledger.stream().anyMatch(e -> i(e, "from") == i(me, "uid") && l(e, "time") / 86400 == ShopApi.day());
            default:
                return false;
        }
    }

    /** The tasks whose beans the user received today. */
    private static List<Object> claimed(Map<String, Object> me) {
        return i(me, "_task_day") == ShopApi.day() ? Json.a(me, "_task_claims") : new java.util.ArrayList<>();
    }

    private static int itemType(int type) {
        for (Object o : Json.a(Store.seed, "item_types")) {
            if (i(UserApi.cast(o), "item_type") == type) {
                return type;
            }
        }
        throw new ApiServer.ApiError(404, "no prop kind " + type);
    }

    /** The page's viewer: the uid/token of its address, else of its cookie. */
    private static Map<String, Object> viewer(Req r) {
        if (r.has("token")) {
            return r.me();
        }
        for (String part : String.valueOf(r.headers.get("cookie")).split(";")) {
            String[] pair = part.trim().split("[=:]", 3);          // hsing_session=<uid>:<token>
            if (pair.length == 3 && pair[0].equals("hsing_session") && pair[1].matches("\\d+")) {
                return Store.session(Integer.parseInt(pair[1]), pair[2]);
            }
        }
        throw new ApiServer.ApiError(401, "no session");
    }

    /** A page calling the app's bridge as it loads (what the page's script does on the tap that led here). */
    private static Reply call(Req r, Map<String, Object> me, String title, String script) {
        Reply reply = page(r, me, title, "<p>Done.</p>");
        String text = new String(reply.body, java.nio.charset.StandardCharsets.UTF_8);
        reply.body = text.replace("</body>", "<script>" + script + ";</script></body>").getBytes(java.nio.charset.StandardCharsets.UTF_8);
        return reply;
    }

    private static Reply page(Req r, Map<String, Object> me, String title, String body) {
        Reply reply = Reply.text("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(title) + "</title></head><body><h1>"
                + html(title) + "</h1>" + body + "</body></html>", "text/html; charset=utf-8");
        if (me != null && r.has("token")) {
            reply.headers.put("Set-Cookie", "hsing_session=" + i(me, "uid") + ":" + r.str("token") + "; Path=/");
        }
        return reply;
    }

    private static String link(String href, String text) {
        return "<a href=\"" + html(href) + "\">" + html(text) + "</a>";
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }
}
