/*
 * Supplies device identifiers and a JSON summary of the device. getDeviceId tries the system
 * Android ID first, then the telephony device id, then a random UUID that getUuid keeps in a file.
 * Results are cached in static fields for the life of the process.
 */
package com.quavovo.hsing.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.quavovo.hsing.HSingApplication;

import java.io.File;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtil {

    private static String cachedDeviceId;

    private static String cachedUuid;

    public static String getDeviceId(Context context) {

        // Only a non-empty value counts as cached, so an earlier "" result is worked out again on
        // the next call.
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            return cachedDeviceId;
        }

        String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");

        if (TextUtils.isEmpty(androidId)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                try {
                    // Throws SecurityException when the phone-state permission is missing; the
                    // exception is logged and the UUID fallback is used.
                    androidId = tm.getDeviceId();
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        }

        // If getUuid returns "" because storage permission is missing, "" is stored and returned,
        // and the next call tries again.
        cachedDeviceId = TextUtils.isEmpty(androidId) ? getUuid() : androidId;

        return cachedDeviceId;
    }

    /**
     * Synchronized, so concurrent first calls create and write a single UUID. The id is read from
     * uu.x in the root directory; if the file is missing or blank, a new random UUID is written to
     * it.
     */
    public synchronized static String getUuid() {

        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            if (ContextCompat.checkSelfPermission(HSingApplication.getInstance(), Manifest
                    .permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // This check runs before the cache check, so even a cached UUID is withheld while
                // the permission is not granted.
                return "";
            }
        }

        if (cachedUuid != null) {
            return cachedUuid;
        }

        File uuidFile = new File(StorageUtil.getRootDir(), "uu.x");
        if (uuidFile.exists()) {
            String uuid = StorageUtil.readText(uuidFile, false).trim();
            if (!TextUtils.isEmpty(uuid)) {
                cachedUuid = uuid;
                return cachedUuid;
            }
        }

        cachedUuid = UUID.randomUUID().toString();
        StorageUtil.writeLine(uuidFile, cachedUuid, false);

        return cachedUuid;
    }

    public static String getSimCountryCode() {
        TelephonyManager telephonyManager = (TelephonyManager) HSingApplication.getInstance().
                getSystemService(Context.TELEPHONY_SERVICE);
        String countryIso = telephonyManager.getSimCountryIso();
        // Never returns null; a missing SIM ISO code becomes "".
        if (countryIso == null) {
            return "";
        }
        return countryIso;
    }

    public static JSONObject getDeviceInfo() {
        JSONObject deviceInfo = new JSONObject();
        // A JSONException keeps the keys already added; the object is returned either way.
        try {
            deviceInfo.put("system", "Android " + Build.VERSION.RELEASE);
            deviceInfo.put("brand", Build.BRAND);
            deviceInfo.put("model", Build.MODEL);
            deviceInfo.put("version", DeviceUtils.getVersionName(HSingApplication.getInstance()));
            deviceInfo.put("deviceId", getDeviceId(HSingApplication.getInstance()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deviceInfo;
    }
}
