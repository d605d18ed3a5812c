// Stands in for the device framework: the Wi-Fi extension service. It drives no radio; it keeps
// the traffic-control rule and hotspot state it was asked for, and answers the hotspot interface
// name a run sets (null until then).
package com.samsung.android.wifi;

import android.net.wifi.WifiConfiguration;

public class SemWifiManager {
    private boolean tcRuleEnabled;
    private String tcRuleTarget;
    private int tcRuleLevel;
    private Boolean wifiApEnabled;
    private String wifiApInterfaceName;

    public SemWifiManager() {
    }

    public synchronized void setTCRule(boolean enable, String target, int level) {
        this.tcRuleEnabled = enable;
        this.tcRuleTarget = target;
        this.tcRuleLevel = level;
    }

    public synchronized void setWifiApEnabled(WifiConfiguration config, boolean enabled) {
        this.wifiApEnabled = enabled;
    }

    public synchronized String getWifiApInterfaceName() {
        return wifiApInterfaceName;
    }

    public synchronized void setWifiApInterfaceName(String name) {
        this.wifiApInterfaceName = name;
    }

    public synchronized boolean isTCRuleEnabled() {
        return tcRuleEnabled;
    }

    public synchronized String getTCRuleTarget() {
        return tcRuleTarget;
    }

    public synchronized int getTCRuleLevel() {
        return tcRuleLevel;
    }

    /** null until the program asked for a hotspot state. */
    public synchronized Boolean getRequestedWifiApEnabled() {
        return wifiApEnabled;
    }
}
