package com.ralbevan.mobile.audio;

public final class BuildConfig
{
    private static final String buildType;
    public static final boolean isDebug;

    static 
    {
        buildType = "release-build";
        isDebug = false;
    }

    public static int getBuildNumber()
    {
        return 4722;
    }

    public static String getBuildType()
    {
        return buildType;
    }

    public static String getVersionName()
    {
        return "1.0.47";
    }
}
