package app.thermal3;

import app.power.ServiceHolder;
import app.traffic.TrafficEventBase;
import app.traffic.UsageItem;

import java.util.ArrayList;

/**
 * Proxy for traffic usage events.
 */

class VtCallPowerListener extends TrafficEventBase {

    /**
     * The owning {@code VideoCallMonitor} instance.
     */
    final VideoCallMonitor owner;

    /**
     * Creates a default instance.
     * @param owner the {@code VideoCallMonitor} instance
     */
    VtCallPowerListener(VideoCallMonitor owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onBatch(ArrayList items) {
        // Once either counter reaches 3, VtCallControl has been sent and both traffic listeners
        // stop counting.
        if (!owner.vtCallAllowed || owner.vtAttempts == 3 || owner.vtRetries == 3) {
            return;
        }
        // Only the newest item is read; an empty list makes get(-1) throw.
        UsageItem item = (UsageItem) items.get(items.size() - 1);
        // Three items in a row above 128 send control; a single lower rate resets the count.
        if (item.getRate() > 128) {
            owner.vtAttempts++;
            if (owner.vtAttempts == 3) {
                ServiceHolder.forwardStatus("VtCallControl", true);
            }
        } else {
            owner.vtAttempts = 0;
        }
    }

}
