/*
 * One charge-state period holding a type label and an int level. finish sets its duration in
 * milliseconds, from creation to that call.
 */
package device.usage;

class StateSegment {
    long durationMs;
    long startTime = System.currentTimeMillis();
    String state;
    int value;

    StateSegment(String type, int state) {
        this.state = type;
        this.value = state;
    }

    void finish() {
        this.durationMs = System.currentTimeMillis() - this.startTime;
    }
}
