package sg.bigo.opensdk.utils;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import lib.device.id.DeviceIdUtil;

/**
 * Device facts for the statistics.
 */
public final class Utils {
    private Utils() {
    }

    /**
     * The install's device id folded into a number, the same on every call.
     */
    public static long deviceId() {
        return UUID.nameUUIDFromBytes(DeviceIdUtil.getDeviceId().getBytes(StandardCharsets.UTF_8))
                .getMostSignificantBits();
    }

    public static short getNetworkType(Context context) {
        return CommonUtils.getNetworkType(context);
    }
}
