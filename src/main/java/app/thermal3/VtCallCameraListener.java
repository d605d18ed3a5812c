/*
 * Counts consecutive traffic batches whose last sample shows a source-three transmit rate above
 * 128, and forwards VtCallControl once three in a row are seen.
 */
package app.thermal3;

import app.power.ServiceHolder;
import traffic.TrafficSampleListenerBase;
import traffic.TrafficTotals;

import java.util.ArrayList;

/**
 * Proxy for traffic sample events.
 */

class VtCallCameraListener extends TrafficSampleListenerBase {

    /**
     * The owning {@code VideoCallMonitor} instance.
     */
    final VideoCallMonitor owner;

    /**
     * Creates a default instance.
     * @param owner the {@code VideoCallMonitor} instance
     */
    VtCallCameraListener(VideoCallMonitor owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onBatch(ArrayList samples) {
        // These stop conditions are shared with VtCallPowerListener, so once either counter
        // reaches 3 both listeners ignore further batches.
        if (!owner.vtCallAllowed || owner.vtAttempts == 3 ||
            owner.vtRetries == 3) {
            return;
        }
        // Only the newest sample in the batch is judged, and an empty list throws
        // IndexOutOfBoundsException.
        TrafficTotals sample = (TrafficTotals) samples.get(samples.size() - 1);
        if (sample.getSourceThreeTxRate() > 128) {
            owner.vtRetries++;
            if (owner.vtRetries == 3) {
                ServiceHolder.forwardStatus("VtCallControl", true);
            }
        } else {
            // A single low sample resets the run; for example, rates of 129, 129 and then 100
            // leave vtRetries at 0.
            owner.vtRetries = 0;
        }
    }

}
