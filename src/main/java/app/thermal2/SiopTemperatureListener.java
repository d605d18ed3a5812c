/*
 * On each thermal snapshot, refreshes the primary and secondary Temperature values, writes
 * selected temperatures to system properties, recomputes the SIOP level from the monitor's state,
 * logs a one-line summary and finally reports raw temperatures to ThermalMonitor. The Temperature
 * values are reached statically, so the later steps read what the two loops just stored.
 */
package app.thermal2;

import android.os.Build;
import android.os.Debug;

import app.power.DeviceProps;
import app.power.FeatureFlags;
import app.power.RensarixLog;
import com.sec.android.rensarix.thermal.siop.Temperature;
import polling.Event;
import rensarix.thermal.monitor.TemperatureReading;
import rensarix.thermal.monitor.ThermalSnapshotListener;
import rensarix.thermal.monitor.ThermalTemperatureSnapshot;
import platform.FrameworkExtras;

/**
 * 온도 스냅샷이 전달되면 온도를 갱신/로깅하고 SIOP 레벨 갱신과 온도 보고를 요청한다.
 */
class SiopTemperatureListener extends ThermalSnapshotListener {
    final ThermalMonitor owner;

    SiopTemperatureListener(ThermalMonitor owner) {
        this.owner = owner;
    }

    @Override
    public void onEventOccurred(ThermalTemperatureSnapshot snapshot) {
        StringBuilder pstLog = new StringBuilder("SIOP:: ");
        String sysprops = "";
        for (Temperature temp : Temperature.getPrimaryTemps()) {
            // Primary temperatures are updated from every reading, invalid ones included, and all
            // feed the sysprops string; only valid raw values reach the log.
            temp.updateFrom(snapshot.getReading(temp.name()));
            sysprops += temp.getProcessedTemp() + " ";
            // -999: 유효하지 않은 온도
            if (temp.getRaw() != -999) {
                pstLog.append(temp + ":" + temp.getRaw() + " ");
            }
        }

        for (Temperature temp : Temperature.getSecondaryTemps()) {
            TemperatureReading r = snapshot.getReading(temp.name());
            // Secondary temperatures are updated only from valid readings, so an invalid one keeps
            // its previous value.
            if (r.getTemperature() != -999) {
                temp.updateFrom(r);
                pstLog.append(temp.name() + ":" + temp.getRaw() + " ");
            }
        }

        // The snapshot's policy value is passed to setNullLabel once per snapshot, after both
        // loops.
        Temperature.setNullLabel(snapshot.getPolicy());

        // 설정된 경우 AP, LRP, LRP2 온도를 시스템 속성으로 기록
        if (ThermalMonitor.isTempPropsEnabled(owner)) {
            DeviceProps.setPst(Temperature.AP.getProcessedTemp());
            DeviceProps.setLrp(Temperature.LRP.getProcessedTemp());
            DeviceProps.setLrp2(Temperature.LRP2.getProcessedTemp());
        }

        // 개발 빌드(user 빌드 제외)에서만 온도 목록을 기록
        if (FrameworkExtras.semIsProductDev() && !"user".equals(Build.TYPE)) {
            DeviceProps.setPstSet(sysprops);
        }

        owner.updateSiopLevel(ThermalMonitor.getSiopState(owner), ThermalMonitor.getSiopParam(owner));

        if (FeatureFlags.SUPPORT_MODEMQ_LOG) {
            pstLog.append("\nMODEMQ:: ");
            for (Temperature temp : Temperature.getThermalTemps()) {
                TemperatureReading r = snapshot.getReading(temp.name());
                if (r.getTemperature() != -999) {
                    pstLog.append(temp.name() + ":" + r.getTemperature() + "(" + r.getRawTemperature() + ") ");
                }
            }
        }

        RensarixLog.logInfoTagged(ThermalMonitor.TAG, pstLog.toString());
        // The level controller is updated only after the summary is logged, and the report below
        // reuses the raw values set in the loops above; the subbat value comes straight from the
        // snapshot.
        owner.siopLevelController.updateLevel();

        owner.reportTemperatures(
                Temperature.AP.getRaw(),
                Temperature.LRP.getRaw(),
                snapshot.getSubbatTemp(),
                Temperature.CHG.getRaw(),
                Temperature.PA.getRaw(),
                ThermalMonitor.getSiopState(owner));
    }

    @Override
    public void onEventOccurred(Event event) {
        // Bridge for the generic listener interface; an event that is not a snapshot fails the
        // cast.
        onEventOccurred((ThermalTemperatureSnapshot) event);
    }
}
