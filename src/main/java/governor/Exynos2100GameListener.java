/*
 * Feeds game SDK state into an Exynos2100Governor: the event's isEnabled flag becomes the
 * governor's gameSdk field, and applyPending re-evaluates the mode.
 */
package governor;

import gamesdk.GameSdkState;
import gamesdk.ReceiverIdentifierBase;
import polling.Event;

class Exynos2100GameListener extends ReceiverIdentifierBase {
    final Exynos2100Governor governor;

    Exynos2100GameListener(Exynos2100Governor governor) {
        this.governor = governor;
    }

    public void handleEvent(GameSdkState gameSdkEvent) {
        if (gameSdkEvent == null) {
            return;
        }
        // In applyGovernor only powerMode outranks gameSdk, so while powerMode is false an enabled
        // game SDK always leads to the "10" write.
        Exynos2100Governor.setGameSdk(this.governor, gameSdkEvent.isEnabled());
        this.governor.applyPending();
    }

    @Override
    public void onEventOccurred(Event e) {
        handleEvent((GameSdkState) e);
    }
}
