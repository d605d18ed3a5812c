/*
 * Holds one CPU-usage record per process name, stamped with its creation time; total and count
 * accumulate so the average is total/count, and ordering compares those averages.
 */
package device.usage;

class ProcessUsage implements Comparable
{
    long time;
    String name;
    double total;
    int pid;
    int uid;
    int count;

    ProcessUsage(String name, double use, int pid, int uid)
    {
        time = System.currentTimeMillis();
        this.name = name;
        total = use;
        this.pid = pid;
        this.uid = uid;
        this.count = 1;
    }

    /**
     * Compares average against average, e.g. 40.0 over 2 samples (20.0) returns 1 against 15.0
     * over 1 sample.
     */
    public int compareAverage(ProcessUsage other)
    {
        if (total/count > other.total/other.count)
            return 1;
        else if (total/count < other.total/other.count)
            return -1;
        return 0;
    }

    @Override
    public int compareTo(Object o)
    {
        return compareAverage((ProcessUsage)o);
    }
}
