/*
 * On a data-cleared event, posts to the owner's handler a call that logs the initial anomaly state
 * for the owner's context; no config is reinstalled here.
 */
package anomaly;

import app.packagereceiver.DataClearedEvent;
import app.packagereceiver.PackageDataClearedReceiverBase;
import polling.Event;

class DataClearedRefreshListener extends PackageDataClearedReceiverBase {
    final AnomalyConfigManager owner;

    DataClearedRefreshListener(AnomalyConfigManager owner) {
        this.owner = owner;
    }

    private void restoreConfig() {
        AnomalyUtils.logInitialState(this.owner.context);
    }

    /**
     * The event's contents are not read; only its arrival matters.
     */
    public void onDataClearedEvent(DataClearedEvent event) {
        this.owner.handler.post(() -> DataClearedRefreshListener.this.restoreConfig());
    }

    @Override
    public void onEventOccurred(Event event) {
        onDataClearedEvent((DataClearedEvent)event);
    }
}
