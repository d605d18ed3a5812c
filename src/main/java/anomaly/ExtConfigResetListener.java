/*
 * On a change event, deletes the ext_anomaly_config entry from the global settings provider, then
 * runs the owner's settings check and logs the initial state, all on the owner's handler.
 */
package anomaly;

import android.net.Uri;

import app.events.ChangeEvent;
import app.events.TypedEventListener;
import polling.Event;

class ExtConfigResetListener extends TypedEventListener {
    final AnomalyConfigManager owner;

    ExtConfigResetListener(AnomalyConfigManager owner) {
        this.owner = owner;
    }

    private void resetExtConfig() {
        // The entry is deleted first, so the settings check that follows runs without it.
        this.owner.context.getContentResolver().delete(Uri.withAppendedPath(Uri.parse("content://settings/global"), "ext_anomaly_config"), null, null);
        AnomalyConfigManager.runSettingsCheck(this.owner);
        AnomalyUtils.logInitialState(this.owner.context);
    }

    public void onExtConfigEvent(ChangeEvent event) {
        this.owner.handler.post(() -> ExtConfigResetListener.this.resetExtConfig());
    }

    @Override
    public void onEventOccurred(Event event) {
        onExtConfigEvent((ChangeEvent)event);
    }
}
