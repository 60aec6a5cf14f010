/*
 * Answers, at the moment of the call, whether the camera and the record-audio permissions are
 * granted; both checks use the application context, so no activity is needed and nothing is
 * requested from the user.
 */
package com.quavovo.hsing.utils;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.quavovo.hsing.HSingApplication;

/**
 * Whether the app may use the camera and the microphone.
 */
public class PermissionUtil {

    public static boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(HSingApplication.getInstance(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasRecordPermission() {
        return ContextCompat.checkSelfPermission(HSingApplication.getInstance(), Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }
}
