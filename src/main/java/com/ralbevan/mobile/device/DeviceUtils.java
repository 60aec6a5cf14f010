/*
 * Static device helpers. getNetworkType classifies the active connection by comparing its subtype
 * against sets filled at class load for the running API level. Other helpers estimate a CPU level
 * from sysfs core directories, read the maximum CPU frequency, format an int as a dotted IP
 * address and unbox a Short list. readFile and writeFile share a ".bak" copy, so a write that
 * fails leaves the previous contents for the next read.
 */
package com.ralbevan.mobile.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.ralbevan.mobile.util.BizLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Pattern;

@SuppressLint("InlinedApi")
public final class DeviceUtils {
	/**
	 * Filled once by the static block; on older API levels the newer constants are absent, so
	 * those subtypes fall through to 7.
	 */
	public static final HashSet<Integer> gen3Subtypes = new HashSet<Integer>();
	public static final HashSet<Integer> gen2Subtypes = new HashSet<Integer>();
	public static final HashSet<Integer> gen4Subtypes = new HashSet<Integer>();

	static {
		gen2Subtypes.add(TelephonyManager.NETWORK_TYPE_GPRS);
		gen2Subtypes.add(TelephonyManager.NETWORK_TYPE_EDGE);
		gen2Subtypes.add(TelephonyManager.NETWORK_TYPE_CDMA);
		gen2Subtypes.add(TelephonyManager.NETWORK_TYPE_1xRTT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) { // For API8
			gen2Subtypes.add(TelephonyManager.NETWORK_TYPE_IDEN);
		}

		gen3Subtypes.add(TelephonyManager.NETWORK_TYPE_UMTS);
		gen3Subtypes.add(TelephonyManager.NETWORK_TYPE_EVDO_0);
		gen3Subtypes.add(TelephonyManager.NETWORK_TYPE_EVDO_A);
		gen3Subtypes.add(TelephonyManager.NETWORK_TYPE_HSDPA);
		gen3Subtypes.add(TelephonyManager.NETWORK_TYPE_HSUPA);
		gen3Subtypes.add(TelephonyManager.NETWORK_TYPE_HSPA);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) { // For API9
			gen3Subtypes.add(TelephonyManager.NETWORK_TYPE_EVDO_B);
		}

		// LTE goes only into gen4Subtypes, which getNetworkType never checks, so LTE still returns
		// 7 through the fallback.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { // For
																		// API11
			gen4Subtypes.add(TelephonyManager.NETWORK_TYPE_LTE);
			gen3Subtypes.add(TelephonyManager.NETWORK_TYPE_EHRPD);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) { // For
																			// API13
			gen3Subtypes.add(TelephonyManager.NETWORK_TYPE_HSPAP);
		}
	}

	/**
	 * True only when the cpu4 directory exists, so a security or I/O exception counts as absent.
	 */
	private static boolean hasCpu4() {
		try {
			File cpu_file = new File("/sys/devices/system/cpu/cpu4");
			return cpu_file.exists();
		} catch (Exception e) {
			return false;
		}
	}

	// Returns true when cpu3 is not present (or cannot be checked).
	private static boolean hasCpu3() {
		try {
			File cpu_file = new File("/sys/devices/system/cpu/cpu3");
			return !cpu_file.exists();
		} catch (Exception e) {
			return true;
		}
	}

	/**
	 * Levels are checked in order: no cpu1 gives 1, cpu1 without cpu3 gives 2, cpu3 with cpu4
	 * gives 8, and cpu3 without cpu4 gives 4; for example, a device exposing cpu0 to cpu5 gets 8.
	 */
	public static int getCpuLevel() {
		if (DeviceUtils.isSingleCore()) {
			return 1;
		}
		if (hasCpu3()) {
			return 2;
		}
		if (hasCpu4()) {
			return 8;
		}

		return 4;
	}

	public static boolean isSingleCore() {
		try {
			File cpu_file = new File("/sys/devices/system/cpu/cpu1");
			return !cpu_file.exists();
		} catch (Exception e) {
			return true;
		}
	}

	public static String intToIp(int ipInt) {
		StringBuilder sb = new StringBuilder();
		sb.append(ipInt & 0xFF).append(".");
		sb.append((ipInt >>> 8) & 0xFF).append(".");
		sb.append((ipInt >>> 16) & 0xFF).append(".");
		sb.append((ipInt >>> 24) & 0xFF);
		return sb.toString();
	}

	private static File getBackupFile(File file) {
		return new File(file.getPath() + ".bak");
	}

	/**
	 * Each element is unboxed, so a null entry throws NullPointerException; an empty list gives an
	 * empty array.
	 */
	public static short[] toShortArray(List<Short> intList) {
		short[] intArray = new short[intList.size()];
		int i = 0;
		for (Short o : intList) {
			intArray[i++] = o;
		}

		return intArray;
	}

	/**
	 * 
	 * @param context
	 * @return 1: wifi, 2: 2G, 3: 3G, 7: other mobile sub-type (assumed 4G), 5: no or other network
	 */
	public static int getNetworkType(final Context context) {
		final ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = null;
		try {
			// Any exception is logged and leaves netInfo null, which yields 5.
			netInfo = conn.getActiveNetworkInfo();
		} catch (Exception e) {
			BizLogger.error("yy-network",
					"Exception thrown when getActiveNetworkInfo. "
							+ e.getMessage());
		}
		if (netInfo != null) {
			int type = netInfo.getType();
			if (type == ConnectivityManager.TYPE_WIFI) {
				return 1;
			} else if (type == ConnectivityManager.TYPE_MOBILE) {
				int subtype = netInfo.getSubtype();
				if (gen2Subtypes.contains(subtype)) {
					return 2;
				}

				if (gen3Subtypes.contains(subtype)) {
					return 3;
				}

				BizLogger.error("PrintUtils",
						"[getNetworkType]unknown mobile subtype:" + subtype
								+ ", consider as 4G.");
				return 7; // all unclassified sub-types are assumed to be
							// 4G network type
			}

			// Connected types other than wifi and mobile also give 5.
			return 5;
		}
		return 5;
	}

	// //////////////////////////////////Cpu MAX FREQ////////////////////////////////////////////////

	public static int getMaxCpuFreq() {
		String result;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(
					"/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
			// readLine returns null for an empty file, and an IOException sets "", which the
			// pattern accepts but parseInt rejects; both cases end in -1.
			result = reader.readLine();
		} catch (IOException e) {
			e.printStackTrace();
			result = "";
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The pattern also admits a lone sign; values too large for int, over 32 characters or
		// not, give -1 as well.
		if (result != null && Pattern.compile("^[-\\+]?[\\d]*$").matcher(result).matches()) {
			if (result.length() > 32) {
				return -1;
			}
			try {
				return Integer.parseInt(result);
			} catch (NumberFormatException e) {
				return -1;
			}
		} else {
			return -1;
		}
	}

	// ////////////////////////////////File R/W////////////////////////////////////////

	public static byte[] readFile(File file) {
		// writeFile removes the ".bak" only after a write completes, so a leftover backup replaces
		// the main file before reading.
		File backup = getBackupFile(file);
		if (backup.exists()) {
			file.delete();
			backup.renameTo(file);
		}
		if (!file.exists()) {
			return null;
		}
		FileInputStream ins = null;
		try {
			ins = new FileInputStream(file);
			// The array is sized from the file length, and any exception is logged and gives null.
			byte[] data = new byte[(int) file.length()];
			ins.read(data);
			return data;
		} catch (Exception e) {
			BizLogger.error("PrintUtils", "read file " + file.getPath() + " failed",
					e);
		} finally {
			try {
				if (ins != null) {
					ins.close();
				}
			} catch (IOException e2) {
				BizLogger.warn("PrintUtils",
						"close file " + file.getPath() + " failed", e2);
			}
		}
		return null;
	}

	public static void writeFile(File file, byte[] data) {
		// An existing file is renamed to ".bak" unless a backup already exists, in which case the
		// current file is deleted and the older backup is kept.
		File backup = getBackupFile(file);
		if (file.exists()) {
			if (!backup.exists()) {
				file.renameTo(backup);
			} else {
				file.delete();
			}
		}

		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data);
			// close sits inside the try so a failed flush counts as a failed write; only then is
			// the backup dropped.
			out.close();
			backup.delete();
		} catch (Exception e) {
			BizLogger.error("PrintUtils", "write file " + file.getPath()
					+ " failed", e);
			if (out != null) {
				try {
					out.close();
				} catch (IOException e2) {
					BizLogger.warn("PrintUtils",
							"close file " + file.getPath() + " failed", e2);
				}
			}
			// A partial file is removed, so the next readFile restores the backup, or returns null
			// if none exists.
			if (file.exists()) {
				file.delete();
			}
		}
	}
}
