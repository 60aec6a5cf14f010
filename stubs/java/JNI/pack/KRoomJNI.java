package JNI.pack;

import android.os.Handler;
import android.os.Looper;

import com.quavovo.hsing.model.ArenaRound;
import com.quavovo.hsing.model.GiftBean;
import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.UserInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the karaoke-room bridge of the native "proto-jni" library. The room, its users,
 * seats, mic queue and games are kept by RoomEngine; results and room events come back through
 * callback_type 17 (and 18 for mic events).
 */
public class KRoomJNI {
	private static int arenaCondition;
	private static final List<Integer> arenaSignUps = new ArrayList<>();
	/** The arena's accepted players: the ringer first, then the challengers in the order they meet the ringer. */
	private static final List<Integer> arenaPlayers = new ArrayList<>();
	private static final List<ArenaRound> arenaRounds = new ArrayList<>();
	/** The challenger meeting the ringer (1..3); 0 before the arena starts. */
	private static int arenaCursor;
	/** The running duel's songs, the ringer's first: the PK list while the arena runs (KMicJNI.getPkMicList). */
	static List<KMicItem> arenaDuel = new ArrayList<>();
	/** The running turn's end: each singer's turn lasts their song, on the app's clock (its main looper). */
	private static Runnable arenaTurn;
	private static Handler arenaClock;
	private static int giftChallenge;
	/** The running gift challenge: its singer, the tickets (coins) each sender gave, when it ends. */
	private static int challengeSinger;
	private static final Map<Integer, Integer> challengeTickets = new HashMap<>();
	private static long challengeEnd;
	private static java.util.Timer challengeTimer;
	private static int pkMode;

	public static boolean joinRoom(String host, int port, int uid, String secret, String nick, String headImg, int rid, String sessionKey) {
		return RoomEngine.join(uid, nick, headImg, rid, sessionKey, port);
	}

	public static boolean leaveRoom() {
		return RoomEngine.leave();
	}

	public static void updateUser(UserInfo user, boolean radio, KRoom room) {
		RoomEngine.setUser(user, radio, room);
	}

	/** Sends this user's properties with the next join. */
	public static void setPropers() {
		if (RoomEngine.me != null && RoomEngine.joined) {
			RoomEngine.command(633, "uinfo", RoomEngine.gson.toJson(RoomEngine.me));
		}
	}

	public static boolean sendText(int targetUid, String content, String sessionId) {
		return RoomEngine.sendText(targetUid, content, sessionId);
	}

	/**
	 * A send from the room's gift panel (GiftSendDialog hands its values over in this order):
	 * giftCount of the gift to the receiver, or with multiSend "1" to each uid of sendTo, paid
	 * from the wallet (or the backpack item bid); its pay result is told under sendTime.
	 */
	public static boolean sendGift(int giftId, String resourceIdx, String resourceUrl, int price, String image,
			String giftName, int giftCount, int receiver, int receiverRole, String receiverNick, String receiverName,
			String ticket, String timestamp, String senderUid, String token, String roomType, String count,
			String songId, String giftIdText, String receiverText, String video, String bid, String sendData,
			String sendIndex, String sendKey, String sendTime, String resourceNew, String sendTo, String multiSend) {
		return RoomEngine.sendGift(receivers(receiver, sendTo), gift(giftId, giftName, image, price, resourceIdx, resourceUrl,
				resourceNew), giftCount, RoomEngine.parseInt(bid), Long.parseLong(sendTime), sendKey);
	}

	/** The receiver, or the uids of a send to several seats ("1|2|3", as the seat picker joins them). */
	static List<Integer> receivers(int receiver, String sendTo) {
		List<Integer> list = new ArrayList<>();
		if (sendTo != null && !sendTo.isEmpty()) {
			for (String uid : sendTo.split("\\|")) {
				if (RoomEngine.parseInt(uid) != 0) {
					list.add(RoomEngine.parseInt(uid));
				}
			}
		}
		if (list.isEmpty()) {
			list.add(receiver);
		}
		return list;
	}

	static GiftBean gift(int giftId, String name, String image, int price, String resourceIdx, String resourceUrl,
			String resourceNew) {
		GiftBean gift = new GiftBean();
		gift.giftId = giftId;
		gift.name = name;
		gift.url = image;
		gift.price = price;
		gift.resource_idx = RoomEngine.parseInt(resourceIdx);
		gift.resource_url = resourceUrl;
		gift.resource_new = resourceNew;
		return gift;
	}

	public static boolean sendEmoji(int emojiId, String code, int uid) {
		if (!RoomEngine.joined) {
			return false;
		}
		KRoomUserInfo from = RoomEngine.stranger(uid, null, null);
		RoomEngine.command(694, "bid", 0, "id", emojiId, "from", RoomEngine.gson.toJson(from), "to",
				RoomEngine.gson.toJson(from), "propers", ProtoEngine.obj("code", code));
		return true;
	}

	/**
	 * A room red envelope of a kind (type = its gptype): the gateway charges the sender and keeps it with the
	 * room (on the proto thread), then the envelope is announced to the room.
	 */
	public static boolean sendGiftPacket(int type, int num) {
		if (!RoomEngine.joined) {
			return false;
		}
		Map<String, String> form = new HashMap<>();
		form.put("uid", String.valueOf(RoomEngine.myUid()));
		form.put("token", ProtoEngine.token);
		form.put("rid", String.valueOf(RoomEngine.room.getRid()));
		form.put("gptype", String.valueOf(type));
		ProtoEngine.execute(() -> {
			try {
				JSONObject answer = ProtoEngine.postForm("/proto/room/packet", form);
				if (answer.optInt("reason") != 0) {
					RoomEngine.command(900, "rescode", answer.optInt("reason"), "reason", "refused", "red_packet", "{}");
					return;
				}
				JSONObject packet = answer.getJSONObject("packet");
				packet.put("uidName", RoomEngine.me.nick);
				packet.put("userInfo", RoomEngine.json(RoomEngine.me));
				RoomEngine.command(900, "rescode", 200, "reason", "", "red_packet", packet.toString());
				RoomEngine.command(901, "red_packet", packet.toString(), "propers", ProtoEngine.obj("svrtime", System.currentTimeMillis() / 1000));
			} catch (IOException | JSONException e) {
				RoomEngine.command(900, "rescode", 408, "reason", "no answer", "red_packet", "{}");
			}
		});
		return true;
	}

	public static boolean sendLuckyBox(int toUid, int boxType, String uid, String token) {
		if (!RoomEngine.joined || !ProtoEngine.token.equals(token)) {
			return false;
		}
		KRoomUserInfo to = RoomEngine.stranger(toUid, null, null);
		RoomEngine.command(662, "res", 0, "boxcnt", 1, "type", boxType, "val", 0, "box_countdown", 0, "propers",
				ProtoEngine.obj("to", RoomEngine.gson.toJson(to)));
		return true;
	}

	public static boolean openBox() {
		if (!RoomEngine.joined || RoomEngine.me.propers.boxcnt <= 0) {
			return false;
		}
		RoomEngine.me.propers.boxcnt--;
		RoomEngine.command(662, "res", 0, "boxcnt", RoomEngine.me.propers.boxcnt, "type", 0, "val", 0,
				"box_countdown", RoomEngine.me.propers.box_countdown);
		return true;
	}

	public static boolean getGiftMoneyUrl(String[] gmids) {
		if (!RoomEngine.joined || gmids.length == 0) {
			return false;
		}
		RoomEngine.command(661, "gmid", gmids[0]);
		return true;
	}

	public static boolean getGlobalGift() {
		if (!RoomEngine.joined) {
			return false;
		}
		RoomEngine.command(660, "propers", ProtoEngine.obj("global_gift", 0));
		return true;
	}

	public static boolean setRole(int targetUid, int role) {
		return RoomEngine.setRole(targetUid, role);
	}

	public static boolean changeHost(int targetUid, int op) {
		if (!RoomEngine.joined || !RoomEngine.isManager()) {
			return false;
		}
		KRoomUserInfo target = RoomEngine.stranger(targetUid, null, null);
		target.propers.host = op == 1 ? 1 : 0;
		RoomEngine.command(652, "uinfo", RoomEngine.gson.toJson(target));
		return true;
	}

	public static boolean changeMyInfo(int uid, String name, String icon, String externId) {
		if (RoomEngine.me == null || RoomEngine.me.uid != uid) {
			return false;
		}
		RoomEngine.me.nick = name;
		RoomEngine.me.avatar = icon;
		RoomEngine.me.propers.avatar = icon;
		if (RoomEngine.joined) {
			RoomEngine.command(633, "uinfo", RoomEngine.gson.toJson(RoomEngine.me));
		}
		return true;
	}

	public static boolean changeMyProper(int uid, String key, String value) {
		return RoomEngine.changeMyProper(uid, key, value);
	}

	public static boolean changeRoomName(String name) {
		return RoomEngine.changeRoom(name, null, null, null, null);
	}

	public static boolean changeRoomInfo(String introduce, String bulletin, int recent) {
		return RoomEngine.changeRoom(null, introduce, bulletin, null, null);
	}

	public static boolean changeRoomType(int type, String password) {
		return RoomEngine.changeRoom(null, null, null, type, password);
	}

	public static boolean changeRoomProper(String key, String value) {
		return RoomEngine.changeRoomProper(key, value);
	}

	public static boolean changeRoomCharmClean(String value) {
		return RoomEngine.changeRoomProper("charmClean", value);
	}

	public static boolean changeMicControl(String control) {
		return RoomEngine.changeRoomProper("mic_control", control);
	}

	public static boolean changeMicLimit(String limit) {
		return RoomEngine.changeRoomProper("mic_limit", limit);
	}

	public static boolean hiddenCountry(int hide) {
		return RoomEngine.changeRoomProper("hidden_country", String.valueOf(hide));
	}

	public static boolean changeRoomMode(int mode) {
		if (!RoomEngine.changeRoomProper("mode", String.valueOf(mode))) {
			return false;
		}
		RoomEngine.info.mode = RoomEngine.modeCode(mode);
		RoomEngine.info.getPropers().pk = RoomEngine.info.mode;
		RoomEngine.command(681, "uid", RoomEngine.myUid(), "mode", mode);
		// the seats come with a seat mode; a melee game ends with melee mode
		RoomEngine.postSeats();
		if (mode != 3) MeleeGame.reset();
		return true;
	}

	/**
	 * A notice to the room's other members (type 4: a red envelope opened, 5: a host application); it
	 * does not come back to the sender, whose 696 (room properties) means a join.
	 */
	public static boolean sendNotify(int nid, int role) {
		return RoomEngine.joined;
	}

	public static String getBlackList() {
		return RoomEngine.roleList(3000);
	}

	public static String getLockList() {
		return RoomEngine.roleList(2000);
	}

	/** The room owner; before any room is known, an empty user (the native side's zeroed owner). */
	public static String getOwner() {
		KRoom room = RoomEngine.room;
		if (room == null) {
			return RoomEngine.gson.toJson(new KRoomUserInfo());
		}
		return RoomEngine.gson.toJson(RoomEngine.stranger(room.getOwner(), room.getOwner_nick(), room.getAnchorAvatar()));
	}

	public static String getRoomInfo() {
		return RoomEngine.info == null ? "" : RoomEngine.gson.toJson(RoomEngine.info);
	}

	public static String getUserInfo(int uid) {
		return RoomEngine.userJson(uid);
	}

	public static int getMyUid() {
		return RoomEngine.myUid();
	}

	public static int getUserNum() {
		return RoomEngine.users.size();
	}

	public static void getUserListMore(int offset, int num) {
		RoomEngine.userListMore(offset, num);
	}

	/** Seconds since this session joined the room. */
	public static int getTimeGap() {
		return RoomEngine.joined ? (int) ((System.currentTimeMillis() - RoomEngine.joinTime) / 1000) : 0;
	}

	public static String getReportContent() {
		if (RoomEngine.info == null) {
			return "";
		}
		return ProtoEngine.obj("rid", RoomEngine.info.roomId, "uid", RoomEngine.myUid(), "timelong", getTimeGap(),
				"users", RoomEngine.users.size(), "charm", RoomEngine.roomCharm).toString();
	}

	public static boolean getDynamicKey() {
		return RoomEngine.dynamicKey();
	}

	/** The audio bit rate of the room's mode: 96 kbit/s for singing, 64 kbit/s for talk. */
	public static int getBitRate() {
		return RoomEngine.info != null && RoomEngine.info.getPropers().getLive_type() == 5 ? 65536 : 98304;
	}

	/** Returns 0 when the state took. */
	public static int mute(boolean mute) {
		RoomEngine.muted = mute;
		return 0;
	}

	// ---- seats ----

	public static boolean applySeat() {
		return RoomEngine.applySeat();
	}

	public static boolean cancelApplySeat() {
		return RoomEngine.cancelApplySeat();
	}

	public static boolean getSeatReqList() {
		return RoomEngine.seatRequestList();
	}

	public static boolean confirmApply(int uid, int accept, int seat) {
		return RoomEngine.confirmApply(uid, accept, seat);
	}

	public static boolean inviteSeat(int uid, int seat) {
		return RoomEngine.inviteSeat(uid, seat);
	}

	public static boolean answerSeatInvite(int inviterUid, int accept) {
		return RoomEngine.answerSeatInvite(inviterUid, accept);
	}

	public static boolean quitSeat() {
		return RoomEngine.leaveSeat(RoomEngine.myUid());
	}

	public static boolean kickSeat(int uid) {
		return RoomEngine.isManager() && RoomEngine.leaveSeat(uid);
	}

	public static boolean changeSeatStatus(int position, int type, int value) {
		return RoomEngine.changeSeatStatus(position, type, value);
	}

	public static boolean changeSeatMode(int mode) {
		return RoomEngine.changeSeatMode(mode);
	}

	// ---- mics (talk and chorus sessions) ----

	public static boolean createMic(int type, String partner, String itemId) {
		return KMicJNI.createMic(type, RoomEngine.parseInt(partner), RoomEngine.parseInt(itemId));
	}

	public static boolean dropMic(int micId) {
		return KMicJNI.dropMic(micId);
	}

	public static List<Integer> getMicIds() {
		return KMicJNI.micIds();
	}

	// ---- the room's mic queue (K room mode) ----

	public static boolean addMicQueueItem(int songId, int seconds, String songName, String singer, String lyricUrl) {
		KMicItem item = RoomEngine.addItem(songId, seconds, songName, lyricUrl, null, singer, null);
		if (item == null) {
			return false;
		}
		RoomEngine.command(1003, "opUInfo", RoomEngine.gson.toJson(RoomEngine.me), "item", RoomEngine.gson.toJson(item));
		if (RoomEngine.playMode == 0 && RoomEngine.currentItem() == null) {
			playHead(null);
		}
		return true;
	}

	private static void playHead(KMicItem stopped) {
		KMicItem started = RoomEngine.startNext();
		RoomEngine.command(1006, "opUInfo", RoomEngine.gson.toJson(RoomEngine.me), "stoppedItem",
				stopped == null ? "{}" : RoomEngine.gson.toJson(stopped), "startItem",
				started == null ? "{}" : RoomEngine.gson.toJson(started));
	}

	/** In multi KTV another singer's time is up: their app ends the turn (op 1) and the next sings. */
	static void turnOver(KMicItem item) {
		itemRemoved(item, 1, item.userInfo, true);
	}

	/** op 1: the singer ends the turn; other values: removed by the owner or a manager. */
	public static boolean removeMicQueueItem(int itemId, int op) {
		boolean wasPlaying = RoomEngine.currentItem() != null && RoomEngine.currentItem().id == itemId;
		KMicItem removed = RoomEngine.removeItem(itemId);
		if (removed == null) {
			return false;
		}
		itemRemoved(removed, op, RoomEngine.me, wasPlaying);
		return true;
	}

	/** 1004 with the seconds sung and the charm won (propers); a song that was playing gives the mic to the next. */
	private static void itemRemoved(KMicItem item, int op, KRoomUserInfo by, boolean wasPlaying) {
		long sung = wasPlaying ? (System.currentTimeMillis() - RoomEngine.itemStartTime) / 1000 : 0;
		RoomEngine.command(1004, "itemId", item.id, "opUInfo", RoomEngine.gson.toJson(by), "opcode", op, "propers",
				ProtoEngine.obj("time", sung, "charm", item.propers.ticket));
		if (wasPlaying && RoomEngine.playMode == 0) {
			playHead(item);
		}
	}

	public static boolean playMicQueueItem(int itemId) {
		KMicItem item = RoomEngine.item(itemId);
		if (item == null || !RoomEngine.isManager()) {
			return false;
		}
		KMicItem stopped = RoomEngine.currentItem();
		if (stopped != null) {
			RoomEngine.queue.remove(stopped);
		}
		RoomEngine.queue.remove(item);
		RoomEngine.queue.add(0, item);
		playHead(stopped);
		return true;
	}

	public static boolean changeMicQueueOrder(int itemId, int place) {
		int src = RoomEngine.queue.indexOf(RoomEngine.item(itemId));
		if (!RoomEngine.moveItem(itemId, place)) {
			return false;
		}
		RoomEngine.command(1005, "opUInfo", RoomEngine.gson.toJson(RoomEngine.me), "itemId", itemId, "srcPos", src,
				"newPos", RoomEngine.queue.indexOf(RoomEngine.item(itemId)));
		return true;
	}

	/** 0 plays the queue in turn, 1 waits for a manager to pick the next item. */
	public static boolean changeMicQueuePlayMode(int mode) {
		if (!RoomEngine.joined || !RoomEngine.isManager()) {
			return false;
		}
		RoomEngine.playMode = mode;
		RoomEngine.command(1002, "opUInfo", RoomEngine.gson.toJson(RoomEngine.me), "playMode", mode);
		return true;
	}

	public static boolean syncMicQueue() {
		if (!RoomEngine.joined) {
			return false;
		}
		KMicItem current = RoomEngine.currentItem();
		int played = current == null ? 0 : (int) ((System.currentTimeMillis() - RoomEngine.itemStartTime) / 1000);
		RoomEngine.command(1000, "items", RoomEngine.jsonList(RoomEngine.queueCopy()).toString(), "playMode",
				RoomEngine.playMode, "propers", ProtoEngine.obj("curritemid", current == null ? 0 : current.id,
						"playedtime", played));
		return true;
	}

	public static boolean updateMicQueueItemTime(int itemId, int timeLong, String finished) {
		KMicItem item = RoomEngine.item(itemId);
		if (item == null) {
			return false;
		}
		item.timeLong = timeLong;
		item.propers.timeLong = timeLong;
		item.propers.finish = RoomEngine.parseInt(finished);
		RoomEngine.command(1008, "itemId", itemId, "time", timeLong);
		return true;
	}

	// ---- games: PK, arena, gift challenge, less-win-more ----

	public static boolean switchPK(int mode) {
		if (!RoomEngine.changeRoomProper("pk", String.valueOf(mode))) {
			return false;
		}
		pkMode = mode;
		RoomEngine.info.mode = mode;
		RoomEngine.roomChanged();
		KMicJNI.endRound();
		RoomEngine.command(656, "mode", mode);
		RoomEngine.command(670, "type", mode);
		KMicJNI.showNextPair();
		openArena(mode == 3);
		return true;
	}

	public static boolean confirmRoomPK(boolean accept) {
		if (!RoomEngine.joined) {
			return false;
		}
		RoomEngine.command(663, "op", accept ? 1 : 0);
		if (accept && pkMode != 0) {
			RoomEngine.command(664);
		}
		return true;
	}

	/**
	 * A manager opens (1: timeLong seconds, score tickets to reach) or closes (0) the gift challenge
	 * of the singer on the mic; the room hears it as 692 (op 1 opened, 0 closed). Gifts to that
	 * singer count as tickets (giftChallengeTickets); reaching the score wins (692 op 2), the time
	 * running out loses (op 3), each after the contributions (738, result 1 won, 2 lost). The
	 * challenge is kept under the room's lock, as the gifts that count for it are.
	 */
	public static boolean setGiftChallenge(int on, int timeLong, int score) {
		if (!RoomEngine.joined || !RoomEngine.isManager()) {
			return false;
		}
		synchronized (RoomEngine.class) {
			openGiftChallenge(on, timeLong, score);
		}
		return true;
	}

	private static void openGiftChallenge(int on, int timeLong, int score) {
		giftChallenge = on;
		RoomEngine.info.getPropers().gift_challenge = on;
		RoomEngine.info.getPropers().gift_challenge_timelong = timeLong;
		RoomEngine.info.getPropers().gift_challenge_score = score;
		RoomEngine.roomChanged();
		if (challengeTimer != null) {
			challengeTimer.cancel();
			challengeTimer = null;
		}
		challengeTickets.clear();
		KMicItem mic = RoomEngine.currentItem();
		challengeSinger = on == 1 && mic != null ? mic.uid : 0;
		RoomEngine.command(692, "uid", RoomEngine.myUid(), "op", on, "timelong", timeLong, "score", score);
		if (on == 1) {
			challengeEnd = System.currentTimeMillis() + timeLong * 1000L;
			challengeTimer = new java.util.Timer("gift-challenge", true);
			challengeTimer.schedule(new java.util.TimerTask() {
				@Override
				public void run() {
					synchronized (RoomEngine.class) {
						endGiftChallenge(false);
					}
				}
			}, timeLong * 1000L);
		}
	}

	/** A paid gift of coins to the receiver: the running challenge of that singer counts it. */
	static void giftChallengeTickets(int receiver, int coins) {
		if (giftChallenge != 1 || challengeSinger == 0 || receiver != challengeSinger) {
			return;
		}
		Integer given = challengeTickets.get(RoomEngine.myUid());
		challengeTickets.put(RoomEngine.myUid(), (given == null ? 0 : given) + coins);
		if (tickets() >= RoomEngine.info.getPropers().gift_challenge_score) {
			endGiftChallenge(true);
		} else {
			challengeContributions(0);
		}
	}

	private static void endGiftChallenge(boolean won) {
		if (giftChallenge != 1) {
			return;
		}
		challengeContributions(won ? 1 : 2);
		RoomEngine.command(692, "uid", challengeSinger, "op", won ? 2 : 3, "timelong",
				RoomEngine.info.getPropers().gift_challenge_timelong, "score", RoomEngine.info.getPropers().gift_challenge_score);
		if (challengeTimer != null) {
			challengeTimer.cancel();
			challengeTimer = null;
		}
		giftChallenge = 0;
		challengeSinger = 0;
		RoomEngine.info.getPropers().gift_challenge = 0;
	}

	private static int tickets() {
		int sum = 0;
		for (int given : challengeTickets.values()) {
			sum += given;
		}
		return sum;
	}

	/** The singer's tickets and the senders, most first (738). */
	private static void challengeContributions(int result) {
		List<Integer> senders = new ArrayList<>(challengeTickets.keySet());
		senders.sort((a, b) -> challengeTickets.get(b) - challengeTickets.get(a));
		List<KRoomUserInfo> contributors = new ArrayList<>();
		for (int uid : senders) {
			contributors.add(RoomEngine.stranger(uid, null, null));
		}
		KMicItem mic = RoomEngine.currentItem();
		long remain = result == 0 ? Math.max(0, (challengeEnd - System.currentTimeMillis()) / 1000) : 0;
		RoomEngine.micEvent(738, "result", result, "uid", challengeSinger, "itemId", mic == null ? 0 : mic.id,
				"score", tickets(), "contriUInfos", RoomEngine.userList(contributors), "propers",
				ProtoEngine.obj("gift_challenge_score", RoomEngine.info.getPropers().gift_challenge_score,
						"gift_challenge_remaintime", remain,
						"gift_challenge_timelong", RoomEngine.info.getPropers().gift_challenge_timelong));
	}

	public static boolean setArenaCondition(int condition) {
		arenaCondition = condition;
		return RoomEngine.changeRoomProper("arena_condition", String.valueOf(condition));
	}

	public static synchronized boolean arenaSignUp() {
		if (!RoomEngine.joined || arenaSignUps.contains(RoomEngine.myUid())) {
			return false;
		}
		if (arenaCondition > 0 && RoomEngine.me.propers.singerLv < arenaCondition) {
			RoomEngine.command(629, "opcode", 680, "reason", "condition not met");
			return false;
		}
		arenaSignUps.add(RoomEngine.myUid());
		RoomEngine.command(673, "op", 1, "opuid", RoomEngine.myUid(), "uinfo", arenaUser(RoomEngine.myUid()));
		return true;
	}

	public static synchronized boolean cancelArenaSignUp() {
		if (!arenaSignUps.remove(Integer.valueOf(RoomEngine.myUid()))) {
			return false;
		}
		RoomEngine.command(673, "op", 2, "opuid", RoomEngine.myUid(), "uinfo", arenaUser(RoomEngine.myUid()));
		return true;
	}

	public static synchronized boolean getArenaSignUpList() {
		if (!RoomEngine.joined) {
			return false;
		}
		List<KRoomUserInfo> list = new ArrayList<>();
		for (int uid : arenaSignUps) {
			arenaUser(uid);
			list.add(RoomEngine.stranger(uid, null, null));
		}
		RoomEngine.command(672, "uinfos", RoomEngine.userList(list));
		return true;
	}

	/** The host takes (1) a signed-up user into the arena as its next player, or turns them away (0). */
	public static synchronized boolean arenaConfirm(int uid, int accept) {
		if (!RoomEngine.joined || !RoomEngine.isManager() || !arenaSignUps.contains(uid)) {
			return false;
		}
		arenaSignUps.remove(Integer.valueOf(uid));
		if (accept == 0) {
			RoomEngine.command(673, "op", 3, "opuid", RoomEngine.myUid(), "uinfo", arenaUser(uid));
			return true;
		}
		arenaPlayers.add(uid);
		RoomEngine.command(673, "op", 4, "opuid", RoomEngine.myUid(), "uinfo", arenaUser(uid));
		arenaState(0);
		return true;
	}

	/**
	 * The arena opens afresh in mode 3 (any other mode closes it): the room's users with songs in
	 * the queue sign up, as their clients do on seeing the arena open.
	 */
	static synchronized void openArena(boolean open) {
		if (arenaTurn != null) {
			arenaClock.removeCallbacks(arenaTurn);
			arenaTurn = null;
		}
		arenaSignUps.clear();
		arenaPlayers.clear();
		arenaRounds.clear();
		arenaCursor = 0;
		for (KMicItem item : open ? RoomEngine.queueCopy() : new ArrayList<KMicItem>()) {
			if (item.uid != RoomEngine.myUid() && !arenaSignUps.contains(item.uid)) {
				arenaSignUps.add(item.uid);
				RoomEngine.command(673, "op", 1, "opuid", item.uid, "uinfo", arenaUser(item.uid));
			}
		}
	}

	/** A room user as the arena shows them: arena_num counts their songs in the queue. */
	private static String arenaUser(int uid) {
		KRoomUserInfo user = RoomEngine.stranger(uid, null, null);
		user.propers.arena_num = 0;
		for (KMicItem item : RoomEngine.queueCopy()) {
			if (item.uid == uid) {
				user.propers.arena_num++;
			}
		}
		return RoomEngine.gson.toJson(user);
	}

	/** The arena's state (728): 0 gathering, 1 the ringer sings, 4 the challenger at the cursor sings. */
	private static void arenaState(int state) {
		List<KRoomUserInfo> users = new ArrayList<>();
		for (int uid : arenaPlayers) {
			users.add(RoomEngine.stranger(uid, null, null));
		}
		RoomEngine.micEvent(728, "state", state, "round", arenaCursor, "total_round", arenaPlayers.size() - 1,
				"players", new JSONArray(arenaPlayers).toString(), "playerUInfos", RoomEngine.userList(users));
	}

	/** The host starts the arena (KMicJNI.start(0) in mode 3): the ringer meets each challenger in turn. */
	static synchronized boolean startArena() {
		if (!RoomEngine.joined || !RoomEngine.isManager() || arenaPlayers.size() < 2 || arenaTurn != null) {
			return false;
		}
		arenaRounds.clear();
		arenaCursor = 0;
		nextDuel();
		return true;
	}

	/** A player's next song in the queue, or null when they have none. */
	private static KMicItem songOf(int uid) {
		for (KMicItem item : RoomEngine.queueCopy()) {
			if (item.uid == uid) {
				return item;
			}
		}
		return null;
	}

	/** The next challenger meets the ringer, who sings first; after the last one the arena ends (731). */
	private static void nextDuel() {
		arenaCursor++;
		if (arenaCursor >= arenaPlayers.size()) {
			endArena();
			return;
		}
		KMicItem ringer = songOf(arenaPlayers.get(0));
		KMicItem challenger = songOf(arenaPlayers.get(arenaCursor));
		List<KMicItem> duel = arenaDuel = new ArrayList<>();
		for (KMicItem item : new KMicItem[] {ringer, challenger}) {
			if (item != null) {
				item.propers.ticket = 0;
				duel.add(item);
			}
		}
		sing(ringer);
		RoomEngine.micEvent(711, "st", 1, "pklist", RoomEngine.jsonList(duel).toString(), "users1", "[]", "users2", "[]");
		arenaState(1);
		after(ringer, () -> {
			sing(challenger);
			if (ringer != null) {
				ringer.ready = 0;
			}
			RoomEngine.micEvent(711, "st", 1, "pklist", RoomEngine.jsonList(duel).toString(), "users1", "[]", "users2", "[]");
			arenaState(4);
			after(challenger, () -> duelEnd(ringer, challenger));
		});
	}

	/** Puts a duel's song on the mic: it moves to the head of the queue, ending the song sung there. */
	private static void sing(KMicItem item) {
		KMicItem playing = RoomEngine.currentItem();
		if (item == null || item == playing) {
			RoomEngine.itemStartTime = System.currentTimeMillis();
			return;
		}
		synchronized (RoomEngine.class) {
			RoomEngine.queue.remove(item);
			RoomEngine.queue.add(playing == null ? 0 : 1, item);
			if (playing == null) {
				RoomEngine.startNext();
			}
		}
		if (playing != null) {
			KMicJNI.endItem(playing.id, 0, RoomEngine.stranger(playing.uid, null, null));
		} else {
			KMicJNI.syncList();
		}
	}

	/** Runs the next step when a turn's song has been sung (at once for a player without a song). */
	private static void after(KMicItem song, Runnable next) {
		if (arenaClock == null) {
			arenaClock = new Handler(Looper.getMainLooper());
		}
		arenaTurn = () -> {
			synchronized (KRoomJNI.class) {
				arenaTurn = null;
				next.run();
			}
			if (arenaTurn == null && arenaPlayers.isEmpty()) {
				KMicJNI.endRound();
			}
		};
		arenaClock.postDelayed(arenaTurn, song == null ? 0 : song.time * 1000L);
	}

	/** The duel's tickets decide (a tie keeps the ringer); its result goes out (712) and the winner holds the ring. */
	private static void duelEnd(KMicItem ringer, KMicItem challenger) {
		int ringerUid = arenaPlayers.get(0);
		int challengerUid = arenaPlayers.get(arenaCursor);
		int ringerTicket = ringer == null ? 0 : ringer.propers.ticket;
		int challengerTicket = challenger == null ? 0 : challenger.propers.ticket;
		ArenaRound round = new ArenaRound();
		boolean kept = ringerTicket >= challengerTicket;
		round.win_uid = kept ? ringerUid : challengerUid;
		round.win_ticket = kept ? ringerTicket : challengerTicket;
		round.lost_uid = kept ? challengerUid : ringerUid;
		round.lost_ticket = kept ? challengerTicket : ringerTicket;
		arenaRounds.add(round);
		if (ringer != null && challenger != null) {
			List<KMicItem> duel = new ArrayList<>();
			duel.add(ringer);
			duel.add(challenger);
			RoomEngine.micEvent(712, "st", 0, "pklist", RoomEngine.jsonList(duel).toString(), "next_pklist", "[]");
		}
		if (challenger != null) {
			KMicJNI.endItem(challenger.id, 0, RoomEngine.stranger(challenger.uid, null, null));
		}
		if (!kept) {
			arenaPlayers.set(0, challengerUid);
			arenaPlayers.set(arenaCursor, ringerUid);
		}
		nextDuel();
	}

	/** The arena's result (731): the players with the winner first, their users and the rounds. */
	private static void endArena() {
		List<KRoomUserInfo> users = new ArrayList<>();
		for (int uid : arenaPlayers) {
			users.add(RoomEngine.stranger(uid, null, null));
		}
		RoomEngine.micEvent(731, "players", new JSONArray(arenaPlayers).toString(), "playerUInfos",
				RoomEngine.userList(users), "roundInfos", RoomEngine.gson.toJson(arenaRounds), "propers", new JSONObject());
		arenaPlayers.clear();
		arenaCursor = 0;
	}

	public static boolean responseArenaInvite(boolean accept) {
		if (!RoomEngine.joined) {
			return false;
		}
		RoomEngine.command(675, "uid", RoomEngine.myUid(), "accept", accept);
		return true;
	}

	public static boolean getLessWinMoreInfo() {
		return MeleeGame.sendInfo();
	}

	public static boolean changeLessWinMoreSetting(int mode, int cost) {
		return MeleeGame.change(mode, cost);
	}

	public static boolean readyLessWinMore(boolean ready) {
		return MeleeGame.ready(ready);
	}

	public static boolean gestureLessWinMore(int gesture) {
		return MeleeGame.gesture(gesture);
	}
}
