/*
 * Polls Wi-Fi signal strength while any tracked link is up. The constructor hands two listeners to
 * MonitorManager, and these set wifiConnected and mobileConnected from connectivity events. On
 * each poll, createEvent reads those flags and either queries WifiManager for the current
 * connection info and signal level or clears both. It then wraps the result in a WifiSignalSample.
 */
package traffic;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import app.monitor3.MonitorManager;

import polling.ThreadedPoller;

public class WifiSignalSampler extends ThreadedPoller {

    private WifiManager wifiManager = null;
    private WifiInfo wifiInfo = null;

    private int signalLevel = 0;

    /**
     * Both start false, so polls before the first connectivity event report null info and level 0.
     */
    private boolean wifiConnected;
    private boolean mobileConnected;

    public WifiSignalSampler() {
        MonitorManager listenerManager = MonitorManager.getInstance(context);
        listenerManager.processEvent(new WifiConnectivityListener(this));
        listenerManager.processEvent(new MobileConnectivityListener(this));
    }

    static void setWifiConnected(WifiSignalSampler owner, boolean c) {
        owner.wifiConnected = c;
    }


    static void setMobileConnected(WifiSignalSampler owner, boolean c) {
        owner.mobileConnected = c;
    }

    @Override
    public WifiSignalSample createEvent() {
        if (wifiConnected || mobileConnected) {
            // WifiManager is fetched from the inherited context on first need and cached.
            if (this.wifiManager == null) {
                this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            }
            if (this.wifiManager != null) {
                this.wifiInfo = this.wifiManager.getConnectionInfo();
                // When no connection info is returned, info becomes null but signalLevel keeps its
                // previous value.
                if (wifiInfo != null) {
                    this.signalLevel = this.wifiManager.calculateSignalLevel(wifiInfo.getRssi());
                }
            }
        } else {
            this.wifiInfo = null;
            this.signalLevel = 0;;
        }
        return new WifiSignalSample(this.wifiInfo, this.signalLevel);
    }



    @Override
    public String getName() {
        return WifiSignalSampler.class.getName();
    }
}
