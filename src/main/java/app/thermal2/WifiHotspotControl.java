/*
 * Limiter that turns the Wi-Fi access point off when level 1 is applied while the AP is on; other
 * levels only record the value.
 */
package app.thermal2;

import android.net.wifi.WifiManager;

import com.samsung.android.wifi.SemWifiManager;

public class WifiHotspotControl extends Limiter {
    final ThermalRestrictionManager thermalHost;
    private int limit;
    WifiManager wifiManager;
    SemWifiManager semWifiManager;

    public WifiHotspotControl(ThermalRestrictionManager limitManager) {
        super(limitManager, false, false);
        this.limit = -1;
        this.thermalHost = limitManager;
        this.wifiManager = (WifiManager) ThermalRestrictionManager.getContext(limitManager).getSystemService("wifi");
        this.semWifiManager = (SemWifiManager) ThermalRestrictionManager.getContext(limitManager).getSystemService("sem_wifi");
    }

    @Override
    public int getLevel() {
        return this.limit;
    }

    @Override
    public void applyLevel(int levels) {
        if (this.limit != levels) {
            // The level is stored before the check. Reapplying 1 after the AP is switched back on
            // therefore does nothing, and a null manager still updates the level.
            this.limit = levels;
            if (this.wifiManager != null && this.semWifiManager != null && levels == 1 && this.wifiManager.isWifiApEnabled()) {
                this.semWifiManager.setWifiApEnabled(null, false);
            }
        }
    }

    @Override
    public String toString() {
        return "HP:" + this.limit;
    }
}
