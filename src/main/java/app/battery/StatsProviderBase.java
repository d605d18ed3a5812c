package app.battery;

import polling.SimpleEventListener;

/** Base listener for events of {@link BatteryStatsProvider}. */
public abstract class StatsProviderBase implements SimpleEventListener {
    @Override
    public String getGeneratorIdentifier() {
        // Listeners are matched to their generator by this name, so it must equal
        // BatteryStatsProvider's class name.
        return BatteryStatsProvider.class.getName();
    }

}
