package JNI.pack;

import com.quavovo.hsing.model.SeatInfo;
import com.quavovo.hsing.utils.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the native room engine's melee game (less-win-more: rock-paper-scissors among the
 * seated players of a karaoke room in mode 7). It keeps the game's settings (mode, fee), who is
 * ready, the rounds, each player's gesture and state, and tells them through callback_type 17 as
 * KRoomEventDispatcher reads them: 742 the settings, 744 a player ready, 739 a round starts, 746 a
 * player showed a hand, 745 a player gave up, 747 a round's result, 741 the game's end with the
 * winners' share of the pool. The rounds, a round's seconds and the fewest players come from the
 * server (LessWinMore.getDefaultConfig). The other seated users play from their own side: each
 * gets ready a moment after the game is set and shows a hand of its own choosing in every round.
 * A player's state is the seat's lwm_user_state: 0 seated, 1 ready, 2 choosing, 3 chose, 4 gave
 * up, 5 lost, 6 won, 7 drew.
 */
final class MeleeGame {
	private static final Timer others = new Timer("melee players", true);
	private static final Random hands = new Random();
	static int mode;
	static int cost;
	static final List<Integer> ready = new ArrayList<>();
	/** The players of the running game and their states; empty between games. */
	static final Map<Integer, Integer> states = new LinkedHashMap<>();
	static final Map<Integer, Integer> gestures = new HashMap<>();
	static int round;
	/** Counts the steps of the games, so a step planned for an earlier one does nothing. */
	static int step;
	private static JSONObject config;

	private MeleeGame() {
	}

	/** The server's game settings: rounds, seconds (of a round), min_players. */
	static JSONObject config() {
		if (config == null) {
			Map<String, String> form = new HashMap<>();
			form.put("action", "LessWinMore.getDefaultConfig");
			form.put("uid", String.valueOf(ProtoEngine.uid));
			form.put("token", ProtoEngine.token);
			try {
				config = ProtoEngine.postForm("/index.php", form).optJSONObject("response_data");
			} catch (IOException | JSONException e) {
				LogUtil.info("MeleeGame", "game settings unanswered: " + e);
			}
		}
		return config == null ? new JSONObject() : config;
	}

	static JSONObject info() {
		int pool = cost * states.size();
		return ProtoEngine.obj("mode", mode, "payCoin", cost, "poolCoins", pool, "sumCoins", pool, "rounds", round,
				"readyCountdown", config().optInt("seconds"));
	}

	/** The room's seats, each seated user with its state and hand in this game. */
	static String seats(List<Integer> winners, int share) {
		List<SeatInfo> list = new ArrayList<>();
		for (SeatInfo seat : RoomEngine.seatList()) {
			SeatInfo s = RoomEngine.gson.fromJson(RoomEngine.gson.toJson(seat), SeatInfo.class);
			Integer state = states.get(s.uid);
			s.propers.lwm_user_state = s.uid == 0 ? -1 : state != null ? state : ready.contains(s.uid) ? 1 : 0;
			s.propers.lwm_last_gesture = gestures.containsKey(s.uid) ? gestures.get(s.uid) : 0;
			s.propers.lwm_ready_countdown = config().optInt("seconds");
			s.propers.lwm_win_coins = winners.contains(s.uid) ? share : 0;
			list.add(s);
		}
		return RoomEngine.jsonList(list).toString();
	}

	static synchronized boolean sendInfo() {
		if (!RoomEngine.joined) {
			return false;
		}
		RoomEngine.command(742, "info", info());
		return true;
	}

	/** The owner or a manager sets the game; the seated users who are not ready yet get ready, one after another. */
	static synchronized boolean change(int newMode, int newCost) {
		if (!RoomEngine.joined || !RoomEngine.isManager()) {
			return false;
		}
		mode = newMode;
		cost = newCost;
		RoomEngine.info.getPropers().less_win_more_opened = 1;
		sendInfo();
		int after = 1;
		for (SeatInfo seat : RoomEngine.seatList()) {
			final int uid = seat.uid;
			if (uid != 0 && uid != RoomEngine.myUid() && !ready.contains(uid) && states.isEmpty()) {
				later(after++ * 1000, () -> {
					if (states.isEmpty() && RoomEngine.seatIndexOf(uid) >= 0) {
						setReady(uid, true);
					}
				});
			}
		}
		return true;
	}

	static synchronized boolean ready(boolean isReady) {
		if (!RoomEngine.joined || !states.isEmpty() || RoomEngine.seatIndexOf(RoomEngine.myUid()) < 0) {
			return false;
		}
		setReady(RoomEngine.myUid(), isReady);
		return true;
	}

	static synchronized boolean gesture(int gesture) {
		Integer state = states.get(RoomEngine.myUid());
		if (state == null || state != 2 || gesture < 1 || gesture > 3) {
			return false;
		}
		choose(RoomEngine.myUid(), gesture);
		return true;
	}

	/** Runs a step after delay ms, unless the game has moved on by then. */
	private static void later(long delay, Runnable act) {
		final int of = step;
		others.schedule(new TimerTask() {
			@Override
			public void run() {
				synchronized (MeleeGame.class) {
					if (RoomEngine.joined && step == of) {
						act.run();
					}
				}
			}
		}, delay);
	}

	private static void setReady(int uid, boolean isReady) {
		ready.remove(Integer.valueOf(uid));
		if (isReady) {
			ready.add(uid);
		}
		RoomEngine.command(744, "uid", uid, "ready", isReady);
		if (everyoneReady()) {
			// the game starts when every seated user is ready and there are enough of them
			later(2000, () -> {
				if (states.isEmpty() && everyoneReady()) {
					start();
				}
			});
		}
	}

	private static boolean everyoneReady() {
		int seated = 0;
		for (SeatInfo seat : RoomEngine.seatList()) {
			if (seat.uid != 0) {
				seated++;
				if (!ready.contains(seat.uid)) {
					return false;
				}
			}
		}
		return seated >= Math.max(2, config().optInt("min_players"));
	}

	private static void start() {
		for (int uid : ready) {
			states.put(uid, 2);
		}
		ready.clear();
		round = 1;
		startRound();
	}

	private static void startRound() {
		step++;
		gestures.clear();
		int seconds = config().optInt("seconds");
		RoomEngine.command(739, "info", info(), "seats", seats(new ArrayList<>(), 0), "propers",
				ProtoEngine.obj("round_countdown", seconds));
		for (Map.Entry<Integer, Integer> player : states.entrySet()) {
			final int uid = player.getKey();
			if (player.getValue() == 2 && uid != RoomEngine.myUid()) {
				later(1000 + hands.nextInt(2000), () -> choose(uid, 1 + hands.nextInt(3)));
			}
		}
		later(seconds * 1000L, MeleeGame::result);
	}

	private static void choose(int uid, int gesture) {
		if (states.get(uid) == null || states.get(uid) != 2) {
			return;
		}
		states.put(uid, 3);
		gestures.put(uid, gesture);
		RoomEngine.command(746, "uid", uid, "gesture", gesture);
		if (!states.containsValue(2)) {
			result();
		}
	}

	/** 1 scissors, 2 rock, 3 paper: the hand that beats the other. */
	private static int beats(int a, int b) {
		return (a == 1 && b == 3) || (a == 2 && b == 1) || (a == 3 && b == 2) ? a : b;
	}

	/** The round's result: with exactly two hands shown the beating one wins, otherwise it is a draw. */
	private static void result() {
		step++;
		Set<Integer> shown = new HashSet<>(gestures.values());
		int winning = 0;
		if (shown.size() == 2) {
			Integer[] two = shown.toArray(new Integer[0]);
			winning = beats(two[0], two[1]);
		}
		List<Integer> going = new ArrayList<>();
		for (Map.Entry<Integer, Integer> player : states.entrySet()) {
			int uid = player.getKey();
			if (player.getValue() == 2) {
				player.setValue(4);
				RoomEngine.command(745, "uid", uid);
			} else if (player.getValue() == 3) {
				int gesture = gestures.get(uid);
				player.setValue(winning == 0 ? 7 : gesture == winning ? 6 : 5);
				going.add(uid);
			}
		}
		if (winning != 0) {
			going.removeIf(uid -> states.get(uid) != 6);
		}
		RoomEngine.command(747, "info", info(), "seats", seats(new ArrayList<>(), 0));
		final List<Integer> left = going;
		later(3000, () -> {
			if (left.size() > 1 && round < config().optInt("rounds")) {
				round++;
				for (int uid : left) {
					states.put(uid, 2);
				}
				startRound();
			} else {
				end(left);
			}
		});
	}

	/** The players still in share the pool; the seats go back to waiting for the next game. */
	private static void end(List<Integer> winners) {
		step++;
		for (int uid : winners) {
			states.put(uid, 6);
		}
		int share = winners.isEmpty() ? 0 : cost * states.size() / winners.size();
		RoomEngine.command(741, "info", info(), "seats", seats(winners, share), "propers",
				ProtoEngine.obj("not_enough_people", 0, "has_delay_next", 1));
		states.clear();
		gestures.clear();
		round = 0;
	}

	/** The room left melee mode or was left: a running game ends without result. */
	static synchronized void reset() {
		step++;
		states.clear();
		gestures.clear();
		ready.clear();
		round = 0;
	}
}
