/*
 * Reacts to a doze-whitelist change event. It asks the shared FasDatabase to start a type-3
 * verification, but only when the database is not ready, so an already verified table is left
 * alone.
 */
package app.fas;

import android.util.Log;

import app.powersave.PowerSaveIdentifierBase;
import app.powersave.PowerWhitelistListener;

import polling.Event;

class DozeWhitelistListener extends PowerSaveIdentifierBase {
    final FasManager manager;

    DozeWhitelistListener(FasManager manager) {
        this.manager = manager;
    }

    public void onDozeWhitelistChanged(PowerWhitelistListener event) {
        Log.d(FasManager.getTag(), "doze whitelist changed");
        if (!FasDatabase.getInstance(this.manager.getContext()).isReady()) {
            FasDatabase.getInstance(this.manager.getContext()).startVerify(3);
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        onDozeWhitelistChanged((PowerWhitelistListener) event);
    }
}
