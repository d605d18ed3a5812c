package device.usage;

/**
 * Remembers the display state with a wall-clock start. stop() records the elapsed milliseconds.
 */
class StateTimer
{

    boolean active;
    long startTime;
    long elapsed;

    StateTimer(boolean dspOn)
    {
        this.active = dspOn;
        this.startTime = System.currentTimeMillis();
        elapsed = 0;
    }

    void stop()
    {
        this.elapsed = System.currentTimeMillis() - startTime;
    }
}
