/*
 * Event holding the Wi-Fi connection info, which may be null, and the signal level computed for
 * it; only the level has a getter.
 */
package traffic;

import android.net.wifi.WifiInfo;

import polling.Event;

public class WifiSignalSample implements Event {
    private WifiInfo wifiInfo;

    private int signalLevel;

    public WifiSignalSample(WifiInfo wifiInfo, int signalLevel) {
        this.wifiInfo = wifiInfo;
        this.signalLevel = signalLevel;
    }

    public int getSignalLevel() {
        return signalLevel;
    }
}
