/*
 * Reads the carrier feature string for the given SIM slot and reports whether it contains the
 * "+ltefallbackmode" token.
 */
package app.thermal3;

import com.samsung.android.feature.SemCarrierFeature;

class CarrierFeatureUtil {
    private static String lteFallbackToken = "+ltefallbackmode";
    private static String carrierMenuFeature = "CarrierFeature_VoiceCall_ConfigOpStyleMobileNetworkSettingMenu";

    public static boolean isLteFallbackMode(int simSlotIndex) {
        String feature = SemCarrierFeature.getInstance().getString(simSlotIndex, carrierMenuFeature, "", false);
        return feature.contains(lteFallbackToken);
    }
}
