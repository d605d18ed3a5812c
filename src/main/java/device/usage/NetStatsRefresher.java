/*
 * Polling handler that forces a network stats update through battery stats when no update has been
 * recorded recently.
 */
package device.usage;

import android.os.RemoteException;
import android.os.SystemClock;

import calvivio.PowerGeneratorBase;
import calvivio.PowerSample;
import polling.Event;
import platform.FrameworkExtras;

class NetStatsRefresher extends PowerGeneratorBase {

  final NetUsageMonitor monitor;

  NetStatsRefresher(NetUsageMonitor monitor) {
    this.monitor = monitor;
  }

  // Asks battery stats for a network stats update at most every five minutes
  public void refreshNetStats(PowerSample sample) {
    long now = SystemClock.elapsedRealtime();

    // NetStatsListener also resets lastUpdate on every stats batch, so the request fires only
    // after five minutes without one.
    if (now - this.monitor.lastUpdate > 300000L)
      try {
        // Stamped before the call, so a failing request is not retried on every tick.
        this.monitor.lastUpdate = now;
        FrameworkExtras.noteUpdateNetworkStats(NetUsageMonitor.getBatteryStats(this.monitor), "netlog");
      } catch (RemoteException e) {
        e.printStackTrace();
      }
  }

  @Override
  public void onEventOccurred(Event ev) {
    refreshNetStats((PowerSample)ev);
  }
}
