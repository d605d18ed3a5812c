/*
 * A Limiter that applies a throughput level as a WiFi TC rule through smWifiManager, keyed by the
 * manager's current rule code. getLevelDown and getLevelUp step from the applied level. applyLevel
 * gates the first restriction on temperature and records the new state only after setTCRule
 * succeeds, so a failed call is attempted again on the next apply with the same inputs.
 */
package app.thermal2;

import android.content.Context;

import com.samsung.android.wifi.SemWifiManager;

import app.power.RensarixLog;

// Restricts WiFi throughput through a TC rule (level 1-99, -1 = no restriction).
// Requires 3 consecutive high-temperature readings before applying an initial restriction.
class WifiTputRestriction extends Limiter {
    final ThermalRestrictionManager outer;
    private SemWifiManager smWifiManager;
    private int appliedLevel;
    private String lastRuleName;
    private String lastRuleCode;
    /**
     * Consecutive readings above 50 degrees, capped at 3.
     */
    private int failCount;

    public WifiTputRestriction(ThermalRestrictionManager manager, Context ctx) {
        super(manager, true, true);
        outer = manager;
        smWifiManager = (SemWifiManager) ctx.getSystemService("sem_wifi");
        appliedLevel  = -1;
        lastRuleName  = "";
        lastRuleCode  = "";
        failCount     = 0;
    }

    /**
     * Clamps to the range 1 to 100 and maps 100 to -1. Example: from -1 (treated as 100),
     * getLevelUp(5) gives 105, then 100, then -1, while getLevelDown(10) gives 90.
     */
    private int clampLevel(int v) {
        if (v < 1)   { v = 1;   }
        if (v > 100) { v = 100; }
        return (v == 100) ? -1 : v;
    }

    // Require 3 consecutive readings above 50 before the initial restriction.
    private boolean shouldApplyLevel(int level) {
        // Counting applies only when going from unrestricted to restricted. Example: readings 52,
        // 53 and 51 give counts 1, 2 and 3, and only the third call passes. Any other transition
        // resets the count and passes at once.
        if (level != -1 && appliedLevel == -1) {
            if (ThermalRestrictionManager.getTemperature(outer) > 50.0) {
                failCount += (failCount < 3 ? 1 : 0);
            } else {
                failCount = 0;
            }
            return failCount >= 3;
        }
        failCount = 0;
        return true;
    }

    @Override
    public int getLevel() {
        return appliedLevel;
    }

    @Override
    public int getLevelDown(int delta) {
        int val = appliedLevel;
        if (val == -1) val = 100;
        return clampLevel(val - delta);
    }

    @Override
    public int getLevelUp(int delta) {
        int val = appliedLevel;
        if (val == -1) val = 100;
        return clampLevel(val + delta);
    }

    @Override
    public void applyLevel(int level) {
        String ruleName = ThermalRestrictionManager.getRuleName(outer);
        String ruleCode = ThermalRestrictionManager.getRuleCode(outer);
        if (smWifiManager == null || ruleName == null || ruleName.equals("") || ruleCode == null || ruleCode.equals("")) {
            return;
        }
        if (!shouldApplyLevel(level)) {
            // A level that is held back becomes -1: it removes the rule if one is applied, or is
            // skipped below as unchanged if the state is already -1.
            level = -1;
        }
        // Skips only when the level, rule name and rule code all match the last successful apply.
        if (appliedLevel == level && lastRuleName.equals(ruleName) && lastRuleCode.equals(ruleCode)) {
            return;
        }
        boolean enable = (level != -1);
        try {
            smWifiManager.setTCRule(enable, ruleCode, level);
            ThermalStatus2.setPrimaryEntry(ruleCode, level);
            appliedLevel = level;
            lastRuleName = ruleName;
            lastRuleCode = ruleCode;
        } catch (IllegalStateException e) {
            RensarixLog.logDebugTagged(tag, "setWifiTpRestriction:: IllegalStateException " + e);
        } catch (Exception e) {
            RensarixLog.logDebugTagged(tag, "setWifiTpRestriction:: Exception " + e);
        }
    }

    @Override
    public String toString() {
        return "WT:" + String.format("%3d", appliedLevel);
    }
}
