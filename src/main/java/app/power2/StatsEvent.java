/*
 * Holds one poll's sample and exposes it under several getter names: getCurrent, getCpuTime and
 * getInstantPower all return the stored current, while getPowerLimit, getAvailablePower, getValue
 * and b all return the stored power.
 */
package app.power2;

import polling.Event;

/**
 * One PowerMonitor poll: the ADC values (null when unsupported), the current, and the power
 * (-1 while sensing is off).
 */
public class StatsEvent implements Event {
    private int[] adcValues;
    private int current;
    private int power;

    public StatsEvent(int[] adcValues, int current, int power) {
        this.adcValues = adcValues;
        this.current = current;
        this.power = power;
    }

    public int[] getUidValues() {
        // Returns the stored array itself, so a caller writing into it changes this event.
        return adcValues;
    }

    public int getCurrent() {
        return current;
    }

    public int getCpuTime() {
        return current;
    }

    public int getInstantPower() {
        return current;
    }

    public int getPowerLimit() {
        return power;
    }

    public int getAvailablePower() {
        return power;
    }

    public int getValue() {
        return power;
    }

    public int b() {
        return power;
    }
}
