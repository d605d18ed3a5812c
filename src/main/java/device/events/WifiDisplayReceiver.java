/*
 * Listens for the display sink state broadcast and publishes a WifiDisplayEvent only when the
 * sharing flag flips, returning null otherwise.
 */
package device.events;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import polling.BroadcastEventGenerator;

public class WifiDisplayReceiver extends BroadcastEventGenerator {
    private boolean sharing = false;

    @Override
    public String resetForceLog() {
        return WifiDisplayReceiver.class.getName();
    }

    @Override
    public IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.intent.action.WIFI_DISPLAY_SINK_STATE");
        return filter;
    }

    @Override
    public WifiDisplayEvent createEvent(Context context, Intent intent) {
        boolean curSharing = intent.getBooleanExtra("ScreenSharing", false);
        int state = intent.getIntExtra("state", 0);
        // Sharing counts only when the ScreenSharing extra is true and state is 1; missing extras
        // default to false and 0, so ScreenSharing true with no state reads as not sharing.
        if (curSharing && state == 1) {
            curSharing = true;
        } else {
            curSharing = false;
        }

        if (curSharing != this.sharing) {
            this.sharing = curSharing;
            return new WifiDisplayEvent(curSharing);
        } else {
            return null;
        }
    }
}
