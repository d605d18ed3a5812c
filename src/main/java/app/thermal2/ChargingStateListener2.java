package app.thermal2;

import batterystats.BatteryStatusGeneratorBase;
import batterystats.ChargeEvent;
import polling.Event;

/**
 * 배터리 상태 변화를 수신해 {@link ThermalMonitor}의 충전 중 플래그를 갱신한다.
 * 상태 값이 2 또는 5이면 충전 중으로 본다.
 */
class ChargingStateListener2 extends BatteryStatusGeneratorBase {
    final ThermalMonitor owner;

    ChargingStateListener2(ThermalMonitor owner) {
        this.owner = owner;
    }

    @Override
    public void onEventOccurred(Event event) {
        handleState((ChargeEvent) event);
    }

    public void handleState(ChargeEvent event) {
        int chargingState = event.getStatus();
        // Any other status clears the charging flag.
        ThermalMonitor.setCharging(owner, chargingState == 2 || chargingState == 5);
    }
}
