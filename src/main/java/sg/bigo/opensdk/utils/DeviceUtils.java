/*
 * Answers device questions from telephony and CPU data: the network operator code, the country
 * code, and whether a codec id suits the CPU. The CPU core count and maximum frequency are read
 * once when the class loads, while the CPU level is fetched on the first isCodecAllowed call and
 * kept.
 */
package sg.bigo.opensdk.utils;

import android.content.Context;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ralbevan.mobile.util.CPUFeatures;

import java.util.Locale;

/**
 * Device utils
 */
public final class DeviceUtils {

    private static int coreCount = CPUFeatures.getCoreCount();
    private static int maxFrequency = CPUFeatures.getMaxCpuFrequency();
    private static int cpuLevel = -1;

    public static synchronized String getNetworkOperator2(Context context) {
        try {
            TelephonyManager tel = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            // A null context, a missing service or any other exception lands in the catch and
            // yields an empty string.
            return tel.getNetworkOperator();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isCodecAllowed(Context context, int id) {

        // -1 marks the level as not yet fetched, so CPUFeatures.getCpuLevel runs only until a
        // value other than -1 is stored.
        if (DeviceUtils.cpuLevel == -1) {
            DeviceUtils.cpuLevel = CPUFeatures.getCpuLevel(context);
        }

        boolean allowed;

        int ability = DeviceUtils.cpuLevel;

        // a negative frequency is treated as fast enough
        switch (id) {
            case 0:
            case 1:
                // needs at least 1 GHz
                allowed =  DeviceUtils.maxFrequency >= 1000000 ||  DeviceUtils.maxFrequency < 0;
                break;
            // Example: 4 cores at 1400000 fail both branches, while 6 cores at 1400000 pass the
            // second.
            case 2: {
                // 3 or more cores at 1.5 GHz, or 6 or more cores at 1.2 GHz
                allowed =  coreCount >= 3 && ( DeviceUtils.maxFrequency >= 1500000 ||  DeviceUtils.maxFrequency < 0) ||
                        coreCount >= 6 && ( DeviceUtils.maxFrequency >= 1200000 ||  DeviceUtils.maxFrequency < 0);
                break;
            }
            // With id 3, a device with 8 cores at 2000000 is still refused when the CPU level is
            // 1536 or lower.
            case 3:{
                // as for 2, and a CPU level above 1536
                allowed = (coreCount  >= 3 && ( DeviceUtils.maxFrequency >= 1500000 ||  DeviceUtils.maxFrequency < 0) ||
                        coreCount >= 6 && ( DeviceUtils.maxFrequency >= 1200000 ||  DeviceUtils.maxFrequency < 0))
                        && ability > 1536;
                break;
            }
            // Any other id, including a negative one, is allowed without a CPU check.
            default:{
                allowed = true;
                break;
            }
        }

        return allowed;
    }

    public static String getCountryCode(Context context) {
        String countryCode = null;
        // Tries three sources in order: the network country ISO, then the SIM country ISO, then
        // the configured locale; the first non-empty one is returned upper-cased.
        if (context != null) {
            TelephonyManager manager = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                String networkCountryIso = manager.getNetworkCountryIso();
                if (!TextUtils.isEmpty(networkCountryIso)) {
                    countryCode = networkCountryIso.toUpperCase();
                }
            }
        }
        Log.d("DeviceUtils", "network,countryCode=" + countryCode);
        if (!TextUtils.isEmpty(countryCode)) {
            return countryCode.toUpperCase();
        }

        if (context != null) {
            TelephonyManager manager = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                String simCountryIso = manager.getSimCountryIso();
                if (!TextUtils.isEmpty(simCountryIso)) {
                    // The SIM value is stored as is and upper-cased at the return below.
                    countryCode = simCountryIso;
                }
            }
        }
        Log.d("DeviceUtils", "sim,countryCode=" + countryCode);
        if (!TextUtils.isEmpty(countryCode)) {
            return countryCode.toUpperCase();
        }

        Locale locale = null;
        if (context != null) {
            Resources resources = context.getResources();
            if (resources != null) {
                locale = resources.getConfiguration().locale;
            }
        }
        if (locale != null) {
            countryCode = locale.getCountry();
        } else {
            // Without a context or its resources, the US locale supplies the country.
            countryCode = Locale.US.getCountry();
        }
        Log.d("DeviceUtils", "system,countryCode=" + countryCode);
        if (!TextUtils.isEmpty(countryCode)) {
            return countryCode.toUpperCase();
        }
        // Reached only when the locale country is empty, so the empty string is returned.
        return countryCode;
    }
}
