/*
 * Casts each event to P2pStatus and stores its rule code and rule name on the host as the last
 * rule code and last rule name.
 */
package app.thermal2;

import net.zennora.AbstractP2pGenerator;
import net.zennora.P2pStatus;
import polling.Event;

class PairValueListener extends AbstractP2pGenerator {
    final ThermalRestrictionManager host;

    PairValueListener(ThermalRestrictionManager host) {
        this.host = host;
    }

    public void handlePairValue(P2pStatus event) {
        ThermalRestrictionManager.setLastRuleCode(this.host, event.getRuleCode());
        ThermalRestrictionManager.setLastRuleName(this.host, event.getRuleName());
    }

    @Override
    public void onEventOccurred(Event event) {
        handlePairValue((P2pStatus) event);
    }
}
