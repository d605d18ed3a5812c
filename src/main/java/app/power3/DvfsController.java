/*
 * Caps the CPU frequency while a power-saving display policy holds. The constructor prepares two
 * SemDvfsManager caps, registers DvfsPolicyListener and DvfsForegroundListener with
 * MonitorManager, and applies the policy returned from registration. A qualifying policy posts
 * DvfsDelayedTask on the handler; when the task runs, it sets boostScheduled and calls
 * updateBoost, which chooses the cap. Later foreground or policy changes call updateBoost again.
 */
package app.power3;

import app.monitor3.MonitorManager;
import app.power.FeatureFlags;
import app.thermal2.SsrmSettingsEngine;

import android.content.Context;
import android.os.Handler;

import com.samsung.android.os.SemDvfsManager;

import displayconfig.DisplayConfig;

public class DvfsController {
    boolean cameraForeground;
    int thresholdC;
    int thresholdD;
    Context context;
    boolean gameForeground;
    SemDvfsManager maxDvfs = null;
    SemDvfsManager minDvfs = null;
    Handler handler;
    DvfsPolicyListener policyListener = null;
    DvfsForegroundListener foregroundListener = null;
    int thresholdA = 0;
    int thresholdB = 0;
    /**
     * True only after the delayed task has run, and until the next policy that does not qualify;
     * updateBoost acquires caps only while this is set.
     */
    boolean boostScheduled = false;
    Runnable boostTask = new DvfsDelayedTask(this);

    boolean lastGameForeground = false;
    boolean lastCameraForeground = false;
    boolean primaryActive;
    boolean secondaryActive;
    boolean tertiaryActive;
    boolean quaternaryActive;

    public DvfsController(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        // Coefficients for the percent-based frequency lookups below; the feature flags either
        // raise both or lower both.
        double maxCoefficient = 0.7;
        double minCoefficient = 0.6;
        if (FeatureFlags.RAISED_CPU_LIMIT) {
            minCoefficient = 0.7;
            maxCoefficient = 0.8;
        } else if (FeatureFlags.REDUCED_CPU_LIMIT) {
            minCoefficient = 0.55;
            maxCoefficient = 0.65;
        }
        this.maxDvfs = SemDvfsManager.createInstance(context, "PSM_CPU_MAX", 13);
        SemDvfsManager manager = this.maxDvfs;
        // Each cap is the larger of the coefficient-based frequency and a fixed-frequency lookup,
        // so the fixed value acts as a floor.
        manager.setDvfsValue(Math.max(manager.getApproximateFrequencyByPercentForSsrm(maxCoefficient), this.maxDvfs.getApproximateFrequency(1300000)));
        this.minDvfs = SemDvfsManager.createInstance(this.context, "UPSM_CPU_MAX", 13);
        SemDvfsManager minDvfs = this.minDvfs;
        minDvfs.setDvfsValue(Math.max(minDvfs.getApproximateFrequencyByPercentForSsrm(minCoefficient), this.minDvfs.getApproximateFrequency(1200000)));
        this.policyListener = new DvfsPolicyListener(this);
        // The result of registering the policy listener is cast to DisplayConfig and applied last,
        // after both listeners exist; applyPolicy ignores null.
        DisplayConfig policy = (DisplayConfig)MonitorManager.getInstance(this.context).processEvent(this.policyListener);
        this.foregroundListener = new DvfsForegroundListener(this);

        MonitorManager.getInstance(this.context).processEvent(this.foregroundListener);
        applyPolicy(policy);
    }

    static void forwardPolicy(DvfsController controller, DisplayConfig policy) {
        controller.applyPolicy(policy);
    }

    private void applyPolicy(DisplayConfig policy) {
        if (policy != null) {
            this.primaryActive = policy.isLowPowerBackDataOff();
            this.secondaryActive = policy.isBrightnessLimited();
            this.thresholdA = policy.getBrightnessLimitLevel();
            this.thresholdB = policy.getResolutionLevel();
            this.tertiaryActive = policy.isMinimalBatteryUse();
            this.quaternaryActive = policy.isRestrictedPerformance();
            this.thresholdC = policy.getLowPowerBackDataOff();
            this.thresholdD = policy.getBrightnessLimitState();
            if ((this.primaryActive && this.secondaryActive) || (this.tertiaryActive && this.quaternaryActive)) {
                // the CPU cap is applied only after the policy has held for two minutes
                this.handler.removeCallbacks(boostTask);
                // Removing any pending task first makes each qualifying policy restart the full
                // delay instead of queuing a second run.
                this.handler.postDelayed(this.boostTask, 120000);
            } else {
                // Clearing the flag first makes updateBoost release both caps and reset
                // SsrmSettingsEngine.
                this.boostScheduled = false;
                updateBoost();
            }
        }
    }

    /**
     * With boostScheduled set, the first flag pair wins: minDvfs is released and maxDvfs acquired,
     * but a game or camera in front releases both instead. Otherwise the second pair releases
     * maxDvfs and acquires minDvfs, and with neither pair nothing changes. Without boostScheduled,
     * both caps are released.
     */
    void updateBoost() {
        if (this.boostScheduled) {
            SemDvfsManager target;
            if (this.primaryActive && this.secondaryActive) {
                this.minDvfs.release();
                if (this.gameForeground || this.cameraForeground) {
                    this.maxDvfs.release();
                    return;
                }
                target = this.maxDvfs;
            } else if (!this.tertiaryActive || !this.quaternaryActive) return;
            else {
                this.maxDvfs.release();
                target = this.minDvfs;
            }
            target.acquire();
        } else {
            this.maxDvfs.release();
            this.minDvfs.release();
            SsrmSettingsEngine.getInstance().resetSettings();
        }
    }
}
