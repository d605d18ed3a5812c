/*
 * After the app's data is cleared, reloads the packaged config under the DATA_CLEARED action and
 * re-registers the report-fetch operation on the owner's handler.
 */
package anomaly;

import com.sec.android.rensarix.anomaly.StatsConfigUpdater;

import app.packagereceiver.DataClearedEvent;
import app.packagereceiver.PackageDataClearedReceiverBase;
import polling.Event;

class DataClearedListener extends PackageDataClearedReceiverBase {
    final ComponentTable owner;

    DataClearedListener(ComponentTable owner) {
        this.owner = owner;
    }

    /**
     * On success, loadResourceConfig resets the stored version to 0.
     */
    private void applyDataCleared() {
        this.owner.loadResourceConfig(StatsConfigUpdater.ACTION.DATA_CLEARED);
        this.owner.registerFetchReports();
    }

    public void onDataCleared(DataClearedEvent event) {
        this.owner.handler.post(() -> DataClearedListener.this.applyDataCleared());
    }

    @Override
    public void onEventOccurred(Event event) {
        onDataCleared((DataClearedEvent)event);
    }
}
