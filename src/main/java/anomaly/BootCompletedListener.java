/*
 * On boot completion, reloads the packaged config from resources under the BOOT_COMPLETED action
 * and then re-registers the report-fetch operation, both on the owner's handler.
 */
package anomaly;

import com.sec.android.rensarix.anomaly.StatsConfigUpdater;

import app.events.ChangeEvent;
import app.events.TypedEventListener;
import polling.Event;

class BootCompletedListener extends TypedEventListener {
    final ComponentTable owner;

    BootCompletedListener(ComponentTable owner) {
        this.owner = owner;
    }

    private void applyBootConfig() {
        owner.loadResourceConfig(StatsConfigUpdater.ACTION.BOOT_COMPLETED);
        owner.registerFetchReports();
    }

    public void onBootEvent(ChangeEvent event) {
        // Posting moves the config work off the event thread and queues it in order behind the
        // owner's other posted tasks.
        this.owner.handler.post(() -> BootCompletedListener.this.applyBootConfig());
    }

    @Override
    public void onEventOccurred(Event event) {
        onBootEvent((ChangeEvent)event);
    }
}
