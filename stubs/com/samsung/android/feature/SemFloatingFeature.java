// Stands in for the device framework: the device's floating features. Each feature is answered
// from the system property of the same name, so a run sets one with SystemProperties.set.
package com.samsung.android.feature;

import android.os.SystemProperties;

public class SemFloatingFeature {
    private static final SemFloatingFeature instance = new SemFloatingFeature();

    public static SemFloatingFeature getInstance() {
        return instance;
    }

    public boolean getBoolean(String name) {
        return getBoolean(name, false);
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        return SystemProperties.getBoolean(name, defaultValue);
    }

    public String getString(String name) {
        return getString(name, "");
    }

    public String getString(String name, String defaultValue) {
        return SystemProperties.get(name, defaultValue);
    }
}
