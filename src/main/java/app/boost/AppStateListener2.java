/*
 * Feeds media resource events into CpuBoostController2. Whether the state has pids becomes its
 * penDown flag, and refreshDvfsState then reapplies the boosts, so a true value releases baseBoost
 * and keeps onEldaLix from acquiring tabBoost.
 */
package app.boost;

import media.MediaProviderBase;
import media.MediaResourceState;
import polling.Event;

class AppStateListener2 extends MediaProviderBase {

    final CpuBoostController2 owner;

    AppStateListener2(CpuBoostController2 cpuBoostController2) {
        this.owner = cpuBoostController2;
    }

    public void onAppState(MediaResourceState config) {
        CpuBoostController2.setPenDown(this.owner, config.hasPids());
        CpuBoostController2.refreshDvfsState(this.owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        onAppState((MediaResourceState) event);
    }
}
