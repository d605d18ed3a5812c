// Stands in for the device framework: the desktop-mode service. It keeps the registered
// listeners; setDesktopModeState hands a run's state to them.
package com.samsung.android.desktopmode;

import java.util.concurrent.CopyOnWriteArrayList;

public class SemDesktopModeManager {
    private final CopyOnWriteArrayList<DesktopModeListener> listeners = new CopyOnWriteArrayList<>();

    public interface DesktopModeListener {
        void onDesktopModeStateChanged(SemDesktopModeState state);
    }

    public SemDesktopModeManager() {
    }

    public void registerListener(DesktopModeListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void setDesktopModeState(SemDesktopModeState state) {
        for (DesktopModeListener listener : listeners) {
            listener.onDesktopModeStateChanged(state);
        }
    }
}
