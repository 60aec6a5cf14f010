package com.quavovo.hsing.utils;

/**
 * Feature switches of the build flavors, all derived from the flavor name (R.string.app, read
 * into AppUrls.appName): the main app ("hsing"), "singnow", "wekara", and the Arabic ("gosing")
 * and Indian ("india") flavors.
 */
public class AppFlavor {

    private static boolean is(String flavor) {
        return flavor.equals(AppUrls.appName);
    }

    /** The flavor name the login reports to the server. */
    public static String getFlavorCode() {
        return AppUrls.appName;
    }

    public static boolean isMainFlavor() {
        return !AppUrls.isMultiRegionBuild();
    }

    public static boolean isGosingFlavor() {
        return is("gosing");
    }

    public static boolean isIndia() {
        return is("india");
    }

    public static boolean isIndiaFlavor() {
        return is("india");
    }

    public static boolean isGosingOrIndia() {
        return is("gosing") || is("india");
    }

    public static boolean isNotGosing() {
        return !is("gosing");
    }

    public static boolean isNotWekara() {
        return !is("wekara");
    }

    public static boolean isNotIndiaOrGosing() {
        return !isGosingOrIndia();
    }

    public static boolean isNotIndiaOrGosingFlavor() {
        return !isGosingOrIndia();
    }

    public static boolean isNotIndiaGosingSingnow() {
        return !isGosingOrIndia() && !is("singnow");
    }

    /** The multi-region flavors ship their accompaniments encoded and resampled. */
    public static boolean isRegionalFlavor() {
        return AppUrls.isMultiRegionBuild();
    }

    public static boolean usesEncryptedSongs() {
        return AppUrls.isMultiRegionBuild();
    }

    public static boolean isResampleFlavor() {
        return AppUrls.isMultiRegionBuild();
    }

    /** Day-first dates and time-first labels. */
    public static boolean isSpecialFlavor() {
        return isGosingOrIndia();
    }

    /** The newer web payment pages serve the Arabic and Indian flavors. */
    public static boolean usesNewPayPage() {
        return isGosingOrIndia();
    }

    public static boolean useTallTurntableDialog() {
        return isGosingOrIndia();
    }

    public static boolean usesNewBigTurntable() {
        return isGosingOrIndia();
    }

    public static boolean defaultToLiveCast() {
        return isGosingOrIndia();
    }

    // ---- main-app services ----

    public static boolean isNetworkAware() {
        return isMainFlavor();
    }

    public static boolean isNetworkWatchEnabled() {
        return isMainFlavor();
    }

    public static boolean isTrafficTipEnabled() {
        return isMainFlavor();
    }

    public static boolean isWechatSupported() {
        return isMainFlavor();
    }

    /** Contract and earnings entries. */
    public static boolean isAlwaysAvailable() {
        return isMainFlavor();
    }

    /** The host income ratio setting. */
    public static boolean isAlwaysOn() {
        return isMainFlavor();
    }

    public static boolean isProduction() {
        return isMainFlavor();
    }

    // ---- features every flavor but the Arabic and Indian ones has ----

    public static boolean isRadioGiftEnabled() {
        return !isGosingOrIndia();
    }

    public static boolean hasClan() {
        return !isGosingOrIndia();
    }

    public static boolean isClanRoomEnabled() {
        return !isGosingOrIndia();
    }

    public static boolean isOrigEnabled() {
        return !isGosingOrIndia();
    }

    public static boolean showOriginalTag() {
        return !isGosingOrIndia();
    }

    public static boolean supportsKRoomTabs() {
        return !isGosingOrIndia();
    }

    public static boolean isBriefInfoEnabled() {
        return !isGosingOrIndia();
    }

    public static boolean isOwnerProfileEnabled() {
        return !isGosingOrIndia();
    }
}
