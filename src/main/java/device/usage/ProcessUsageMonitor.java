/*
 * Collects per-process CPU usage over a measurement window and reports the averages. start
 * registers a ProcessUsageListener and a ProcessStateListener with MonitorManager; flush sets
 * running so the usage listener appends ProcessUsage samples to history; update clears running and
 * folds the samples up to a given time into usageMap, one entry per process name. getExtra, toJson
 * and toString then render usageMap, the last two as the five highest averages.
 */
package device.usage;

import android.content.Context;
import android.os.Handler;

import app.monitor3.MonitorManager;
import app.power.SynchronizedList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

public class ProcessUsageMonitor extends MonitorBase
{
    /**
     * Written by the usage listener, then read and cleared by update or stop.
     */
    SynchronizedList history = new SynchronizedList(new ArrayList());
    ArrayList topCcu;
    ArrayList topProcesses;
    HashMap usageMap;
    String topSummary = "";
    ProcessUsageListener usageListener;
    ProcessStateListener stateListener;

    @Override
    public void stop()
    {
        // Stops sampling and drops samples not yet aggregated; usageMap keeps the last update's
        // results.
        running = false;
        if (history != null && history.size() > 0)
            history.clear();
    }

    @Override
    public void update(long latest)
    {
        // Sampling stops before aggregation so the window is fixed, and a fresh map replaces the
        // previous window's results.
        running = false;
        usageMap = new HashMap<String, ProcessUsage>();
        if (history != null && history.size() > 0)
        {
            for (Object o : history)
            {
                ProcessUsage pu = (ProcessUsage)o;
                // Samples stamped after latest are not aggregated and are still discarded by the
                // clear below.
                if (pu.time <= latest)
                {
                    // Two samples for "a" with 30.0 and 10.0 leave one entry with total 40.0 and
                    // count 2, average 20.0; the first sample object itself is the map entry and
                    // is changed in place.
                    if (usageMap.containsKey(pu.name))
                    {
                        ((ProcessUsage)usageMap.get(pu.name)).total += pu.total;
                        ((ProcessUsage)usageMap.get(pu.name)).count++;
                    }
                    else
                    {
                        usageMap.put(pu.name, pu);
                    }
                }
            }
            history.clear();
        }
    }

    @Override
    public String getInfo()
    {
        return null;
    }

    @Override
    public String getCode()
    {
        return null;
    }

    @Override
    public String getExtra()
    {
        StringBuffer extra = null;
        if (usageMap != null && usageMap.size() > 0)
        {
            extra = new StringBuffer();
            for (Object o : usageMap.values())
            {
                ProcessUsage pu = (ProcessUsage)o;
                // Each line is uid, name and one-decimal average joined by "%%%", e.g.
                // "1000%%%system_server%%%12.5".
                extra.append(pu.uid + "%%%" + pu.name + "%%%" + String.format(Locale.US, "%.1f", pu.total / pu.count) + "\n");
            }
        }
        // The trailing newline is cut; null is returned when there was nothing to report.
        return extra != null && extra.length() > 1 ? extra.substring(0, extra.length() - 1) : null;
    }

    @Override
    public void start(Context context, Handler handler)
    {
        this.context = context;
        this.handler = handler;
        // Both listeners hold this monitor and write its fields directly.
        usageListener = new ProcessUsageListener(this);
        stateListener = new ProcessStateListener(this);
        MonitorManager monitorManager = MonitorManager.getInstance(context);
        monitorManager.processEvent(usageListener);
        monitorManager.processEvent(stateListener);
    }

    @Override
    public void flush()
    {
        running = true;
    }

    @Override
    public String toJson()
    {
        int i = 0;
        StringBuilder info = new StringBuilder();
        info.append("\"TOP\":\"");
        if (usageMap != null && usageMap.size() > 0)
        {
            ArrayList<ProcessUsage> sorted = new ArrayList<>();
            for (Object o : usageMap.values())
                sorted.add((ProcessUsage)o);
            // Sorting ascending by average and reversing puts the highest average first; the loop
            // then takes at most five.
            Collections.sort(sorted);
            Collections.reverse(sorted);
            for (i=0; i<((sorted.size() > 5) ? 5 : sorted.size()); ++i)
            {
                if (sorted.get(i).count <= 0)
                    continue;
                info.append(sorted.get(i).name);
                info.append("[");
                info.append(sorted.get(i).count);
                info.append("]=");
                // Each entry reads like "system_server[3]=12.34%, ".
                info.append(String.format(Locale.US, "%.2f", sorted.get(i).total / sorted.get(i).count));
                info.append("%, ");
            }
        }
        else
        {
            info.append("NULL  ");
        }
        // Removes the comma of the final ", " or one space of "NULL  ", leaving one space before
        // the closing quote, e.g. "TOP":"a[2]=20.00% ".
        info.deleteCharAt(info.length() - 2);
        info.append("\"");
        return info.toString();
    }

    @Override
    public void refresh(long time)
    {
    }

    @Override
    public boolean hasPendingData()
    {
        return false;
    }

    @Override
    public String toString()
    {
        StringBuilder info = new StringBuilder(" [TOP INFO] ");
        int i = 0;
        if (usageMap != null && usageMap.size() > 0)
        {
            ArrayList<ProcessUsage> sorted = new ArrayList<>();
            for (Object o : usageMap.values())
                sorted.add((ProcessUsage)o);
            Collections.sort(sorted);
            Collections.reverse(sorted);
            String[] topNames = new String[3];
            double[] topUsage = new double[3];
            for (i=0; i<((sorted.size() > 5) ? 5 : sorted.size()); ++i)
            {
                if (sorted.get(i).count <= 0)
                    continue;
                info.append(sorted.get(i).name);
                info.append("[");
                info.append(sorted.get(i).count);
                info.append("]=");
                info.append(String.format(Locale.US, "%.2f", sorted.get(i).total / sorted.get(i).count));
                info.append("%, ");
                if (i<3)
                {
                    topNames[i] = sorted.get(i).name;
                    topUsage[i] = sorted.get(i).total / sorted.get(i).count;
                }
            }
        }
        else
        {
            info.append("NULL  ");
        }
        // Drops the final ", " or the two spaces after NULL, giving " [TOP INFO] NULL" when empty.
        return info.substring(0, info.length() - 2);
    }
}
