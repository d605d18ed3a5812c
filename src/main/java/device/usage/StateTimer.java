/*
 * Records whether the display was on and when the timer began; stop stores the milliseconds
 * elapsed since construction.
 */
package device.usage;

class StateTimer
{

    boolean active;
    long startTime;
    long duration;

    StateTimer(boolean dspOn)
    {
        this.active = dspOn;
        this.startTime = System.currentTimeMillis();
        duration = 0;
    }

    void stop()
    {
        this.duration = System.currentTimeMillis() - startTime;
    }
}
