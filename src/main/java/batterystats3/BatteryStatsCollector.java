/*
 * Alarm-driven generator that builds a new BatteryStatsFetcher on each trigger and returns its
 * battery usage snapshot as the event.
 */
package batterystats3;

import polling.AlarmEventGenerator;

public class BatteryStatsCollector extends AlarmEventGenerator {

	@Override
	public BatteryStatsData createEvent() {
		BatteryStatsFetcher fetcher = new BatteryStatsFetcher(context);
		return fetcher.fetchStats();
	}
	
	@Override
	protected String createAction() {
		// Action string that this generator hands to AlarmEventGenerator.
		return "com.sec.android.alarm.refresh.battery_stats";
	}
	
	@Override
	public String getName() {
		return BatteryStatsCollector.class.getName();
	}

}
