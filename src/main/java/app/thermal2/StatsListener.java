/*
 * Copies instant and available power from each power stats event into ThermalMonitor through its
 * static setters; events that are not StatsEvent fail the cast in onEventOccurred.
 */
package app.thermal2;

import app.power2.PowerMonitorBase;
import app.power2.StatsEvent;
import polling.Event;

/**
 * PowerMonitorBase 구독으로 전력 통계 갱신을 수신해 {@link ThermalMonitor}에 반영한다.
 */
class StatsListener extends PowerMonitorBase {
    final ThermalMonitor owner;

    StatsListener(ThermalMonitor owner) {
        this.owner = owner;
    }

    @Override
    public void onEventOccurred(Event event) {
        handleStats((StatsEvent) event);
    }

    public void handleStats(StatsEvent event) {
        ThermalMonitor.setInstantPower(owner, event.getInstantPower());
        ThermalMonitor.setAvailablePower(owner, event.getAvailablePower());
    }
}
