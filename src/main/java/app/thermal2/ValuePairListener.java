/*
 * Casts each event to ComponentEvent and stores its rule code and rule name on the host through
 * setRuleCode and setRuleName, apart from the last-rule values PairValueListener sets.
 */
package app.thermal2;

import net.zennora.AbstractWifiGenerator;
import net.zennora.ComponentEvent;
import polling.Event;

class ValuePairListener extends AbstractWifiGenerator {
    final ThermalRestrictionManager host;

    ValuePairListener(ThermalRestrictionManager host) {
        this.host = host;
    }

    public void handleValuePair(ComponentEvent event) {
        ThermalRestrictionManager.setRuleCode(this.host, event.getRuleCode());
        ThermalRestrictionManager.setRuleName(this.host, event.getRuleName());
    }

    @Override
    public void onEventOccurred(Event event) {
        handleValuePair((ComponentEvent) event);
    }
}
