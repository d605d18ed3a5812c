/*
 * Returns true unless the CSC feature that disables LTE fallback at low throughput is set; an
 * absent feature reads as false, so fallback then counts as enabled.
 */
package app.thermal3;

import com.samsung.android.feature.SemCscFeature;

class CscFeatureUtil {
    private static String lteFallbackFeature = "CscFeature_Common_DisableLTEFallbackAtLowThroughput";

    public static boolean isLteFallbackEnabled() {
        SemCscFeature feature = SemCscFeature.getInstance();
        return !feature.getBoolean(lteFallbackFeature, false);
    }
}
