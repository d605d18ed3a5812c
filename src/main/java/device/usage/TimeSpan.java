/*
 * Holds a start and end pair plus the creation time in milliseconds.
 */
package device.usage;

class TimeSpan
{
  long createdAt = System.currentTimeMillis();
  long start;
  long end;

  TimeSpan(long start, long end)
  {
    this.start = start;
    this.end = end;
  }
}
