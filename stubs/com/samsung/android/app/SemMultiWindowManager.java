// Stands in for the device framework: the multi-window manager. It keeps, per caller, whether
// that caller allows multi-window, and answers the mode a run sets with setMode (0 until then).
package com.samsung.android.app;

import java.util.HashMap;
import java.util.Map;

public class SemMultiWindowManager {
    private static final Map<String, Boolean> enabledByCaller = new HashMap<>();
    private static volatile int mode;

    public SemMultiWindowManager() {
    }

    public void setMultiWindowEnabled(String caller, boolean enabled) {
        synchronized (enabledByCaller) {
            enabledByCaller.put(caller, enabled);
        }
    }

    /** Multi-window is allowed while no caller has turned it off. */
    public static boolean isMultiWindowEnabled() {
        synchronized (enabledByCaller) {
            return !enabledByCaller.containsValue(Boolean.FALSE);
        }
    }

    public int getMode() {
        return mode;
    }

    public static void setMode(int newMode) {
        mode = newMode;
    }
}
