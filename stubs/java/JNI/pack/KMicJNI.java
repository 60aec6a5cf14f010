package JNI.pack;

import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.model.KRoomUserInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the mic bridge of the native "proto-jni" library: the karaoke room's song queue
 * (kept by RoomEngine; changes come back as callback_type 18 mic events 701/704/706/707 and the
 * queue as 17/1007), PK rounds, chorus requests, and the talk and chorus mic sessions
 * (createMic/watch/start/stop; a mic's propers come as 646, its drop as 647).
 * Other singers' turns end when their song's time is up, as their own apps end them, and the next in the
 * queue sings; a song of theirs sung to its end they order again at the queue's tail, as a room's regulars do. A 1v1 PK round (711) has the queue's two first items sing in turn, and the round's end
 * sends 712 with both items and their votes (tickets), st 2, and the next two of the queue.
 */
public class KMicJNI {
	/** A mic session: its type (1 talk, 2 chorus), creator and status (1 on air). */
	private static final class Mic {
		int type;
		int creator;
		int status;
		int partner;
		int itemId;
		boolean watched;
		long bytes;
	}

	/** How long a host (talk mic, type 1) may talk at a time, in seconds. */
	private static final int HOST_TALK_SECONDS = 600;
	private static final Map<Integer, Mic> mics = new LinkedHashMap<>();
	private static int nextMicId = 1;
	private static int pkStatus;
	private static int round;
	/** Counts the turns begun (a PK round begins its first item's turn anew); a turn's clock ends only its own turn. */
	private static final AtomicInteger turn = new AtomicInteger();
	/** The two items of the running PK round, the first singing first. */
	private static final List<KMicItem> pkItems = new ArrayList<>();
	private static final ScheduledExecutorService turns = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "room-turns");
		t.setDaemon(true);
		return t;
	});
	private static final Map<Integer, List<Integer>> chorusRequests = new LinkedHashMap<>();

	// ---- mic sessions ----

	static synchronized boolean createMic(int type, int partner, int itemId) {
		if (!RoomEngine.joined) {
			return false;
		}
		Mic mic = new Mic();
		mic.type = type;
		mic.creator = RoomEngine.myUid();
		mic.partner = partner;
		mic.itemId = itemId;
		int id = nextMicId++;
		mics.put(id, mic);
		RoomEngine.command(646, "micId", id, "propers", ProtoEngine.obj("type", type, "creator", mic.creator, "partner", partner,
				"time", type == 1 ? HOST_TALK_SECONDS : 0));
		return true;
	}

	static synchronized boolean dropMic(int micId) {
		Mic mic = mics.remove(micId);
		if (mic == null) {
			return false;
		}
		if (mic.status == 1) {
			RoomEngine.micEvent(707, "micId", micId);
		}
		RoomEngine.command(647, "micId", micId, "opuid", RoomEngine.myUid(), "uid", mic.creator, "micType", mic.type);
		return true;
	}

	static synchronized List<Integer> micIds() {
		return new ArrayList<>(mics.keySet());
	}

	public static synchronized void watch(int micId) {
		Mic mic = mics.get(micId);
		if (mic != null) {
			mic.watched = true;
		}
	}

	public static synchronized int getMicType(int micId) {
		Mic mic = mics.get(micId);
		return mic == null ? 0 : mic.type;
	}

	public static synchronized int getCreator(int micId) {
		Mic mic = mics.get(micId);
		return mic == null ? 0 : mic.creator;
	}

	public static synchronized int getMicStatus(int micId) {
		Mic mic = mics.get(micId);
		return mic == null ? 0 : mic.status;
	}

	/** Puts a mic session on air; 0 starts the room's PK or arena round instead. */
	public static synchronized void start(int micId) {
		if (micId == 0) {
			if (RoomEngine.joined && RoomEngine.info.mode == 3) {
				if (KRoomJNI.startArena()) {
					pkStatus = 1;
					round++;
				}
			} else if (RoomEngine.joined && RoomEngine.queue.size() >= 2 && pkStatus != 1) {
				List<KMicItem> pair = getPkMicList();
				pkStatus = 1;
				round++;
				pkItems.clear();
				pkItems.addAll(pair);
				RoomEngine.micEvent(711, "st", pkStatus, "pklist", RoomEngine.jsonList(pair).toString(),
						"users1", "[]", "users2", "[]");
				timeTurn(pair.get(0));
			}
			return;
		}
		Mic mic = mics.get(micId);
		if (mic != null && mic.status == 0) {
			mic.status = 1;
			RoomEngine.micEvent(706, "micId", micId);
		}
	}

	public static synchronized void stop(int micId) {
		Mic mic = mics.get(micId);
		if (mic != null && mic.status == 1) {
			mic.status = 0;
			RoomEngine.micEvent(707, "micId", micId);
		}
	}

	/** Relays one encoded chorus frame on the chorus mic; counted against that mic. */
	public static synchronized void sendChorusVoice(int chorusId, int streamId, int isHead, byte[] data, int size) {
		Mic mic = mics.get(chorusId);
		if (mic != null && mic.status == 1) {
			mic.bytes += size;
		}
	}

	// ---- the song queue ----

	public static boolean isInRoom() {
		return RoomEngine.joined;
	}

	/** type 2 queues a live show (no song), 4 a chorus (with its lyric file and id). */
	public static boolean joinQueue(int songId, int seconds, String songName, String lyricUrl, int type, String chorusLyricUrl,
			String songUrl, String songType, String singer, String musicOrig, String chorusLyricId) {
		KMicItem item;
		KMicItem started;
		synchronized (RoomEngine.class) {
			item = RoomEngine.addItem(songId, seconds, songName, lyricUrl, songUrl, singer, musicOrig);
			if (item == null) {
				return false;
			}
			item.propers.chorus = type == 4 ? 1 : 0;
			item.propers.video = type == 2 ? 1 : item.propers.video;
			item.propers.chorus_lyric_url = chorusLyricUrl;
			item.propers.chorus_lyric_id = RoomEngine.parseInt(chorusLyricId);
			started = RoomEngine.startNext();
		}
		// the item is already at the head when the app reads the queue on 701 (its singer's confirm follows)
		RoomEngine.micEvent(701, "kMicItem", RoomEngine.gson.toJson(item), "order", 1);
		startHead(started);
		syncList();
		return true;
	}

	/**
	 * The head's turn is on; its singer confirms with changeTime, which sends 704 with start 1 (the turn sung). 706 is
	 * a PK round's mic start (micId 0: the room takes the queue's head as its singer; the song list reads it as PK
	 * status 1), sent only while a round runs.
	 */
	private static void startHead(KMicItem started) {
		if (started != null && pkStatus == 1) {
			RoomEngine.micEvent(706, "micId", 0);
		}
	}

	/**
	 * A turn begins (RoomEngine.startNext, or a PK round's first): another singer's turn ends (opcode 0, sung to its
	 * end) when the song's time is up and the next sings (the app ends its own user's turns). Outside the normal and
	 * multi-KTV modes only a PK round's turns run; with the user out of the room the queue moves on without telling the app.
	 */
	static void timeTurn(KMicItem item) {
		final int of = turn.incrementAndGet();
		if (item == null || item.uid == RoomEngine.myUid()) {
			return;
		}
		turns.schedule(() -> {
			boolean playing;
			synchronized (KMicJNI.class) {
				playing = turn.get() == of && RoomEngine.currentItem() == item
						&& (pkStatus == 1 ? pkItems.contains(item) : RoomEngine.info.mode == 0 || RoomEngine.info.mode == 6);
			}
			if (!playing) {
				return;
			}
			synchronized (RoomEngine.class) {
				RoomEngine.queue.remove(item);
				if (!RoomEngine.joined) {
					RoomEngine.orderAgain(item);
					RoomEngine.startNext();
					return;
				}
			}
			if (RoomEngine.info.mode == 6) {
				KRoomJNI.turnOver(item);
				return;
			}
			ended(item, 0, true, item.userInfo);
		}, Math.max(1, item.time), TimeUnit.SECONDS);
	}

	/** op 0: the song was sung to its end, 1: the singer ends the turn, 2: removed (deleted) from the queue. */
	public static boolean removeItem(int itemId, int op) {
		return endItem(itemId, op, RoomEngine.me);
	}

	/** Ends an item as that operator did (its singer, when an arena turn's song is over). */
	static boolean endItem(int itemId, int op, KRoomUserInfo operator) {
		boolean wasPlaying = RoomEngine.currentItem() != null && RoomEngine.currentItem().id == itemId;
		KMicItem removed = RoomEngine.removeItem(itemId);
		if (removed == null) {
			return false;
		}
		ended(removed, op, wasPlaying, operator);
		return true;
	}

	/**
	 * An item left the queue (by: who ended it): a playing one's turn ends (707, 709) and the next starts; the last of
	 * a PK round ends the round.
	 */
	private static void ended(KMicItem removed, int op, boolean wasPlaying, KRoomUserInfo by) {
		KMicItem started = null;
		if (wasPlaying) {
			synchronized (RoomEngine.class) {
				if (op == 0) {
					RoomEngine.orderAgain(removed);
				}
				started = RoomEngine.startNext();
			}
		}
		if (op == 2) {
			removed.propers.delete = 1;
		} else {
			removed.propers.finish = 1;
		}
		if (wasPlaying) {
			RoomEngine.micEvent(707, "micId", removed.id);
			RoomEngine.micEvent(709, "itemId", removed.id, "reportData", "", "singerInfo",
					RoomEngine.gson.toJson(removed.userInfo == null ? new KRoomUserInfo() : removed.userInfo), "charm",
					removed.propers.ticket, "opcode", op, "opUInfo", RoomEngine.gson.toJson(by), "sname",
					removed.songName == null ? "" : removed.songName, "propers", ProtoEngine.obj("timelong",
							(System.currentTimeMillis() - RoomEngine.itemStartTime) / 1000, "watch_user",
							RoomEngine.users.size(), "video", removed.propers.video));
			if (!endsRound(removed)) {
				startHead(started);
			}
		}
		syncList();
	}

	/** The round's second item is done: 712 with both items (their tickets the votes), st 2, and the next pair. */
	private static boolean endsRound(KMicItem removed) {
		List<KMicItem> pair;
		synchronized (KMicJNI.class) {
			if (pkStatus != 1 || pkItems.size() < 2 || pkItems.get(1) != removed) {
				return false;
			}
			pair = new ArrayList<>(pkItems);
			pkStatus = 0;
			pkItems.clear();
		}
		RoomEngine.micEvent(712, "st", 2, "pklist", RoomEngine.jsonList(pair).toString(), "next_pklist",
				RoomEngine.jsonList(getPkMicList()).toString());
		return true;
	}

	public static void leaveQueue() {
		KMicItem current = RoomEngine.currentItem();
		if (current != null && current.uid == RoomEngine.myUid()) {
			removeItem(current.id, 1);
		}
		RoomEngine.leaveQueue();
		syncList();
	}

	/** Moves an item: 1 to the head, 2 right after the playing item, 3 after the two first. */
	public static boolean changeOrder(int itemId, int op) {
		if (!RoomEngine.moveItem(itemId, op - 1)) {
			return false;
		}
		syncList();
		return true;
	}

	public static boolean changeTime(int itemId, int seconds) {
		KMicItem item = RoomEngine.item(itemId);
		if (item == null) {
			return false;
		}
		item.time = seconds;
		item.propers.timeLong = seconds;
		RoomEngine.micEvent(704, "itemId", itemId, "time", seconds, "propers", ProtoEngine.obj("start", item.start));
		return true;
	}

	public static boolean syncList() {
		if (!RoomEngine.joined) {
			return false;
		}
		RoomEngine.command(1007, "items", RoomEngine.jsonList(RoomEngine.queueCopy()).toString(), "playMode",
				RoomEngine.playMode);
		return true;
	}

	public static List<KMicItem> getMicList() {
		return RoomEngine.queueCopy();
	}

	public static List<KMicItem> getMicQueue() {
		return RoomEngine.queueCopy();
	}

	public static KMicItem getCurrentMic() {
		return RoomEngine.currentItem();
	}

	public static KMicItem getCurrentItem() {
		return RoomEngine.currentItem();
	}

	public static KMicItem getCurMicItem() {
		return RoomEngine.currentItem();
	}

	public static KMicItem getCurItem() {
		return RoomEngine.currentItem();
	}

	public static KMicItem getCurrentMicItem() {
		return RoomEngine.currentItem();
	}

	/** The playing item (minified name). */
	public static KMicItem a() {
		return RoomEngine.currentItem();
	}

	/** The song ids in the queue (minified name). */
	public static List<Integer> b() {
		List<Integer> ids = new ArrayList<>();
		for (KMicItem item : RoomEngine.queueCopy()) {
			ids.add(item.song);
		}
		return ids;
	}

	/** The items of the running PK round (minified name). */
	public static List<KMicItem> c() {
		return getPkMicList();
	}

	public static int getCurItemId() {
		KMicItem item = RoomEngine.currentItem();
		return item == null ? 0 : item.id;
	}

	public static KMicItem getItem(int itemId) {
		return RoomEngine.item(itemId);
	}

	public static KMicItem getMicItem(int itemId) {
		return RoomEngine.item(itemId);
	}

	// ---- PK and arena ----

	public static int getPKStatus() {
		return pkStatus;
	}

	public static int getRoundInfo() {
		return pkStatus == 1 ? round : 0;
	}

	/** The two first items of the queue compete in a PK round (the running round's two, or the arena's duel, while it runs). */
	public static List<KMicItem> getPkMicList() {
		synchronized (KMicJNI.class) {
			if (pkStatus == 1) {
				return new ArrayList<>(RoomEngine.info.mode == 3 ? KRoomJNI.arenaDuel : pkItems);
			}
		}
		List<KMicItem> queue = RoomEngine.queueCopy();
		return new ArrayList<>(queue.subList(0, Math.min(2, queue.size())));
	}

	/** A mode switch ends the running round. */
	static synchronized void endRound() {
		pkStatus = 0;
		round = 0;
		pkItems.clear();
	}

	/** In 1v1 PK mode with no round running, the room's PK layout waits with the queue's two first items (712, st 0). */
	static void showNextPair() {
		if (RoomEngine.joined && RoomEngine.info.mode == 1 && pkStatus == 0) {
			RoomEngine.micEvent(712, "st", 0, "pklist", "[]", "next_pklist", RoomEngine.jsonList(getPkMicList()).toString());
		}
	}

	public static synchronized void cleanArena() {
		pkStatus = 0;
		round = 0;
		pkItems.clear();
		KRoomJNI.openArena(RoomEngine.info.mode == 3);
		RoomEngine.micEvent(708);
	}

	public static void removeArena(int itemId) {
		removeItem(itemId, 2);
	}

	// ---- chorus ----

	public static synchronized boolean chorusReq(int op, int itemId) {
		KMicItem item = RoomEngine.item(itemId);
		if (item == null || item.propers.chorus != 1 || item.uid == RoomEngine.myUid()) {
			return false;
		}
		List<Integer> list = chorusRequests.get(itemId);
		if (list == null) {
			list = new ArrayList<>();
			chorusRequests.put(itemId, list);
		}
		if (!list.contains(RoomEngine.myUid())) {
			list.add(RoomEngine.myUid());
		}
		item.propers.chorus_applied = 1;
		RoomEngine.micEvent(735, "itemId", itemId, "propers", ProtoEngine.obj("chorus_applied", 1));
		return true;
	}

	public static synchronized boolean chorusList(int op, int itemId) {
		List<KRoomUserInfo> users = new ArrayList<>();
		List<Integer> list = chorusRequests.get(itemId);
		if (list != null) {
			for (int uid : list) {
				users.add(RoomEngine.stranger(uid, null, null));
			}
		}
		RoomEngine.micEvent(734, "itemId", itemId, "uinfos", RoomEngine.jsonList(users).toString());
		return true;
	}

	public static synchronized boolean chorusConfirm(int op, int itemId, int uid) {
		KMicItem item = RoomEngine.item(itemId);
		List<Integer> list = chorusRequests.get(itemId);
		if (item == null || list == null || !list.contains(uid)) {
			return false;
		}
		item.propers.partner = uid;
		chorusRequests.remove(itemId);
		RoomEngine.micEvent(736, "itemId", itemId, "total", 1, "uinfo", RoomEngine.gson.toJson(RoomEngine.stranger(uid, null, null)));
		return true;
	}
}
