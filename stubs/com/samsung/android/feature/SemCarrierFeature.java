// Stands in for the device framework: the carrier features per SIM slot. Each feature is answered
// from the system property of the same name, so a run sets one with SystemProperties.set.
package com.samsung.android.feature;

import android.os.SystemProperties;

public class SemCarrierFeature {
    private static final SemCarrierFeature instance = new SemCarrierFeature();

    public static SemCarrierFeature getInstance() {
        return instance;
    }

    public String getString(int slotId, String name, String defaultValue, boolean forceUpdate) {
        return SystemProperties.get(name, defaultValue);
    }
}
