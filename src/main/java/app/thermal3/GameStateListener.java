/*
 * Decides whether the heavy-user status is on when a heavy user event arrives, combining the event
 * value with state that the other HeavyUserMonitor listeners keep in the owner's fields. The
 * result is stored through the owner's static setters. It is published to the system property and
 * to ServiceHolder only when it differs from the last published value.
 */
package app.thermal3;

import android.os.SystemProperties;
import belsanex.HeavyuserEvent;
import belsanex.HeavyuserGeneratorBase;
import polling.Event;
import app.power.AppPolicyManager;
import app.power.ServiceHolder;

/**
 * Proxy for heavy user events.
 */

class GameStateListener extends HeavyuserGeneratorBase {

    /**
     * The owning {@code HeavyUserMonitor} instance.
     */
    final HeavyUserMonitor owner;

    /**
     * Creates a default instance.
     * @param owner the {@code HeavyUserMonitor} instance
     */
    GameStateListener(HeavyUserMonitor owner) {
        super();
        this.owner = owner;
    }

    public void onGameStateChanged(HeavyuserEvent event) {
        String value = event.getValue();
        // Only the strings 1 and 2 count as a start; null or any other string, such as 0, gives
        // false, and calling equals on the literal avoids dereferencing null.
        boolean gameStart = "1".equals(value) || "2".equals(value);
        // Every condition must hold, so any single one failing, for example a system app in the
        // foreground or recording being false, turns the result off.
        boolean gameState = gameStart && !owner.inCallState &&
            !AppPolicyManager.isSystemApp(owner.foregroundApp) &&
            !AppPolicyManager.isGameProfiled(owner.foregroundApp) &&
            !owner.secondScreen && owner.recording &&
            !AppPolicyManager.isBrowser(owner.foregroundApp) && !owner.gameActive &&
            !owner.vtCall && !owner.screenLocked &&
            !AppPolicyManager.isHeavyLoad(owner.foregroundApp);
        HeavyUserMonitor.setScreenOnHeavy(owner, gameState);
        // The flag is the inverse of that settings component being active: when the component is
        // active the flag is false, which forces heavyState to false whatever gameState is.
        HeavyUserMonitor.setHeavyUserFlag(owner, !owner.settings.isComponentActive("GameSDK"));
        boolean heavyState = HeavyUserMonitor.isScreenOnHeavy(owner) && HeavyUserMonitor.isHeavyUserFlag(owner);
        // Comparing with owner.heavyUser skips the property write and the forward when nothing has
        // changed.
        if (heavyState != owner.heavyUser) {
            SystemProperties.set("dev.rensarix.thermal.hv", heavyState ? "1" : "0");
            ServiceHolder.forwardStatus("Heavyuser", heavyState);
            owner.heavyUser = heavyState;
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        onGameStateChanged((HeavyuserEvent) event);
    }

}
