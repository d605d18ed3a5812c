/*
 * Feeds touchscreen lock states from GameTouchscreenLockMonitor into a TouchBooster and recomputes
 * its touch parameters.
 */
package app.boost;

import gamesettings.GameTouchscreenLockMonitor;
import gamesettings.TouchscreenLockState;
import polling.Event;
import polling.SimpleEventListener;

class ConfigListener2 implements SimpleEventListener {

    final TouchBooster owner;

    ConfigListener2(TouchBooster touchBooster) {
        this.owner = touchBooster;
    }

    @Override
    public String getGeneratorIdentifier() {
        // This identifier picks which generator's events reach this listener.
        return GameTouchscreenLockMonitor.class.getName();
    }

    @Override
    public void onEventOccurred(Event event) {
        // Null events are ignored, so the booster keeps its last settings.
        if (event != null) {
            TouchBooster.setSettings(this.owner, (TouchscreenLockState) event);
            TouchBooster.refreshTouchParams(this.owner);
        }
    }
}
