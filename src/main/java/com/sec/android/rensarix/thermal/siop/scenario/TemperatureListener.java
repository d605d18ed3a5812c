/*
 * On each thermal snapshot, compares the reference temperatures with the trigger and release
 * thresholds to start lux sampling or clear the scenario. When HBM plus is on, the Brightness
 * limiter is at level -1 and the screen is on, it also maps the processed LRP temperature and its
 * rise over three snapshots to a brightness-table entry, applied as a master brightness limit.
 */
package com.sec.android.rensarix.thermal.siop.scenario;

import app.thermal2.SsrmSettingsEngine;

import app.power.ServiceHolder;
import app.power.FeatureFlags;

import rensarix.thermal.monitor.ThermalSnapshotListener;
import rensarix.thermal.monitor.TemperatureReading;
import rensarix.thermal.monitor.ThermalTemperatureSnapshot;

import android.provider.Settings;

import com.sec.android.rensarix.thermal.siop.Temperature;

import app.monitor3.MonitorManager;

import polling.Event;
import platform.FrameworkExtras;

class TemperatureListener extends ThermalSnapshotListener {
    final HighBrightness highBrightness;

    TemperatureListener(HighBrightness hbmScenario) {
        super();
        highBrightness = hbmScenario;
    }

    @Override
    public void onEventOccurred(ThermalTemperatureSnapshot event) {
        boolean isBrightnessAuto = true;
        // On these flag paths the scenario runs only in automatic brightness mode. Manual mode
        // forwards false if the scenario is enabled and returns before both steps, while a missing
        // setting keeps the default of true.
        if (FeatureFlags.flagZ1 || FeatureFlags.flagR2 || FeatureFlags.flagT2 || FeatureFlags.flagO1) {
            try {
                isBrightnessAuto = (Settings.System.getInt(
                        MonitorManager.getContext().getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                if (isBrightnessAuto != true) {
                    if (SsrmSettingsEngine.getInstance().isScenarioEnabled("HighBrightness")) {
                        ServiceHolder.forwardStatus("HighBrightness", false);
                    }
                    return;
                }
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }
        Temperature[] refs = HighBrightness.getRefTempTypes();
        boolean isTriggered = false;
        boolean isReleased = false;

        for (Temperature ref : refs) {
            TemperatureReading tp = event.getTemperature(ref);
            // Readings of -999 are skipped; if every reference is skipped, both flags stay false
            // and nothing changes.
            if (tp.getValue() == -999)
                continue;
            // Flags are ORed across references, so with the default 410/380 one reading of 420 and
            // another of 370 set both.
            isTriggered |= tp.getValue() >= HighBrightness.getTempTrigger();
            isReleased |= tp.getValue() < HighBrightness.getTempRelease();
        }

        // Between release and trigger neither branch acts, which gives hysteresis. A game in front
        // blocks starting, and setting the flag before posting stops later snapshots from posting
        // again.
        if ((HighBrightness.isGame(highBrightness) || !isTriggered)) {
            if (isReleased && HighBrightness.isSensorActive(highBrightness))
                HighBrightness.clearScenario(highBrightness);
        } else {
            if (!HighBrightness.isSensorActive(highBrightness)) {
                HighBrightness.setSensorActive(highBrightness, true);
                HighBrightness.getHandler(highBrightness).post(HighBrightness.getSensorRegisterRunnable(highBrightness));
            }
        }
        if (HighBrightness.isHbmPlusOn(highBrightness) && highBrightness.mLimiterBrightness.getLevel() == -1 && HighBrightness.isScreenOn(highBrightness)) {
            synchronized (HighBrightness.getLock()) {
                int refTemp = Temperature.LRP.getProcessedTemp();
                int adjustedTemp, filteredTemp, index, brightnessLimit;
                HighBrightness.getTemperatureBuffer(highBrightness).add(Integer.valueOf(refTemp));
                if (HighBrightness.getTemperatureBuffer(highBrightness).size() > 3) {
                    HighBrightness.getTemperatureBuffer(highBrightness).remove(0);
                }

                if (HighBrightness.getTemperatureBuffer(highBrightness).size() == 3) {
                    // The gradient is newest minus oldest: 400, 404, 411 gives 11 and row 3. A
                    // gradient of 6 to 9 gives row 2, 3 to 5 gives row 1, and 2 or less, including
                    // a fall, gives row 0.
                    int gradient = ((Integer) HighBrightness.getTemperatureBuffer(highBrightness).get(2)).intValue()
                            - ((Integer) HighBrightness.getTemperatureBuffer(highBrightness).get(0)).intValue();
                    if (gradient >= 10) {
                        index = 3;
                    } else if (gradient >= 6) {
                        index = 2;
                    } else {
                        index = (gradient <= 2) ? 0 : 1;
                    }
                    // Columns step every 10 above 350: 372 gives 22/10 = 2, anything up to 359
                    // gives 0, and 410 or more gives 6, which falls outside the table and maps to
                    // -1.
                    adjustedTemp = refTemp - 350;
                    filteredTemp = Math.max(adjustedTemp / 10, 0);
                    brightnessLimit = (highBrightness.mBrightnessTable != null && filteredTemp < 6)
                            ? highBrightness.mBrightnessTable[index][filteredTemp]
                            : -1;
                    // The raw lookup is stored before clamping, so the limit is pushed only when
                    // the table value changes.
                    if (highBrightness.mLastBrightness != brightnessLimit) {
                        highBrightness.mLastBrightness = brightnessLimit;
                        // Entries of -1, an out-of-range column and values above the maximum all
                        // become mMaxBrightness.
                        if (brightnessLimit < 0 || brightnessLimit > HighBrightness.getMaxBrightness(highBrightness)) {
                            brightnessLimit = HighBrightness.getMaxBrightness(highBrightness);
                        }
                        FrameworkExtras.setMasterBrightnessLimit(HighBrightness.getPowerManager(highBrightness), -1, brightnessLimit, 200);
                    }
                }
            }
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        onEventOccurred((ThermalTemperatureSnapshot) event);
    }
}
