/*
 * Plain record of one device-usage interval, whose fields the DEVICE_HISTORY adapters in this
 * package bind as columns. It can be built from explicit values or copied from one SemBatteryStats
 * snapshot, and accumulate then adds further snapshots into the same totals. The two timestamps
 * come only from construction, while every other field is summed.
 */
package app.batteryhistory;

import com.samsung.android.sdhms.SemBatteryStats;

public class DeviceHistory {
	/**
	 * startTime and endTime are set once at construction, and accumulate never widens them.
	 */
	public long startTime;
	public long endTime;
	public double totalPower;
	public double screenPower;
	public long screenOnTime;
	public long screenOffTime;
	public int screenOnDischarge;
	public int screenOffDischarge;
	public int screenOnCount;
	public long highBrightnessTime;
	public long highRefreshTime;

	public DeviceHistory(long startTime, long endTime, double totalPower, double screenPower, long screenOnTime, long screenOffTime, int screenOnDischarge, int screenOffDischarge, int screenOnCount, long highBrightnessTime, long highRefreshTime) {
		this.startTime = startTime;
		this.endTime = endTime;
		this.totalPower = totalPower;
		this.screenPower = screenPower;
		this.screenOnTime = screenOnTime;
		this.screenOffTime = screenOffTime;
		this.screenOnDischarge = screenOnDischarge;
		this.screenOffDischarge = screenOffDischarge;
		this.screenOnCount = screenOnCount;
		this.highBrightnessTime = highBrightnessTime;
		this.highRefreshTime = highRefreshTime;
	}

	public DeviceHistory(SemBatteryStats battery) {
		this.startTime = battery.getStartTimestamp();
		this.endTime = battery.getEndTimestamp();
		this.totalPower = battery.getTotalPowerUsage();
		this.screenPower = battery.getScreenPowerUsage();
		this.screenOnTime = battery.getScreenOnTime();
		this.screenOffTime = battery.getScreenOffTime();
		this.screenOnDischarge = battery.getScreenOnDischarge();
		this.screenOffDischarge = battery.getScreenOffDischarge();
		this.screenOnCount = battery.getScreenOnCount();
		this.highBrightnessTime = battery.getHighBrightnessTime();
		this.highRefreshTime = battery.getHighRefreshRateTime();
	}

	/**
	 * Adds each counter from battery to the running total, so screenOnCount 3 plus a snapshot
	 * reporting 2 gives 5. The int fields wrap around without error if their sums exceed the int
	 * range.
	 */
	public void accumulate(SemBatteryStats battery) {
		this.totalPower += battery.getTotalPowerUsage();
		this.screenPower += battery.getScreenPowerUsage();
		this.screenOnTime += battery.getScreenOnTime();
		this.screenOffTime += battery.getScreenOffTime();
		this.screenOnDischarge += battery.getScreenOnDischarge();
		this.screenOffDischarge += battery.getScreenOffDischarge();
		this.screenOnCount += battery.getScreenOnCount();
		this.highBrightnessTime += battery.getHighBrightnessTime();
		this.highRefreshTime += battery.getHighRefreshRateTime();
	}
}
