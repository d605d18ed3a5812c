/*
 * Passes the lid state into TouchBooster's penDown flag when
 * CoreRune.SYSPERF_BOOST_DISABLE_WHEN_FOLDED is set, then reapplies touch parameters, so a closed
 * lid selects the hovering profile or input-boost mode 1.
 */
package app.boost;

import com.samsung.android.rune.CoreRune;

import garsanor.LidBaseFeature;
import garsanor.GarsaNorEvent;
import polling.Event;

class FoldBoostListener extends LidBaseFeature {

    final TouchBooster owner;

    FoldBoostListener(TouchBooster touchBooster) {
        this.owner = touchBooster;
    }

    public void onFoldState(GarsaNorEvent state) {
        if (state == null) {
            return;
        }
        // Checked here as well as at registration in TouchBooster; without the flag, events change
        // nothing.
        if (CoreRune.SYSPERF_BOOST_DISABLE_WHEN_FOLDED) {
            TouchBooster.setPenDownFlag(this.owner, state.isLidClosed());
            TouchBooster.refreshTouchParams(this.owner);
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        onFoldState((GarsaNorEvent) event);
    }
}
