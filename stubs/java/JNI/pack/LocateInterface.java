package JNI.pack;

import com.quavovo.hsing.event.EventBus2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the nearby-people service of the native "proto-jni" library: a query sends this
 * user's position and filters to the gateway (POST /proto/locate) and reports through EventBus2:
 * result 2 when the answer {"result":0,"user_list":[{uid,distance,refresh_time}]} was stored,
 * else the error code (1 no position, 2 server unreachable, or the server's result code).
 */
public class LocateInterface {
	private static double latitude;
	private static double longitude;
	private static int radius;
	private static int minutes;
	private static int count;
	private static int filter;
	private static int sex;
	/** The last answer of the gateway, read by the screen on result 2. */
	public static volatile String lastResult;

	public static synchronized void setPosQueryOpt(double lat, double lon, int radiusMeters, int withinMinutes, int pageSize, int filterType) {
		latitude = lat;
		longitude = lon;
		radius = radiusMeters;
		minutes = withinMinutes;
		count = pageSize;
		filter = filterType;
	}

	public static synchronized void PosLocateSetSex(int userSex) {
		sex = userSex;
	}

	public static synchronized void executePosQuery(int offset) {
		if (latitude == 0 && longitude == 0) {
			EventBus2.getInstance().postError(1);
			return;
		}
		final Map<String, String> form = new HashMap<>();
		form.put("uid", String.valueOf(ProtoEngine.uid));
		form.put("token", ProtoEngine.token);
		form.put("lat", String.valueOf(latitude));
		form.put("lon", String.valueOf(longitude));
		form.put("sex", String.valueOf(sex));
		form.put("radius", String.valueOf(radius));
		form.put("minutes", String.valueOf(minutes));
		form.put("count", String.valueOf(count));
		form.put("offset", String.valueOf(offset));
		form.put("filter", String.valueOf(filter));
		ProtoEngine.execute(() -> {
			try {
				JSONObject answer = ProtoEngine.postForm("/proto/locate", form);
				int result = answer.optInt("result");
				if (result != 0) {
					EventBus2.getInstance().postError(result);
					return;
				}
				lastResult = answer.toString();
				EventBus2.getInstance().postQueryResult(2);
			} catch (IOException | JSONException e) {
				EventBus2.getInstance().postError(2);
			}
		});
	}
}
