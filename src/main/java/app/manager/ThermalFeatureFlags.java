/*
 * Process-wide static switches, computed once at class initialisation from FeatureFlags. The
 * override and test switches start false, while level and forceEnabled keep their defaults unless
 * other code assigns them.
 */
package app.manager;

import app.power.FeatureFlags;

public class ThermalFeatureFlags {
    public static boolean debugOverride;
    public static boolean forceEnabled;
    /**
     * Field initialisers run before the static block, so this OR of eight flags is set first.
     */
    public static boolean hasAnyFeature = FeatureFlags.anyFeatureAlpha || FeatureFlags.anyFeatureBeta || FeatureFlags.anyFeatureGamma || FeatureFlags.anyFeatureDelta || FeatureFlags.anyFeatureEpsilon || FeatureFlags.anyFeatureZeta || FeatureFlags.anyFeatureEta || FeatureFlags.anyFeatureTheta;
    public static boolean hasPowerFeature;
    public static boolean hasUserFeature;
    public static boolean legacyOverride;
    public static int level;
    public static boolean testMode;

    static {
        boolean powerFeature = false;
        if (FeatureFlags.powerFeatureAlpha || FeatureFlags.powerFeatureBeta) {
            powerFeature = true;
        }
        hasPowerFeature = powerFeature;
        testMode = false;
        debugOverride = false;
        legacyOverride = false;
        hasUserFeature = FeatureFlags.userFeatureEnabled;
    }
}
