package device.usage;

/**
 * Holds brightness, vrrRate and fps with a wall-clock start. stop() stores the elapsed milliseconds since
 * construction.
 */
class TimingSample
{
    int brightness;
    int vrrRate;
    float fps;
    long startTime;
    long duration;

    TimingSample(int brightness, float fps, int vrrRate)
    {
        this.startTime = System.currentTimeMillis();
        this.brightness = brightness;
        this.fps = fps;
        this.vrrRate = vrrRate;
        duration = 0;
    }

    void stop()
    {
        this.duration = System.currentTimeMillis() - startTime;
    }
}
