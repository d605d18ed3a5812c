/*
 * Lazily creates and caches one RutEstimator through a process-wide instance. On the first
 * request, a feature flag chooses between the BatteryStatsTracker and PowerUsageHistory
 * implementations.
 */
package app.power3;

import app.power.FeatureFlags;

import android.content.Context;

import com.sec.android.rensarix.power.PowerUsageHistory;
import com.sec.android.rensarix.power.BatteryStatsTracker;
import com.sec.android.rensarix.power.RutEstimator;

public class PowerSourceProvider {
    private static PowerSourceProvider instance;
    private RutEstimator powerSource = null;

    private PowerSourceProvider() {
    }

    public static PowerSourceProvider getInstance() {
        if (instance == null) {
            instance = new PowerSourceProvider();
        }
        return instance;
    }

    /**
     * Only the Context given on the first call is used to construct the estimator; later calls
     * ignore their argument and return the cached object. Neither this method nor getInstance is
     * synchronized.
     */
    public RutEstimator getPowerSource(Context context) {
        if(powerSource != null) {
            return powerSource;
        }

        if (FeatureFlags.USE_BATTERY_STATS_TRACKER) {
            powerSource = new BatteryStatsTracker(context);
        } else {
            powerSource = new PowerUsageHistory(context);
        }

        return powerSource;
    }
}
