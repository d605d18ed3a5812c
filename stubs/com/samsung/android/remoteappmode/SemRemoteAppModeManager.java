// Stands in for the device framework: the remote-app-mode service. It keeps the registered
// listeners; setState hands a run's state change to them.
package com.samsung.android.remoteappmode;

import java.util.concurrent.CopyOnWriteArrayList;

public class SemRemoteAppModeManager {
    private final CopyOnWriteArrayList<MitaVikListener> listeners = new CopyOnWriteArrayList<>();

    public interface MitaVikListener {
        void onMitaVikStateChanged(boolean on);
    }

    public SemRemoteAppModeManager() {
    }

    public void registerMitaVikListener(MitaVikListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void setState(boolean on) {
        for (MitaVikListener listener : listeners) {
            listener.onMitaVikStateChanged(on);
        }
    }
}
