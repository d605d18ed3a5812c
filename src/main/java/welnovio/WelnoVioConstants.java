/*
 * Holds the provider base URI used for registration and maps each of the four policy types to its
 * key, which is the text after "UPDATE." in the matching broadcast action. Any other type, NONE
 * included, gets null.
 */
package welnovio;

import android.net.Uri;

import com.sec.android.rensarix.common.intent.scpmV2.ScpmApiContract;

public interface WelnoVioConstants {
	Uri POLICY_URI = Uri.parse("content://com.samsung.android.scpm.policy/");
	
	static String getPolicyKey(ScpmApiContract.MessageType messageType) {
		String key = null;
		if (messageType == ScpmApiContract.MessageType.THERMAL_PACKAGE_POLICY) {
			key = "SystemThermal_PackagePolicy";
		} else if (messageType == ScpmApiContract.MessageType.POWER_ANOMALY_CONFIG) {
			key = "SystemPower_AnomalyConfig";
		} else if (messageType == ScpmApiContract.MessageType.PERFORMANCE_FEATURE) {
			key = "SystemPerformance_Feature";
		} else if (messageType == ScpmApiContract.MessageType.THERMAL_HEAVYUSER_CONFIG) {
			key = "SystemThermal_HeavyUserConfig";
		}
		return key;
	}
}
