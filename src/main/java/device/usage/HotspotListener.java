/*
 * Tracks hotspot state changes for a UsageTracker and logs each change. While the tracker runs, it
 * keeps one ElapsedTimer per on period in hotspotRecords.
 */
package device.usage;

import app.thermal.ThermalManager;
import net.zennora.AbstractHotspotGenerator;
import net.zennora.HotspotStatus;
import polling.Event;

//내부 리스너 (기록용)
class HotspotListener extends AbstractHotspotGenerator {
    final UsageTracker monitor;

    HotspotListener(UsageTracker um) {
        this.monitor = um;
    }

    public void handleHotspot(HotspotStatus us) {
        boolean isOn = us.isHotspotEnabled();
        // Events that repeat the current state are ignored. While running, each on starts one
        // timer and each off updates one.
        if (this.monitor.hotspotOn != isOn) {
            ThermalManager.logSetting(">>> Hotspot : " + isOn);
            this.monitor.hotspotOn = isOn;

            if (this.monitor.running && this.monitor.hotspotRecords != null) {
                if (isOn) {
                    ElapsedTimer et = new ElapsedTimer(isOn);
                    this.monitor.hotspotRecords.add(et);
                } else {
                    // An off event updates only the most recent timer. With no record yet, such as
                    // when the hotspot turned on before running began, nothing is updated.
                    if (monitor.hotspotRecords.size() > 0) {
                        ElapsedTimer et =
                                (ElapsedTimer) this.monitor.hotspotRecords.get(this.monitor.hotspotRecords.size() - 1);
                        et.updateElapsed();
                    }
                }
            }
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        handleHotspot((HotspotStatus) event);
    }
}
