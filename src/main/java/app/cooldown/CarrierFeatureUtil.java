/*
 * Reads one carrier feature string for a subscription and reports whether it contains the LTE
 * fallback marker; ThermalController calls this for subscription 0.
 */
package app.cooldown;

import com.samsung.android.feature.SemCarrierFeature;

/**
 * Reads carrier feature configuration.
 */
class CarrierFeatureUtil {
    private static String CARRIER_FEATURE_KEY = "CarrierFeature_VoiceCall_ConfigOpStyleMobileNetworkSettingMenu";
    private static String LTE_FALLBACK_VALUE = "+ltefallbackmode";

    /**
     * Checks if carrier supports LTE fallback mode.
     */
    public static boolean hasLteFallbackMode(int subscriptionId) {
        // A missing feature yields the empty default, so the check returns false; the marker
        // anywhere in the string returns true.
        String carrierFeature = SemCarrierFeature.getInstance().getString(subscriptionId, CARRIER_FEATURE_KEY, "", false);
        if (carrierFeature.contains(LTE_FALLBACK_VALUE)) {
            return true;
        }
        return false;
    }
}
