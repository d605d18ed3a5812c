/*
 * Process-wide singleton that converts kernel wakelock lists into WakelockStats keyed by tag. It
 * keeps the elapsed time of the last read in a static field. The first call only records that time
 * and returns null, so statistics start from the second call.
 */
package device.usage;

import android.content.Context;
import android.os.SystemClock;

import com.android.internal.os.SemKernelWakelockInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class WakelockMonitor
{
  private static WakelockMonitor instance = null;

  private static long lastElapsed = -1L;
  private static final HashMap cache = new HashMap();

  public static synchronized WakelockMonitor getInstance(Context context)
  {
    if (instance == null) {
      instance = new WakelockMonitor(context);
    }

    return instance;
  }

  private static void setLastElapsed(long elapsed)
  {
    lastElapsed = elapsed;
  }

  public WakelockMonitor(Context context)
  {
  }

  public synchronized void reset(WakelockStats stats)
  {
    if (stats != null)
      stats.entries.clear();
  }

  public synchronized WakelockStats readStats(ArrayList<SemKernelWakelockInfo> list, long elapsed)
  {
    WakelockStats stats = null;

    long now = SystemClock.elapsedRealtime();

    if (lastElapsed != -1L) {
      stats = new WakelockStats();
    } else {
      setLastElapsed(now);
    }

    // One record is reused for every wakelock; this works because accumulate copies it for new
    // tags, and add only reads it.
    WakelockRecord wlRecord = new WakelockRecord();

    if ((list != null) && (stats != null)) {
      if (list.size() > 0) {
        for (SemKernelWakelockInfo wl : list) {
          if (wl != null) {
            // Negative counts and times are clamped to zero.
            wlRecord.count = (int)Math.max(0L, wl.getCount());
            wlRecord.time = Math.max(0L, wl.getTime());

            stats.accumulate(wl.getTag(), wlRecord);
            setLastElapsed(now);
          }
        }
      }

      return stats;
    }

    return stats;
  }
}
