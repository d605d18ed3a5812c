/*
 * On a ChangeEvent, writes an empty string to the sec_anomaly_config system setting, unless
 * PowerConfigManager has already applied a config that matched at least one threshold key.
 */
package app.power3;

import android.provider.Settings;

import app.events.ChangeEvent;
import app.events.TypedEventListener;
import polling.Event;

class ConfigResetListener extends TypedEventListener {
    final PowerConfigManager owner;

    ConfigResetListener(PowerConfigManager owner) {
        super();
        this.owner = owner;
    }

    public void resetAnomalyConfig(ChangeEvent event) {
        if (!PowerConfigManager.isConfigUpdated(owner)) {
            Settings.System.putString(owner.context.getContentResolver(), "sec_anomaly_config", "");
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        resetAnomalyConfig((ChangeEvent) event);
    }
}
