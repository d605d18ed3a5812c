package device.usage;

/**
 * Holds pid, uid and usage with a wall-clock start. stop() stores the elapsed milliseconds since
 * construction.
 */
class TimingSample
{
    int pid;
    int uid;
    float usage;
    long startTime;
    long elapsed;

    TimingSample(int pid, float usage, int uid)
    {
        this.startTime = System.currentTimeMillis();
        this.pid = pid;
        this.usage = usage;
        this.uid = uid;
        elapsed = 0;
    }

    void stop()
    {
        this.elapsed = System.currentTimeMillis() - startTime;
    }
}
