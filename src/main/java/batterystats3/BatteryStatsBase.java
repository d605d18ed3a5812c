/*
 * Base for polling listeners of BatteryStatsCollector, identified by its class name.
 */
package batterystats3;

import polling.PollingListener;

public abstract class BatteryStatsBase implements PollingListener {

	@Override
	public String getGeneratorIdentifier() {
		return BatteryStatsCollector.class.getName();
	}
}
