/*
 * Receives desktop-mode state callbacks from the system service and relays only those passing
 * isDesktopModeActive to the DesktopModeEventListener instances held by the monitor.
 */
package app.desktopmode;

import com.samsung.android.desktopmode.SemDesktopModeManager;
import com.samsung.android.desktopmode.SemDesktopModeState;

import java.util.Iterator;

// Forwards desktop mode enable and disable changes to the monitor's listeners.
class DesktopModeStateListener implements SemDesktopModeManager.DesktopModeListener {

    final DesktopModeMonitor monitor;

    DesktopModeStateListener(DesktopModeMonitor monitor) {
        this.monitor = monitor;
    }

    /**
     * Accepts only state code 50 with enabled code 4 or 2; any other combination is dropped and no
     * listener is called.
     */
    private boolean isDesktopModeActive(SemDesktopModeState state) {
        return state.getState() == 50
                && (state.getEnabled() == 4 || state.getEnabled() == 2);
    }

    @Override
    public void onDesktopModeStateChanged(SemDesktopModeState state) {
        if(isDesktopModeActive(state)) {
            // Enabled code 4 becomes true and code 2 becomes false; the filter above guarantees
            // one of the two.
            boolean active = state.getEnabled() == 4;

            // Each listener is cast to DesktopModeEventListener, so a listener of another type
            // held by the monitor would throw ClassCastException.
            Iterator iterator = monitor.getListenerIterator();
            while (iterator.hasNext()) {
                ((DesktopModeEventListener) iterator.next()).onDesktopModeChanged(active);
            }
        }
    }
}
