/*
 * Limiter that applies a Wi-Fi traffic rule to the host's last package through setTCRule. Levels
 * run from 1 to 100, and 100 is stored as -1, meaning no limit. getLevelUp and getLevelDown step
 * from the current value and clamp the result. A rule is sent again when either the level or the
 * package changes, and the state is recorded only after a successful call.
 */
package app.thermal2;

import android.content.Context;

import app.power.RensarixLog;

import com.samsung.android.wifi.SemWifiManager;

class WifiTpControl extends Limiter {
    final ThermalRestrictionManager thermalHost;
    private int currentLimit;
    private SemWifiManager semWifiManager;
    private String lastSsid;

    public WifiTpControl(ThermalRestrictionManager limitManager, Context ctx) {
        super(limitManager, true, true);
        this.thermalHost = limitManager;
        this.semWifiManager = (SemWifiManager) ThermalRestrictionManager.getContext(limitManager).getSystemService("sem_wifi");
        this.currentLimit = -1;
        this.lastSsid = "";
    }

    private int clampLimit(int levels) {
        if (levels < 1) {
            levels = 1;
        } else if (levels > 100) {
            levels = 100;
        }
        // 100 means unrestricted and is returned as -1: clampLimit(150) and clampLimit(100) both
        // give -1, while clampLimit(-5) gives 1.
        if (levels == 100) {
            return -1;
        }
        return levels;
    }

    @Override
    public int getLevel() {
        return this.currentLimit;
    }

    @Override
    public int getLevelDown(int levels) {
        int currentLimit = this.currentLimit;
        // An unset limit counts as 100, so stepping down 30 from -1 gives 70, and stepping up 50
        // from 70 gives -1.
        if (currentLimit == -1) {
            currentLimit = 100;
        }
        return clampLimit(currentLimit - levels);
    }

    @Override
    public int getLevelUp(int levels) {
        int currentLimit = this.currentLimit;
        if (currentLimit == -1) {
            currentLimit = 100;
        }
        return clampLimit(currentLimit + levels);
    }

    @Override
    public void applyLevel(int levels) {
        String lastPackage = ThermalRestrictionManager.getLastPackage(this.thermalHost);
        if (this.semWifiManager == null || lastPackage == null || lastPackage.equals("")) {
            return;
        }
        if (this.currentLimit != levels || !this.lastSsid.equals(lastPackage)) {
            boolean hasLimit = levels != -1;
            try {
                this.semWifiManager.setTCRule(hasLimit, lastPackage, levels);
                ThermalStatus2.setTertiaryEntry(lastPackage, levels);
                // Updated only after setTCRule returns, so a call that throws is tried again on
                // the next applyLevel.
                this.currentLimit = levels;
                this.lastSsid = lastPackage;
            } catch (IllegalStateException e) {
                RensarixLog.logDebugTagged(this.tag, "setWifiHotspotTpRestriction:: IllegalStateException " + e);
            } catch (Exception e2) {
                RensarixLog.logDebugTagged(this.tag, "setWifiHotspotTpRestriction:: Exception " + e2);
            }
        }
    }

    @Override
    public String toString() {
        return "HT:" + String.format("%3d", Integer.valueOf(this.currentLimit));
    }
}
