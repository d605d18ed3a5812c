/*
 * Event reporting whether car mode was on after the broadcast that produced it.
 */
package app.carmode;

import polling.Event;

public class CarModeState implements Event {
    private boolean carMode;

    public CarModeState(boolean carMode) {
        this.carMode = carMode;
    }

    public boolean getCarMode() {
        return carMode;
    }
}
