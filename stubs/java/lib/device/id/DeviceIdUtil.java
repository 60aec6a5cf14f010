package lib.device.id;

import android.app.Application;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the private SDK's device-id helper (lib.device.id, not served by any registry): a random id made
 * on first use and kept in the application's preferences, so the same install always reports the same id.
 */
public final class DeviceIdUtil {
    private static final String PREFS = "lib_device_id";
    private static final String KEY = "device_id";
    private static String deviceId;

    private DeviceIdUtil() {
    }

    public static synchronized String getDeviceId() {
        if (deviceId != null) {
            return deviceId;
        }
        Application app = currentApplication();
        SharedPreferences prefs = app != null ? app.getSharedPreferences(PREFS, 0) : null;
        String id = prefs != null ? prefs.getString(KEY, null) : null;
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            if (prefs != null) {
                prefs.edit().putString(KEY, id).apply();
            }
        }
        deviceId = id;
        return id;
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
