/*
 * Holds a raw enhanced_processing value. isOff, isOn and isAuto test for 0, 1 and 2, so any other
 * value makes all three false.
 */
package app.probe;

import polling.Event;

public class EnhancedProcessingState implements Event {
    int state;

    public EnhancedProcessingState(int value) {
        this.state = value;
    }

    public int getState() {
        return this.state;
    }

   public boolean isOn() {
        return this.state == 1;
   }

   public boolean isOff() {
        return this.state == 0;
   }

   public boolean isAuto() {
        return this.state == 2;
   }
}
