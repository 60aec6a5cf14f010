/*
 * Writes the installed version code to SettingsStore when it differs from the saved one. It then
 * reads this package's signatures from PackageManager, hashes each with MessageDigest "SHA", an
 * alias of SHA-1, and encodes the digest as Base64. Both checked exceptions are caught and
 * ignored, so a missing package or algorithm ends the run quietly.
 */
package com.quavovo.hsing.background;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.AppInfo;
import com.quavovo.hsing.utils.SettingsStore;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A background task that saves the current version code
 * and computes a digest of each application signature.
 *
 */
public class SignatureChecker implements Runnable {
	
	@Override
	public void run() {
		int version = SettingsStore.getInstance().getSavedVersion();
		int versionCode = AppInfo.getVersionCode(HSingApplication.getInstance());
		if (version != versionCode) {
			SettingsStore.getInstance().saveVersion(versionCode);
		}
		try {
			PackageInfo info = HSingApplication.getInstance().getPackageManager()
					.getPackageInfo(HSingApplication.getInstance().getPackageName(),
					PackageManager.GET_SIGNATURES);
			for (Signature singature : info.signatures) {
				// A new digest instance per signature keeps state from carrying over between
				// signatures.
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(singature.toByteArray());
				Base64.encodeToString(md.digest(), Base64.DEFAULT);
			}
		} catch (PackageManager.NameNotFoundException e) {
			;
		} catch (NoSuchAlgorithmException e) {
			;
		}
	}

}
