/*
 * Refreshes network statistics in the battery-stats service, at most once per minute. Every
 * PowerSample event checks the time since the owner's lastNetUpdate, and a refresh is only
 * requested after more than 60000 ms.
 */
package app.monitor2;

import android.os.RemoteException;
import android.os.SystemClock;

import calvivio.PowerGeneratorBase;
import calvivio.PowerSample;

import polling.Event;
import platform.FrameworkExtras;

class NetworkUpdateListener extends PowerGeneratorBase {
    final BatteryStatsMonitor owner;

    NetworkUpdateListener(BatteryStatsMonitor owner) {
        this.owner = owner;
    }

    public void onNetworkUpdate(PowerSample sample) {
        long now = SystemClock.elapsedRealtime();

        if (now - owner.lastNetUpdate > 60 * 1000) {
            try {
                // The timestamp is advanced before the remote call, so a RemoteException still
                // delays the next attempt by a full minute.
                owner.lastNetUpdate = now;
                FrameworkExtras.noteUpdateNetworkStats(owner.getBatteryStats(owner), "download");
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        onNetworkUpdate((PowerSample) event);
    }
}
