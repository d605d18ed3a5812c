package miletra;

import polling.Event;

/**
 * MileTraEvent class is Event class that hold browser's dash mode state
 */
public class MileTraEvent implements Event {

    /**
     * Boxed, so a null passed in makes isMileTra() return null, and unboxing it throws.
     */
    private Boolean mileTra;

    public MileTraEvent(Boolean mileTra) {
        this.mileTra = mileTra;
    }

    /**
     * Flag of browser dash mode state
     * @return state of browser dash mode
     */
    public Boolean isMileTra() {
        return mileTra;
    }
}
