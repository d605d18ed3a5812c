/*
 * Event holding one integer setting value with no setter; isEnabled treats any nonzero value,
 * negatives included, as on and 0 as off.
 */
package app.performance2;

import polling.Event;

/**
 * Event class for responsiveness
 */
public class ResponsivenessState implements Event {
    private int value;

    public ResponsivenessState(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    public boolean isEnabled() {
        return this.value != 0;
    }
}
