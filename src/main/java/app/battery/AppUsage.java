/*
 * Holds one uid's label and combined byte count, and sorts instances by that count through
 * compareTo, which casts its argument to AppUsage, so comparing against any other type throws
 * ClassCastException.
 */
package app.battery;

/** Network usage of a single uid. */
public class AppUsage implements Comparable {
    private int uid;
    private String name;
    private long bytes;

    public AppUsage(int uid, String name, long bytes) {
        this.uid = uid;
        this.name = name;
        this.bytes = bytes;
    }

    // Orders by descending traffic.
    public int compareByTraffic(AppUsage usage) {
        // Example: 500 bytes against 200 returns -1, so the larger user sorts first; equal counts
        // give 0 and keep no particular order.
        if (bytes > usage.getBytes()) return -1;
        if (bytes < usage.getBytes()) return 1;
        return 0;
    }

    public String getName() {
        return name;
    }

    public int getUid() {
        return uid;
    }

    @Override
    public int compareTo(Object o) {
        return compareByTraffic((AppUsage) o);
    }

    public long getBytes() {
        return bytes;
    }

    @Override
    public String toString(){
        return "["+"u:"+uid+","+"d:"+bytes+"]";
    }
}
