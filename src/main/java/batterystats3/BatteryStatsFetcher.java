/*
 * Looks up the "batterystats" service binder when constructed. On fetchStats it asks
 * FrameworkExtras for the usage stats through that binder and wraps the outcome in
 * BatteryStatsData.
 */
package batterystats3;

import android.content.Context;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.android.internal.app.IBatteryStats;
import com.android.internal.os.SemBatterySipper;
import platform.FrameworkExtras;

public class BatteryStatsFetcher {
	private Context context;
	private IBatteryStats batteryStats;
	
	public BatteryStatsFetcher(Context context) {
		this.context = context;
		this.batteryStats = IBatteryStats.Stub.asInterface(ServiceManager
				.getService("batterystats"));
	}
	
	public BatteryStatsData fetchStats() {
		SemBatterySipper sipper = null;
		try {
			sipper = FrameworkExtras.getSemBatteryUsageStats(batteryStats);
			// A null reply is replaced by an empty SemBatterySipper, so the returned data holds a
			// non-null sipper in that case.
			if (sipper == null) {
                return new BatteryStatsData(new SemBatterySipper());
            }
		} catch (RemoteException e) {
			// After a RemoteException the stack trace is printed and the method falls through,
			// wrapping whatever sipper holds.
			e.printStackTrace();
		}
		return new BatteryStatsData(sipper);
	}
}
