/*
 * Receives AnomalyConfig events and forwards only the value of the sec_anomaly_config key to
 * PowerConfigManager.applyConfig; any other key is logged and dropped.
 */
package app.power3;

import app.power.RensarixLog;
import app.jalranix.AbstractAnomalyProvider;
import app.jalranix.AnomalyConfig;
import polling.Event;

class ConfigChangeListener extends AbstractAnomalyProvider {
    final PowerConfigManager owner;

    ConfigChangeListener(PowerConfigManager owner) {
        super();
        this.owner = owner;
    }

    public void applyConfigChange(AnomalyConfig event) {
        String key = event.getKey();
        String value = event.getValue();
        // Logs every key before filtering, so unrelated settings also appear in the log.
        RensarixLog.logEngError("Power:PowerConfig", "Setting Key : " + key + ", Value : " + value);
        if (!"sec_anomaly_config".equals(key)) {
            return;
        }

        owner.applyConfig(value);
    }

    @Override
    public void onEventOccurred(Event event) {
        applyConfigChange((AnomalyConfig) event);
    }
}
