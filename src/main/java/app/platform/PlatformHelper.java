/*
 * Picks one PlatformDelegate when the class loads and shares it as instance: ModernPlatformHelper
 * when VersionInfo.sdkVersion is known and below 34, and LegacyPlatformHelper when it is null or
 * 34 and above.
 */
package app.platform;

import version.VersionInfo;

import compat.LegacyPlatformHelper;

/**
 * Utility class for platform-specific (Android version-dependent) operations.
 */
public abstract class PlatformHelper {
    public static final PlatformDelegate instance;
    static {
        PlatformDelegate candidate;

        Integer sdkInt = VersionInfo.sdkVersion;
        if (sdkInt != null && sdkInt < 34) //Build.VERSION_CODES.UPSIDE_DOWN_CAKE
            candidate = new ModernPlatformHelper();
        else
            candidate = new LegacyPlatformHelper();

        instance = candidate;
    }

    public PlatformHelper() {}

    public PlatformHelper(int i) {}
}
