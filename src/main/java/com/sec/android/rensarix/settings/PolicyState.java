/*
 * Holds the values parsed from policy XML: tables keyed by name, a default pair, a temperature
 * mode, a threshold, two rule maps and four clock values. Fields are package-private, and the
 * class exposes only getters. reset restores the initializer defaults, and applyToGlobals pushes
 * the state into ThermalFeatureFlags and DeviceProps.
 */
package com.sec.android.rensarix.settings;

import app.manager.ThermalFeatureFlags;
import app.power.DeviceProps;
import app.power.FeatureFlags;
import app.power.RensarixLog;
import app.thermal2.PowerRule;
import app.thermal2.SiopNode;
import app.thermal2.ThermalPolicy;

import android.util.Pair;

import com.sec.android.rensarix.thermal.siop.Temperature;

import java.util.HashMap;

public class PolicyState {
    HashMap ratios = new HashMap();
    HashMap pairsByKey = new HashMap();
    HashMap mapsByKey = new HashMap();
    Pair defaultPair = null;
    Temperature temperature = null;
    /**
     * 350 is the default, and reset puts it back.
     */
    int threshold = 350;
    HashMap<Integer, SiopNode> rulesByName = new HashMap();
    HashMap<String, PowerRule> rulesByGroup = new HashMap();
    /**
     * -1 marks a clock as not set, and reset returns all four to -1.
     */
    int cpuMinClock = -1;
    int cpu0Clock = -1;
    int gpuMinClock = -1;
    int gpu0Clock = -1;

    PolicyState() {}

    /**
     * True when any child of the rule reports isActive; hasActiveChild does the same check for a
     * SiopNode.
     */
    private static boolean hasActivePolicy(PowerRule powerRule) {
        return powerRule.getChildren().stream().anyMatch(ThermalPolicy::isActive);
    }

    private static boolean hasActiveChild(SiopNode siopNode) {
        return siopNode.getChildren().stream().anyMatch(ThermalPolicy::isActive);
    }

    /**
     * Sets the feature flags only to true, so a flag left true by an earlier call is not cleared
     * here; the high-performance setting is written on every call.
     */
    void applyToGlobals() {
        boolean x;
        x = true;

        if (mapsByKey.containsKey("AP")) {
            ThermalFeatureFlags.forceEnabled = true;
            // The "AP" map must hold an Integer under "gap", and that value becomes the level.
            ThermalFeatureFlags.level = (Integer) ((HashMap) mapsByKey.get("AP")).get("gap");
        }

        if (temperature == Temperature.LRP) {
            ThermalFeatureFlags.forceEnabled = x;
            ThermalFeatureFlags.debugOverride = x;
        }

        if (temperature == Temperature.LRP2) {
            ThermalFeatureFlags.forceEnabled = x;
            ThermalFeatureFlags.legacyOverride = x;
            RensarixLog.logInfoTagged("TF", "ThermalFeature.SUPPORT_2D_LRP_BIGDATA = " + ThermalFeatureFlags.legacyOverride);
        }

        // An active child under any group rule or named rule counts. With both maps empty this is
        // false.
        boolean hasSupportedEntry = rulesByGroup.values().stream().anyMatch(rule -> hasActivePolicy(rule))
                || rulesByName.values().stream().anyMatch(node -> hasActiveChild(node));

        // x is still true here, so this equals hasSupportedEntry && !highPerfDisabled. For
        // example, an active rule with high performance not disabled gives true.
        x = (hasSupportedEntry == x && !FeatureFlags.highPerfDisabled);
        DeviceProps.setHighPerf(x);
    }

    /**
     * Restores every field to its initializer value, so a failed pass leaves nothing behind before
     * the default retry.
     */
    void reset() {
        this.ratios.clear();
        this.pairsByKey.clear();
        this.mapsByKey.clear();
        this.defaultPair = null;
        this.temperature = null;
        this.threshold = 350;
        this.rulesByName.clear();
        this.rulesByGroup.clear();
        this.cpuMinClock = -1;
        this.gpuMinClock = -1;
        this.gpu0Clock = -1;
        this.cpu0Clock = -1;
    }

    /**
     * Returns the live map itself, so changes made by callers show up in this state.
     */
    public HashMap<Integer, SiopNode> getRules() {
        return this.rulesByName;
    }

    public int getCpu0Clock() {
        return this.cpu0Clock;
    }

    public int getCpuMinClock() {
        return this.cpuMinClock;
    }

    public int getGpu0Clock() {
        return this.gpu0Clock;
    }

    public int getGpuMinClock() {
        return this.gpuMinClock;
    }

    public Temperature getTemperature() {
        return this.temperature;
    }

    public HashMap getRatios() {
        return this.ratios;
    }

    public int getThreshold() {
        return this.threshold;
    }

    public HashMap getGroupRules() {
        return this.rulesByGroup;
    }

    public Pair getPair(String key) {
        return (Pair) this.pairsByKey.get(key);
    }

    public Pair getDefaultPair() {
        return this.defaultPair;
    }

    public HashMap getMap(String key) {
        return (HashMap) this.mapsByKey.get(key);
    }
}
