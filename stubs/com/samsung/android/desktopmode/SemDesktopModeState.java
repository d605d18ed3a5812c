// Stands in for the device framework: one desktop-mode state change. Holds what it is built with.
package com.samsung.android.desktopmode;

public class SemDesktopModeState {
    private final int enabled;
    private final int state;

    public SemDesktopModeState(int enabled, int state) {
        this.enabled = enabled;
        this.state = state;
    }

    public int getEnabled() {
        return enabled;
    }

    public int getState() {
        return state;
    }
}
