/*
 * One on or off period whose duration stays 0 until finish sets it, in milliseconds from creation
 * to that call.
 */
package device.usage;

class ToggleSegment {
    boolean enabled;
    long durationMs;
    long startTime = System.currentTimeMillis();

    ToggleSegment(boolean state) {
        this.enabled = state;
        this.durationMs = 0;
    }

    void finish() {
        this.durationMs = System.currentTimeMillis() - this.startTime;
    }
}
