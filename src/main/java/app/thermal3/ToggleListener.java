/*
 * Copies the sent result of each CastResult into GameCastController's cast-active flag and
 * refreshes the cast state only when that flag changes; a null result is ignored. AppListListener
 * drives the same refresh from the game-running side.
 */
package app.thermal3;

import app.cast.CastResult;
import app.cast.CastResultBase;
import polling.Event;

class ToggleListener extends CastResultBase {
    final GameCastController controller;
    public void onCastResult(CastResult result) {
        if (result != null) {
            boolean sent = result.getSentResult();
            if (sent != GameCastController.isCastActive(this.controller)) {
                GameCastController.setCastActive(this.controller, sent);
                GameCastController.refreshCastState(this.controller);
            }
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        this.onCastResult((CastResult) event);
    }

    ToggleListener(GameCastController controller) {
        super();
        this.controller = controller;
    }
}
