/*
 * Reports LTE fallback as enabled unless the CSC feature that disables it is set true; an absent
 * feature means enabled.
 */
package app.cooldown;

import com.samsung.android.feature.SemCscFeature;

class LteFallbackFeature {
    private static String featureKey = "CscFeature_Common_DisableLTEFallbackAtLowThroughput";

    public static boolean isLteFallbackEnabled() {
        return !SemCscFeature.getInstance().getBoolean(featureKey, false);
    }
}
