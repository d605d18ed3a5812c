/*
 * Stopwatch whose updateElapsed stores the milliseconds passed since the object was constructed.
 */
package device.usage;

class ElapsedTimer
{
  boolean active;
  long startTime = System.currentTimeMillis();
  long elapsed;

  ElapsedTimer(boolean on)
  {
    this.active = on;
    this.elapsed = 0L;
  }

  void updateElapsed()
  {
    this.elapsed = (System.currentTimeMillis() - this.startTime);
  }
}
