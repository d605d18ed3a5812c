package app.thermal2;

import net.zennora.AbstractP2pGenerator;
import net.zennora.P2pStatus;
import polling.Event;

class PairValueListener extends AbstractP2pGenerator {
    final LimitManager host;

    PairValueListener(LimitManager host) {
        this.host = host;
    }

    /**
     * Each event overwrites the host's last rule code and name, so the last event wins.
     */
    public void handlePairValue(P2pStatus event) {
        LimitManager.setLastRuleCode(this.host, event.getRuleCode());
        LimitManager.setLastRuleName(this.host, event.getRuleName());
    }

    @Override
    public void onEventOccurred(Event event) {
        handlePairValue((P2pStatus) event);
    }
}
