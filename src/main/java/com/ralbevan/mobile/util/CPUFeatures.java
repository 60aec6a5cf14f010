package com.ralbevan.mobile.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * CPU facts for choosing codecs and quality: cores, highest clock (kHz), family and a rough level.
 */
public final class CPUFeatures {
    public static final int CPU_FAMILY_UNKNOWN = 0;
    public static final int CPU_FAMILY_ARM = 1;
    public static final int CPU_FAMILY_X86 = 2;
    public static final int CPU_FAMILY_ARM64 = 4;
    public static final int CPU_FAMILY_X86_64 = 5;

    private CPUFeatures() {
    }

    public static int getCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static int getCoreCount() {
        return getCpuCount();
    }

    /**
     * Highest cpuinfo_max_freq of the cores in kHz, -1 when unknown.
     */
    public static int getMaxCpuFrequency() {
        int max = -1;
        for (int i = 0; i < getCpuCount(); i++) {
            File f = new File("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq");
            if (!f.exists()) {
                continue;
            }
            try (BufferedReader r = new BufferedReader(new FileReader(f))) {
                max = Math.max(max, Integer.parseInt(r.readLine().trim()));
            } catch (Exception e) {
                // unreadable core: skipped
            }
        }
        return max;
    }

    public static int getCpuFamily() {
        String arch = System.getProperty("os.arch", "");
        if (arch.contains("aarch64") || arch.contains("arm64")) {
            return CPU_FAMILY_ARM64;
        } else if (arch.startsWith("arm")) {
            return CPU_FAMILY_ARM;
        } else if (arch.contains("x86_64") || arch.contains("amd64")) {
            return CPU_FAMILY_X86_64;
        } else if (arch.contains("86")) {
            return CPU_FAMILY_X86;
        }
        return CPU_FAMILY_UNKNOWN;
    }

    /**
     * 0 low end (fewer than 4 cores or at most 1.5 GHz), 1 middle, 2 high end (8 cores, 2 GHz).
     */
    public static int getCpuLevel(Context context) {
        int cores = getCoreCount();
        int freq = getMaxCpuFrequency();
        if (cores < 4 || (freq > 0 && freq <= 1500000)) {
            return 0;
        }
        return cores >= 8 && freq >= 2000000 ? 2 : 1;
    }
}
