/*
 * Tracks temperature change for a throttled CPU or GPU component and turns it into a step for
 * ThrottleController. init sets the sampling interval (9 s for CPUFreqMax, 19 s for GPUFreqMax)
 * and resets the readings; isIntervalElapsed accumulates elapsed time until that interval is
 * reached; computeLevel then resets the timer, reads LRP (or AP when LRP reads below -300) and
 * chooses a target level from the latest and previous deltas. The first two computeLevel calls
 * after init only collect readings and use target level 1.
 */
package app.thermal2;

import android.os.SystemClock;

import com.sec.android.rensarix.thermal.siop.ComponentInfo;
import com.sec.android.rensarix.thermal.siop.Temperature;

class ThermalTrend {

    /**
     * Milliseconds counted toward maxValue; stops growing once it reaches maxValue.
     */
    long accumulatedTime;
    int tempDelta;
    /**
     * -999 marks that no reading has been taken yet.
     */
    int lastTemp;
    int prevDelta;
    long lastElapsedTime;
    /**
     * Interval length in ms, set by init.
     */
    long maxValue;
    final ThrottleController owner;

    ThermalTrend(ThrottleController controller) {
        owner = controller;
    }


    boolean isIntervalElapsed() {
        long now = SystemClock.elapsedRealtime();
        long delta = now - lastElapsedTime;
        lastElapsedTime = now;
        // Each call adds the time since the previous call; e.g. with maxValue 9000 and calls 4000
        // ms apart, the third call returns true.
        if (accumulatedTime < maxValue) {
            accumulatedTime += delta;
        }
        return accumulatedTime >= maxValue;
    }


    int computeLevel(int index, int level) {
        accumulatedTime = 0L;
        int targetLevel;

        if (lastTemp == -999) {
            lastTemp = readTemperature();
        } else {
            int currentTemp = readTemperature();
            tempDelta = currentTemp - lastTemp;
            lastTemp = currentTemp;

            if (prevDelta == -999) {
                prevDelta = tempDelta;
            } else {
                int stepDelta = ThrottleController.computeStepDelta(owner, index, level);
                // A non-negative stepDelta selects the rising-heat table: a delta of 10 or more
                // gives 3, above 6 gives 2, below -2 gives 0, else 1, and a fall steeper than a
                // previous fall forces 0.
                if (stepDelta >= 0) {
                    int level1;
                    if (tempDelta >= 10) {
                        level1 = 3;
                    } else if (tempDelta > 6) {
                        level1 = 2;
                    } else if (tempDelta < -2) {
                        level1 = 0;
                    } else {
                        level1 = 1;
                    }
                    if (prevDelta < 0 && tempDelta < prevDelta) {
                        level1 = 0;
                    }
                    // The LV component level sets a floor: above 4 at least 3, 2 to 4 at least 2,
                    // exactly 1 at least 1; e.g. level1 0 with LV 3 gives 2.
                    int pocLevel = ComponentInfo.LV.getLevel();
                    if (pocLevel > 4) {
                        targetLevel = Math.max(level1, 3);
                    } else if (pocLevel > 1) {
                        targetLevel = Math.max(level1, 2);
                    } else if (pocLevel == 1) {
                        targetLevel = Math.max(level1, 1);
                    } else {
                        targetLevel = level1;
                    }
                } else {
                    Temperature lrp = Temperature.LRP;
                    // Otherwise, when LRP (read above -200) or BAT is at or below defaultLimit,
                    // target 99 is used.
                    if ((lrp.getRaw() > -200 && lrp.getRaw() <= ThrottleController.defaultLimit) || Temperature.BAT.getRaw() <= ThrottleController.defaultLimit) {
                        targetLevel = 99;
                    } else {
                        // With both deltas negative, a fall no steeper than the previous one, with
                        // the previous no steeper than -12, gives 1, and other falls give 2;
                        // otherwise a rise above 3 that keeps growing gives 0 and anything else 1.
                        if (tempDelta < 0 && prevDelta < 0) {
                            if (tempDelta >= prevDelta && prevDelta >= -12) {
                                if (tempDelta < -18 && prevDelta < -18) {
                                    targetLevel = 3;
                                } else {
                                    targetLevel = 1;
                                }
                            } else {
                                targetLevel = 2;
                            }
                        } else {
                            if (prevDelta > 3 && tempDelta > prevDelta) {
                                targetLevel = 0;
                            } else {
                                targetLevel = 1;
                            }
                        }
                    }
                }
                // prevDelta only advances on calls that reach a decision.
                prevDelta = tempDelta;
                return ThrottleController.computeTargetStep(owner, index, level, targetLevel);
            }
        }
        return ThrottleController.computeTargetStep(owner, index, level, 1);
    }


    int readTemperature() {
        int temp = Temperature.LRP.getCompensatedTemp();
        if (temp < -300) {
            temp = Temperature.AP.getCompensatedTemp();
        }
        return temp;
    }


    /**
     * Returns -1 and leaves state untouched for any other component name.
     */
    int init(String component) {
        if ("CPUFreqMax".equals(component)) {
            maxValue = 9000L;
        } else if ("GPUFreqMax".equals(component)) {
            maxValue = 19000L;
        } else {
            return -1;
        }
        accumulatedTime = 0L;
        lastElapsedTime = SystemClock.elapsedRealtime();
        lastTemp = -999;
        tempDelta = -999;
        prevDelta = -999;
        return 0;
    }
}
