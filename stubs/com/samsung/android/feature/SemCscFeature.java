// Stands in for the device framework: the sales-code (CSC) features. Each feature is answered
// from the system property of the same name, so a run sets one with SystemProperties.set.
package com.samsung.android.feature;

import android.os.SystemProperties;

public class SemCscFeature {
    private static final SemCscFeature instance = new SemCscFeature();

    public static SemCscFeature getInstance() {
        return instance;
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        return SystemProperties.getBoolean(name, defaultValue);
    }
}
