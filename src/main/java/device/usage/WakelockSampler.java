/*
 * Monitor that registers a polling handler on a ten-minute secondary interval and, through
 * collectWakelocks, logs the top kernel wakelocks from battery stats data. The lifecycle methods
 * only toggle running and report nothing. start must run before collectWakelocks, because the
 * context it saves is used to obtain the WakelockMonitor singleton.
 */
package device.usage;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import app.monitor3.MonitorManager;

import com.sec.android.rensarix.common.base.IPollingEReceiver;

import batterystats3.BatteryStatsData;
import app.thermal.ThermalManager;

public class WakelockSampler extends MonitorBase {

	WakelockMonitor monitor = null;

	// POLLING
	PollingEventHandler trigger;

	@Override
	public void stop() {
		this.running = false;
	}

	@Override
	public void update(long counter) {
		this.running = false;
	}

	@Override
	public String getInfo() {
		return null;
	}

	@Override
	public String getCode() {
		return null;
	}

	@Override
	public String getExtra() {
		return null;
	}

	@Override
	public void start(Context context, Handler handler) {

		this.context2 = context;
		this.handler = handler;

		this.trigger = new PollingEventHandler(this);

		MonitorManager engine = MonitorManager.getInstance(context);
		engine.handleSecondaryPollingEvent(this.trigger,
				IPollingEReceiver.IntervalType.INTERVAL_10_MIN);
	}

	@Override
	public void flush() {
		this.running = true;
	}

	@Override
	public String toJson() {
		return null;
	}

	Context context2;

	@Override
	public void refresh(long counter) {
	}

	@Override
	public boolean hasPendingData() {
		return false;
	}

	void collectWakelocks(BatteryStatsData batteryStats) {
		// Without sipper data the call does nothing.
		if (batteryStats.getSipper() == null)
			return;
		long now = SystemClock.elapsedRealtime() * 1000;

		if (monitor == null)
			monitor = WakelockMonitor.getInstance(context2);

		WakelockStats stats = monitor.readStats(
				batteryStats.getKernelWakelockList(), now);
		// readStats returns null on its first call, so the first collection is skipped.
		if (stats != null) {
			if (!stats.isEmpty())
				ThermalManager.logWithTag("WKL", stats.describeTop());
			// Clears the stats even when nothing was logged.
			monitor.reset(stats);
		}
	}
}
