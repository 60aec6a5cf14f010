package sg.bigo.opensdk.rtm.net;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Locale facts for the statistics.
 */
public final class NetUtils {
    private NetUtils() {
    }

    /**
     * The device's time-zone id, e.g. "Asia/Singapore".
     */
    public static String timeZone() {
        return TimeZone.getDefault().getID();
    }

    /**
     * The upper-case country of the mobile network, else of the SIM, else of the locale.
     */
    public static String getNetworkCountryCode2(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String code = tm == null ? null : tm.getNetworkCountryIso();
        if (TextUtils.isEmpty(code) && tm != null) {
            code = tm.getSimCountryIso();
        }
        if (TextUtils.isEmpty(code)) {
            code = Locale.getDefault().getCountry();
        }
        return code == null ? "" : code.toUpperCase(Locale.US);
    }
}
