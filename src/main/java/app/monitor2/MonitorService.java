/*
 * Sets up the "Others" dump component. On construction it builds a Handler on the given thread's
 * looper, creates a lid monitor and overheat stats, appends three monitors to a static list, and
 * registers an EventRelay with MonitorManager so foreground-app events reach those monitors.
 * Because the list is static, every construction adds three more entries, and all instances share
 * them.
 */
package app.monitor2;

import app.monitor3.MonitorManager;
import app.support.DumpComponent;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.PrintWriter;
import java.util.ArrayList;

public class MonitorService extends DumpComponent {

	Handler handler;

	BatteryStatsMonitor lidMonitor = null;

	private static ArrayList monitors = new ArrayList();
	OverheatStats statsTracker = null;

	static ArrayList getMonitors() {
		return monitors;
	}
	
	public MonitorService(final Context context, final HandlerThread handlerThread) {
		super(context, handlerThread);
		this.handler = new Handler(handlerThread.getLooper());
		this.lidMonitor = new BatteryStatsMonitor(this.context);
		monitors.add(new ChargingTester(context, handler));
		monitors.add(new TemperatureController(context, handler));
		monitors.add(new ChargingController(context, handler));
		this.statsTracker = new OverheatStats(this.context);
		MonitorManager.getInstance(context).processEvent(new EventRelay(this));
	}

	@Override
	public void dump(@SuppressWarnings("unused") final PrintWriter printWriter, @SuppressWarnings("unused") final String[] array) {
                OverheatStats.dump(printWriter);
	}

	@Override
	public String getName() {
                return "Others";
	}
	
	@Override
        public void handleLevel(int kind) {
        }

	/**
	 * Returns false when no lid monitor exists; otherwise it returns whatever shouldThrottle gives
	 * for n.
	 */
	public boolean isLidClosed(final int n) {
		boolean b = false;
		if (this.lidMonitor != null) {
			b = this.lidMonitor.shouldThrottle(n);
		}
		return b;
	}

}
