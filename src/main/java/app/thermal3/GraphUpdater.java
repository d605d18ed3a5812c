/*
 * Turns each batch of traffic usage items into two throughput scores on LowPerformanceController.
 * It then recomputes the limited, throttled and battery-low flags and refreshes the low-throughput
 * state.
 */
package app.thermal3;

import app.traffic.TrafficEventBase;
import app.traffic.UsageItem;
import java.util.ArrayList;

class GraphUpdater extends TrafficEventBase {
    final LowPerformanceController controller;
    @Override
    public void onBatch(ArrayList pUsageItems) {
        // Both scores start one above baseThreshold, so an empty batch leaves them there. Each
        // item overwrites them, so only the last item's values remain.
        LowPerformanceController.setTempScore(this.controller, LowPerformanceController.baseThreshold() + 1.0);
        LowPerformanceController.setTputScore(this.controller, LowPerformanceController.baseThreshold() + 1.0);
        for (UsageItem usageItem : (ArrayList<UsageItem>) pUsageItems) {
            // Converts bytes to KiB: 2048 transmitted bytes give a score of 2.0.
            LowPerformanceController.setTempScore(this.controller, usageItem.getTxBytes() / 1024.0);
            LowPerformanceController.setTputScore(this.controller, usageItem.getRxBytes() / 1024.0);
        }
        LowPerformanceController.setTputLimited(this.controller, LowPerformanceController.passesThreshold(this.controller, LowPerformanceController.isTputLimited(this.controller)));
        LowPerformanceController.setTputThrottled(this.controller, LowPerformanceController.lowLimitReached(this.controller));
        LowPerformanceController.setBatLow(this.controller, LowPerformanceController.strictLimitReached(this.controller));
        LowPerformanceController.refreshLowTput(this.controller);
    }

    GraphUpdater(LowPerformanceController controller) {
        super();
        this.controller = controller;

    }

}
