/*
 * Event carrying one boolean, which BrightnessModeGenerator sets to whether automatic brightness
 * is on.
 */
package app.brightness;

import polling.Event;

public class BrightnessState implements Event {

    boolean enabled;

    public BrightnessState(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
