/*
 * Turns telephony events into UsageTracker state. Call, radio power and signal events each update
 * single fields. Service state events drive per-SIM 5G accounting in simSlots, where four
 * conditions are tracked: NR state 2, NR state 3, the sub6 band and the mmWave band. When 5G
 * availability is lost, or once more than 300000 ms (five minutes) have passed since it began,
 * logUsageAndReset writes the totals to the ThermalManager log and restarts the counters. In the
 * periodic case, a TimeSpan is also added to fiveGRecords while the tracker runs.
 */
package device.usage;

import android.os.SystemClock;
import android.telephony.SubscriptionManager;

import app.thermal.ThermalManager;
import telephony.sim.CallStateEvent;
import telephony.sim.RadioPowerEvent;
import telephony.sim.ServiceStateEvent;
import telephony.sim.SignalStrengthEvent;
import telephony.sim.TelephonyEventDispatcher;

class TelephonyListener extends TelephonyEventDispatcher {
    final UsageTracker monitor;

    TelephonyListener(UsageTracker monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onCallStateEvent(CallStateEvent callStateEvent) {
        int subscriptionId = callStateEvent.getSubscriptionId();
        // cameraActive is true only for call state 2. btConnected keeps the last logged value, so
        // only changes are logged.
        this.monitor.cameraActive = callStateEvent.getState() == 2;
        if (this.monitor.btConnected != this.monitor.cameraActive) {
            ThermalManager.logSetting(">>> [Call] CallStateOffHook : " + this.monitor.cameraActive + "(id: " + subscriptionId + ")");
            this.monitor.btConnected = this.monitor.cameraActive;
        }
    }

    @Override
    public void onRadioPowerEvent(RadioPowerEvent radioPowerEvent) {
        int state = radioPowerEvent.getState();
        // Only a changed radio power state is stored and logged.
        if (this.monitor.level != state) {
            this.monitor.level = state;
            ThermalManager.logSetting("RadioPowerState Changed : " + this.monitor.level);
        }
    }

    @Override
    public void onServiceStateEvent(ServiceStateEvent serviceStateEvent) {
        // The subscription's slot index is stored in unusedSlotCount and used to index simSlots
        // here and in logUsageAndReset. A negative index, or one not below simCount, skips all 5G
        // accounting.
        this.monitor.unusedSlotCount = SubscriptionManager.getSlotIndex(serviceStateEvent.getSubscriptionId());
        if (this.monitor.simSlots != null && this.monitor.simCount > this.monitor.unusedSlotCount && this.monitor.unusedSlotCount >= 0) {
            int nrState = serviceStateEvent.getNrState();
            // 5G counts as available when NR is connected or a frequency range is reported.
            boolean nrAvailable = serviceStateEvent.isNrConnected() || serviceStateEvent.hasNrFrequencyRange();
            boolean isSub6 = serviceStateEvent.isSub6();
            boolean isMmWave = serviceStateEvent.isMmWave();
            // Only a change in availability acts here. Gaining it starts the availability clock.
            // Losing it logs and resets with currentTime 0, which leaves availableSince at 0 and
            // each since field at 0 or -1.
            if (this.monitor.simSlots[this.monitor.unusedSlotCount].available != nrAvailable) {
                if (nrAvailable) {
                    this.monitor.simSlots[this.monitor.unusedSlotCount].availableSince = SystemClock.elapsedRealtime();
                    ThermalManager.logSetting(">>> [5G] Available (SIM # : " + this.monitor.unusedSlotCount + ") = true");
                } else {
                    ThermalManager.logSetting(">>> [5G] Available (SIM # : " + this.monitor.unusedSlotCount + ") = false");
                    logUsageAndReset(nrState, isSub6, isMmWave, 0);
                }
                this.monitor.simSlots[this.monitor.unusedSlotCount].available = nrAvailable;
                this.monitor.timer.record(System.currentTimeMillis());
            }

// Each condition follows the same three-way pattern. On entry, since is set and the count goes up.
// While the condition holds, the time since the last event is added and since moves to now. On
// exit, the remainder is added and since becomes 0. For example, entering state 2 at 10000, still
// in it at 40000 and leaving at 55000 add 30000 and then 15000, so enabledDuration grows by 45000
// and enabledCount by 1.
Sim5gStats stats = this.monitor.simSlots[this.monitor.unusedSlotCount];
if (stats.lastState != 2 && nrState == 2) {
    stats.enabledSince = SystemClock.elapsedRealtime();
    this.monitor.simSlots[this.monitor.unusedSlotCount].enabledCount++;
} else if (stats.lastState == 2 && nrState == 2) {
    long now = SystemClock.elapsedRealtime();
    Sim5gStats stats2 = this.monitor.simSlots[this.monitor.unusedSlotCount];
    stats2.enabledDuration += now - stats2.enabledSince;
    stats2.enabledSince = now;
} else if (stats.enabledSince > 0) {
    long now2 = SystemClock.elapsedRealtime();
    Sim5gStats stats3 = this.monitor.simSlots[this.monitor.unusedSlotCount];
    stats3.enabledDuration += now2 - stats3.enabledSince;
    stats3.enabledSince = 0;
}

Sim5gStats stats4 = this.monitor.simSlots[this.monitor.unusedSlotCount];
// NR state 3 is tracked apart from state 2, so moving from 2 to 3 closes one interval and opens
// the other in the same event.
if (stats4.lastState != 3 && nrState == 3) {
    stats4.connectedSince = SystemClock.elapsedRealtime();
    this.monitor.simSlots[this.monitor.unusedSlotCount].connectedCount++;
} else if (stats4.lastState == 3 && nrState == 3) {
    long now3 = SystemClock.elapsedRealtime();
    Sim5gStats stats5 = this.monitor.simSlots[this.monitor.unusedSlotCount];
    stats5.connectedDuration += now3 - stats5.connectedSince;
    stats5.connectedSince = now3;
} else if (stats4.connectedSince > 0) {
    long now4 = SystemClock.elapsedRealtime();
    Sim5gStats stats6 = this.monitor.simSlots[this.monitor.unusedSlotCount];
    stats6.connectedDuration += now4 - stats6.connectedSince;
    stats6.connectedSince = 0;
}

Sim5gStats stats7 = this.monitor.simSlots[this.monitor.unusedSlotCount];
// The band checks compare against lastBand, which is 1 for sub6 and 2 for mmWave. An event that
// reports neither band closes whichever interval was open.
if (stats7.lastBand != 1 && isSub6) {
    stats7.sub6Since = SystemClock.elapsedRealtime();
    this.monitor.simSlots[this.monitor.unusedSlotCount].sub6Count++;
} else if (stats7.lastBand == 1 && isSub6) {
    long now5 = SystemClock.elapsedRealtime();
    Sim5gStats stats8 = this.monitor.simSlots[this.monitor.unusedSlotCount];
    stats8.sub6Duration += now5 - stats8.sub6Since;
    stats8.sub6Since = now5;
} else if (stats7.sub6Since > 0) {
    long now6 = SystemClock.elapsedRealtime();
    Sim5gStats stats9 = this.monitor.simSlots[this.monitor.unusedSlotCount];
    stats9.sub6Duration += now6 - stats9.sub6Since;
    stats9.sub6Since = 0;
}

Sim5gStats stats10 = this.monitor.simSlots[this.monitor.unusedSlotCount];
if (stats10.lastBand != 2 && isMmWave) {
    stats10.mmwSince = SystemClock.elapsedRealtime();
    this.monitor.simSlots[this.monitor.unusedSlotCount].mmwCount++;
} else if (stats10.lastBand == 2 && isMmWave) {
    long now7 = SystemClock.elapsedRealtime();
    Sim5gStats stats11 = this.monitor.simSlots[this.monitor.unusedSlotCount];
    stats11.mmwDuration += now7 - stats11.mmwSince;
    stats11.mmwSince = now7;
} else if (stats10.mmwSince > 0) {
    long now8 = SystemClock.elapsedRealtime();
    Sim5gStats stats12 = this.monitor.simSlots[this.monitor.unusedSlotCount];
    stats12.mmwDuration += now8 - stats12.mmwSince;
    stats12.mmwSince = 0;
}

// lastState and lastBand must be written after the four checks above, because those checks compare
// against the previous event's values. sub6 wins when both band flags are set.
Sim5gStats stats13 = this.monitor.simSlots[this.monitor.unusedSlotCount];
stats13.lastState = nrState;
stats13.lastBand = isSub6 ? 1 : isMmWave ? 2 : 0;

long currentTime = SystemClock.elapsedRealtime();
Sim5gStats stats14 = this.monitor.simSlots[this.monitor.unusedSlotCount];
long availableSince = stats14.availableSince;

// A report is due once availability has lasted more than 300000 ms. availableSince must be
// positive and in the past, so the 0 left by a loss of availability stops periodic reports until
// 5G becomes available again.
if (availableSince > 0 && availableSince < currentTime && currentTime - availableSince > 300000) {
    if (this.monitor.running && this.monitor.fiveGRecords != null) {
        // The TimeSpan pairs state-2 plus state-3 time with sub6 plus mmWave time. Both are
        // milliseconds built up since the last reset.
        long totalDuration = stats14.enabledDuration + stats14.connectedDuration;
        long avg = stats14.sub6Duration + stats14.mmwDuration;

        TimeSpan span = new TimeSpan(totalDuration, avg);
        this.monitor.fiveGRecords.add(span);
    }

                // Passing the current time restarts availableSince and every open interval now, so
                // the next report covers the following five minutes.
                logUsageAndReset(nrState, isSub6, isMmWave, currentTime);
            }
        }
    }

    @Override
    public void onSignalStrengthEvent(SignalStrengthEvent signalStrengthEvent) {
        // The dBm reading is stored and, while the tracker runs, sampled into rssiSampleRecords.
        // The level is stored after sampling.
        this.monitor.cellSignalDbm = signalStrengthEvent.getDbm();
        if (this.monitor.running && this.monitor.rssiSampleRecords != null) {
            VolumeEvent volumeEvent = new VolumeEvent(this.monitor.cellSignalDbm);
            this.monitor.rssiSampleRecords.add(volumeEvent);
        }
        this.monitor.cellSignalLevel = signalStrengthEvent.getLevel();
    }

    /**
     * Logs the slot's totals as whole seconds joined to their entry counts; for example,
     * enabledDuration 45000 with enabledCount 1 prints enabled : 45_1. It then zeroes every
     * duration and count. Each since field restarts at currentTime if its condition still holds
     * and becomes -1 otherwise, and availableSince becomes currentTime. Total is measured from the
     * availableSince value read before this reset.
     */
    void logUsageAndReset(int nrState, boolean isSub6, boolean isMmWave, long currentTime) {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        long totalSec = (elapsedRealtime - this.monitor.simSlots[this.monitor.unusedSlotCount].availableSince) / 1000;
        int slot = this.monitor.unusedSlotCount;
        long enabledSec = this.monitor.simSlots[this.monitor.unusedSlotCount].enabledDuration / 1000;
        int enabledCount = this.monitor.simSlots[this.monitor.unusedSlotCount].enabledCount;
        long connectedSec = this.monitor.simSlots[this.monitor.unusedSlotCount].connectedDuration / 1000;
        int connectedCount = this.monitor.simSlots[this.monitor.unusedSlotCount].connectedCount;
        long sub6Sec = this.monitor.simSlots[this.monitor.unusedSlotCount].sub6Duration / 1000;
        int sub6Count = this.monitor.simSlots[this.monitor.unusedSlotCount].sub6Count;
        long mmwSec = this.monitor.simSlots[this.monitor.unusedSlotCount].mmwDuration / 1000;
        ThermalManager.logSetting(">>> [5G] Usage State (SIM # : " + slot + ") = (Total : " + totalSec + ", enabled : " + enabledSec + "_" + enabledCount + ", connected : " + connectedSec + "_" + connectedCount + ", sub6 : " + sub6Sec + "_" + sub6Count + ", mmW : " + mmwSec + "_" + this.monitor.simSlots[this.monitor.unusedSlotCount].mmwCount + ")");
        this.monitor.simSlots[this.monitor.unusedSlotCount].enabledDuration = 0;
        this.monitor.simSlots[this.monitor.unusedSlotCount].enabledCount = 0;
        this.monitor.simSlots[this.monitor.unusedSlotCount].enabledSince = nrState == 2 ? currentTime : -1;
        this.monitor.simSlots[this.monitor.unusedSlotCount].connectedDuration = 0;
        this.monitor.simSlots[this.monitor.unusedSlotCount].connectedCount = 0;
        this.monitor.simSlots[this.monitor.unusedSlotCount].connectedSince = nrState == 3 ? currentTime : -1;
        this.monitor.simSlots[this.monitor.unusedSlotCount].sub6Duration = 0;
        this.monitor.simSlots[this.monitor.unusedSlotCount].sub6Count = 0;
        this.monitor.simSlots[this.monitor.unusedSlotCount].sub6Since = isSub6 ? currentTime : -1;
        this.monitor.simSlots[this.monitor.unusedSlotCount].mmwDuration = 0;
        this.monitor.simSlots[this.monitor.unusedSlotCount].mmwCount = 0;
        this.monitor.simSlots[this.monitor.unusedSlotCount].mmwSince = isMmWave ? currentTime : -1;
        this.monitor.simSlots[this.monitor.unusedSlotCount].availableSince = currentTime;
        UsageTracker.debugFlagStatic = (totalSec > 0 ? 0 / 1000.0f / totalSec : 0.0d) >= 30.0d;
    }
}
